/*
 * Runs a friend-matching screen: an animated "matching" label starts at once, and a one-shot Timer
 * calls doMatch two seconds later. doMatch posts /friend/accountInfo/match with the stored cookie.
 * On success, the first returned account is kept in d, its icon is shown and the chat and re-match
 * controls appear; on failure, the server message is shown and the screen closes. Both outcomes
 * stop the timer and the dot animation, and re-match builds a new timer, task and handler to run
 * the same sequence again.
 */
package com.mirelor.schoolhui.im;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActGoMatch extends BAct {

    TextView tvCancel;
    TextView tvMatch;
    ImageView ivIcon, ivIconBg;
    TextView tvGoTalk, tvReMatch;
    LinearLayout llMatchOk;
    Handler mHandler;
    Timer timer;
    TimerTask timerTask;
    /**
     * Holds the matched account map; tvGoTalk opens a chat only while it is not null.
     */
    Map d;
    TextView tvLevel;

    /**
     * Reposts itself on mHandler every 500 ms, cycling the suffix through "", ".", "..", "..." and
     * back to ""; the text shown is the value before each step.
     */
    private Runnable mDotAnimRunable = new Runnable() {
        private String dotStr = "";

        @Override
        public void run() {
            tvMatch.setText("匹配中" + dotStr);
            mHandler.postDelayed(this, 500);
            if (dotStr.length() == 0) {
                dotStr = ".";
            } else if (dotStr.length() == 1) {
                dotStr = "..";
            } else if (dotStr.length() == 2) {
                dotStr = "...";
            } else {
                dotStr = "";
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.act_go_match;
    }

    @Override
    public void initView() {
        super.initView();
        setShowTop(false);

        tvCancel = findViewById(R.id.tvCancel);
        tvMatch = findViewById(R.id.tvMatch);
        ivIcon = findViewById(R.id.ivIcon);
        ivIconBg = findViewById(R.id.ivIconBg);
        tvGoTalk = findViewById(R.id.tvGoTalk);
        tvReMatch = findViewById(R.id.tvReMatch);
        llMatchOk = findViewById(R.id.llMatchOk);
        tvLevel = findViewById(R.id.tvLevel);

        // The task calls doMatch once, on the Timer's own background thread rather than the main
        // thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                doMatch();
            }
        };
        mHandler = new Handler(getMainLooper());//处理器
        mHandler.post(mDotAnimRunable);//启动动画

        timer = new Timer();
        // schedule with only a delay fires once, after 2000 ms.
        timer.schedule(timerTask, 2000);//开始定时任务

        setOnClickListener(new int[]{R.id.ivBack1, R.id.tvCancel, R.id.tvGoTalk, R.id.tvReMatch});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack1:
                finish();
                break;
            case R.id.tvGoTalk:
                if (d != null) startActivity(ActMessageDetail.getIntent(activity, d, "Talk"));
                break;
            case R.id.tvReMatch:
                tvCancel.setVisibility(View.VISIBLE);
                llMatchOk.setVisibility(View.GONE);
                ivIcon.setVisibility(View.GONE);
                ivIconBg.setVisibility(View.GONE);
                // A new TimerTask and Timer are needed because a cancelled Timer or TimerTask
                // cannot be scheduled again; reusing them would throw IllegalStateException.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        doMatch();
                    }
                };
                // The last match removed the dot runnable from the old handler, so posting it on a
                // new handler restarts the animation.
                mHandler = new Handler(getMainLooper());//处理器
                mHandler.post(mDotAnimRunable);//启动动画

                timer = new Timer();
                timer.schedule(timerTask, 2000);//开始定时任务
                tvLevel.setVisibility(View.GONE);
                break;
        }
    }

    public void doMatch() {
        HashMap map = new HashMap();
        map.put("accountId", Key.accountId);

        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie, "/friend/accountInfo/match", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map data = Utils.getResponseMap(result);
                if (getCode(data) == 200) {
                    d = ((List<Map>) data.get("data")).get(0);
                    Utils.displayImageCircle(ivIcon, getText(d, "icon"));
                    ivIcon.setVisibility(View.VISIBLE);
                    ivIconBg.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.GONE);
                    llMatchOk.setVisibility(View.VISIBLE);
                    // Cancelling the timer and the task and removing the dot runnable stops
                    // further ticks, so the label keeps "匹配成功".
                    timer.cancel();
                    timerTask.cancel();
                    mHandler.removeCallbacks(mDotAnimRunable);
                    tvMatch.setText("匹配成功");
                    tvLevel.setVisibility(View.VISIBLE);
                } else {
                    // On failure, d is cleared and the result views are hidden before the screen
                    // closes.
                    d = null;
                    tvLevel.setVisibility(View.GONE);
                    llMatchOk.setVisibility(View.GONE);
                    ivIcon.setVisibility(View.GONE);
                    ivIconBg.setVisibility(View.GONE);
                    toast(getText(data, "msg"));
                    timer.cancel();
                    timerTask.cancel();
                    mHandler.removeCallbacks(mDotAnimRunable);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops the 500 ms reposting once the activity is destroyed.
        mHandler.removeCallbacks(mDotAnimRunable);
        timer.cancel();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
