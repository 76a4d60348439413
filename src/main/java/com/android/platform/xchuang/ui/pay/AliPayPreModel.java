/*
 * Holds the Alipay pre-payment response that AlipayUtils receives from the server through a typed
 * HTTP handler. AlipayUtils reads only orderInfoEncode and sign, joining them as orderInfoEncode +
 * "&sign=" + sign to build the string handed to the Alipay SDK.
 */
package com.android.platform.xchuang.ui.pay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable, so an instance can go into an Intent or Bundle extra; that only works
 * if the nested model types are Serializable as well.
 */
public class AliPayPreModel implements Serializable {
    /**
     * 签名:
     */
    private String sign;

    /**
     * 支付信息编码
     */
    private String orderInfoEncode;

    /**
     * 订单详情对象:
     */
    @SerializedName("biz_content_obj")
    private AlipayPreContentModel alipayPreContentModel;

    /**
     * AlipayUtils does not read this field: it builds the SDK string from orderInfoEncode and sign
     * instead.
     */
    private AlipayKeyModel orderInfo;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOrderInfoEncode() {
        return orderInfoEncode;
    }

    public void setOrderInfoEncode(String orderInfoEncode) {
        this.orderInfoEncode = orderInfoEncode;
    }

    public AlipayPreContentModel getAlipayPreContentModel() {
        return alipayPreContentModel;
    }

    public void setAlipayPreContentModel(AlipayPreContentModel alipayPreContentModel) {
        this.alipayPreContentModel = alipayPreContentModel;
    }

    public AlipayKeyModel getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(AlipayKeyModel orderInfo) {
        this.orderInfo = orderInfo;
    }
}
