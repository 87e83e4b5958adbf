/*
 * Centered popup that shows the popupIcon image from the map given to newInstance. The look button
 * opens ActNewcomerGiftMain with that map's newuserActivityId, and every click closes the dialog.
 */
package com.mirelor.schoolhui.newcomergift;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class FrgNewcomerGiftDialog extends FrgDialog {
    /**
     * The map is only stored here and is read later in initView, so it must be set before the
     * dialog is shown.
     */
    public static FrgNewcomerGiftDialog newInstance(Map data) {
        FrgNewcomerGiftDialog result = new FrgNewcomerGiftDialog();
        result.setGravity(Gravity.CENTER);
        result.data = data;
        return result;
    }

    ImageView iv;
    Map data;
    @Override
    protected void initView() {
        super.initView();
        iv = findViewById(R.id.iv);
        Utils.displayImageOriginal(activity,iv,getText(data,"popupIcon"));
        setOnClickListener(R.id.ivClose,R.id.ivLook);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ivLook:
                startActivity(ActNewcomerGiftMain.getIntent(activity,getText(data,"newuserActivityId")));
                break;
        }
        // Runs after the switch for every click, so both the close button and the look button
        // dismiss the dialog.
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_newcomer_gift_dialog1;
    }
}
