/*
 * Builds WeChat share requests and share links for app content. Each send method creates an
 * IWXAPI, wraps a web page, text or mini program object in a WXMediaMessage, and passes a
 * SendMessageToWX.Req to api.sendReq. getShareUrl and getSmallPage turn a content type constant
 * and an id into a web link or a mini program page path. The share and shareSmall overloads feed
 * those results either into FrgShareDialog or into the mini program sender. Several paths read
 * account and invite fields from Key, so the links reflect whatever Key holds at the moment of the
 * call.
 */
package com.mirelor.schoolhui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.fragment.dialog.FrgShareDialog;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareUtils {

    /**
     * 分享到微信好友
     *
     * @param appId 微信APPID
     */
    public static void shareWeb(Context context, String appId, String url, String title, String describe, Bitmap
            thumbnail) {
        //app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);   //第二个参数是指你应用在微信开放平台上的AppID

        //创建一个Webpage的消息对象
        WXWebpageObject webPage = new WXWebpageObject();

        //设置这个网页的URL
        webPage.webpageUrl = url;

        //用刚才创建的消息对象给这个WXMediaMessage对象赋值
        WXMediaMessage msg = new WXMediaMessage(webPage);

        msg.title = title;  //给消息对象设置标题
        msg.description = describe;  //给消息对象设置描述
        // The thumbnail is scaled to a fixed 200x200 whatever its aspect ratio, so a 400x200 image
        // is squashed to a square before setThumbImage stores it.
        Bitmap b = Bitmap.createScaledBitmap(thumbnail, 200, 200, true);
        msg.setThumbImage(b); //设置缩略图

        //构造Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // This method always targets a single chat session; shareWeb1 is the variant that can also
        // post to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;//类型

        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 分享网页到微信好友或朋友圈
     *
     * @param photoType 0：好友，1：朋友圈
     */
    public static void shareWeb1(Context context, String appId, String url, String title, String describe, Bitmap
            thumbnail, int photoType) {
        //app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);   //第二个参数是指你应用在微信开放平台上的AppID

        //创建一个Webpage的消息对象
        WXWebpageObject webPage = new WXWebpageObject();

        //设置这个网页的URL
        webPage.webpageUrl = url;

        //用刚才创建的消息对象给这个WXMediaMessage对象赋值
        WXMediaMessage msg = new WXMediaMessage(webPage);

        msg.title = title;  //给消息对象设置标题
        msg.description = describe;  //给消息对象设置描述
        Bitmap b = Bitmap.createScaledBitmap(thumbnail, 200, 200, true);
        msg.setThumbImage(b); //设置缩略图

        //构造Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;

        // photoType 0 picks a chat session and 1 the timeline; for any other value neither branch
        // runs and req.scene is not assigned here.
        if (photoType == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (photoType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//类型
        }
        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 分享到微信文字
     */
    public static void shareText(Context context, String appId, String name) {
        //如果没有安装微信,则弹出提示
        if (!isWXAppInstalled(context, appId)) {
            return;
        }
        //app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);   //第二个参数是指你应用在微信开放平台上的AppID

        //初始化 WXTextObject 对象
        WXTextObject textObj = new WXTextObject();
        // The caller's name string becomes the message body, while the description set below is
        // fixed text.
        textObj.text = name;

        //用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // 发送文本类型的消息时，title字段不起作用
        msg.description = "校源汇邀请有礼";
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "schoolShare";  // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;//类型

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 判断是否安装微信
     */
    public static boolean isWXAppInstalled(Context context, String appId) {
        // This check creates its own IWXAPI; shareText then creates a second one for the actual
        // send.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToastShort1(context, "您还没有安装微信");
            return false;
        }
        return true;
    }

    /**
     * Content type codes shared by getShareUrl, getSmallPage and the shareSmall overloads.
     * TYPE_QA_A (32) and TYPE_ASKING_HELP (102) sit outside the 1 to 13 run. The two mappers
     * handle different sets: TYPE_DYNAMIC and the mall types appear only in getSmallPage, while
     * TYPE_SMALL_VIDEO and TYPE_VOTE_DETAIL appear only in getShareUrl.
     */
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_PIC = 2;
    public static final int TYPE_QA = 3;
    public static final int TYPE_QA_A = 32;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_VOTE_DETAIL = 5;
    public static final int TYPE_VOTE_PEOPLE_DETAIL = 6;
    public static final int TYPE_SMALL_VIDEO = 7;

    public static final int TYPE_SMALL_IDLE_ARTILE = 9;
    public static final int TYPE_SMALL_HOME = 10;
    public static final int TYPE_DYNAMIC = 11;
    public static final int TYPE_MALL_NEWCOMER = 12;
    public static final int TYPE_MALL_SNAP_UP = 13;
    public static final int TYPE_ASKING_HELP = 102;
    public static final int TYPE_SMALL_VIDEO_PROFILE = 8;


    /**
     * Builds baseURL + "/home/" + page + ".html?" + param + "=" + id + "&spreadAccountId=" +
     * Key.accountId. For example, TYPE_PIC with id "7" gives
     * baseURL/home/picture.html?pictureId=7&spreadAccountId= followed by the current account id.
     */
    public static String getShareUrl(int type, String id) {
        String page;
        String paramName;
        switch (type) {
            case TYPE_NEWS:
                page = "article";
                paramName = "articleId";
                break;
            case TYPE_PIC:
                page = "picture";
                paramName = "pictureId";
                break;
            case TYPE_QA:
                page = "qAndA";
                paramName = "qAndAId";
                break;
            case TYPE_VIDEO:
                page = "video";
                paramName = "videoId";
                break;
            case TYPE_VOTE_DETAIL:
                page = "player";
                paramName = "activityId";
                break;
            // Both vote types share the "player" page and differ only in the name of the query
            // parameter.
            case TYPE_VOTE_PEOPLE_DETAIL:
                page = "player";
                paramName = "playerId";
                break;

            case TYPE_SMALL_VIDEO:
                page = "svideo";
                paramName = "shortVideoId";
                break;
            case TYPE_SMALL_VIDEO_PROFILE:
                page = "suserHome";
                paramName = "accountId";
                break;
            case TYPE_SMALL_IDLE_ARTILE:
                page = "idle/article";
                paramName = "articleId";
                break;
            // TYPE_QA_A produces exactly the same link as TYPE_QA.
            case TYPE_QA_A:
                page = "qAndA";
                paramName = "qAndAId";
                break;
            default:
                // An unknown type leaves page and parameter empty, so the link becomes
                // baseURL/home/.html?=id&spreadAccountId=... .
                page = paramName = "";
                break;
        }

        // id and Key.accountId are appended exactly as given, with no encoding applied.
        return UtilsOKHttp.getInstance(MyApplication.getInstance()).baseURL
                + "/home/"
                + page + ".html?"
                + paramName + "="
                + id + "&spreadAccountId="
                + Key.accountId;
    }

    public static void share(FragmentManager fragmentManager, String url, String title, String content,
                             String imagePath) {
        // The dialog is created and shown on the calling thread, and it is tagged "share"
        // in the fragment manager.
        FrgShareDialog.newInstance(url, title, content, imagePath).show
                (fragmentManager, "share");
    }

    public static void share(FragmentManager fragmentManager, final int type, String id, String title, String
            content,
                             String imagePath) {
        // Same as the overload above, except that the link is derived from type and id through
        // getShareUrl.
        FrgShareDialog.newInstance(getShareUrl(type, id),
                title, content, imagePath).show(fragmentManager, "share");
    }

    /**
     * 小程序分享
     */
    public static void shareSmall(Context context, String title, String content, String page, String url,
                                  byte[] imageData) {
        // Unlike shareWeb and shareText, the app id here is fixed rather than supplied by the
        // caller.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "gh_YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObj.path = page;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = content;               // 小程序消息desc
        // imageData is stored as given with no scaling here, so the caller must prepare it;
        // shareSmall(Context, ...) scales the default cover to 150x150 before converting it.
        msg.thumbData = imageData;                      // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = UWX.buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
        api.sendReq(req);
    }

    /**
     * 打开小程序
     *
     * @param type "shop" 或 "food"
     */
    public static void openWxApplet(Context context, String name, String merId, String inviteCode,
                                    String imagePath, String type) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        //创建一个小程序类
        WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
        //设置需要回显的h5页面
        wxMiniProgramObject.webpageUrl = " ";
        //小程序类型：0正式版，1测试版，2体验版
        wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        //小程序原始id
        wxMiniProgramObject.userName = "gh_YOUR_MINI_PROGRAM_ID";
        //小程序页面路径
        if ("shop".equals(type)) {
            // For "shop", merId is sent under the merId key, together with inviteCode and type=2.
            wxMiniProgramObject.path = "/pages/shopping-package/pages/shop-detail/index?merId=" + merId + "&inviteCode=" + inviteCode + "&type=2";
        } else if ("food".equals(type)) {
            // For "food", the same merId value is sent under the shopId key instead.
            wxMiniProgramObject.path = "/pages/index-package/pages/food-place/index?shopId=" + merId + "&inviteCode=" + inviteCode + "&type=2";
        } else {
            ToastUtils.showToastShort(context, "分享类型错误");
        }

        //小程序消息标题
        //小程序消息描述，如果小程序版本过低，不支持小程序打开则会直接显示该内容
        WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
        msg.title = name;
        msg.description = "Des";

        //没有图片地址时使用程序自带的封面图
        if (!StringUtils.isEmpty(imagePath)) {
            msg.thumbData = BitmapUtil.Bitmap2Bytes(BitmapUtil.getUrlBitmap(imagePath));
        } else {
            Resources r = context.getResources();
            Bitmap thumb = BitmapFactory.decodeResource(r, R.mipmap.applet_thumb, null);
            msg.thumbData = BitmapUtil.Bitmap2Bytes(thumb);
        }

        //构造好了分享的对象，我们发送出去
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static String getSmallPage(int type) {
        // With id and cateId both empty, the result is the page prefix followed directly by
        // "&inviteCode=" and Key.inviteCode.
        return getSmallPage(type, "", "");
    }

    /**
     * Picks a page prefix by type, then always appends id, "&inviteCode=" and Key.inviteCode.
     * Detail prefixes end with their id parameter's "=", so TYPE_PIC with id "7" yields
     * /pages/information-package/pages/img-detail/index?pictureId=7&inviteCode= followed by the
     * code. cateId is used only for TYPE_NEWS and TYPE_VIDEO.
     */
    public static String getSmallPage(int type, String id, String cateId) {
        String page;
        switch (type) {
            case TYPE_NEWS:
                page = "/pages/information-package/pages/news-detail/index?cateId=" + cateId + "&articleId=";
                break;
            case TYPE_PIC:
                page = "/pages/information-package/pages/img-detail/index?pictureId=";
                break;
            case TYPE_QA_A:
            case TYPE_QA:
                page = "/pages/information-package/pages/question-detail/index?qAndAId=";
                break;
            case TYPE_SMALL_HOME:
            case TYPE_ASKING_HELP:
                // Home and asking-help share the invitation page, built from Key.inviteCode,
                // Key.icon and Key.nickname. The id and the second inviteCode from the final
                // append follow straight after the nickname value.
                page = "pages/shopping-package/pages/shop-invitation/index?inviteCode=" + Key.inviteCode + "&icon=" + Key.icon + "&nickname=" + Key.nickname;
                break;

            case TYPE_VIDEO:
                page = "/pages/information-package/pages/video-detail/index?cateId=" + cateId + "&videoId=";
                break;
            case TYPE_VOTE_PEOPLE_DETAIL:
                page = "/pages/vote-package/pages/vote-detail/index?playerId=";
                break;

            case TYPE_DYNAMIC:
                page = "/pages/forum-package/pages/details/index?starPeiId=";
                break;
            case TYPE_MALL_NEWCOMER:
                // The mall prefixes end in "?", so an empty id gives ...index?&inviteCode=
                // followed by the code.
                page = "/pages/shopping-package/pages/shop-people/index?";
                break;
            case TYPE_MALL_SNAP_UP:
                page = "/pages/shopping-package/pages/shop-sale/index?";
                break;

            default:
                // An unknown type has an empty prefix, so the result is just id + "&inviteCode=" +
                // code.
                page = "";
                break;
        }
        page = page + id + "&inviteCode=" + Key.inviteCode;
        return page;
    }

    public static void shareSmall(FragmentManager fragmentManager, final int type, String id, String cateId, String title,
                                  String content,
                                  String imagePath) {
        String page = getSmallPage(type, id, cateId);
        // Passes the dialog both a mini program path and a web link for the same content. Small
        // videos get isImage false and the download option enabled; every other type gets isImage
        // true and download disabled.
        FrgShareDialog.newInstance(page,
                getShareUrl(type, id), title, content, imagePath,
                type != TYPE_SMALL_VIDEO)
                .setShowDownload(type == TYPE_SMALL_VIDEO)
                .show(fragmentManager, "share");
    }

    public static void shareSmall(FragmentManager fragmentManager, final int type, String id, String cateId, String title,
                                  String content, String imagePath, boolean isImage) {
        String page = getSmallPage(type, id, cateId);
        // Same as the overload above, but the caller chooses isImage, and setShowDownload is never
        // called.
        FrgShareDialog.newInstance(page,
                getShareUrl(type, id), title, content, imagePath, isImage).show(fragmentManager, "share");
    }

    public static void shareSmall(FragmentManager fragmentManager, String url, String title,
                                  String content,
                                  String imagePath) {
        // The ready url goes in the position the other overloads use for the mini program page,
        // with null for the web link and isImage true.
        FrgShareDialog.newInstance(url, null, title, content, imagePath, true).show(fragmentManager, "share");
    }

    public static void shareSmall(Context context, final int type, String id, String cateId, String title,
                                  String content,
                                  String imagePath) {
        // The cover is loaded off the calling thread. With no imagePath, the applet_thumb mipmap
        // is decoded and scaled to 150x150; otherwise BitmapUtil.getUrlBitmap loads imagePath.
        new Thread(() -> {
            Bitmap bitmap;
            if (TextUtils.isEmpty(imagePath)) {
                Resources r = context.getResources();
                Bitmap thumb = BitmapFactory.decodeResource(r, R.mipmap.applet_thumb);
                bitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
            } else {
                bitmap = BitmapUtil.getUrlBitmap(imagePath);
            }
            String page = getSmallPage(type, id, cateId);
            // The page string serves as the mini program path and getShareUrl supplies the
            // fallback webpageUrl.
            shareSmall(context, title, content, page, getShareUrl(type, id), BitmapUtil.Bitmap2Bytes(bitmap));

        }).start();
    }


}
