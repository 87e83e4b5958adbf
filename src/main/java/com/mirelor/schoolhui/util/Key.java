/*
 * Holds app-wide constants plus mutable static state for the signed-in user, the chosen school and
 * some UI options. init copies stored values from the private SharedPreferences file "Cookie" into
 * the static fields, and clear resets the login-related fields and asks UPreferenceConfig to
 * remove the same keys. Other code reads and writes these fields directly, so init has to run
 * before anything relies on them. Every field is shared by the whole process, and nothing here
 * synchronizes access to them.
 */
package com.mirelor.schoolhui.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

public class Key
{
    public static final int SDKAPPID = 0;//tim的ID
    public static final int OPEN_GPS = 887;//打开GPS设备

    public static final String KEY_BASE_URL = "baseURL";
    public static String CODE = "code";
    public static final String DATA = "data";
    public static final String IS_CAMERA = "isCamera";
    public static final String KEY_INTENT = "intent";

    public static final String FRG_NAME_KEY = "frg_name_key";
    public static final String TAB_VIEWPAGER_FRGS = "tab_viewpager_frgs";

    public static String isChecked = "isChecked";

    public static final String TAG = "tag";
    public static final String EXTRA = "EXTRA";
    public static long TIME_TRIM = 0;//时差
    public static final int PAGE_SIZE = 10;//分页大小（新闻）
    public static String videoIdCur = "";//当前视频Id

    public static long VERIFICATION_TIME = 0;//验证码倒计时时间
    public static boolean isNeedLogin = true;//是否需要登录
    public static boolean isNeedLoginTimeOut = false;//是否需要登录(登录失效)

    public static boolean isLogin = false;
    public static boolean isFromNoLogin = false;
    public static String inviteCode = "";
    public static String phone = "";
    public static String nickname = "";
    public static String sex = "";
    public static String age = "";
    public static String birthday = "";
    public static String identityCards = "";
    public static String icon = "";
    public static String im_icon = "";
    /**
     * The default of 3 is repeated in init and clear, so those three places have to change
     * together.
     */
    public static int im_sex = 3;
    public static String accountId = "";
    public static String cookie = "";
    public static String summary = "";
    public static String province = "";
    public static String city = "";
    public static String area = "";
    public static String address = "";
    public static String PopupGoodsID = "";
    public static String PopupFoodsID = "";
    public static String PopupID = "";
    public static String schoolId = "";//所在学校ID
    public static String schoolName = "";//所在学校
    public static String schoolNameRegister = "";//所在学校（注册用）
    public static String schoolIdRegister = "";//所在学校ID（注册用）
    public static int bindAlipay = 0;//是否绑定支付宝
    public static int inviterole = 1;
    public static String newcomer_activity_info = "";//新人活动详情
    public static final String WEBVIEW_TEXT_SIZE = "webview_text_size";
    public static final String WEBVIEW_TEXT_SIZE1 = "webview_text_size1";
    public static String HISTORY_FAQ_LIST = "news_history_faq_list";
    public static String NEWS_HISTORY_LIST = "news_history_list";//资讯搜索
    public static String NEWS_HISTORY_VIDEO_LIST = "news_history_video_list";//视频搜索
    public static String SMALL_VIDEO_SEARCH = "small_video_history_list";//小视频搜索
    public static boolean  isShowJust = false;//是否显示发布页的提示
    public static  String THEME_DAY_NIGHT  = "theme_day_night";
    /**
     * Starts as null and nothing here assigns it, so readers must check for null before use.
     */
    public static List<Map> listTagDynamic = null;//动态标签集合

    /**
     * Each content kind has an odd code, and a comment on that content uses the next even code;
     * for example, news is 1 and a news comment is 2.
     */
    public static final int TYPE_COMMENT_NEWS = 1;//评论分类 1 新闻
    public static final int TYPE_COMMENT_NEWS_COMMENT = 2;//评论分类 2 新闻评论
    public static final int TYPE_COMMENT_VIDEO = 3;//评论分类 3 视频
    public static final int TYPE_COMMENT_VIDEO_COMMENT = 4;//评论分类 4 视频评论
    public static final int TYPE_COMMENT_PIC = 5;//评论分类 5 说说
    public static final int TYPE_COMMENT_PIC_COMMENT = 6;//评论分类 6 说说评论
    public static final int TYPE_COMMENT_QA = 7;//评论分类 7 问答
    public static final int TYPE_COMMENT_QA_COMMENT = 8;//评论分类 8 问答评论
    public static final int TYPE_COMMENT_SMALL_VIDEO = 9;//评论分类 9 小视频
    public static final int TYPE_COMMENT_SMALL_VIDEO_COMMENT = 10;//评论分类 10 小视频评论


    /**
     * The list-type, address and small-video codes together use 1–4 and 7–19 with no repeats, so a
     * new code should avoid those values.
     */
    public static final int LIST_TYPE_NORMAL = 1; //普通列表
    public static final int LIST_TYPE_FAVORITES = 2; //我的收藏
    public static final int LIST_TYPE_HISTORY = 3; //历史记录
    public static final int LIST_TYPE_ARTICLE_MY = 4; //个人背景页面
    public static final int LIST_TYPE_ALL_MY = 7; //小视频的类型
    public static final int LIST_TYPE_SEARCH_RESULT = 8; //搜索结果
    public static final int ADDRESS_MEAL_POINT_SELECTED = 19; //外卖点地址
    public static final int SMALL_VIDEO_PAUSE = 9; //暂停播放视频
    public static final int SMALL_VIDEO_PLAY = 10; //播放视频
    public static final int SMALL_VIDEO_PROFILE_UPDATE = 11; //个人中心点赞或关注改变
    public static final int SMALL_VIDEO_PROFILE_BACK = 12; //个人中心返回
    public static final int SMALL_VIDEO_UPLOAD_SUC = 13; //小视频上传成功
    public static final int SMALL_VIDEO_REPORT = 14; //举报
    public static final int SMALL_VIDEO_PROFILE_DISPLAY = 15; //进入大图
    public static final int SMALL_VIDEO_PROFILE_LIST_UPDATE = 16; //我的大图更新
    public static final int SMALL_VIDEO_PROFILE_UPDATE_DESC = 17; //修改简介
    public static final int SMALL_VIDEO_PROFILE_UPDATE_FOCUS_STATUS = 18; //关注与取消关注改变

    /**
     * The read order matters, because the login flags and the school selection always load, while
     * everything after the isLogin check loads only for a logged-in session. Any missing key falls
     * back to the same default the field declares.
     */
    public static void init(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        isLogin = sharedPreferences.getBoolean("isLogin",false);
        isNeedLogin = sharedPreferences.getBoolean("isNeedLogin",true);
        schoolId = sharedPreferences.getString("schoolId","");
        schoolName = sharedPreferences.getString("schoolName","");
        // When logged out, the profile fields keep their current values, which are the empty
        // defaults on a fresh start.
        if (!isLogin){
            return;
        }
        schoolNameRegister = sharedPreferences.getString("schoolNameRegister","");
        schoolIdRegister = sharedPreferences.getString("schoolIdRegister","");
        accountId = sharedPreferences.getString("accountId","");
        Log.e(accountId);
        inviteCode = sharedPreferences.getString("inviteCode","");


        phone = sharedPreferences.getString("phone","");
        nickname = sharedPreferences.getString("nickname","");
        sex = sharedPreferences.getString("sex","");
        age = sharedPreferences.getString("age","");
        birthday = sharedPreferences.getString("birthday","");
        identityCards = sharedPreferences.getString("identityCards","");
        icon = sharedPreferences.getString("icon","");
        im_icon = sharedPreferences.getString("im_icon","");
        im_sex = sharedPreferences.getInt("im_sex",3);

        cookie = sharedPreferences.getString("cookie","");
        summary = sharedPreferences.getString("summary","");
        province = sharedPreferences.getString("province","");
        city = sharedPreferences.getString("city","");
        PopupID = sharedPreferences.getString("PopupID","");
        area = sharedPreferences.getString("area","");
        address = sharedPreferences.getString("address","");
        bindAlipay = sharedPreferences.getInt("bindAlipay", 0);
        inviterole = sharedPreferences.getInt("inviterole", 1);
        // The value is stored as an int and widened to the long field, so a persisted countdown
        // must fit in an int.
        VERIFICATION_TIME = sharedPreferences.getInt("verification_time", 0);
    }

    /**
     * Resets the profile fields in memory to the defaults init would give them, then removes the
     * matching persisted keys. schoolId and schoolName are left alone, so the current school stays
     * selected after clearing.
     */
    public static void clear(){

        schoolIdRegister = "";
        schoolNameRegister = "";
        accountId = "";
        inviteCode = "";
        phone = "";
        nickname = "";
        sex = "";
        age = "";
        birthday = "";
        identityCards = "";
        icon = "";
        im_icon = "";
        im_sex = 3;
        cookie = "";
        summary = "";
        province = "";
        city = "";
        area = "";
        address = "";
        bindAlipay = 0;
        inviterole = 1;
        VERIFICATION_TIME = 0;

        // isLogin false with isNeedLogin true is the same pair init yields when nothing is stored,
        // which makes a later init reproduce the logged-out state.
        isLogin = false;
        isNeedLogin = true;
        //同时移除持久化保存的数据
        UPreferenceConfig.remove("accountId","inviteCode", "phone", "nickname",
                "sex","age","birthday", "identityCards", "icon",
                "im_icon","im_sex","cookie","summary","province",
                "city","area","address","bindAlipay","inviterole","schoolIdRegister",
                "schoolNameRegister","isLogin","isNeedLogin");
    }
}
