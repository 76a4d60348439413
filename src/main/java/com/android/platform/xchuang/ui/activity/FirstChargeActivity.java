/*
 * Shows a first-recharge offer for the user's mobile number and prepares its payment. The offer is
 * fetched from /pay/first_charge and written into price labels. An order with pay type 6 is then
 * handed to PayWayView. With no mobile bound, the number row leads to BindPhoneActivity. EventBus
 * messages close the page after a recharge payment succeeds, or fetch the offer again after a
 * mobile is bound.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.platform.xchuang.Model.FirstChargeModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.pay.OrderDetailsModel;
import com.android.platform.xchuang.ui.view.PayWayView;
import com.android.platform.xchuang.util.GlobalUtil;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 首冲活动页面
 */

public class FirstChargeActivity extends SimpleBaseActivity {
    private TextView tv_member_num, tv_member_price,
            tv_preferential_price, tv_original_price;
    private ImageView iv_go_next;
    private TextView tv_operator_name;
    private PayWayView pay_way_view;
    private RelativeLayout relate_member_num;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_first_charge);

        // The guard is there because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void initView() {
        pay_way_view = (PayWayView) findViewById(R.id.pay_way_view);
        // PayWayView starts with no order; setFirstData gives it the real one once the offer
        // arrives.
        pay_way_view.setData(this, null);
        relate_member_num = (RelativeLayout) findViewById(R.id.relate_member_num);
        tv_member_num = (TextView) findViewById(R.id.tv_member_num);
        iv_go_next = (ImageView) findViewById(R.id.iv_go_next);
        tv_operator_name = (TextView) findViewById(R.id.tv_operator_name);
        tv_original_price = (TextView) findViewById(R.id.tv_original_price);
        tv_preferential_price = (TextView) findViewById(R.id.tv_preferential_price);
        tv_member_price = (TextView) findViewById(R.id.tv_member_price);

    }

    @Override
    protected void initData() {
        super.initData();
        getFirstCharge();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs in onResume, so the row shows the bound number when the user comes back from
        // binding a phone.
        if (TextUtils.isEmpty(UserHelper.getUserMobile())) {
            tv_member_num.setText("账号未绑定手机号");
            iv_go_next.setVisibility(View.VISIBLE);
            tv_operator_name.setVisibility(View.INVISIBLE);
        } else {

            tv_member_num.setText(UserHelper.getUserMobile());
            tv_member_num.setTextColor(getResources().getColor(
                    R.color.second_content_color));
            iv_go_next.setVisibility(View.GONE);
            tv_operator_name.setVisibility(View.VISIBLE);
        }

    }

    private void setFirstData(FirstChargeModel data) {
        // Without detail data nothing is updated, not even the operator name.
        if (data.getTelFeeDetailsModel() != null) {
            tv_operator_name.setText(data.getOperator());
            tv_original_price.setText(data.getTelFeeDetailsModel()
                    .getProduct_name());
            tv_preferential_price.setText("优惠价"
                    + data.getTelFeeDetailsModel().getVip_price() + "元");
            tv_member_price.setText("省"
                    + data.getTelFeeDetailsModel().getVip_saved_price() + "元");
            OrderDetailsModel orderDetailsModel=new OrderDetailsModel();
            orderDetailsModel.setPayType(6);
            orderDetailsModel.setSubject(data.getTelFeeDetailsModel().getProduct_name());
            orderDetailsModel.setMobile(UserHelper.getUserMobile());
            // The order price comes from the VIP price, the same value shown in the offer label.
            orderDetailsModel.setPrice(Float.valueOf(data.getTelFeeDetailsModel().getVip_price()));
            // Concatenating with "" turns the product number into the string the order needs.
            orderDetailsModel.setProduct_code(data.getTelFeeDetailsModel().getProduct_no()+"");
            pay_way_view.setData(this,orderDetailsModel);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        relate_member_num.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.relate_member_num:

                // Once a mobile is bound, tapping the row does nothing.
                if (TextUtils.isEmpty(UserHelper.getUserMobile())) {
                    GlobalUtil.startActivity(context, BindPhoneActivity.class);
                }
                break;

        }
    }

    private void getFirstCharge() {
        JsonObject param = new JsonObject();
        // Before binding, this sends whatever UserHelper holds for the mobile, which may be empty.
        param.addProperty("mobile", UserHelper.getUserMobile());
        XchuangHttpClient.get("/pay/first_charge",
                param, new TypeModelHttpHandler<FirstChargeModel>() {
                    @Override
                    public void onSuccess(FirstChargeModel data) {
                        if (data != null) {
                            setFirstData(data);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent event) {
        if (event.getType().equals(MsgEvent.RECHARGE_PAY_SUCCESS)) {
            finish();
        } else if (event.getType().equals(MsgEvent.BIND_MOBILE_SUCCESS)) {
            // The offer is fetched again because the request is keyed by the newly bound mobile
            // number.
            getFirstCharge();
        }

    }

}
