/*
 * Shows one order fetched by its id and lets the user pay a pending order with the method recorded
 * on it. The id arrives as the "orderId" extra, and initData sends it to /order/detail. The
 * success callback stores the returned MyOrderItemModel and maps its status and pay-type codes to
 * labels and to the pay button's visibility. A pay-button click reads that stored model and hands
 * an OrderDetailsModel to commission, Alipay or WeChat payment, so it depends on the details load
 * having succeeded first.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.platform.xchuang.Model.MyOrderItemModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.pay.AlipayUtils;
import com.android.platform.xchuang.ui.pay.OrderDetailsModel;
import com.android.platform.xchuang.ui.pay.WechatUtils;
import com.android.platform.xchuang.util.ToastUtil;
import com.google.gson.JsonObject;

public class MyOrderDetailsActivity extends SimpleBaseActivity {

    private TextView tv_status; //充值状态
    private TextView tv_cost_money; //充值金额
    private TextView tv_status_info; //充值内容提示
    private TextView tv_order_num;  //订单号
    private TextView tv_order_type; //订单科目
    private TextView tv_pay_way; //支付方式
    private TextView tv_buy_num; //购买数量
    private TextView tv_buy_account;  //购买账号
    private TextView tv_pay_cost; //支付金额
    private TextView tv_buy_time; //购买时间

    private TextView tv_order_status; //充值状态
    private Button btn_goto_pay;

    /**
     * Taken from the "orderId" extra; it is 0 when the extra is absent.
     */
    private int orderId;

    /**
     * Null until the details request succeeds. It is set in onSuccess and read by every pay branch
     * of onClickEvent.
     */
    private MyOrderItemModel myOrderItemModel;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        orderId = getIntent().getIntExtra("orderId", 0);
        setContentView(R.layout.activity_my_order_details);
    }

    @Override
    protected void initView() {
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_cost_money = (TextView) findViewById(R.id.tv_cost_money);
        tv_status_info = (TextView) findViewById(R.id.tv_status_info);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_pay_way = (TextView) findViewById(R.id.tv_pay_way);
        tv_buy_num = (TextView) findViewById(R.id.tv_buy_num);
        tv_buy_account = (TextView) findViewById(R.id.tv_buy_account);
        tv_pay_cost = (TextView) findViewById(R.id.tv_pay_cost);
        tv_buy_time = (TextView) findViewById(R.id.tv_buy_time);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        btn_goto_pay = (Button) findViewById(R.id.btn_goto_pay);
    }

    @Override
    protected void setListener() {
        btn_goto_pay.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_goto_pay:
                // The pay type stored on the order picks the channel. Codes "1", "2" and "3" each
                // build the same OrderDetailsModel from the order's type, mobile, good_num and
                // num, then send it down their own payment path. Any other code does nothing.
                if ("1".equals(myOrderItemModel.getPay_type())) {
                    //佣金支付
                    OrderDetailsModel orderModel = new OrderDetailsModel();
                    orderModel.setPayType(myOrderItemModel.getType());
                    orderModel.setMobile(myOrderItemModel.getMobile());
                    orderModel.setProduct_code(myOrderItemModel.getGood_num());
                    orderModel.setOrderNo(myOrderItemModel.getNum());
                    // The commission path posts to the server from this activity, while the other
                    // two hand the model to their helper classes.
                    gotoCommisionPay(orderModel);
                }else if("2".equals(myOrderItemModel.getPay_type())){
                    //支付宝支付
                    OrderDetailsModel orderModel = new OrderDetailsModel();
                    orderModel.setPayType(myOrderItemModel.getType());
                    orderModel.setMobile(myOrderItemModel.getMobile());
                    orderModel.setProduct_code(myOrderItemModel.getGood_num());
                    orderModel.setOrderNo(myOrderItemModel.getNum());

                    AlipayUtils alipayUtils = new AlipayUtils(this);
                    alipayUtils.gotoAlipay(orderModel);
                }else if("3".equals(myOrderItemModel.getPay_type())){
                    //微信支付
                    OrderDetailsModel orderModel = new OrderDetailsModel();
                    orderModel.setPayType(myOrderItemModel.getType());
                    orderModel.setMobile(myOrderItemModel.getMobile());
                    orderModel.setProduct_code(myOrderItemModel.getGood_num());
                    orderModel.setOrderNo(myOrderItemModel.getNum());
                    WechatUtils wechatUtils = new WechatUtils(this);
                    wechatUtils.gotoWechatPay(orderModel);
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // The request is asynchronous, so the views keep their layout values until a response
        // arrives.
        getOrderDetailsData(orderId);
    }

    private void getOrderDetailsData(int orderId) {

        JsonObject jsonObject = new JsonObject();
        // The order id is sent under the key "id"; for example, orderId 57 sends id 57.
        jsonObject.addProperty("id", orderId);

        XchuangHttpClient.get("/order/detail", jsonObject, new TypeModelHttpHandler<MyOrderItemModel>() {
            @Override
            public void onSuccess(MyOrderItemModel data) {
                // A null body is ignored, which leaves myOrderItemModel unset and the screen
                // unchanged.
                if (data != null) {
                    myOrderItemModel = data;

                    // Status codes 1 to 5 set matching text on both status labels. Only "1"
                    // (pending payment) shows the pay button; every other listed code hides it,
                    // and an unlisted code leaves the labels and button as they were.
                    if ("1".equals(data.getStatus())) {
                        tv_status.setText("待支付");
                        tv_order_status.setText("待支付");
                        tv_status_info.setText("请及时确认并支付");
                        btn_goto_pay.setVisibility(View.VISIBLE);
                    } else if ("2".equals(data.getStatus())) {
                        tv_status.setText("处理中");
                        tv_order_status.setText("处理中");
                        tv_status_info.setText("正在充值中");
                        btn_goto_pay.setVisibility(View.GONE);
                    } else if ("3".equals(data.getStatus())) {
                        tv_status.setText("充值成功");
                        tv_order_status.setText("充值成功");
                        tv_status_info.setText("已充值成功");
                        btn_goto_pay.setVisibility(View.GONE);
                    } else if ("4".equals(data.getStatus())) {
                        tv_status.setText("充值失败");
                        tv_order_status.setText("充值失败");
                        tv_status_info.setText("此次交易因超时未支付，交易已关闭");
                        btn_goto_pay.setVisibility(View.GONE);
                    } else if ("5".equals(myOrderItemModel.getStatus())) {
                        tv_status.setText("交易关闭");
                        tv_order_status.setText("交易关闭");
                        tv_status_info.setText("此次交易因超时未支付，交易已关闭");
                        btn_goto_pay.setVisibility(View.GONE);
                    }

                    // Uses the same 1/2/3 pay-type mapping as onClickEvent; any other code leaves
                    // tv_pay_way as it was.
                    if ("1".equals(data.getPay_type())) {
                        tv_pay_way.setText("佣金");
                    } else if ("2".equals(data.getPay_type())) {
                        tv_pay_way.setText("支付宝");
                    } else if ("3".equals(data.getPay_type())) {
                        tv_pay_way.setText("微信");
                    }
                    // The amount fills both the cost field and the paid field with "元" appended,
                    // so an amount of 30 shows "30元" in each.
                    tv_cost_money.setText(data.getAmount() + "元");
                    tv_order_num.setText(data.getNum());
                    tv_order_type.setText(data.getName());
                    // The quantity field shows the order's price followed by "元".
                    tv_buy_num.setText(data.getPrice() + "元");
                    tv_buy_account.setText(data.getMobile());
                    tv_pay_cost.setText(data.getAmount() + "元");
                    tv_buy_time.setText(data.getCreated_at());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A load error only shows the server's message; the screen stays as laid out.
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Pays from commission. On success it opens the order list on its first tab and posts the
     * recharge-paid event. A failure shows the server's message.
     */
    private void gotoCommisionPay(OrderDetailsModel orderDetailsModel) {
        JsonObject jsonObject = new JsonObject();
        // The commission request identifies the purchase by mobile, product code (the order's
        // good_num) and order number (the order's num).
        jsonObject.addProperty("mobile", orderDetailsModel.getMobile());
        jsonObject.addProperty("product_code", orderDetailsModel.getProduct_code());
        jsonObject.addProperty("num", orderDetailsModel.getOrderNo());
        XchuangHttpClient.post("/pay/commission", jsonObject, new TypeModelHttpHandler<JsonObject>() {

                    @Override
                    public void onSuccess(JsonObject data) {
                        // No "position" extra is added, so MyOrderActivity's getIntExtra falls
                        // back to 0.
                        Intent intent = new Intent(MyOrderDetailsActivity.this,MyOrderActivity.class);
                        startActivity(intent);
                        EventBusHelper.rechargePaySuccess();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }
        );
    }
}
