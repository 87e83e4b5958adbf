/*
 * Serializable notification data with an id, a title, content, bar text and a targetId.
 */
package com.mirelor.schoolhui.pojo;

import java.io.Serializable;

public class NotificationBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int ID_CHAT=2002;
    public static final int ID_EMF=2003;
    public int id;
    public String title;
    public String content;
    public String bar;
    public String targetId;

    public NotificationBean() {
    }

    public NotificationBean(int id, String title, String content) {
        // Reuses content as the bar text when no separate bar value is given.
        this(id,title,content,content);
    }
    public NotificationBean(int id, String title, String content,String bar) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.bar = bar;
    }
}
