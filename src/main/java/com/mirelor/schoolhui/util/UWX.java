/*
 * Sends share requests to WeChat through the Tencent OpenSDK. Each share method creates an IWXAPI,
 * wraps a text, image, music, video or web object in a WXMediaMessage and adds title, description
 * and optional thumbnail bytes. It then wraps the message in a SendMessageToWX.Req with a
 * time-based transaction id and a scene chosen by the timeline flag. Thumbnails pass through
 * bmpToByteArray, which can recycle the bitmap it is given. shareWeb also reports short-video
 * shares to USmallVideo.
 */
package com.mirelor.schoolhui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.mirelor.schoolhui.smallvideo.u.USmallVideo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class UWX {
    /**
     * Scene values written into req.scene: the timeline flag selects WX_TIME_LINE, otherwise
     * WX_SESSION.
     */
    public static int WX_TIME_LINE = 1;
    /**
     * Has no initializer, so it holds Java's default of 0.
     */
    public static int WX_SESSION;
    public static int WX_FAVORITE = 2;
    /**
     * Edge length in pixels of the square thumbnail that sharePic scales the image down to.
     */
    static final int THUMB_SIZE = 150;

    /**
     * Type codes for share(). Only Music, VIDEO and WEB are handled there.
     */
    public static final int Text = 1;
    public static final int PIC = 2;
    public static final int Music = 3;
    public static final int VIDEO = 4;
    public static final int WEB = 5;


    /**
     * 文本分享
     *
     * @param text       文本
     * @param timeLine true：微信朋友圈 false：微信好友
     */
    public static void shareText(Context context, String text, boolean timeLine) {
        // A new API handle is created on every call; nothing is cached between shares.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefixing the current millis with the kind keeps each transaction id distinct between
        // successive requests.
        req.transaction = buildTransaction("text"); //transaction字段用与唯一标示一个请求
        req.message = msg;
        req.scene = timeLine ? WX_TIME_LINE : WX_SESSION;
        api.sendReq(req);
    }

    /**
     * 图片分享
     *
     * @param timeLine true：微信朋友圈 false：微信好友
     */
    public static void sharePic(Context context, Bitmap bitmap, boolean timeLine) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
        WXImageObject imgobj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgobj;
        // The scaled copy must be made before bitmap.recycle() on the next line, because a
        // recycled Bitmap cannot be read. Callers must not use the passed bitmap after this call.
        Bitmap thumBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        if (thumBitmap != bitmap) {
            bitmap.recycle();
        }
        // Passing true also recycles the scaled thumbnail once its PNG bytes are taken.
        msg.thumbData = bmpToByteArray(thumBitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = timeLine ? WX_TIME_LINE : WX_SESSION;
        api.sendReq(req);
    }

    /**
     * 网络图片分享
     *
     * @param timeLine true：微信朋友圈 false：微信好友
     */
    public static void sharePic(Context context, String url, boolean timeLine) {
        // Loads the image through Utils.displayImage, then hops to the UI thread to share the
        // loaded bitmap. The context must be an Activity, or the cast throws ClassCastException
        // when the image arrives.
        Utils.displayImage(context, url, bitmap -> ((Activity) context).runOnUiThread(() -> sharePic(context, bitmap, timeLine)));
    }

    /**
     * Generic sender that picks the media object from type. Any type other than Music, VIDEO or
     * WEB leaves the media object null and the transaction prefix empty.
     */
    public static void share(Context context, String title, String desc, String url, Bitmap thumb, int type, boolean timeline) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
        WXMediaMessage.IMediaObject mediaObject = null;
        String transactionPrefix = "";
        switch (type) {
            case Music:
                mediaObject = new WXMusicObject();
                ((WXMusicObject) mediaObject).musicUrl = url;
                transactionPrefix = "music";
                break;
            case VIDEO:
                mediaObject = new WXVideoObject();
                ((WXVideoObject) mediaObject).videoUrl = url;
                transactionPrefix = "video";
                break;
            case WEB:
                mediaObject = new WXWebpageObject();
                ((WXWebpageObject) mediaObject).webpageUrl = url;
                transactionPrefix = "webpage";
                break;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObject;

        msg.title = title;
        msg.description = desc;
        if (thumb != null) {
            // The thumb is recycled here, so callers give up ownership of it.
            msg.thumbData = bmpToByteArray(thumb, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(transactionPrefix);
        req.message = msg;
        req.scene = timeline ? WX_TIME_LINE : WX_SESSION;
        api.sendReq(req);
    }

    /**
     * 微信音乐分享
     *
     * @param title    标题
     * @param desc     描述
     * @param musicurl 音乐地址
     * @param thumb    音乐对应的缩略图
     * @param timeline true：微信朋友圈 false：微信好友
     */
    public static void shareMusic(Context context, String title, String desc, String musicurl, Bitmap thumb, boolean timeline) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicurl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = desc;
        if (thumb != null) {
            msg.thumbData = bmpToByteArray(thumb, true); // 设置缩略图
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = timeline ? WX_TIME_LINE : WX_SESSION;
        api.sendReq(req);
    }

    /**
     * 微信视频分享
     *
     * @param title    标题
     * @param desc     描述
     * @param videohref 视频地址
     * @param thumb    视频对应的缩略图
     * @param timeline true：微信朋友圈 false：微信好友
     */
    public static void shareVideo(Context context, String title, String desc, String videohref, Bitmap thumb, boolean timeline) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videohref;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = video;
        msg.title = title;
        msg.description = desc;
        if (thumb != null) {
            msg.thumbData = bmpToByteArray(thumb, true);//设置缩略图
        }
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("video");
        request.message = msg;
        request.scene = timeline ? WX_TIME_LINE : WX_SESSION;
        api.sendReq(request);
    }

    /**
     * Unlike share(), this passes false to bmpToByteArray, so the caller's thumb bitmap stays
     * usable after the call.
     */
    public static void shareWeb(Context context, String title, String desc, String webhref, Bitmap thumb, boolean timeline) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webhref;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = desc;

        if (thumb != null) {
            msg.thumbData = bmpToByteArray(thumb, false);//设置缩略图
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = timeline ? WX_TIME_LINE : WX_SESSION;
        api.sendReq(req);

        // 小视频分享计数
        if (!Utils.isEmpty(webhref) && webhref.contains("shortVideoId")) {
            // Runs after sendReq for any URL containing "shortVideoId". The counted id is
            // the value after the '=' following "shortVideoId", up to the next '&', so
            // "...?shortVideoId=42&a=b" yields "42".
            String id = webhref.substring(webhref.indexOf("=", webhref.indexOf("shortVideoId")) + 1);
            if (id.contains("&")) {
                id = id.substring(0, id.indexOf("&"));
            }
            USmallVideo.addCount(3, id);
        }

    }

    /**
     * 图片转成字节并且压缩
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // Encodes the whole bitmap as PNG into memory. When needRecycle is true the bitmap is
        // freed right after encoding, so it must not be touched again.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the byte size follows the bitmap's
        // dimensions and content.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before close. Closing a ByteArrayOutputStream has no effect on
        // data already written, and any exception from it is only logged.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Joins the kind prefix with the current millisecond clock, for example "img" followed by the
     * millis digits. A null prefix yields the digits alone.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
