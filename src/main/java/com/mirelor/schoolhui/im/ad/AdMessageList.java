/*
 * Binds a chat conversation list in which each row is a map with sender, action, content and
 * optionally title, drawn either as one's own message or as a received one. convert picks the side
 * by comparing sender with Key.accountId, then shows the text, picture or gift views for the
 * action code and hides the rest. Taps come back through onClick, which opens a picture preview or
 * the sender's profile. The other party's avatar URL is shared by all received rows in the
 * otherIcon field, which doSearch fills from the server and then rebinds the row that asked.
 */
package com.mirelor.schoolhui.im.ad;

import android.view.View;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.im.ActImUserInfo;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdMessageList extends BaseAdapter {
    public AdMessageList(Object owner) {
        super(owner, R.layout.item_message_list);
    }

    @Override
    public void convert(final BaseRecyclerHolder holder, final int pos) {

        Map message = (Map) getItem(pos);
        ImageView ivOtherIcon = holder.getView(R.id.ivOtherIcon);
        ImageView ivMyIcon = holder.getView(R.id.ivMyIcon);
        // Every tappable view on both halves of the row is registered, whichever half ends up
        // shown, so any of them routes its tap to onClick with this position.
        setOnClick(pos, holder.getView(R.id.ivOtherContent), holder.getView(R.id.ivOtherContent1), holder.getView(R.id.ivMyContent), holder.getView(R.id.ivMyContent1), ivOtherIcon, ivMyIcon, holder.getView(R.id.ivOtherPic), holder.getView(R.id.ivMyPic));
        // A message counts as one's own only when its sender equals the logged-in account id; it
        // then gets the right-hand block and the avatar stored in Key.im_icon.
        if (getText(message, "sender").equals(Key.accountId)) {
            //发送消息
            Utils.displayImageCircle(ivMyIcon, Key.im_icon);
            if (getInt(message, "action") == 21) {//文字
                setText(holder, R.id.tvMyContent, getText(message, "content"));
                Utils.setVisible(true, holder.getView(R.id.llMyGift), holder.getView(R.id.tvMyContent));
                // Rows are recycled, so each branch must hide the views the other action codes
                // use; otherwise a text row reused from a picture row would still show the old
                // picture.
                Utils.setVisible(false, holder.getView(R.id.llMyGift1), holder.getView(R.id.ivMyContent), holder.getView(R.id.ivOtherPic), holder.getView(R.id.ivMyPic));
            } else if (getInt(message, "action") == 22) {//图片
                Utils.displayImageRound((ImageView) holder.getView(R.id.ivMyPic), getText(message, "content"));
                Utils.setVisible(true, holder.getView(R.id.ivMyPic));
                Utils.setVisible(false, holder.getView(R.id.ivOtherPic), holder.getView(R.id.llMyGift1), holder.getView(R.id.tvMyContent), holder.getView(R.id.llMyGift), holder.getView(R.id.ivMyContent));
            } else if (getInt(message, "action") == 31) {//礼物
                Utils.displayImageRound((ImageView) holder.getView(R.id.ivMyContent1), getText(message, "content"));
                setText(holder, R.id.tvMyContent1, getText(message, "title"));
                Utils.setVisible(false, holder.getView(R.id.llMyGift), holder.getView(R.id.ivOtherPic), holder.getView(R.id.ivMyPic));
                Utils.setVisible(true, holder.getView(R.id.llMyGift1));
            }

            // Exactly one half of the row is visible. The own half is shown here and the received
            // half hidden, and the else branch does the reverse.
            Utils.setVisible(true, holder.getView(R.id.rlMy));
            Utils.setVisible(false, holder.getView(R.id.rlOther));
        } else {//接收消息
            // otherIcon is one value for the whole adapter. While it is empty, each bind of a
            // received row sends a lookup for that row's sender. Once a lookup succeeds, all
            // received rows show that same avatar.
            if (StringUtils.isEmpty(otherIcon))
                doSearch(getText(message, "sender"), pos);
            else
                Utils.displayImageCircle(ivOtherIcon, otherIcon);

            if (getInt(message, "action") == 21) {//文字
                setText(holder, R.id.tvOtherContent, getText(message, "content"));
                Utils.setVisible(true, holder.getView(R.id.llOtherGift), holder.getView(R.id.tvOtherContent));
                Utils.setVisible(false, holder.getView(R.id.llOtherGift1), holder.getView(R.id.ivOtherContent), holder.getView(R.id.ivOtherPic), holder.getView(R.id.ivMyPic));
            } else if (getInt(message, "action") == 22) {//图片
                Utils.displayImageRound((ImageView) holder.getView(R.id.ivOtherPic), getText(message, "content"));
                Utils.setVisible(true, holder.getView(R.id.ivOtherPic));
                Utils.setVisible(false, holder.getView(R.id.ivMyPic), holder.getView(R.id.llOtherGift1), holder.getView(R.id.tvOtherContent), holder.getView(R.id.llOtherGift), holder.getView(R.id.ivOtherContent));
            } else if (getInt(message, "action") == 31) {//礼物
                Utils.displayImageRound((ImageView) holder.getView(R.id.ivOtherContent1), getText(message, "content"));
                setText(holder, R.id.tvOtherContent1, getText(message, "title"));
                Utils.setVisible(false, holder.getView(R.id.llOtherGift), holder.getView(R.id.ivOtherPic), holder.getView(R.id.ivMyPic));
                Utils.setVisible(true, holder.getView(R.id.llOtherGift1));
            }

            Utils.setVisible(false, holder.getView(R.id.rlMy));
            Utils.setVisible(true, holder.getView(R.id.rlOther));
        }

    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        switch (v.getId()) {
            case R.id.ivMyContent1:
            case R.id.ivOtherContent1:
            case R.id.ivMyContent:
            case R.id.ivOtherContent:
            case R.id.ivMyPic:
            case R.id.ivOtherPic:
                // Only picture (22) and gift (31) messages open the preview, which shows the URL
                // held in content; tapping a text message (21) does nothing.
                if (Utils.getInt((Map) getmData().get(pos), "action") == 31 || Utils.getInt((Map) getmData().get(pos), "action") == 22)
                    FrgPicShowDialog.newInstance(getText((Map) getmData().get(pos), "content")).show(getFm(), "pic");
                break;
            case R.id.ivOtherIcon:
                // Both avatars open the profile of the message's sender, so tapping one's own
                // avatar opens one's own account.
                startActivity(ActImUserInfo.getIntent(activity, getText((Map) getmData().get(pos), "sender")));
                break;
            case R.id.ivMyIcon:
                startActivity(ActImUserInfo.getIntent(activity, getText((Map) getmData().get(pos), "sender")));
                break;
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        super.onItemClick(v, pos);
    }

    /**
     * Empty until the first lookup that returns a non-empty icon, and never cleared afterwards.
     */
    String otherIcon;

    private void doSearch(String accountId, final int pos) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        // The request carries the stored session cookie, and the result arrives later through the
        // callback, after convert has returned.
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie, "/friend/accountInfo/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map response = Utils.getResponseMap(result);
                if (Utils.getInt(response, "code") == 200) {
                    List data = (List) response.get("data");
                    // Only the first entry of the returned list is used as the sender's account.
                    Map account = (Map) data.get(0);
                    if (!StringUtils.isEmpty(getText(account, "icon"))) {
                        otherIcon = getText(account, "icon");
                        // Rebinding the requesting row makes convert find a non-empty otherIcon
                        // and draw it; other rows pick it up when they are next bound. If the icon
                        // comes back empty, nothing is stored, so the next bind asks again.
                        notifyItemChanged(pos);
                    }
                }
            }
        });

    }
}
