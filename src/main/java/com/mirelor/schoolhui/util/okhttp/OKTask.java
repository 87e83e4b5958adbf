/*
 * Describes one request for the app's HTTP layer: a relative url, form parameters, a tag, a module
 * type, a POST flag and a callback, set through constructors or through chaining setters that
 * return this. getUrl does not return the stored url directly but passes it through getUrlM, which
 * adds a module path chosen by type. The cookie is static, so one value is shared by every task.
 */
package com.mirelor.schoolhui.util.okhttp;

import android.text.TextUtils;

import com.mirelor.schoolhui.util.OKCallbackImp;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public class OKTask implements Serializable {
    /**
     * Only the codes listed in getUrlM's cases get a prefix; TYPE_PROGRAM, TYPE_STATION_LETTER,
     * TYPE_MOVIE_TICKET and TYPE_TAKING_PIC reach default and leave the url unchanged.
     */
    public static final int TYPE_PROGRAM = 10000;//测盘用的
    public static final int TYPE_STATION_LETTER = 9000;//站内信
    public static final int TYPE_INVITE_REGISTER_RECORD = 100;//注册被邀请的纪录
    public static final int TYPE_TASK_CREDITS = 101;//活动积分
    public static final int TYPE_TASK_CHILD_PAGE = 102;//活动的子页面
    public static final int TYPE_MOVIE_TICKET = 1002;//电影票
    public static final int TYPE_TAKING_PIC =  1001;//拍照
    public static final int TYPE_CORE = 0;//core
    public static final int TYPE_FOODS = 1;//foods

    public static final int TYPE_GOODS = 2;//商城的
    public static final int TYPE_NEWS = 3;//news
    public static final int TYPE_PLAY = 4;//play
    public static final int TYPE_STUDENT = 5;//student
    public static final int TYPE_LOOK = 6;//look
    public static final int TYPE_MARKET = 7;//跳蚤市场的
    public static final int TYPE_WORK = 8;
    public static final int TYPE_KITCHEN = 9;
    public static final int TYPE_SCHOOL = 10;
    public static final int TYPE_COUPON = 11;
    public static final int TYPE_VOTE = 12;
    public static final int TYPE_SMALL_VIDEO = 13;//短视频
    private  String urlM="";
    /**
     * 获取正确的URL：按类型在url前加模块路径
     */
    public String getUrlM(String url) {
        String strURL="";
        // Several types share a segment: TYPE_NEWS and TYPE_PLAY both map to news, and the three
        // activity-related types map to activity.
        switch (type) {
            case TYPE_NEWS://头条
            case TYPE_PLAY://玩~转
                strURL = "news";
                break;
            case TYPE_MARKET:
                strURL = "idle";
                break;
            case TYPE_GOODS:
                strURL = "mall";
                break;
            case TYPE_WORK:
            case TYPE_FOODS:
            case TYPE_LOOK:
            case TYPE_SCHOOL:
            case TYPE_KITCHEN:
            case TYPE_STUDENT:
            case TYPE_COUPON:
                strURL = "";
                break;
            case TYPE_VOTE:
                strURL = "vote";
                break;

            case TYPE_SMALL_VIDEO:
                strURL = "svideo";
                break;
            case TYPE_INVITE_REGISTER_RECORD:
            case TYPE_TASK_CREDITS:
            case TYPE_TASK_CHILD_PAGE:
                strURL = "activity";
                break;
            case TYPE_CORE:
            default:
                strURL = "";
                break;
        }
        // Records the segment last chosen in urlM as a side effect.
        urlM=strURL;
        // With TYPE_GOODS and url "/list" the result is separator + "mall" + "/list", which is
        // "/mall/list" where the separator is a slash; no separator is added between segment and
        // url, so url should start with one, and an empty segment returns url as given.
        return TextUtils.isEmpty(strURL) ? url : File.separator +strURL + url;
    }

    public static String getCookie() {
        return cookie;
    }

    public static void setCookie(String cookie) {
        OKTask.cookie = cookie;
    }

    public boolean isPost() {
        return isPost;
    }

    public OKTask setPost(boolean post) {
        isPost = post;
        return this;
    }

    public Map getParms() {
        return parms;
    }

    public OKTask setParms(Map parms) {
        this.parms = parms;
        return this;
    }

    /**
     * The prefix is recomputed on each call from the current type, so calling setType after setUrl
     * still changes the result.
     */
    public String getUrl() {
        return getUrlM(url);
    }

    public OKTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public OKTask setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public int getType() {
        return type;
    }

    public OKTask setType(int type) {
        this.type = type;
        return this;
    }

    public OKCallbackImp getCallBack() {
        return callBack;
    }

    public OKTask setCallBack(OKCallbackImp callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * Static and mutable: setCookie changes the value seen by all tasks, not just this one.
     */
    public static String cookie = "";
    /**
     * Defaults for constructors that do not set them are POST and TYPE_NEWS, so a task with no
     * type given gets the news prefix.
     */
    private boolean isPost = true;
    private Map parms;
    private String url;
    private String tag;
    private int type = TYPE_NEWS;
    OKCallbackImp callBack;


    public OKTask(String url, Map parms, String tag, int type, boolean isPost, OKCallbackImp callBack) {
        this.url = url;
        this.parms = parms;
        this.tag = tag;
        this.type = type;
        this.isPost = isPost;
        this.callBack = callBack;
    }
    /**
     * Leaves tag null and isPost true.
     */
    public OKTask(String url, Map parms, int type, OKCallbackImp callBack) {
        this.url = url;
        this.parms = parms;
        this.type = type;
        this.callBack = callBack;
    }
    /**
     * Leaves tag null, type TYPE_NEWS and isPost true.
     */
    public OKTask(String url, Map parms, OKCallbackImp callBack) {
        this.url = url;
        this.parms = parms;
        this.callBack = callBack;
    }

    public OKTask(String url, Map parms, String tag, OKCallbackImp callBack) {
        this.url = url;
        this.parms = parms;
        this.tag = tag;
        this.callBack = callBack;
    }

    public OKTask(String url, Map parms, String tag,int type,OKCallbackImp callBack) {
        this.url = url;
        this.parms = parms;
        this.tag = tag;
        this.type=type;
        this.callBack = callBack;
    }
}
