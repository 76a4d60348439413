/*
 * Gathers the inputs for a membership purchase into an OrderDetailsModel and shows the pay options
 * with a PayWayView. initData creates the model with a fixed pay type and price. The invitation
 * code watcher, the birthday picker and onResume then fill in the code, the birthday and the bound
 * mobile number as they change. Tapping the number row opens phone binding when no number is
 * bound, and onResume shows the result on return. The screen closes itself when a recharge or VIP
 * payment success event arrives.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.pay.OrderDetailsModel;
import com.android.platform.xchuang.ui.view.PayWayView;
import com.android.platform.xchuang.ui.view.TimeSelector;
import com.android.platform.xchuang.util.GlobalUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购买会员界面
 */
public class MemberActivity extends SimpleBaseActivity {
    private LinearLayout linear_member_birth, linear_member_num;
    private TextView tv_member_birth, tv_member_num;
    private ImageView iv_mobile_go;
    private EditText et_invitation_code;
    private PayWayView pay_way_view;
    /**
     * Created in initData; the text watcher, onResume and the birthday callback all write into it,
     * so none of them may run before initData.
     */
    OrderDetailsModel orderDetailsModel;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_member);
    }

    @Override
    protected void initView() {
        // EventBus rejects a second registration of the same subscriber, so this registers only
        // when not yet registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tv_member_birth = (TextView) findViewById(R.id.tv_member_birth);
        tv_member_num = (TextView) findViewById(R.id.tv_member_num);
        linear_member_num = (LinearLayout) findViewById(R.id.linear_member_num);
        linear_member_birth = (LinearLayout) findViewById(R.id.linear_member_birth);

        et_invitation_code = (EditText) findViewById(R.id.et_invitation_code);
        pay_way_view = (PayWayView) findViewById(R.id.pay_way_view);
        // Set up with no order at first; initData passes the model once it exists.
        pay_way_view.setData(this, null);
        iv_mobile_go = (ImageView) findViewById(R.id.iv_mobile_go);

        et_invitation_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit overwrites the invite code with the field's full current text.
                orderDetailsModel.setInvite_code(s.toString());
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        orderDetailsModel = new OrderDetailsModel();
        // Pay type and price are fixed values set before PayWayView receives the model.
        orderDetailsModel.setPayType(2);
        orderDetailsModel.setPrice(300.0F);
        tv_member_birth.setText("填写生日有惊喜");

        pay_way_view.setData(this, orderDetailsModel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a number bound in BindPhoneActivity shows up when the user
        // returns; only a bound number is copied into the order.
        if (TextUtils.isEmpty(UserHelper.getUserMobile())) {
            iv_mobile_go.setVisibility(View.VISIBLE);
            tv_member_num.setText("未绑定手机号");
        } else {
            iv_mobile_go.setVisibility(View.GONE);
            tv_member_num.setText(UserHelper.getUserMobile());
            tv_member_num.setTextColor(getResources().getColor(R.color.second_content_color));
            orderDetailsModel.setMobile(UserHelper.getUserMobile());
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        linear_member_birth.setOnClickListener(this);
        linear_member_num.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.linear_member_num:
                // When a number is already bound, tapping the row does nothing.
                if (TextUtils.isEmpty(UserHelper.getUserMobile())) {
                    GlobalUtil.startActivity(context, BindPhoneActivity.class);
                }
                break;
            case R.id.linear_member_birth:
                //时间选择器
                TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tv_member_birth.setText(time);
                        tv_member_birth.setTextColor(getResources().getColor(R.color.second_content_color));
                        orderDetailsModel.setBirthday(time);
                        // If no pay way is selected yet (0), picking a birthday selects option 2.
                        if (pay_way_view.getWhichSelected() == 0) {
                            pay_way_view.chengeSelectedStatus(2);
                        }
                    }
                }, "1930-1-1", "2020-12-30");
                // The picker scrolls by year, month and day, between the bounds 1930-1-1 and
                // 2020-12-30 given above.
                timeSelector.setScrollUnit(TimeSelector.SCROLLTYPE.YEAR, TimeSelector.SCROLLTYPE.MONTH, TimeSelector.SCROLLTYPE.DAY);
                timeSelector.show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent event) {
        // Either payment success event closes the screen; the two checks are independent, so any
        // other event type leaves it open.
        if (event.getType().equals(MsgEvent.RECHARGE_PAY_SUCCESS)) {
            finish();
        }
        if (event.getType().equals(MsgEvent.VIP_PAY_SUCCESS)) {
            finish();
        }
    }
}
