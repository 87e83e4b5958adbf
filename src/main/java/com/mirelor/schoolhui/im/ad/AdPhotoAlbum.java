/*
 * Shows an account's photo album as a grid of rounded thumbnails taken from each item's icon
 * field. Tapping a thumbnail opens it full size. When the adapter is built with isClose set, each
 * item also gets a delete button. That button asks for confirmation and then posts the item's
 * accountAlbumId to the server, and the item is removed from the list only after the server
 * confirms.
 */
package com.mirelor.schoolhui.im.ad;

import android.view.View;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.Map;

public class AdPhotoAlbum extends BaseAdapter {
    /**
     * Fixed at construction and applied to every item alike: true shows the delete button on all
     * thumbnails, false hides it on all.
     */
    boolean isClose;

    public AdPhotoAlbum(Object owner, boolean isClose) {
        super(owner, R.layout.item_photo_album);
        this.isClose = isClose;
    }

    @Override
    public void convert(final BaseRecyclerHolder holder, final int pos) {
        Map album = (Map) getItem(pos);
        ImageView ivClose = holder.getView(R.id.ivClose);
        ImageView ivIcon = (ImageView) holder.getView(R.id.ivIcon);
        Utils.displayImageRound(ivIcon, getText(album, "icon"), 25);
        // Visibility is set on every bind rather than only when true, so recycled rows never keep
        // a state left over from an earlier row.
        ivClose.setVisibility(isClose ? View.VISIBLE : View.GONE);


        setOnClick(pos,ivIcon,ivClose);
    }

    @Override
    public void onClick(View v, final int pos) {
        super.onClick(v, pos);
        switch (v.getId()) {
            case R.id.ivClose:
                FrgTipDialog.newInstance("", "确定删除吗", new FrgTipDialog.DialogBtnClickListener() {
                    @Override
                    public void onOk(View v) {
                        // Deletion starts only from the confirm button; cancelling leaves the list
                        // and the server untouched.
                        doDelete(pos);
                    }

                    @Override
                    public void onCancel(View v) {

                    }
                }).setTextCancel("再想想").setTextOk("确认删除").setColorCancel(R.color.colorImPrimary).setColorOk(R.color.colorImPrimary).show(getFm(), "tip");

                break;

            case R.id.ivIcon:
                FrgPicShowDialog.newInstance(getText((Map) getmData().get(pos), "icon")).show(getFm(), "pic");
                break;
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        super.onItemClick(v, pos);
    }

    private void doDelete(final int pos) {
        HashMap<String, String> params = new HashMap<>();
        // The album entry is identified by its own accountAlbumId together with the logged-in
        // account id.
        params.put("accountAlbumId", getText((Map) getmData().get(pos), "accountAlbumId"));
        params.put("accountId", Key.accountId);
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie, "/friend/accountAlbum/delete", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map response = Utils.getResponseMap(result);
                if (Utils.getInt(response, "code") == 200) {
                    // The local list changes only after a 200 reply, so on any other code the row
                    // stays and the server's msg text is shown instead.
                    remove(pos);
                    toast("删除成功");
                } else
                    toast(getText(response, "msg"));
            }
        });
    }
}
