/*
 * Shows the account's buy-and-sell "my" page: avatar and nickname from Key, plus counts of
 * favorites, history and articles. The counts come from "/unifiedIdle/load" each time the fragment
 * resumes, so they are current again after returning from any page opened here. Each counter or
 * menu entry opens a fragment inside ActFrg, and the favorites entry passes along two counts taken
 * from the last response.
 */
package com.mirelor.schoolhui.buysell.f;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买-我的
 */
public class FrgBSMy extends BaseFragment {


    /**
     * The "data" object from the last successful load. It stays null until the first response
     * arrives, and onClick reads it.
     */
    Map data;

    private TextView tvLike;
    private TextView tvName;
    private TextView tvBSMyPublish;
    private TextView tvBSMySale;
    private TextView tvBSMyBuy;
    private TextView tvPublish;
    private TextView tvHistory;
    private ImageView ivPhoto;
    private TextView tvBSMyAccount;

    @Override
    protected void initView() {
        super.initView();
        tvLike = (TextView) findViewById(R.id.tvLike);
        tvName = (TextView) findViewById(R.id.tvName);
        tvBSMyPublish = (TextView) findViewById(R.id.tvBSMyPublish);
        tvBSMySale = (TextView) findViewById(R.id.tvBSMySale);
        tvBSMyBuy = (TextView) findViewById(R.id.tvBSMyBuy);
        tvPublish = (TextView) findViewById(R.id.tvPublish);
        tvHistory = (TextView) findViewById(R.id.tvHistory);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        tvBSMyAccount = (TextView) findViewById(R.id.tvBSMyAccount);
        // Avatar and nickname come from the global Key values, not from the server response, and
        // are set once when the view is built.
        Utils.displayImageWithCircleBorder(ivPhoto, Key.icon);
        tvName.setText(Key.nickname);
        setOnClickListener(new View[]{tvLike, tvHistory, tvPublish, tvBSMyPublish, tvBSMySale, tvBSMyBuy, tvBSMyAccount});
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made in the pages launched from here, such as
        // clearing history or removing favorites.
        doSearch();
    }

    private void doSearch() {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        post(new OKTask("/unifiedIdle/load", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Map map = Utils.getResponseMap(json);
                if (getCode(map) == 200) {
                    data = (Map) map.get("data");
                    // Each count is turned into a string and inserted into an HTML-formatted
                    // string resource. Html.fromHtml renders that markup inside the TextView.
                    tvLike.setText(Html.fromHtml(getString(R.string.bs_my_count_like, "" + Utils.getInt(data, "totalCollectionNumber"))));
                    tvHistory.setText(Html.fromHtml(getString(R.string.bs_my_count_history, "" + Utils.getInt(data, "merBrowsingHistoryNumber"))));
                    tvPublish.setText(Html.fromHtml(getString(R.string.bs_my_count_aritcle, "" + Utils.getInt(data, "publisherArticleNumber"))));
                }
            }
        }).setType(OKTask.TYPE_MARKET));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvLike:
                // The counter shows totalCollectionNumber, but the favorites page gets the goods
                // and article favorite counts separately.
                startActivity(ActFrg.getIntent(act, FrgBSFavoritesList.newInstance(Utils.getInt(data, "merCollectionNumber"), Utils.getInt(data, "articleCollectionNumber"))));
                break;
            case R.id.tvHistory:
                startActivity(ActFrg.getIntent(act, new FrgBSHistoryList()));
                break;
            case R.id.tvPublish:
                startActivity(ActFrg.getIntent(act, FrgBsArticleList.newInstance()));
                break;
            case R.id.tvBSMyPublish:
                // Opens the on-sale list (isDown false); the removed-goods list is reached from
                // that page's right-hand button.
                startActivity(ActFrg.getIntent(act, FrgBSMyPublishList.newInstance(false)));
                break;
            case R.id.tvBSMySale:
                // Sold and bought orders use the same fragment: false selects sold orders, true
                // selects bought orders.
                startActivity(ActFrg.getIntent(act, FrgBSMyBuyList.newInstance(false)));
                break;
            case R.id.tvBSMyBuy:
                startActivity(ActFrg.getIntent(act, FrgBSMyBuyList.newInstance(true)));
                break;


            case R.id.tvBSMyAccount:
                startActivity(ActFrg.getIntent(act, new FrgBSAccountList()));
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.frg_bs_my;
    }
}
