/*
 * The short-video backend calls that hand out Aliyun VOD credentials (STS tokens, image and video
 * upload auth) and delete a video. Each is a form POST through UtilsOKHttp1/OKTask in module 13
 * (URL prefix /svideo); the answer's first "data" entry (or "data" itself when it is an object)
 * is read into the bean and handed to the listener on the main thread, with the server's msg.
 */
package talvovik.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

import talvovik.net.data.LittleImageUploadAuthInfo;
import talvovik.net.data.LittleVideoUploadAuthInfo;
import talvovik.sts.StsTokenInfo;

public class LittleHttpManager {
    /** STS token for playing and downloading VOD videos. */
    private static final String URL_STS = "/shortVideo/getSts";
    /** Upload address/auth for a new cover image. */
    private static final String URL_IMAGE_UPLOAD_AUTH = "/shortVideo/createUploadImage";
    /** Upload address/auth (and the VOD id) for a new video. */
    private static final String URL_VIDEO_UPLOAD_AUTH = "/shortVideo/createUploadVideo";
    /** Fresh upload auth for a video id handed out before. */
    private static final String URL_VIDEO_UPLOAD_AUTH_REFRESH = "/shortVideo/refreshUploadVideo";
    /** The app's delete of one of the user's short videos (as FrgSmallVideoMenuDialog uses it). */
    private static final String URL_DELETE_VIDEO = "/shortVideo/delete";

    private static volatile LittleHttpManager instance;

    private LittleHttpManager() {
    }

    public static LittleHttpManager getInstance() {
        if (instance == null) {
            synchronized (LittleHttpManager.class) {
                if (instance == null) {
                    instance = new LittleHttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Answer of a request: result is true for code 200 with data, message is the server's msg (or
     * the failure reason), data is null when result is false.
     */
    public interface OnHttpResultListener<T> {
        void onResult(boolean result, String message, T data);
    }

    /** Wraps the credentials of an upload-auth answer. */
    public static class AuthResponse<T> {
        private final T authInfo;

        AuthResponse(T authInfo) {
            this.authInfo = authInfo;
        }

        public T getAuthInfo() {
            return authInfo;
        }

        @Override
        public String toString() {
            return String.valueOf(authInfo);
        }
    }

    /**
     * Asks for upload credentials of a cover image.
     *
     * @param title the video's description, stored with the image
     */
    public void requestImageUploadAuth(String title, OnHttpResultListener<AuthResponse<LittleImageUploadAuthInfo>> listener) {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("title", title);
        params.put("imageType", "cover");
        params.put("imageExt", "jpg");
        postForAuth(URL_IMAGE_UPLOAD_AUTH, params, LittleImageUploadAuthInfo.class, listener);
    }

    /**
     * Asks for the VOD id and upload credentials of a new video.
     *
     * @param title    the video's description
     * @param fileName name of the composed file, e.g. "1700000000000_output_compose_video.mp4"
     */
    public void requestVideoUploadAuth(String title, String fileName, OnHttpResultListener<AuthResponse<LittleVideoUploadAuthInfo>> listener) {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("title", title);
        params.put("fileName", fileName);
        postForAuth(URL_VIDEO_UPLOAD_AUTH, params, LittleVideoUploadAuthInfo.class, listener);
    }

    /** Renews the upload credentials of a video whose auth expired during an upload. */
    public void refreshVideoUploadAuth(String videoId, OnHttpResultListener<AuthResponse<LittleVideoUploadAuthInfo>> listener) {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("videoId", videoId);
        postForAuth(URL_VIDEO_UPLOAD_AUTH_REFRESH, params, LittleVideoUploadAuthInfo.class, listener);
    }

    /**
     * Deletes one of the user's videos; data is the whole answer map.
     *
     * @param token   the session token; the request already carries the session cookie, so it is
     *                only checked to be there
     * @param userId  the owner's account id
     * @param videoId the server's id of the short video (shortVideoId)
     */
    public void requestDeleteVideo(String token, String userId, String videoId, OnHttpResultListener<Map> listener) {
        if (Utils.isEmpty(token) || Utils.isEmpty(userId)) {
            listener.onResult(false, "请先登录", null);
            return;
        }
        Map params = new HashMap();
        params.put("accountId", userId);
        params.put("shortVideoId", videoId);
        post(URL_DELETE_VIDEO, params, (ok, msg, root) -> listener.onResult(ok, msg, ok ? Utils.getResponseMap(root.toString()) : null));
    }

    /** Asks for a new STS token (see StsInfoManager, which keeps it). */
    public void requestStsToken(OnHttpResultListener<StsTokenInfo> listener) {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        post(URL_STS, params, (ok, msg, root) -> {
            StsTokenInfo info = ok ? parseData(root, StsTokenInfo.class) : null;
            boolean valid = info != null && !Utils.isEmpty(info.getAccessKeyId());
            listener.onResult(valid, msg, valid ? info : null);
        });
    }

    private <T> void postForAuth(String path, Map params, Class<T> type, OnHttpResultListener<AuthResponse<T>> listener) {
        post(path, params, (ok, msg, root) -> {
            T info = ok ? parseData(root, type) : null;
            listener.onResult(info != null, msg, info == null ? null : new AuthResponse<>(info));
        });
    }

    /**
     * Reads "data" of the answer: its first element when it is an array, itself when it is an
     * object, null otherwise.
     */
    private static <T> T parseData(JsonObject root, Class<T> type) {
        JsonElement data = root.get("data");
        if (data != null && data.isJsonArray()) {
            data = data.getAsJsonArray().size() > 0 ? data.getAsJsonArray().get(0) : null;
        }
        if (data == null || !data.isJsonObject()) {
            return null;
        }
        return Utils.getGson().fromJson(data, type);
    }

    /** Posts in module 13; ok is true for code 200, message is msg or the failure reason. */
    private void post(String path, Map params, OnHttpResultListener<JsonObject> listener) {
        UtilsOKHttp1.getInstance(MyApplication.getInstance()).post(new OKTask(path, params, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JsonObject root;
                try {
                    root = JsonParser.parseString(response).getAsJsonObject();
                } catch (RuntimeException e) {
                    Log.e("LittleHttpManager " + path + " bad answer: " + response);
                    listener.onResult(false, "数据解析失败", null);
                    return;
                }
                JsonElement code = root.get("code");
                JsonElement msg = root.get("msg");
                boolean ok = code != null && code.isJsonPrimitive() && "200".equals(code.getAsString());
                listener.onResult(ok, msg == null || msg.isJsonNull() ? "" : msg.getAsString(), ok ? root : null);
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                listener.onResult(false, error, null);
            }
        }).setType(OKTask.TYPE_SMALL_VIDEO));
    }
}
