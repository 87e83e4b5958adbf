/*
 * Shows a nickname task between the current account and one friend: the task rule and introduction
 * are fetched once from /friend/friendTask/list, and a paged list of task records comes from
 * /friend/taskRecord/list in one of two directions chosen by toWho. The two tab labels switch the
 * direction and call loadData, which resets the paging and list state before loadListData appends
 * each page. Submitting the text box, or accepting or rejecting a record, goes through
 * doGiveNickName. When that request succeeds, the input is cleared and the "me" tab is selected
 * again, which reloads the list; a failed accept or reject reloads the current tab. The list, the
 * page counters and refreshType are shared between the loader, its network callbacks and the
 * load-more listener.
 */
package com.mirelor.schoolhui.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.im.ad.AdGiveNickName;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 起名字
 */
public class ActGiveNickName extends BAct {

    /**
     * Holds the map passed through getIntent; its friendTaskId chooses the task whose rule and
     * introduction are shown.
     */
    Map data;
    String otherId;
    TextView tvRule, tvForTarget, tvForMe;
    WebView webView;
    EditText edtNickName;
    private RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    List<Map> list;
    private AdGiveNickName adapter;
    public int pageSize = 10;
    /**
     * The next pageNum to request; it is reset to 1 on every loadData and grows by one only after
     * a response with code 200.
     */
    int page = 1;
    /**
     * 当前列表数据大小
     */
    private int oldListSize;
    /**
     * 刷新加载新数据之后列表数据大小
     */
    private int newListSize;
    /**
     * 当前刷新加载的数据量
     */
    private int addListSize;
    /**
     * 是否刷新
     */
    boolean refreshType;
    boolean mIsRefreshing;
    //me 对方给我的   other 我给对方的
    String toWho;

    /**
     * The map is cast to Serializable, so the map passed in must be serializable or the cast
     * throws ClassCastException.
     */
    public static Intent getIntent(Context context, Map data, String otherId) {
        Intent intent = new Intent(context, ActGiveNickName.class);
        intent.putExtra("data", (Serializable) data);
        intent.putExtra("otherId", otherId);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_give_nick_name;
    }

    @Override
    public void initView() {
        super.initView();
        setShowTop(false);
        setTitle("昵称任务");
        data = (Map) getIntent().getSerializableExtra("data");
        otherId = getIntent().getStringExtra("otherId");
        list = new ArrayList<>();
        // The "me" tab is the first selection, which matches the tab styling applied just below.
        toWho = "me";

        tvRule = findViewById(R.id.tvRule);
        tvForTarget = findViewById(R.id.tvForTarget);
        tvForMe = findViewById(R.id.tvForMe);
        webView = findViewById(R.id.webViewIntroduce);
        edtNickName = findViewById(R.id.edtNickName);

        // tvForMe gets the selected colour and background and tvForTarget the plain ones, so the
        // screen starts on the same tab as toWho.
        tvForMe.setTextColor(getColor(R.color.colorForTarget));
        tvForMe.setBackgroundResource(R.mipmap.give_nickname_task_fortarget);
        tvForTarget.setTextColor(getColor(R.color.colorForMe));
        tvForTarget.setBackground(null);

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

        adapter = new AdGiveNickName(activity, true);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
        recyclerView.setAdapter(adapter);

        // The task detail request and the first list page are sent independently, and neither
        // waits for the other.
        doSearch(getText(data, "friendTaskId"));
        loadData();
        setOnClickListener(new int[]{R.id.ivBack1, R.id.tvForTarget, R.id.tvForMe, R.id.tvSubmit});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack1:
                finish();
                break;
            case R.id.tvForTarget:
                // Switching tabs changes the query direction and restarts paging through loadData.
                toWho = "other";
                tvForTarget.setTextColor(getColor(R.color.colorForTarget));
                tvForTarget.setBackgroundResource(R.mipmap.give_nickname_task_fortarget);
                tvForMe.setTextColor(getColor(R.color.colorForMe));
                tvForMe.setBackground(null);
                loadData();
                break;
            case R.id.tvForMe:
                toWho = "me";
                tvForTarget.setTextColor(getColor(R.color.colorForMe));
                tvForTarget.setBackground(null);
                tvForMe.setTextColor(getColor(R.color.colorForTarget));
                tvForMe.setBackgroundResource(R.mipmap.give_nickname_task_forme);
                loadData();
                break;
            case R.id.tvSubmit:
                //action  1 新建  2  同意  3 拒绝
                doGiveNickName(1, Key.accountId, otherId, "", edtNickName.getText().toString().trim(), -1);
                // Restyles the tabs at once while toWho is left unchanged; a successful send later
                // selects the "me" tab.
                tvForTarget.setTextColor(getColor(R.color.colorForTarget));
                tvForTarget.setBackgroundResource(R.mipmap.give_nickname_task_fortarget);
                tvForMe.setTextColor(getColor(R.color.colorForMe));
                tvForMe.setBackground(null);
                break;
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Clearing the list and pushing it to the adapter first removes the previous tab's rows
        // before the new request answers.
        list.clear();
        adapter.replace(list);
        refreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh is turned off, so further pages arrive only through load-more.
        refreshLayout.setEnableRefresh(false);
        // refreshType true marks a first page: loadListData empties the list, and the callback
        // replaces the adapter data instead of notifying inserted rows.
        refreshType = true;
        mIsRefreshing = true;
        page = 1;
        loadListData();
        // Clears any no-more-data state left by a previous load so load-more can fire again.
        refreshLayout.resetNoMoreData();
        // The listener is replaced on every loadData, so only the latest one is active.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // By the time the delayed runnable runs, refreshType is false, so the next
                        // page is appended to the list rather than replacing it.
                        refreshType = false;
                        // addListSize is the number of rows the last page added. Fewer than 10
                        // means a short page: for example, a page of 7 rows ends load-more without
                        // another request.
                        if (addListSize < 10) {
                            refreshLayout.finishLoadMore(true);
                        } else {
                            loadListData();
                            refreshLayout.setEnableLoadMore(true);
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        refreshLayout.autoRefresh();
    }

    /**
     * 加载列表数据
     */
    private void loadListData() {
        // For an appended page, oldListSize keeps the current count; for a first page, the list is
        // emptied and counted as 0.
        if (!refreshType || list == null) {
            oldListSize = list.size();
        } else {
            list.clear();
            oldListSize = 0;
        }

        HashMap map = new HashMap<>();
        //分页参数
        map.put("pageSize", "10");
        map.put("pageNum", page + "");

        //businessType  1  起名字
        map.put("businessType", "1");

        //加载数据  如果是我的 则显示好友任务记录里面的数据 其他 显示我的任务记录
        if (toWho.equals("other")) {
            map.put("accountId", Key.accountId);
            map.put("friendAccountId", otherId);
        } else if (toWho.equals("me")) {
            map.put("accountId", otherId);
            map.put("friendAccountId", Key.accountId);
        }
        // A reply that arrives after the other tab was chosen belongs to the old direction.
        final String who = toWho;
        UtilsOKHttp.getInstance(activity).post("/friend/taskRecord/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                Map data = Utils.getResponseMap(result);
                if (getCode(data) == 200 && who.equals(toWho)) {
                    // Each record map is appended as returned; the item clicks read its
                    // taskRecordId and write its status.
                    for (Map<String, Object> json : (List<Map<String, Object>>) data.get("data")) {
                        list.add(json);
                    }
                    newListSize = list.size();
                    // Example: with 10 rows before and a page of 10 received, newListSize is 20
                    // and addListSize is 10, so load-more keeps requesting.
                    addListSize = newListSize - oldListSize;

                    if (refreshType) {
                        // On a first page, the adapter is reattached and its click listener
                        // installed before it is given the whole list.
                        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new AdGiveNickName.OnItemClickListener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                switch (v.getId()) {
                                    case R.id.tvActionNo:
                                        // The row's status is set to 3 locally before the reject
                                        // request is sent, without waiting for the server.
                                        list.get(position).put("status", 3);
                                        doGiveNickName(3, Key.accountId, "", list.get(position).get("taskRecordId").toString(), "", position);
                                        toast("no  " + list.get(position).get("taskRecordId"));
                                        break;
                                    case R.id.tvActionOk:
                                        toast("ok  " + list.get(position).get("taskRecordId"));
                                        // Accept works the same way with status 2; both pass the
                                        // row position as the last argument.
                                        list.get(position).put("status", 2);
                                        doGiveNickName(2, Key.accountId, "", list.get(position).get("taskRecordId").toString(), "", position);
                                        break;
                                }
                            }
                        });
                        mIsRefreshing = false;
                        adapter.replace(list);
                    } else {
                        // Appended pages notify the adapter starting from the first new index,
                        // list.size() - addListSize.
                        adapter.notifyItemRangeInserted(list.size() - addListSize, addListSize);
                        adapter.notifyItemRangeChanged(list.size() - addListSize, addListSize);
                    }
                    // A response without code 200 leaves page unchanged, so the same pageNum is
                    // sent on the next request.
                    page = page + 1;
                }
            }

            @Override
            public void onFail(String result) {

            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String setCookie) {

            }
        });
    }


    /**
     * Fetches the task definition for taskId with businessType 1 and fills the rule text and the
     * HTML introduction from the first returned entry; a non-200 code only shows the server
     * message.
     */
    private void doSearch(String taskId) {
        HashMap map = new HashMap();
        //businessType  1   起名字
        map.put("businessType", "1");
        //friendTaskId	好友任务id
        map.put("friendTaskId", taskId);
        UtilsOKHttp.getInstance(activity).post("/friend/friendTask/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                Map data = Utils.getResponseMap(result);
                if (getCode(data) == 200) {
                    Map task = ((List<Map>) data.get("data")).get(0);
                    tvRule.setText(getText(task, "ruleTip"));
                    Utils.showWebText(webView, getText(task, "operationIntroduce"));
                    // The WebView background is made transparent so the layout behind it shows
                    // through the introduction.
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.getBackground().setAlpha(0);
                    // getDimension returns pixels, which are truncated to int and used as the
                    // default font size.
                    webView.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.text_size_5));
                } else {
                    toast(getText(data, "msg"));
                }
            }

            @Override
            public void onFail(String result) {

            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String setCookie) {

            }
        });
    }

    /**
     * 好友起名字
     */
    private void doGiveNickName(int action, String accountId, String targetAccountId, String taskRecordId, String nickName, final int position) {
        HashMap map = new HashMap();
        //accountId  发出赠送名字的账户id
        map.put("accountId", accountId);
        //action  操作类型  1  新建  2   确认 3 拒绝
        map.put("action", action + "");
        switch (action) {
            case 1:
                //新建  targetAccountId 接受好友名字的账户id  nickname 给好友取的名字
                map.put("targetAccountId", targetAccountId);
                // The nickname key is left out when the given name is empty; when it is present,
                // its value is read again from edtNickName.
                if (!StringUtils.isEmpty(nickName))
                    map.put("nickname", edtNickName.getText().toString().trim());

                break;
            case 2:
            case 3:
                //确认 / 拒绝  taskRecordId 好友任务记录id
                map.put("taskRecordId", taskRecordId);
                break;
        }

        UtilsOKHttp.getInstance(activity).post("/friend/friendTask/giveNickname", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                Map data = Utils.getResponseMap(result);
                if (getCode(data) == 200) {
                    toast("发送成功");
                    //隐藏起名时候的键盘  并清理一下内容
                    edtNickName.setText("");
                    edtNickName.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtNickName.getWindowToken(), 0);
                    // Passing tvForMe to onClick selects the "me" tab and reloads its records
                    // through loadData.
                    onClick(tvForMe);
                } else {
                    toast(getText(data, "msg"));
                    // A refused accept or reject reloads the records, so the row loses the
                    // status it was given before the request.
                    if (position >= 0) loadData();
                }
            }

            @Override
            public void onFail(String result) {
                toast(result);
                if (position >= 0) loadData();
            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String setCookie) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
}
