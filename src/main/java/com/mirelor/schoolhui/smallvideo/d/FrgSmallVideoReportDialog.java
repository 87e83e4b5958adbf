/*
 * Shows a report or block action sheet, forwards the chosen action to a SmallVideoReportCallBack,
 * and closes after any tap.
 */
package com.mirelor.schoolhui.smallvideo.d;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;
import com.mirelor.schoolhui.util.Utils;

public class FrgSmallVideoReportDialog extends FrgDialog {
    TextView tvBlack;
    /**
     * Holds a caller-supplied label for the block row; initView applies it if it was set before
     * the view existed.
     */
    String text;

    public static FrgSmallVideoReportDialog newInstance() {
        return new FrgSmallVideoReportDialog();
    }

    SmallVideoReportCallBack callBack;

    public SmallVideoReportCallBack getCallBack() {
        return callBack;
    }

    /**
     * Returns this so setCallBack and setBlackText can be chained after newInstance.
     */
    public FrgSmallVideoReportDialog setCallBack(SmallVideoReportCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        tvBlack = findViewById(R.id.tvBlack);
        if (!Utils.isEmpty(text)) {
            tvBlack.setText(text);
        }
        setOnClickListener(new int[]{R.id.tvReport, R.id.tvBlack, R.id.tvCancel});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvReport:
                if (callBack != null) {
                    callBack.report();
                }
                break;
            case R.id.tvBlack:
                if (callBack != null) {
                    callBack.black();
                }

                break;
        }
        // Runs for every listened view, so report, block and cancel all close the dialog, after
        // the callback in the first two cases.
        dismiss();

    }

    public FrgSmallVideoReportDialog setBlackText(String txt) {
        this.text = txt;
        // If the view is already built the label changes at once; otherwise initView picks up the
        // stored text.
        if (tvBlack != null) tvBlack.setText(txt);
        return this;
    }

    public interface SmallVideoReportCallBack {
        void report();

        void black();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_small_video_report_dialog;
    }
}
