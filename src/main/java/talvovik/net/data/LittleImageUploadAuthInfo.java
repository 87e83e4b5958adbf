/*
 * Upload credentials for one cover image, as the server hands them out: the VOD image id, the
 * image's final URL and the base64 upload address/auth. Keys are read in camel case or, as the VOD
 * API names them, in Pascal case.
 */
package talvovik.net.data;

import com.google.gson.annotations.SerializedName;

public class LittleImageUploadAuthInfo {
    @SerializedName(value = "imageId", alternate = {"ImageId"})
    private String imageId;
    @SerializedName(value = "imageURL", alternate = {"ImageURL", "imageUrl"})
    private String imageURL;
    @SerializedName(value = "uploadAddress", alternate = {"UploadAddress"})
    private String uploadAddress;
    @SerializedName(value = "uploadAuth", alternate = {"UploadAuth"})
    private String uploadAuth;

    public String getImageId() {
        return imageId;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    @Override
    public String toString() {
        return "LittleImageUploadAuthInfo{imageId=" + imageId + ", imageURL=" + imageURL + "}";
    }
}
