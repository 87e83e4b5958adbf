/*
 * Shows a swipeable card deck of accounts fetched page by page from /friend/accountInfo/list,
 * filtered to the sex opposite Key.im_sex. initView builds the deck from CardSetting,
 * CardTouchHelperCallback, ReItemTouchHelper and CardLayoutManager. loadData then resets state and
 * calls loadMessage, whose success callback rebuilds the deck around list and hands list to
 * AdTalkList. When the swipe listener reports every card gone, loadMessage runs again for the next
 * page. list and listRecord receive the same entries: list backs the deck and the detail button,
 * and listRecord supplies the size counts.
 */
package com.mirelor.schoolhui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.im.ad.AdTalkList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.lin.cardlib.CardLayoutManager;
import com.lin.cardlib.CardSetting;
import com.lin.cardlib.CardTouchHelperCallback;
import com.lin.cardlib.OnSwipeCardListener;
import com.lin.cardlib.utils.ReItemTouchHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActGoTalk extends BAct {

    ImageView ivBack1;
    RecyclerView recyclerView;
    List<Map> list;
    List<Map> listRecord;
    CardSetting setting;
    TextView tvCommit, tvPositionSchool;
    AdTalkList adapter;
    ReItemTouchHelper mReItemTouchHelper;
    /**
     * Entry counts around one request: the size before it, the size after it, and their
     * difference, which is the number of entries the last response added.
     */
    private int oldListSize, newListSize, addListSize;

    public int pageSize = 10;

    @Override
    public int getLayoutId() {
        return R.layout.act_go_talk;
    }

    /**
     * Request page number, sent as pageNum; loadData resets it to 1 and each successful response
     * advances it by pageSize, so it goes 1, 11, 21.
     */
    int page = 1;
    /**
     * Set true in loadData and never set false in this class, so every loadMessage call takes the
     * clearing branch and rebuilds the deck.
     */
    boolean refreshType;
    boolean mIsRefreshing;


    @Override
    public void initView() {
        super.initView();
        setShowTop(false);
        recyclerView = findViewById(R.id.recyclerView);
        ivBack1 = findViewById(R.id.ivBack1);
        tvPositionSchool = findViewById(R.id.tvPositionSchool);
        tvPositionSchool.setText(" " + Key.schoolName);


        // One CardSetting instance is shared by the first deck and every deck rebuilt in
        // loadMessage, so the swipe listener set below stays attached.
        setting = new MyCardSetting();

        setting.setSwipeListener(new OnSwipeCardListener() {
            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, float cosAngle, int direction) {
                // direction flags: 1 up, 2 down, 4 left, 8 right
                switch (direction) {
                    case ReItemTouchHelper.UP:
                        Log.e("swiping direction=up");
                        break;
                    case ReItemTouchHelper.DOWN:
                        Log.e("swiping direction=down");
                        break;
                    case ReItemTouchHelper.LEFT:
                        Log.e("swiping direction=left");
                        break;
                    case ReItemTouchHelper.RIGHT:
                        Log.e("swiping direction=right");
                        break;
                }
            }

            @Override
            public void onSwipedOut(RecyclerView.ViewHolder viewHolder, Object o, int direction) {
            }

            // Fires once the last card is swiped away; because refreshType stays true, the lists
            // are cleared and the deck is rebuilt from the next page.
            @Override
            public void onSwipedClear() {
                loadMessage();
            }
        });

        CardTouchHelperCallback mCardCallBack = new CardTouchHelperCallback(recyclerView, list, setting);

        mReItemTouchHelper = new ReItemTouchHelper(mCardCallBack);
        CardLayoutManager mCardLayoutManager = new CardLayoutManager(mReItemTouchHelper, setting);
        recyclerView.setLayoutManager(mCardLayoutManager);
        adapter = new AdTalkList(activity);
        recyclerView.setAdapter(adapter);

        setOnClickListener(R.id.tvCommit, R.id.ivBack1);
        loadData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack1:
                finish();
                break;
            // Opens the detail screen for the first entry in list; does nothing until at least one
            // entry is loaded.
            case R.id.tvCommit:
                if (list == null || list.isEmpty()) {
                    break;
                }
                Log.i("tyy0517", Utils.getGson().toJson(list.get(0)));
                startActivity(ActMessageDetail.getIntent(activity, list.get(0), "Talk"));
                break;
        }
    }

    private void loadData() {
        list = new ArrayList<>();
        listRecord = new ArrayList<>();
        refreshType = true;
        mIsRefreshing = true;
        page = 1;
        loadMessage();
    }

    /**
     * Requests one page and merges it into list and listRecord; the refresh branch empties both
     * first, so the deck shows only the new page.
     */
    public void loadMessage() {
        if ((refreshType && listRecord != null)) {
            list.clear();
            listRecord.clear();
            oldListSize = 0;
        } else {
            oldListSize = listRecord.size();
        }
        HashMap<String, String> map = new HashMap<>();
        // request accounts with the other sex value
        map.put("sex", (Key.im_sex == 1 ? 2 : 1) + "");
        map.put("pageNum", "" + page);
        map.put("pageSize", "10");
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie, "/friend/accountInfo/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    List<Map> lists = (List<Map>) map.get("data");

                    // Recreates both lists if the activity's list is still null, so the loop below
                    // has somewhere to add.
                    if (ActGoTalk.this.list == null) {
                        list = new ArrayList<>();
                        listRecord = new ArrayList<>();
                    }
                    for (Map data : lists) {

                        list.add(data);
                        listRecord.add(data);
                    }


                    newListSize = listRecord.size();
                    // In the refresh branch oldListSize is 0, so addListSize equals the number of
                    // entries returned; for example, 10 entries gives 10.
                    addListSize = newListSize - oldListSize;


                    // A fresh callback, touch helper and layout manager are built around the
                    // current list so swiping works on the new entries, then a new adapter is
                    // attached and filled through replace.
                    if (refreshType) {

                        CardTouchHelperCallback cardCallBack = new CardTouchHelperCallback(recyclerView, ActGoTalk.this.list, setting);

                        mReItemTouchHelper = new ReItemTouchHelper(cardCallBack);
                        CardLayoutManager mCardLayoutManager = new CardLayoutManager(mReItemTouchHelper, setting);
                        recyclerView.setLayoutManager(mCardLayoutManager);


                        adapter = new AdTalkList(activity);
                        recyclerView.setAdapter(adapter);

                        recyclerView.setLayoutManager(mCardLayoutManager);
                        recyclerView.setAdapter(adapter);
                        mIsRefreshing = false;
                        adapter.replace(list);

                    } else {
                        // Append path notifies only the new tail; for example, 10 old and 10 new
                        // entries gives start 10 and count 10.
                        adapter.notifyItemRangeInserted(
                                ActGoTalk.this.list.size() - addListSize, addListSize);
                        adapter.notifyItemRangeChanged(
                                ActGoTalk.this.list.size() - addListSize, addListSize);
                    }

                    page = page + pageSize;
                } else if (getCode(map) == 30002 && addListSize > 0) {
                    loadData();
                } else {
                    // Any other code leaves the adapter untouched and swaps in new empty lists.
                    list = new ArrayList<>();
                    listRecord = new ArrayList<>();
                }
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
    }
}
