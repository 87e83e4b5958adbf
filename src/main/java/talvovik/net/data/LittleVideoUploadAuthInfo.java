/*
 * Upload credentials for one video, as the server hands them out: the VOD video id and the base64
 * upload address/auth. Keys are read in camel case or, as the VOD API names them, in Pascal case.
 */
package talvovik.net.data;

import com.google.gson.annotations.SerializedName;

public class LittleVideoUploadAuthInfo {
    @SerializedName(value = "videoId", alternate = {"VideoId"})
    private String videoId;
    @SerializedName(value = "uploadAddress", alternate = {"UploadAddress"})
    private String uploadAddress;
    @SerializedName(value = "uploadAuth", alternate = {"UploadAuth"})
    private String uploadAuth;

    public String getVideoId() {
        return videoId;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    @Override
    public String toString() {
        return "LittleVideoUploadAuthInfo{videoId=" + videoId + "}";
    }
}
