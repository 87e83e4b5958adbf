/*
 * Shows the signed-in user's avatar, nickname and ID from Key and routes taps on the profile menu
 * to other screens. The comment, history, liked and message entries each build a FrgViewPager of
 * two child fragments and open it inside ActFrg. The first three reuse the 资讯/视频 labels in
 * listTabs, while messages use read/unread labels. The font entry opens a dialog that stores a
 * text-size percentage under "webview_text_size1", and mCurrentChooseItem carries the chosen row
 * from the item callback to the confirm callback.
 */
package com.mirelor.schoolhui.fragment.news;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.FrgViewPager;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;

/**
 * 咨询-我的(标签列表)
 */
public class FrgNewsMy extends BaseFragment {

    ImageView iv;
    TextView tvName;
    TextView tvId;
    /**
     * Rebuilt in initView before any tap can use it; its two labels are shared by the comment,
     * history and liked pagers.
     */
    ArrayList<String> listTabs = new ArrayList<>();
    /**
     * Dialog row index 0–4; it survives between dialog openings and is set again only when the
     * stored size matches one of the five known values.
     */
    int mCurrentChooseItem;

    @Override
    protected void initView() {
        super.initView();
        listTabs = new ArrayList<>();
        listTabs.add("资讯");
        listTabs.add("视频");

        iv = (ImageView)findViewById(R.id.ivPhoto);
        tvName = (TextView)findViewById(R.id.tvName);
        tvId = (TextView)findViewById(R.id.tvId);

        tvName.setText(Key.nickname);
        tvId.setText("ID:" + Key.accountId);
        Utils.displayPhotoCircle(this, iv, Key.icon);

        // ivPhoto, ivSettings, tvName, tvNight and tvLight are registered too, but they have no
        // case in the switch below, so their taps reach only super.onClick.
        setOnClickListener(R.id.tvMsg, R.id.ivPhoto, R.id.ivSettings, R.id.tvName, R.id.tvLike,
                R.id.tvHistory, R.id.tvComment, R.id.tvFont, R.id.tvNight, R.id.tvLight);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvComment:
                ArrayList<Fragment> listFrgs = new ArrayList<>();
                // Children are added in the same order as the labels in listTabs, 0 for the first
                // tab and 1 for the second.
                listFrgs.add(FrgCommentNewsAndVideoList.newInstance(FrgCommentNewsAndVideoList.TYPE_NEWS));
                listFrgs.add(FrgCommentNewsAndVideoList.newInstance(FrgCommentNewsAndVideoList.TYPE_VIDEO));
                FrgViewPager frgCommentPager = FrgViewPager.newInstance("评论", listTabs, listFrgs);
                frgCommentPager.setTabTextColors(R.color.color_3, R.color.c_news_tab_selected);
                frgCommentPager.setTabLayoutIndicatorColor(R.color.c_news_tab_selected);
                startActivity(ActFrg.getIntent(act, frgCommentPager));
                break;
            case R.id.tvFont:
                showChooseDialog();
                break;
            case R.id.tvHistory:
                ArrayList<Fragment> listFrgs1 = new ArrayList<>();
                // The true flag is the only difference from the liked list below, which passes
                // false with the same 0 and 1 arguments.
                listFrgs1.add(FrgNewsMyFavoritesList3.newInstance(FrgNewsMyFavoritesList3.TYPE_NEWS, true));
                listFrgs1.add(FrgNewsMyFavoritesList3.newInstance(FrgNewsMyFavoritesList3.TYPE_VIDEO, true));
                // An empty title is passed here and for the liked pager, unlike the comment and
                // message pagers.
                FrgViewPager frgHistoryPager = FrgViewPager.newInstance("", listTabs, listFrgs1);
                frgHistoryPager.setTabTextColors(R.color.color_3, R.color.c_news_tab_selected);
                frgHistoryPager.setTabLayoutIndicatorColor(R.color.c_news_tab_selected);
                startActivity(ActFrg.getIntent(act, frgHistoryPager));
                break;
            case R.id.tvLike:
                ArrayList<Fragment> listFrgs2 = new ArrayList<>();
                listFrgs2.add(FrgNewsMyFavoritesList3.newInstance(FrgNewsMyFavoritesList3.TYPE_NEWS, false));
                listFrgs2.add(FrgNewsMyFavoritesList3.newInstance(FrgNewsMyFavoritesList3.TYPE_VIDEO, false));
                FrgViewPager frgLikePager = FrgViewPager.newInstance("", listTabs, listFrgs2);
                frgLikePager.setTabTextColors(R.color.color_3, R.color.c_news_tab_selected);
                frgLikePager.setTabLayoutIndicatorColor(R.color.c_news_tab_selected);
                startActivity(ActFrg.getIntent(act, frgLikePager));
                break;

            case R.id.tvMsg:
                ArrayList<String> list1 = new ArrayList<>();
                list1.add("已读");
                list1.add("未读");
                ArrayList<Fragment> listFrgs3 = new ArrayList<>();
                listFrgs3.add(FrgNewsMyMsgList.newInstance(FrgNewsMyMsgList.TYPE_ALL));
                listFrgs3.add(FrgNewsMyMsgList.newInstance(FrgNewsMyMsgList.TYPE_UNREAD));
                FrgViewPager frgMsgPager = FrgViewPager.newInstance("消息", list1, listFrgs3);
                frgMsgPager.setTabLayoutIndicatorColor(R.color.c_news_tab_selected);
                frgMsgPager.setTabTextColors(R.color.color_3, R.color.c_news_tab_selected);
                startActivity(ActFrg.getIntent(act, frgMsgPager));
                break;
        }
    }

    private void showChooseDialog() {
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(act);
        final String[] items = {"超大号字体", "大号字体", "正常字体", "小号字体", "超小号字体"};
        singleChoiceDialog.setTitle("选择字体大小");
        // Stored values are percentages with 100 as the default; e.g. a stored 125 preselects row
        // 1 (大号字体). Any other stored value leaves mCurrentChooseItem as it was, which is 0 on
        // first use.
        int currentSelectSize = UPreferenceConfig.getInt("webview_text_size1", 100);
        switch(currentSelectSize) {
            case 150:
                mCurrentChooseItem = 0;
                break;
            case 125:
                mCurrentChooseItem = 1;
                break;
            case 100:
                mCurrentChooseItem = 2;
                break;
            case 75:
                mCurrentChooseItem = 3;
                break;
            case 50:
                mCurrentChooseItem = 4;
                break;
        }
        singleChoiceDialog.setSingleChoiceItems(items, mCurrentChooseItem,
                (dialog, which) -> {
                    // Tapping a row only records it; nothing is saved until the confirm button is
                    // pressed.
                    mCurrentChooseItem = which;
                });
        singleChoiceDialog.setPositiveButton("确定",
                (dialog, which) -> {
                    // Inverse of the mapping above: row 3 gives 75, and a row outside 0–4 falls
                    // back to 100.
                    int newSize = 100;
                    switch(mCurrentChooseItem) {
                        case 0:
                            newSize = 150;
                            break;
                        case 1:
                            newSize = 125;
                            break;
                        case 2:
                            newSize = 100;
                            break;
                        case 3:
                            newSize = 75;
                            break;
                        case 4:
                            newSize = 50;
                            break;
                        default:
                            break;
                    }
                    UPreferenceConfig.put("webview_text_size1", newSize);
                });
        // Cancel only dismisses; the stored size is unchanged, although mCurrentChooseItem keeps
        // the last tapped row until the next opening re-reads the stored size.
        singleChoiceDialog.setNegativeButton("取消", null);
        singleChoiceDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_news_my;
    }
}
