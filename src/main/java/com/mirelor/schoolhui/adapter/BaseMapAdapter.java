/*
 * Adapter whose items are Maps, narrowing getItem's return type for subclasses.
 */
package com.mirelor.schoolhui.adapter;

import java.util.Map;

public abstract class BaseMapAdapter extends BaseAdapter {

    public BaseMapAdapter(Object owner, int resLayout) {
        super(owner, resLayout);
    }

    public BaseMapAdapter(Object owner, Integer... resLayout) {
        super(owner, resLayout);
    }

    @Override
    public Map getItem(int pos) {
        // An unchecked cast: every data item must be a Map or this throws.
        return (Map) super.getItem(pos);
    }

}
