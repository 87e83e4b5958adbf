/*
 * Dialog that offers publishing either an article or a goods item. Each choice opens its publish
 * activity with the banner list handed in through newInstance. Whatever is clicked, the dialog
 * then dismisses, and every dismissal notifies ActBSMain with message 110.
 */
package com.mirelor.schoolhui.buysell.f;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.buysell.a.ActBSArticlePublish;
import com.mirelor.schoolhui.buysell.a.ActBSGoodsPublish;
import com.mirelor.schoolhui.buysell.a.ActBSMain;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;

import java.util.List;
import java.util.Map;

/**
 * 发布宝贝、种草
 */
public class FrgBSAddDialog extends FrgDialog {
    public List<Map> listGoodsBanner, listArticleBanner;

    /**
     * Stores both banner lists on plain fields, which onClick passes to the publish activities'
     * getIntent.
     */
    public static FrgBSAddDialog newInstance(List<Map> listGoodsBanner, List<Map> listArticleBanner) {
        FrgBSAddDialog frg = new FrgBSAddDialog();
        frg.listGoodsBanner = listGoodsBanner;
        frg.listArticleBanner = listArticleBanner;
        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaxHeight(-1);
    }

    @Override
    protected void initView() {
        super.initView();
        window.getDecorView().setBackgroundColor(Color.parseColor("#333333"));
        setOnClickListener(new int[]{R.id.rlAddArticle, R.id.rlAddGoods, R.id.ivClose});
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rlAddArticle:
                startActivity(ActBSArticlePublish.getIntent(activity, listArticleBanner));
                break;
            case R.id.rlAddGoods:
                startActivity(ActBSGoodsPublish.getIntent(activity, listGoodsBanner));
                break;
        }
        // Runs after every click, including ivClose and any id not matched above, so the close
        // button needs no case of its own.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sent on every dismissal, whether it comes from a click or from the dialog being
        // cancelled.
        MyApplication.getInstance().sendMessage(ActBSMain.class, ActBSMain.REST, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_bs_add_dialog;
    }
}
