/*
 * Fills its message rows once in initView with Utils.getTestList(9) rather than with a network
 * request, and defines no loadListData. newInstance stores type, either TYPE_ALL or TYPE_UNREAD,
 * directly on the instance.
 */
package com.mirelor.schoolhui.fragment.news;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsMsgList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Utils;

public class FrgNewsMyMsgList extends FrgList {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_UNREAD = 1;
    int type;

    public static FrgNewsMyMsgList newInstance(int type) {
        FrgNewsMyMsgList fragment = new FrgNewsMyMsgList();
        fragment.type = type;
        return fragment;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdNewsMsgList(this);
    }

    @Override
    protected void initView() {
        super.initView();

        setEmptyTextColor(R.color.c_news_empty_text);
        setEmptyImg(R.mipmap.empty_news_msg);
        // The empty-state image and text are set before the rows are filled.
        setEmptyText("暂时还没有评论哦~");

        updateListData(Utils.getTestList(9));
    }
}
