/*
 * Builds one rating form for each purchased order line. Each form holds the product picture, name
 * and SKU, a star rating with a word label, an anonymous checkbox, a review box capped at 100
 * characters and a nested grid of pictures. onBindViewHolder restores each form from the
 * OrderDetailListBean at that position and pairs it with the picture adapter at the same index of
 * the list given to the constructor. Edits, rating changes and clicks go out through three
 * listener interfaces. The text and rating callbacks are called without a null check, so
 * setAddTextChangedListener and setOnItemRatingChangeListener must be called before the user can
 * type or rate.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActMallOrderScore;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import per.wsj.library.AndRatingBar;

public class MallOrderScoreAdapter extends RecyclerView.Adapter<MallOrderScoreAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private OnItemRatingChangeListener mOnItemRatingChangeListener;
    private AddTextChangedListener mAddTextChangedListener;
    private Context mContext;
    private List<OrderListBean.DataBean.OrderDetailListBean> mList;
    /**
     * One picture adapter per order line, read by the same position as mList, so it must hold at
     * least as many entries as mList.
     */
    private List<AdNewsPicItemList> mPicAdapter;
    /**
     * Replaced on every bind by the order line being bound.
     */
    private OrderListBean.DataBean.OrderDetailListBean data;
    List<LocalMedia> selectList = new ArrayList<>();
    int max = 3;
    Map picData;
    private AdNewsPicItemList mAdNewsPicItemList;
    private ActMallOrderScore mActivity;

    /**
     * The context is used for inflating layouts and for Glide; the activity is used only for dp2px
     * when spacing the picture grid.
     */
    public MallOrderScoreAdapter(Context context,ActMallOrderScore activity,List<OrderListBean.DataBean.OrderDetailListBean> list,List<AdNewsPicItemList> picAdapter) {
        mContext = context;
        mList = list;
        mActivity=activity;
        mPicAdapter=picAdapter;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //这里是加载布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_order_score, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        data = mList.get(position);

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);
        Glide.with(mContext).load(data.getImgAddress())
                .apply(options)
                .into(holder.item_iv);
        holder.item_name.setText(data.getName());
        holder.item_sku.setText(data.getSkuvalue());
        // A value of 2 means anonymous and 1 means not anonymous. Any other value leaves the
        // checkbox as the recycled view last had it.
        if(data.getAnonymous()==2){
            holder.item_anonymous_chb.setChecked(true);
        }else if(data.getAnonymous()==1){
            holder.item_anonymous_chb.setChecked(false);
        }
        // A score below 1 counts as not yet rated and shows the default of five stars.
        if(data.getScore()>=1){
            holder.item_ratingBar.setRating(data.getScore());
        }else {
            holder.item_ratingBar.setRating(5);
        }

        if (StringUtils.isEmpty(data.getContent())) {
            holder.item_edt.setText("");
        } else {
            holder.item_edt.setText(data.getContent());
        }
        // Caps the stored text at 100 characters, which also bounds the counter below.
        holder.item_edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        if (holder.item_textWatcher != null) {
            holder.item_edt.removeTextChangedListener(holder.item_textWatcher);
        }
        holder.item_textWatcher = new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // The counter uses the trimmed length, so "  good  " shows 4/100 even though 8
                // characters are stored.
                String content = editable.toString().trim();
                if (content.length() <= 100) {
                    holder.item_tvCount.setText(content.length() + "/100");
                }
                // Passes the trimmed text and the position at the time of the edit, so the caller
                // can store the review for the right order line.
                mAddTextChangedListener.onItemAddTextChanged(holder.item_edt, editable.toString().trim(), holder.getAdapterPosition());
            }
        };
        holder.item_edt.addTextChangedListener(holder.item_textWatcher);
        holder.item_ratingBar.setOnRatingChangeListener(new AndRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(AndRatingBar ratingBar, float rating) {
                // Whole-star values from 5 down to 1 map to labels from best to worst. Any other
                // value keeps the previous label.
                if (rating == 5) {
                    holder.item_ratingBarText.setText("挺棒的~");
                } else if (rating == 4) {
                    holder.item_ratingBarText.setText("棒~");
                } else if (rating == 3) {
                    holder.item_ratingBarText.setText("一般般~");
                } else if (rating == 2) {
                    holder.item_ratingBarText.setText("差~");
                } else if (rating == 1) {
                    holder.item_ratingBarText.setText("非常差~");
                }


                // Sent after the label is updated; it carries the new rating and the line's
                // current adapter position.
                mOnItemRatingChangeListener.onItemRatingChange(holder.item_ratingBar, holder.getAdapterPosition(), rating);
            }
        });
        holder.item_recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(holder.item_recyclerView, holder.getAdapterPosition());
            }
        });
        // Lays the pictures out in three vertical columns, with dp2px of 8 passed for both spacing
        // arguments of the decoration.
        holder.item_recyclerView.setLayoutManager(new FullyGridLayoutManager(mContext,3, GridLayoutManager.VERTICAL, false));
        if (holder.item_recyclerView.getItemDecorationCount() == 0) {
            holder.item_recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, ScreenUtils.dp2px(mActivity, 8), ScreenUtils.dp2px(mActivity, 8)));
        }
        // Takes the picture adapter from the caller's list at the same position, so each order
        // line shows its own picture adapter whichever holder it is bound to.
        mAdNewsPicItemList=mPicAdapter.get(position);
        holder.item_recyclerView.setAdapter(mAdNewsPicItemList);
        holder.item_anonymous_chb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //监听器只需要写一个,执行回调即可
                if(mOnItemClickListener!=null){
                    // Shares mOnItemClickListener with the picture grid. The caller tells the two
                    // apart by the view passed in: either the checkbox or the RecyclerView.
                    mOnItemClickListener.onItemClick(holder.item_anonymous_chb,holder.getAdapterPosition());
                }

            }
        });


    }

    public void setAddTextChangedListener(AddTextChangedListener listener) {
        this.mAddTextChangedListener = listener;

    }

    public interface AddTextChangedListener {
        void onItemAddTextChanged(EditText editText, String content, int pos);
    }

    public void setOnItemRatingChangeListener(OnItemRatingChangeListener listener) {
        this.mOnItemRatingChangeListener = listener;

    }



    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;

    }



    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Holds the form's views, each found by id once when the row is created.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView item_iv;
        private TextView item_name;
        private TextView item_sku;
        private EditText item_edt;
        private TextView item_ratingBarText;
        private TextView item_tvCount;
        private RecyclerView item_recyclerView;
        private AndRatingBar item_ratingBar;
        private CheckBox item_anonymous_chb;
        private TextWatcherImp item_textWatcher;

        public ViewHolder(final View itemView) {
            super(itemView);
            item_iv = itemView.findViewById(R.id.item_iv);
            item_ratingBar = itemView.findViewById(R.id.item_ratingBar);
            item_name = itemView.findViewById(R.id.item_name);
            item_ratingBarText = itemView.findViewById(R.id.item_ratingBarText);
            item_anonymous_chb = itemView.findViewById(R.id.item_anonymous_chb);
            item_sku = itemView.findViewById(R.id.item_sku);
            item_tvCount = itemView.findViewById(R.id.item_tvCount);
            item_edt = itemView.findViewById(R.id.item_edt);
            item_recyclerView = itemView.findViewById(R.id.item_recyclerView);
        }
    }

    /**
     * Receives the rating bar, the line's adapter position and the new rating.
     */
    public interface OnItemRatingChangeListener {
        void onItemRatingChange(View view, int pos, float rating);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }


}
