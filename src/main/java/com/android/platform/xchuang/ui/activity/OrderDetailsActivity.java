/*
 * Shows the order confirmation for a phone recharge and passes it to a payment widget.
 * launchActivity puts the phone number and product code into the intent, and onActivityCreated
 * reads them back. initView binds the views and gives PayWayView a first model that holds only the
 * product code. initData then asks the server to confirm the order, and setOrderData fills the
 * labels and replaces the widget's model with the full order. A back press asks before leaving,
 * and a recharge-payment-success event closes the screen.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.platform.xchuang.Model.OrderConfirmModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.pay.OrderDetailsModel;
import com.android.platform.xchuang.ui.view.PayWayView;
import com.android.platform.xchuang.util.StringUtils;
import com.android.platform.xchuang.view.BasePopWindow;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailsActivity extends SimpleBaseActivity {
    private ImageView iv_operator_icon;
    private TextView tv_phone_num, tv_operator_name, tv_order_num, tv_shopping_name, tv_recharge_count, tv_payable;
    private PayWayView pay_way_view;

    private String mobile, product_code;

    /**
     * The extra keys here must match the ones read in onActivityCreated.
     */
    public static void launchActivity(Context context, String mobile, String product_code) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra("product_code", product_code);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_details);

        // Either value is null if the activity is started without these extras; both are sent to
        // the server and used in the payment models.
        mobile = getIntent().getStringExtra("mobile");
        product_code = getIntent().getStringExtra("product_code");
    }

    @Override
    protected void initView() {
        iv_operator_icon = (ImageView) findViewById(R.id.iv_operator_icon);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_operator_name = (TextView) findViewById(R.id.tv_operator_name);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_shopping_name = (TextView) findViewById(R.id.tv_shopping_name);
        tv_recharge_count = (TextView) findViewById(R.id.tv_recharge_count);
        tv_payable = (TextView) findViewById(R.id.tv_payable);
        pay_way_view = (PayWayView) findViewById(R.id.pay_way_view);
        // Gives the payment widget a model before the order arrives, so it can show something in
        // the meantime; payType 1 is set again in setOrderData so both models agree.
        OrderDetailsModel alipayModel = new OrderDetailsModel();
        alipayModel.setProduct_code(product_code);
        alipayModel.setPayType(1);
        pay_way_view.setData(this, alipayModel);

        // The guard keeps a repeated initView from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onLeftClick() {
        // Leaving needs confirmation: the negative button only closes the popup, and the positive
        // one closes it and finishes, which abandons the payment.
        final BasePopWindow basePopWindow = new BasePopWindow(this);
        basePopWindow.setData("提示", "确定要取消此次付款？", "否", "是", new BasePopWindow.PopListener() {
            @Override
            public void onCancel() {
                basePopWindow.dismiss();
            }

            @Override
            public void onConfirm() {
                basePopWindow.dismiss();
                finish();
            }
        });
        // showAtLocation needs a view attached to this window; with Gravity.CENTER and zero
        // offsets the popup sits in the middle of the screen.
        basePopWindow.showAtLocation(tv_payable, Gravity.CENTER, 0, 0);
    }


    @Override
    protected void initData() {
        getPayConfirm();
    }

    private void setOrderData(OrderConfirmModel model) {
        // Operator codes 1 and 2 each get their own icon, and any other value, unknown ones
        // included, falls to the third icon.
        if (model.getOperator() == 1) {
            iv_operator_icon.setImageResource(R.mipmap.mobile_icon);
        } else if (model.getOperator() == 2) {
            iv_operator_icon.setImageResource(R.mipmap.unicom_icon);
        } else {
            iv_operator_icon.setImageResource(R.mipmap.telecom_icon);
        }
        tv_phone_num.setText("手机号码：" + mobile);
        tv_operator_name.setText(model.getOperator_str());
        tv_order_num.setText(model.getNum());
        tv_shopping_name.setText(model.getName());
        // The recharge label shows the price and the payable label shows the amount; both go
        // through StringUtils.floatToSecod before the unit suffix is added.
        tv_recharge_count.setText(StringUtils.floatToSecod(model.getPrice()) + "元");
        tv_payable.setText(StringUtils.floatToSecod(model.getAmount()) + "元");
        // Builds the full model from the server reply. The price is the amount, so the widget
        // charges what the payable label shows, and the product code comes from the intent rather
        // than the reply.
        OrderDetailsModel alipayModel = new OrderDetailsModel();
        alipayModel.setOrderNo(model.getNum());
        alipayModel.setOrderBody(model.getName());
        alipayModel.setSubject(model.getNum());
        alipayModel.setMobile(model.getMobile());
        alipayModel.setCommissionPrice(model.getOperator());
        alipayModel.setPrice(model.getAmount());//支付价格
        alipayModel.setCommissionPrice(model.getCommission());//佣金
        alipayModel.setCan_pay_by_commission(model.isCan_pay_by_commission());
        alipayModel.setProduct_code(product_code);
        alipayModel.setPayType(1);

        pay_way_view.setData(this, alipayModel);
    }

    private void getPayConfirm() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("product_code", product_code);
        // Success with a null body changes nothing, and failure is silent, so the screen keeps the
        // initial widget model and the layout's default labels.
        XchuangHttpClient.post("/pay/confirm", jsonObject, new TypeModelHttpHandler<OrderConfirmModel>() {
            @Override
            public void onSuccess(OrderConfirmModel data) {
                if (data != null) {
                    setOrderData(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }

        });
    }

    /**
     * Runs on the main thread because it calls finish; events of any other type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent msgEvent) {
        if (msgEvent.getType().equals(MsgEvent.RECHARGE_PAY_SUCCESS)){
            finish();
        }
    }

}
