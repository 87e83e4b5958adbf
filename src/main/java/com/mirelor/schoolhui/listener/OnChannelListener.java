package com.mirelor.schoolhui.listener;

/**
 *  文字点击回调
 */
public interface OnChannelListener {
    /**
     * 移出我的频道文字点击回调，移动到我的频道最后
     *
     * @param starPos
     * @param endPos
     */
    void onMoveToMyChannel(int starPos, int endPos);

    /**
     * 移出其他频道文字点击回调，移动到其他频道第一位置
     *
     * @param starPos 移除位置 | move position
     * @param endPos  移动到位置 | move to position
     */
    void onMoveToOtherChannel(int starPos, int endPos);

    /**
     * 我的频道item 移动
     *
     * @param starPos 移动位置
     * @param endPos  移动到位置
     */
    void onItemMove(int starPos, int endPos);

}
