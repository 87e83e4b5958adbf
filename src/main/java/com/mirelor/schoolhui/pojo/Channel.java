/*
 * One entry of the news channel editor grid. itemType says what the entry is (1 "my channels"
 * header, 2 "other channels" header, 3 one of my channels, 4 one of the other channels); title is
 * the text shown and channelCode identifies the channel (empty for headers and fixed entries).
 */
package com.mirelor.schoolhui.pojo;

public class Channel {
    private final int itemType;
    private final String title;
    private final String channelCode;

    public Channel(int itemType, String title, String channelCode) {
        this.itemType = itemType;
        this.title = title;
        this.channelCode = channelCode;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getChannelCode() {
        return channelCode;
    }
}
