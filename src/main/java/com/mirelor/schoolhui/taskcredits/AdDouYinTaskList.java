/*
 * Inflates item_dou_yin_task_list for each row, but convert binds nothing, so every row shows only
 * what the layout defines.
 */
package com.mirelor.schoolhui.taskcredits;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

public class AdDouYinTaskList extends BaseAdapter {

    public AdDouYinTaskList(Object obj) {
        super(obj, R.layout.item_dou_yin_task_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {

    }
}
