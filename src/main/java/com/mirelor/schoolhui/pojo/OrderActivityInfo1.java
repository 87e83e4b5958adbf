/*
 * The pricing answer of /order/orderActivityInfo as read by the canteen order screens. It has
 * the same shape as OrderActivityInfo, so it simply extends it: OrderActivityInfo1.DataBean and
 * OrderActivityInfo1.DataBean.CouponListBean are the inherited nested types.
 */
package com.mirelor.schoolhui.pojo;

public class OrderActivityInfo1 extends OrderActivityInfo {
}
