/*
 * Starts a WeChat Pay payment for an order. gotoWechatPay picks an endpoint and body from the
 * order's pay type and posts it. On success, genPayReq copies the server's fields into the shared
 * PayReq, and sendPayReq then registers the app id and sends the request, so genPayReq must run
 * first. The pay type is written to SharePrefer under "WeChatPayType" after sending; no payment
 * result is handled in this class.
 */
package com.android.platform.xchuang.ui.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.platform.xchuang.db.SharePrefer;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.util.ToastUtil;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付工具类
 */

public class WechatUtils {
    private Activity mActivity;
    private IWXAPI msgApi;
    /**
     * One PayReq is reused across calls, and each genPayReq overwrites all seven of its fields.
     */
    private PayReq req;

    public WechatUtils(Activity activity) {
        mActivity = activity;
        // 创建微信API实例
        msgApi = WXAPIFactory.createWXAPI(mActivity, null);
        req = new PayReq();
    }

    /**
     * Types 1, 6 and 2 post to /wechat_pay, /pay/first_wechat and /vip/wechat with the same fields
     * as the Alipay path. Type 5 posts to the shared /pay endpoint with pay_type 3, where Alipay
     * sends 2. Any other type leaves urlStr null.
     */
    public void gotoWechatPay(final OrderDetailsModel orderModel) {
        if (orderModel != null) {
            String urlStr = null;
            final JsonObject jsonObject = new JsonObject();
            if (orderModel.getPayType() == 1) {
                urlStr = "/wechat_pay";
                jsonObject.addProperty("mobile", orderModel.getMobile());
                jsonObject.addProperty("product_code", orderModel.getProduct_code());
                jsonObject.addProperty("num", orderModel.getOrderNo());
            } else if (orderModel.getPayType() == 6) {
                urlStr = "/pay/first_wechat";
                jsonObject.addProperty("mobile", orderModel.getMobile());
                jsonObject.addProperty("product_code", orderModel.getProduct_code());
                if (!TextUtils.isEmpty(orderModel.getOrderNo())) {
                    jsonObject.addProperty("num", orderModel.getOrderNo());
                }
            } else if (orderModel.getPayType() == 2) {
                urlStr = "/vip/wechat";
                jsonObject.addProperty("mobile", orderModel.getMobile());
                jsonObject.addProperty("birthday", orderModel.getBirthday());
                jsonObject.addProperty("invite_code", orderModel.getInvite_code());
            } else if (orderModel.getPayType() == 5) {
                urlStr = "/pay";
                jsonObject.addProperty("num", orderModel.getProduct_code());
                jsonObject.addProperty("pay_type", 3);
            }
            XchuangHttpClient.post(urlStr, jsonObject, new TypeModelHttpHandler<WeichatPayModel>() {
                @Override
                public void onSuccess(WeichatPayModel data) {
                    if (data != null) {
                        genPayReq(data);
                        sendPayReq();
                        // Stored only after a non-null response, once the request has been sent.
                        SharePrefer.putInt("WeChatPayType", orderModel.getPayType());
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ToastUtil.show(errorMsg);
                }
            });
        }
    }

    private void genPayReq(WeichatPayModel data) {

        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.get_package();
        req.nonceStr = data.getNoncestr();
        // Converts the numeric timestamp to text by string concatenation; for example, 1500
        // becomes "1500".
        req.timeStamp = data.getTimestamp() + "";
        req.sign = data.getSign();

    }

    private void sendPayReq() {

        // Registers with the app id taken from the server response right before sending, so the
        // request goes out under that id.
        msgApi.registerApp(req.appId);
        msgApi.sendReq(req);
        Log.i(">>>>>", req.partnerId);
    }
}
