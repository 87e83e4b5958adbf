/*
 * The server's WeChat Pay order: the fields of the SDK's PayReq. code is absent (null) when
 * the order was made, and carries the error code otherwise.
 */
package com.mirelor.schoolhui.pojo;

import com.google.gson.annotations.SerializedName;

public class WXPayBean {
    private Integer code;
    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;

    public Integer getCode() {
        return code;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
