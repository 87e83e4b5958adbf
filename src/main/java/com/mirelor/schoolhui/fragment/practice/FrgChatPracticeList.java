/*
 * One chat list page, filled from Utils.getTestList, with a bottom_chat_list footer added under
 * the list. Each instance is created through newInstance, which records the given type and uses it
 * as the fragment's tag.
 */
package com.mirelor.schoolhui.fragment.practice;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdChaPracticetList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Utils;

public class FrgChatPracticeList extends FrgList {
    public static final int TYPE_ALL = 1;
    public static final int TYPE_ING = 1;
    public static final int TYPE_UNREAD = 1;

    TextView tvLabel;

    int type;

    public static FrgChatPracticeList newInstance(int type) {
        FrgChatPracticeList fragment = new FrgChatPracticeList();
        fragment.type = type;
        // The tag is the type as a string; for example, newInstance(1) gets the tag "1".
        fragment.setTag("" + type);

        return fragment;
    }
    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdChaPracticetList(this);
    }
    @Override
    protected void initView() {
        super.initView();
        // The footer is inflated with no parent and then handed to addBottomView, which attaches
        // it.
        View bottomView = LayoutInflater.from(act).inflate(R.layout.bottom_chat_list, null);
        tvLabel = bottomView.findViewById(R.id.tvLabel);
        addBottomView(bottomView);
    }

    @Override
    public void loadListData() {
        super.loadListData();
        // Runs after the base loading step and replaces the list contents with the test data.
        updateListData(Utils.getTestList());
    }
}
