/*
 * Callback that hands back a chosen stock goods entry with an integer result.
 */
package com.mirelor.schoolhui.util;

import com.mirelor.schoolhui.myui.shoppingselect.GoodsAttrsBean;

public interface DialogListener {
    void getSkuStr(GoodsAttrsBean.StockGoodsBean stockGoodsBean,int result);
}
