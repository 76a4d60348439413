/*
 * Starts an Alipay payment for an order and reacts to its result. gotoAlipay picks an endpoint and
 * request body from the order's pay type, posts it, and on success runs the SDK's PayTask on a new
 * worker thread. The raw result string comes back as a message to mHandler, which shows toasts,
 * opens follow-up screens and posts event-bus notifications. The payType field is the state shared
 * between the two steps: it is set when the request is built and read when the result arrives, so
 * a second gotoAlipay call before the first result changes how that first result is handled.
 */
package com.android.platform.xchuang.ui.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.platform.xchuang.db.SharePrefer;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.MyOrderActivity;
import com.android.platform.xchuang.ui.activity.WebViewActivity;
import com.android.platform.xchuang.util.ToastUtil;
import com.google.gson.JsonObject;

public class AlipayUtils {
    private Activity mActivity;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Holds the pay type of the latest request, 0 until gotoAlipay sees one of 1, 2, 5 or 6;
     * mHandler uses it to choose the follow-up.
     */
    private int payType;

    public AlipayUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * Pay type 1 posts to /pay/ali with mobile, product_code and num. Type 6 posts to
     * /pay/first_ali and adds num only when the order number is non-empty. Type 2 posts to
     * /buy/vip with mobile, birthday and invite_code. Type 5 posts to /pay with num set to the
     * product code and pay_type 2. Any other type leaves urlStr null and payType unchanged, and
     * the post is still made; a null order does nothing.
     */
    public void gotoAlipay(final OrderDetailsModel orderModel) {
        if (orderModel != null) {
            String urlStr = null;
            final JsonObject jsonObject = new JsonObject();
            if (orderModel.getPayType() == 1) {
                payType = 1;
                urlStr = "/pay/ali";
                jsonObject.addProperty("mobile", orderModel.getMobile());
                jsonObject.addProperty("product_code", orderModel.getProduct_code());
                jsonObject.addProperty("num", orderModel.getOrderNo());
            } else if (orderModel.getPayType() == 6) {
                payType = 6;
                urlStr = "/pay/first_ali";
                jsonObject.addProperty("mobile", orderModel.getMobile());
                jsonObject.addProperty("product_code", orderModel.getProduct_code());
                if (!TextUtils.isEmpty(orderModel.getOrderNo())) {
                    jsonObject.addProperty("num", orderModel.getOrderNo());
                }

            } else if (orderModel.getPayType() == 2) {
                payType = 2;
                urlStr = "/buy/vip";
                jsonObject.addProperty("mobile", orderModel.getMobile());
                jsonObject.addProperty("birthday", orderModel.getBirthday());
                jsonObject.addProperty("invite_code", orderModel.getInvite_code());
            } else if (orderModel.getPayType() == 5) {
                payType = 5;
                urlStr = "/pay";
                jsonObject.addProperty("num", orderModel.getProduct_code());
                jsonObject.addProperty("pay_type", 2);
            }
            XchuangHttpClient.post(urlStr, jsonObject, new TypeModelHttpHandler<AliPayPreModel>() {

                @Override
                public void onSuccess(final AliPayPreModel data) {
                    if (data != null) {
                        // For example, orderInfoEncode "a=1&b=2" and sign "XYZ" give
                        // "a=1&b=2&sign=XYZ". The sign is appended exactly as the server sent it.
                        String tempString = data.getOrderInfoEncode() + "&sign=" + data.getSign();
                        final String orderInfo = tempString;
                        /**
                         * 在子线程中调用支付
                         */
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // PayTask.pay blocks until the Alipay flow returns its result
                                // string, which is why it runs on a separate thread rather than
                                // the caller's.
                                PayTask alipay = new PayTask(mActivity);
                                String result = alipay.pay(orderInfo, true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // Hands the result to mHandler so that the toasts and activity
                                // launches run on the handler's thread, not the worker thread.
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ToastUtil.show(errorMsg);
                }
            });
        }
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread running this field
     * initializer, which is the constructor's thread. AlipayUtils must therefore be created on a
     * thread that has a Looper, or construction throws.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw SDK string into a status and a result. Status 9000
                    // counts as success and 8000 as pending; any other status shows nothing here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success, type 2 marks the user as VIP and opens the VIP page. Type 5
                        // reads the stored "unline_match_id" (0 if it is absent), opens the permit
                        // page with that id as cId, and posts the registration event.
                        if (payType == 2) {
                            UserHelper.setIsVip(true);
                            WebViewActivity.launchActivity(mActivity, XchuangHttpClient.getH5Url("/static/personal/myVip.html", null), "我的VIP");
                        } else if (payType == 5) {

                            int event_id = SharePrefer.getInt("unline_match_id", 0);

                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("cId", event_id);

                            WebViewActivity.launchActivity(mActivity, XchuangHttpClient.getH5Url("/static/apply/permit.html", jsonObject), "赛事报名");
                            EventBusHelper.gameRegisterPaySuccess();
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Runs after every message, whatever the status. Types 1 and 6 always open
            // MyOrderActivity and post rechargePaySuccess, and type 2 always posts vipPaySuccess.
            if (payType == 1 || payType == 6) {
                Intent intent = new Intent(mActivity, MyOrderActivity.class);
                mActivity.startActivity(intent);
                EventBusHelper.rechargePaySuccess();
            } else if (payType == 2) {
                EventBusHelper.vipPaySuccess();

            }

        }
    };

}
