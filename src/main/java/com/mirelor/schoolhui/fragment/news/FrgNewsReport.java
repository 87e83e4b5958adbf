/*
 * Shows a dialog listing five fixed report reasons. Tapping a reason closes the dialog and
 * forwards the tap to the listener given to newInstance; the row position tells which reason was
 * chosen. The listener is kept in a plain field, not in the arguments, so a fragment the system
 * recreates has no listener and a tap then only closes the dialog. onCreate saves the host
 * activity, which onCreateDialog needs for inflating and sizing, and the built dialog is cached so
 * later calls reuse it.
 */
package com.mirelor.schoolhui.fragment.news;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsReportReason;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：资讯举报
 */

public class FrgNewsReport extends DialogFragment {
    public Window window;
    protected Activity activity;
    public static final int TYPE_REPORT_NEWS_COMMENT=1;//举报资讯评论
    public static final int TYPE_REPORT_NEWS_COMMENT_COMMENT=2;//举报资讯评论的评论
    public static FrgNewsReport newInstance(BaseRecyclerViewAdater.OnItemClickListener listener){
        FrgNewsReport fragment = new FrgNewsReport();
        // The listener may be null; the tap handler checks for that before calling it.
        fragment.listener=listener;
        return fragment;
    }
    public Dialog dialog;
    BaseRecyclerViewAdater.OnItemClickListener listener;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Returning the cached dialog keeps the list and click wiring already built instead of
        // inflating a second copy.
        if(dialog!=null)
            return dialog;
        dialog = new Dialog(activity, R.style.DialogTheme);
        window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animStyle); //动画
        window.setBackgroundDrawableResource(R.color.transparent);
        View view= LayoutInflater.from(activity).inflate(R.layout.recyclerview,null);
        dialog.setContentView(view);
        // Width is 90% of the screen, cut to an int; a 1080px-wide screen gives 972px.
        window.getAttributes().width = (int) (ScreenUtils.getScreenWidth(activity) * 0.9);
        RecyclerView recyclerView=view.findViewById(R.id.recyclerView);
        recyclerView.setBackground(activity.getDrawable(R.drawable.round_white_full));
        int padding=ScreenUtils.dp2px(activity,10);
        recyclerView.setPadding(padding,padding,padding,padding);
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(activity));
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
        // The order of these strings fixes the positions passed to the listener: 0 for the first
        // reason through 4 for the last.
        List<String> datas=new ArrayList<>();
        datas.add("淫秽色情");
        datas.add("营销广告");
        datas.add("恶意谩骂");
        datas.add("违法信息");
        datas.add("不想看到此类内容");
        AdNewsReportReason adapter=new AdNewsReportReason(this);
        adapter.replace(datas);
        adapter.setOnItemClickListener(new OnItemClickListenerImp(){
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closing.
                dismiss();
                if(listener!=null)
                    listener.onItemClick(view,position);
            }
        });
        recyclerView.setAdapter(adapter);
        return dialog;
    }
}
