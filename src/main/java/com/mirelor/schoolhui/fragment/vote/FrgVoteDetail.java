/*
 * Shows one vote activity: a header with the title, counts, an image and a live countdown to the
 * vote end, above a paged, searchable list of players. Both are loaded by POST requests keyed by
 * the activityId from the map given to newInstance. initView starts both requests, and doUpdate
 * repeats them. List loads go either through refresh (first page, replace) or through the
 * load-more listener (next page, append), and the shared refreshType flag tells updateListData
 * which kind a response belongs to. The countdown keeps days, hours, minutes and seconds in fields
 * and ticks them once a second through a runnable posted on tvDay, which onDestroy removes.
 */
package com.mirelor.schoolhui.fragment.vote;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.adapter.AdVoteDetailList;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgVoteDetail extends BaseFragment {
    RefreshLayout refreshLayout;

    TextView tvVoteTitle;
    TextView tvCountPeole;
    TextView tvCountHistory;
    TextView tvEmpty;
    RecyclerView recyclerView;
    AdVoteDetailList adapter;
    public int pageSize = 10;
    int page = 1;
    /**
     * True while the next list response should replace the adapter contents. refresh sets it, and
     * updateListData clears it after a replace so that later load-more responses append.
     */
    boolean refreshType = true;
    /**
     * Activity map passed to newInstance. Its activityId keys every request, and its title is
     * copied onto every player row.
     */
    Map data;
    /**
     * Search keyword taken from the edit box. When it is empty, no keyword parameter is sent.
     */
    String text;
    ImageView iv;
    TextView tvDay;
    TextView tvHours;
    TextView tvMinutes;
    TextView tvSeconds;


    TextView tvCount;
    EditText edt;

    public static FrgVoteDetail newInstance(Map data) {
        FrgVoteDetail frg = new FrgVoteDetail();
        frg.data = data;
        return frg;
    }

    @Override
    public void onFrgSelected() {
        super.onFrgSelected();
        // Casts the host to BAct, so this fragment must be hosted by one.
        if (act != null) {
            setTitle("投票活动");
            BAct bAct = (BAct) act;
            bAct.rlTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_vote_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        edt = (EditText) findViewById(R.id.edt);
        iv = (ImageView) findViewById(R.id.iv);
        tvDay = (TextView) findViewById(R.id.tvDay);
        tvHours = (TextView) findViewById(R.id.tvHours);
        tvMinutes = (TextView) findViewById(R.id.tvMinutes);
        tvSeconds = (TextView) findViewById(R.id.tvSeconds);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvVoteTitle = (TextView) findViewById(R.id.tvVoteTitle);
        tvCountPeole = (TextView) findViewById(R.id.tvCountPeole);
        tvCountHistory = (TextView) findViewById(R.id.tvCountHistory);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvCount = (TextView) findViewById(R.id.tvCount);
        setOnClickListener(new int[]{R.id.tvSearch});
        // Clearing the box, or leaving only spaces, drops the keyword and reloads the first page,
        // so the full list returns without pressing search.
        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (Utils.isEmpty(s.toString().trim())) {
                    text = "";
                    refresh();
                }
            }
        });
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerG1(recyclerView, 2));
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.resetNoMoreData();
        // Each load-more gesture requests another page, and because refreshType is false by then,
        // the rows are appended.
        refreshLayout.setOnLoadMoreListener(layout -> {
            loadListData();
        });
        refreshLayout.autoRefresh();
        // The adapter is created before doSearchDetail and refresh run, because list responses
        // write straight into it.
        adapter = new AdVoteDetailList(this);
        recyclerView.setAdapter(adapter);
        doSearchDetail();
        refresh();
    }

    public void doUpdate() {
        doSearchDetail();
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvSearch:
                // The keyword is taken as typed, without trimming. An empty box ends up sending no
                // keyword at all.
                text = edt.getText().toString();
                refresh();
                break;
        }
    }

    public void refresh() {
        // Marks the coming response as a replacement, so getPageIndex asks for page 1 and
        // updateListData swaps the adapter contents.
        refreshType = true;
        loadListData();
    }

    private void doSearchDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("activityId", getText(data, "activityId"));
        post("/activity/load", map, OKTask.TYPE_VOTE,new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                // Only a 200 code updates the header, and the first element of data is read as the
                // activity record.
                if (getCode(map)== 200) {
                    List list = (List) map.get("data");
                    Map<String, Object> data = (Map<String, Object>) list.get(0);
                    tvVoteTitle.setText(getText(data, "title"));
                    tvCountHistory.setText(getText(data, "browse"));
                    tvCountPeole.setText(getText(data, "playerCount"));
                    tvCount.setText(getText(data, "pollCount"));
                    String url = getText(data, "imgAddress");
                    // The image view is hidden when the record has no image address.
                    iv.setVisibility(Utils.isEmpty(url) ? View.GONE : View.VISIBLE);
                    Utils.displayImageRound(iv, url, ScreenUtils.dp2px(act,5));
                    try {
                        // Milliseconds left until voteEndDate, parsed in the device's default time
                        // zone. If parsing fails, the countdown keeps its current field values.
                        long ttl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(getText(data, "voteEndDate")).getTime() - System.currentTimeMillis();
                        // The vote has already ended: every unit shows zero, voting is marked
                        // closed and the ticker is not started.
                        if(ttl <= 0){
                            isCanVote = false;
                            mDay = mHour = mMin = mSecond = 0;

                            tvDay.setText("" + mDay);
                            tvHours.setText("" + mHour);
                            tvMinutes.setText("" + mMin);
                            tvSeconds.setText("" + mSecond);
                        }else{
                            // Splits the remaining time into whole units and drops the leftover
                            // milliseconds. For example, ttl 90061000 ms gives 90061 s, which
                            // becomes 1 day, 1 hour, 1 minute and 1 second.
                            long totalSeconds = ttl / 1000;
                            mDay = totalSeconds / (3600 * 24);
                            totalSeconds = totalSeconds%(3600 * 24);
                            mHour = totalSeconds/3600;
                            totalSeconds = totalSeconds%3600;
                            mMin = totalSeconds/60;
                            totalSeconds = totalSeconds%60;
                            mSecond = totalSeconds;
                            startRun();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    private void loadListData() {
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("activityId", getText(data, "activityId"));
        // The keyword is added only when one is set, so an empty search lists all players.
        if (!Utils.isEmpty(text)) {
            map.put("keyword", text);
        }
        map.put("pageSize", pageSize);
        map.put("pageNum", getPageIndex());
        post("/player/list", map, OKTask.TYPE_VOTE,new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                deelListResult(result);
            }
        });

    }

    public int getPageIndex() {
        page = refreshType ? 1 : page + 10;
        return page;
    }

    /**
     * A non-200 response is treated as an empty page, so a refresh then shows the empty view and
     * further loading stops.
     */
    public void deelListResult(String result) {
        Log.d(TAG);
        Map map = Utils.getResponseMap(result);
        if (getCode(map)== 200) {
            List list = (List) map.get("data");

            for (Object o : list) {
                Map<String, Object> data = (Map<String, Object>) o;
                // Copies the activity title from this fragment's own map onto each row,
                // overwriting any title the row carried.
                data.put("title", getText(this.data, "title"));
            }
            updateListData(list);
        } else {
            updateListData(new ArrayList());
        }
    }

    public void updateListData(List data) {
        Log.d(TAG);
        if (refreshType) {
            refreshType = false;
            adapter.replace(data);
            refreshLayout.finishRefresh();
            // The empty view follows the adapter's whole list after the replacement.
            tvEmpty.setVisibility(adapter.getmData().isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            adapter.append(data);
            refreshLayout.finishLoadMore();
        }
        // A page shorter than pageSize marks the end. For example, 7 rows against a pageSize of 10
        // stops load-more, while a full page of 10 keeps it enabled.
        if (data.size() < pageSize) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
    }
    /**
     * A single runnable instance, so that onDestroy removes exactly the callback that was posted
     * on tvDay.
     */
    Runnable runnable = () -> doShowTime();

    @Override
    public void onDestroy() {
        super.onDestroy();
        tvDay.removeCallbacks(runnable);
    }

    /**
     * Countdown state. These defaults are replaced once the activity end date has been parsed.
     */
    private long mDay = 10;
    private long mHour = 10;
    private long mMin = 30;

    private long mSecond = 0;//天//小时//分钟//秒



    /**
     * One tick: it first counts down one second, then shows the values, and posts itself again a
     * second later unless all four units have reached zero.
     */
    private void doShowTime() {
        computeTime();
        tvDay.setText("" + mDay);
        tvHours.setText("" + mHour);
        tvMinutes.setText("" + mMin);
        tvSeconds.setText("" + mSecond);
        if (mDay == 0
                && mHour == 0
                && mMin == 0
                && mSecond == 0) {//倒计时时间为0
            isCanLoadMore = false;
        } else {
            tvDay.postDelayed(runnable, 1000);
        }
    }

    /**
     * Schedules the first tick one second ahead. Nothing is posted when the countdown is already
     * at zero.
     */
    private void startRun() {
        tvDay.removeCallbacks(runnable);
        if (mDay == 0
                && mHour == 0
                && mMin == 0
                && mSecond == 0) {//倒计时时间为0
        } else {
            tvDay.postDelayed(runnable, 1000);
        }
    }

    boolean isCanLoadMore = true;
    private boolean isCanVote = true;

    //时间计算
    private void computeTime() {
        // Decrements by one second and borrows from the next larger unit when a unit falls below
        // zero. For example, 1 d 0 h 0 m 0 s becomes 0 d 23 h 59 m 59 s. Days are not checked
        // here, so callers stop ticking once all units are zero.
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mHour = 23;
                    mDay--;
                }
            }
        }
    }





}
