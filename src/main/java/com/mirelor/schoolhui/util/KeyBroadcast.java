/*
 * Shared integer codes for app-internal notifications, plus the destination string "*". The codes
 * run without gaps from 997 to 1018.
 */
package com.mirelor.schoolhui.util;

public class KeyBroadcast
{
    /**
     * A single "*" destination shared by callers, marked in its own comment as the destination.
     */
    public static final String NT_COMMON_DESTINATION = "*";//destination

    /**
     * The codes start at 997 and rise by one. A new code should take the next unused value, 1019,
     * so that it stays distinct from every existing code.
     */
    public static final int NEED_REFRESH_DATA = 997;//刷新数据(刷新列表)
    public static final int NEED_FINISH = 998;//结束Activity
    public static final int NEED_LOGIN = 999;//登录失效
    public static final int UPDATE_NEWS_LIST = 1000;//更新新闻列表
    public static final int UPDATE_VIDEO_LIST = 1001;//更新视频列表
    public static final int UPLOAD_PIC = 1002;//上传图片
    public static final int SELECT_PIC = 1003;//选择图片
    public static final int UPDATE_COMMENT_LIST = 1004;//更新评论列表
    public static final int UPDATE_PEOPLE_LIST = 1005;//更新人的列表
    public static final int UPDATE_PRAISE_STATUS = 1006;//更新点赞到达数及状态
    public static final int UPDATE_BS_MY_PUBLISH_LIST = 1007;//更新我的发布列表
    public static final int UPDATE_BS_MY_SELL_LIST = 1008;//更新我的已售列表
    public static final int UPDATE_BS_MY_BUY_LIST = 1009;//更新我的购买列表
    public static final int BS_BIND_ALIPAY_SUC = 1010;//绑定支付宝成功
    public static final int UPDATE_BS_MY_COUNT = 1011;//更新发布总数,出售总数,购买总数
    public static final int SMALL_VIDEO_SHOW_JUST = 1012;//小视频是否显示刚刚
    public static final int MEAL_ADDRESS_UPDATE = 1013;//点餐地址修改
    public static final int MEAL_ADDRESS_DELETE = 1014;//点餐地址删除
    public static final int CREDIT_RED_UPDATE_LIST = 1015;//动态分享成功后刷新列表
    public static final int UPDATE_SCHOOL = 1016;//学校更换
    public static final int UPDATE_NOTICE_LIST = 1017;//更新通知列表
    public static final int UPDATE_DYNAMIC_LIST = 1018;//动态列表更新

}
