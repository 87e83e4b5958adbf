/*
 * A temporary STS credential for the VOD player and downloads, as the server hands it out. Keys
 * are read in camel case or, as the STS API names them, in Pascal case.
 */
package talvovik.sts;

import com.google.gson.annotations.SerializedName;

public class StsTokenInfo {
    @SerializedName(value = "accessKeyId", alternate = {"AccessKeyId"})
    private String accessKeyId;
    @SerializedName(value = "accessKeySecret", alternate = {"AccessKeySecret"})
    private String accessKeySecret;
    @SerializedName(value = "securityToken", alternate = {"SecurityToken"})
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
