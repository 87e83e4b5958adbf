/*
 * Binds full-screen short-video rows from maps holding video fields and an optional "account"
 * sub-map. Each bind fills the author text, a music line, counters and panel visibility from
 * listType, then loads the cover through ImageLoaderImpl. When the bitmap arrives, the cover
 * height is set from the screen width captured in the constructor and the bitmap's aspect ratio.
 */
package com.mirelor.schoolhui.smallvideo.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.svideo.common.utils.image.ImageLoaderImpl;
import com.aliyun.svideo.common.utils.image.ImageLoaderOptions;
import com.aliyun.svideo.common.utils.image.ImageLoaderRequestListener;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoPlayList;
import com.mirelor.schoolhui.smallvideo.v.LikeButton;
import com.mirelor.schoolhui.smallvideo.v.MarqueeTextView;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class LittleVideoListAdapter extends BaseAdapter {

    /**
     * Screen size in pixels, read once in the constructor; only x is used, to size the cover.
     */
    private Point mScreenPoint = new Point();

    public LittleVideoListAdapter(Context context) {
        super(context, R.layout.item_small_video_play_list1);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        mScreenPoint.x = displayMetrics.widthPixels;
        mScreenPoint.y = displayMetrics.heightPixels;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int pos) {
        Map<String, Object> data = (Map<String, Object>) getItem(pos);
        MarqueeTextView tvMusic = holder.getView(R.id.tvMusic);

        Map<String, Object> account = (Map<String, Object>) data.get("account");
        // A missing account falls back to a default avatar and an anonymous label taken from a
        // string resource.
        if (account != null) {
            Utils.displayImageWithCircleBorder((ImageView) holder.getView(R.id.ivPhoto), getText(account, "icon"));
            String nickname = getText(account, "nickname");
            String accountId = getText(account, "accountId");
            // Without a nickname, the handle is built from the last six characters of accountId
            // after a fixed prefix; for example, an id ending in 123456 shows that suffix.
            if (Utils.isEmpty(nickname)) {
                String handle = "@校源汇" + accountId.substring(Math.max(0, accountId.length() - 6));
                ((TextView) holder.getView(R.id.tvLabel)).setText(handle);
                tvMusic.setText(handle + "  创作的原声");
            } else {
                ((TextView) holder.getView(R.id.tvLabel)).setText("@" + nickname);
                tvMusic.setText("@" + getText(account, "nickname") + "  创作的原声");
            }
        } else {
            ((ImageView) holder.getView(R.id.ivPhoto)).setImageResource(R.mipmap.headman_img);
            ((TextView) holder.getView(R.id.tvLabel)).setText(activity.getString(R.string.alivc_little_play_anonymous));
            tvMusic.setText("@校源汇 " + " 创作的原声");
        }

        // The follow icon hides when isBlock is at most 0 and isFocus is above 0, or when the
        // account id equals Key.accountId. Because && binds before ||, a blocked, followed row
        // from another user still shows the icon.
        View ivAdd = holder.getView(R.id.ivAdd);
        LikeButton likeBtn = holder.getView(R.id.likeBtn);
        TextView tvComment = holder.getView(R.id.tvComment);
        View rlMy = holder.getView(R.id.rlMy);
        View rlOther = holder.getView(R.id.rlOther);

        // Types 1, 2 and 5 hide both panels, 3 and 6 show rlMy, and 4 shows rlOther. The show
        // cases leave the other panel's visibility untouched, and unknown types change neither
        // panel.
        int listType = Utils.getInt(data, "listType");
        switch (listType) {
            case FrgSmallVideoPlayList.TYPE_FOLLOW:
            case FrgSmallVideoPlayList.TYPE_RECOMMEND:
            case FrgSmallVideoPlayList.TYPE_MY_LIKE:
                Utils.setVisible(false, rlMy, rlOther);
                break;
            case FrgSmallVideoPlayList.TYPE_MY:
            case FrgSmallVideoPlayList.TYPE_MY_PRIVATE:
                rlMy.setVisibility(View.VISIBLE);
                break;
            case FrgSmallVideoPlayList.TYPE_OTHER:
                rlOther.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        //已关注且未拉黑，或是自己的视频时，不显示关注按钮
        ivAdd.setVisibility(Utils.getInt(data, "isBlock") <= 0
                && Utils.getInt(data, "isFocus") > 0
                || getText(account, "accountId").equals(Key.accountId)
                ? View.GONE : View.VISIBLE);
        likeBtn.setLiked(Utils.getInt(data, "isPoint") > 0);
        int pointNumber = Utils.getInt(data, "pointNumber");
        // The ternary mixes an int and a string, so appending "" turns either into text: 12 likes
        // print 12, and zero likes print the placeholder word. Comments follow the same rule.
        likeBtn.setText((pointNumber > 0 ? pointNumber : "赞") + "");
        int commentNumber = Utils.getInt(data, "commentNumber");
        tvComment.setText((commentNumber > 0 ? commentNumber : "评论") + "");

        // playNumber is shown as the raw text from the map, without formatting.
        setText(holder, R.id.item_count, getText(data, "playNumber"));
        ((TextView) holder.getView(R.id.tvDesc)).setText(getText(data, "title"));

        final ImageView picView = holder.getView(R.id.item_pic);
        //设置默认背景，防止视频封面加载不出来
        Log.e(getText(data, "imageUrl"));
        new ImageLoaderImpl().loadImage(context, getText(data, "imageUrl"), new ImageLoaderOptions.Builder()
                    .asBitmap()
                    .placeholder(R.color.black)
                    .thumbnail(0.1f)
                    .build()
            ).listener(new ImageLoaderRequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, boolean isFirstResource) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            // For example, a 720x1280 cover gives a ratio of 0.5625, so on a
                            // 1080-pixel-wide screen the height becomes 1080 / 0.5625 = 1920; the
                            // width always matches the parent.
                            float ratio = (float) width / height;
                            ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = (int) (mScreenPoint.x / ratio);
                            picView.setLayoutParams(layoutParams);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(String e, boolean isFirstResource) {
                            return false;
                        }
                    }).
                    into(picView);

    }

}
