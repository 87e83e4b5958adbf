/*
 * Dialog fragment that shows the comment-list layout. It keeps the map passed to newInstance and
 * caps its height at 80% of the screen.
 */
package com.mirelor.schoolhui.smallvideo.f;

import android.os.Bundle;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;
import com.mirelor.schoolhui.util.ScreenUtils;

import java.util.Map;

public class FrgSmallVideoCommentListDialog extends FrgDialog {
    Map data;

    public static FrgSmallVideoCommentListDialog newInstance(Map data) {
        FrgSmallVideoCommentListDialog frg = new FrgSmallVideoCommentListDialog();
        frg.data = data;
        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Height is truncated to an int; for example, a 2000 px screen gives a maximum of 1600 px.
        setMaxHeight((int) (ScreenUtils.getScreenHeight(activity) * 0.8));
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_small_video_comment_list_dialog;
    }

}
