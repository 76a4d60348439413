/*
 * Read-only holder of the WeChat prepay fields. With no setters or constructor, values arrive only
 * through Gson filling the fields.
 */
package com.android.platform.xchuang.ui.pay;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单的结果，用来组成 PayReq。
 */
public class WeichatPayModel {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the field is named _package and this maps it to the JSON key
     * "package".
     */
    @SerializedName("package")
    private String _package;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String get_package() {
        return _package;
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
