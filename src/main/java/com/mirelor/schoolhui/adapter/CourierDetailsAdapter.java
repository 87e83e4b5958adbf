/*
 * Builds a list of shipment-tracking rows, one per order detail, each showing the courier and
 * tracking number, a status label, the newest trace entry, the item count and a product image.
 * onBindViewHolder picks one of three states. With no courier data it shows the
 * waiting-for-shipment texts. With a courier but no detail JSON it shows the waiting-for-pickup
 * texts. With detail JSON it parses the text into TrajectoryBean, then uses it to choose the
 * status label and the last trace. Row taps go to the OnItemClickListener set through
 * setOnItemClickListener.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.pojo.OrderStatusBean;
import com.mirelor.schoolhui.pojo.TrajectoryBean;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.List;

/**
 * Describe :订单物流适配器
 */

public class CourierDetailsAdapter extends RecyclerView.Adapter<CourierDetailsAdapter.ViewHolder> {
    private Context mContext;
    private List<OrderStatusBean.DataBean.OrderDetailListBean> mList;
    /**
     * Holds the row most recently bound and is overwritten on every onBindViewHolder call, so it
     * is not per-row state.
     */
    private OrderStatusBean.DataBean.OrderDetailListBean data;
    private SharedPreferences sharedPreferences;
    private String cookie;
    private Gson gson;
    //声明接口
    private OnItemClickListener mOnItemClickListener;

    public CourierDetailsAdapter(Context context, List<OrderStatusBean.DataBean.OrderDetailListBean> list) {
        mContext = context;
        mList = list;
        gson = new Gson();
        // Reads the "cookie" string from the private "Cookie" preferences once, at construction,
        // and gets an empty string if it is absent; later changes to the preference are not seen
        // here.
        sharedPreferences = context.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        cookie = sharedPreferences.getString("cookie", "");
    }

    //声明点击回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    //设置回调接口的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_courier_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        data = mList.get(position);
        // A row counts as shipped only when both the courier company and the tracking number are
        // non-empty; if either is missing, the waiting-for-shipment branch below runs instead.
        if (!StringUtils.isEmpty(data.getCourierCompany()) && !StringUtils.isEmpty(data.getCourierNumber())) {
            //物流描述
            holder.courier_shipperCode.setText(data.getCourierCompany() + "：" + data.getCourierNumber());
            if (!StringUtils.isEmpty(data.getCourierDetail())) {
                //物流信息
                String setJson = data.getCourierDetail().replace("\\", "");
                // Every backslash was stripped from the stored detail just above, so escaped
                // quotes such as \" become plain quotes and Gson can read the text as an object;
                // malformed JSON makes fromJson throw JsonSyntaxException.
                TrajectoryBean trajectoryBean = null;
                //物流跟踪状态
                int stateEx = 0;
                try {
                    trajectoryBean = gson.fromJson(setJson, TrajectoryBean.class);
                    stateEx = Integer.parseInt(trajectoryBean.getStateEx());
                } catch (RuntimeException e) {
                    stateEx = 0;
                }
                // stateEx is parsed with Integer.parseInt; unreadable JSON or a null or non-numeric
                // value leaves it at 0. A code that matches no case clears the status TextView.
                // The switch jumps by value, so the order of the cases, such as 301 placed
                // after 412, has no effect.
                switch (stateEx) {
                    // Example: stateEx "211" parses to 211 and shows " 已放入快递柜或驿站"; each label
                    // keeps a leading space.
                    case 1:
                        holder.courier_trajectory_status.setText(" 已揽收");
                        break;
                    case 2:
                        holder.courier_trajectory_status.setText(" 在途中");
                        break;
                    case 3:
                        holder.courier_trajectory_status.setText(" 已签收");
                        break;
                    case 4:
                        holder.courier_trajectory_status.setText(" 问题件");
                        break;
                    case 201:
                        holder.courier_trajectory_status.setText(" 到达派件城市");
                        break;
                    case 202:
                        holder.courier_trajectory_status.setText(" 派件中");
                        break;
                    case 211:
                        holder.courier_trajectory_status.setText(" 已放入快递柜或驿站");
                        break;
                    case 304:
                        holder.courier_trajectory_status.setText(" 代收签收");
                        break;
                    case 311:
                        holder.courier_trajectory_status.setText(" 快递柜或驿站签收");
                        break;
                    case 412:
                        holder.courier_trajectory_status.setText(" 快递柜或驿站超时未取");
                        break;
                    case 301:
                        holder.courier_trajectory_status.setText(" 正常签收");
                        break;
                    case 302:
                        holder.courier_trajectory_status.setText(" 派件异常后最终签收");
                        break;
                    case 401:
                        holder.courier_trajectory_status.setText(" 发货无信息");
                        break;
                    case 402:
                        holder.courier_trajectory_status.setText(" 超时未签收");
                        break;
                    case 403:
                        holder.courier_trajectory_status.setText(" 超时未更新");
                        break;
                    case 404:
                        holder.courier_trajectory_status.setText(" 拒收(退件)");
                        break;
                    case 405:
                        holder.courier_trajectory_status.setText(" 派件异常");
                        break;
                    case 406:
                        holder.courier_trajectory_status.setText(" 退货签收");
                        break;
                    case 407:
                        holder.courier_trajectory_status.setText(" 退货未签收");
                        break;
                    default:
                        holder.courier_trajectory_status.setText("");
                        break;
                }

                List<TrajectoryBean.TracesBean> tracesBeanList = trajectoryBean != null ? trajectoryBean.getTraces() : null;
                // Only the last trace is shown: with three traces, get(2).getAcceptStation() fills
                // the view. The view is made visible here; when the list is null or empty, its
                // text is cleared and its visibility is left untouched.
                if (tracesBeanList != null && tracesBeanList.size() > 0) {
                    holder.courier_trajectory_traces.setVisibility(View.VISIBLE);
                    holder.courier_trajectory_traces.setText(tracesBeanList.get(tracesBeanList.size() - 1).getAcceptStation());
                } else {
                    holder.courier_trajectory_traces.setText("");
                }

            } else {
                // Shipped but with no tracking detail yet, so fixed awaiting-pickup texts are
                // shown.
                holder.courier_trajectory_status.setText(" 待揽收");
                holder.courier_trajectory_traces.setText(" 已发货，请耐心等待快递揽收");
            }
        } else {
            // Clears the courier line so a recycled holder does not keep an earlier row's courier
            // and number.
            holder.courier_shipperCode.setText("");
            holder.courier_trajectory_status.setText(" 待发货");
            holder.courier_trajectory_traces.setText("请耐心等待商家发货");
        }

        // Runs in every branch; a getNumber of 3 gives "共3件商品".
        holder.courier_trajectory_number.setText("共" + data.getNumber() + "件商品");
        // The placeholder image shows while loading and is reused as the error image when the load
        // fails.
        Glide.with(mContext).load(data.getImgAddress()).
                apply(new RequestOptions().
                        placeholder(R.mipmap.placeholder_img).
                        error(R.mipmap.placeholder_img)).into(holder.courier_trajectory_iv);


        //设置点击事件
        holder.item_courier_details_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still takes effect.
                // getAdapterPosition gives the current position, which is -1 (NO_POSITION) if the
                // item is being removed.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.item_courier_details_root, holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list passed to the constructor, so changes the caller
        // makes to it show up here but need a notify call to redraw.
        return mList.size();
    }

    /**
     * Caches the row's six child views once per inflation so that binding does no further
     * findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout item_courier_details_root;//根布局
        private TextView courier_shipperCode;//物流渠道
        private TextView courier_trajectory_status;//物流状态
        private TextView courier_trajectory_traces;//物流信息
        private TextView courier_trajectory_number;//商品数量
        private RoundImageView courier_trajectory_iv;//商品图片


        public ViewHolder(View view) {
            super(view);
            item_courier_details_root = view.findViewById(R.id.item_courier_details_root);
            courier_shipperCode = view.findViewById(R.id.courier_shipperCode);
            courier_trajectory_status = view.findViewById(R.id.courier_trajectory_status);
            courier_trajectory_traces = view.findViewById(R.id.courier_trajectory_traces);
            courier_trajectory_number = view.findViewById(R.id.courier_trajectory_number);
            courier_trajectory_iv = view.findViewById(R.id.courier_trajectory_iv);
        }
    }
}
