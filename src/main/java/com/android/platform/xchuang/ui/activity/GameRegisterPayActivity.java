/*
 * Shows a summary of a match entry order passed in by intent and hosts the payment choice for it.
 * launchActivity copies each field of the order model into extras, and onActivityCreated reads
 * them back into fields. initData then displays them and hands the order number, the price and pay
 * type 5 to the PayWayView. The screen closes when a pay-success event arrives on the main thread.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.platform.xchuang.Model.GameRegisterOrderPayModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.pay.OrderDetailsModel;
import com.android.platform.xchuang.ui.view.PayWayView;
import com.android.platform.xchuang.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameRegisterPayActivity extends SimpleBaseActivity {
    private String order_num;
    private String match_name;
    /**
     * Read with getFloatExtra, so the amount is recovered only if the model stored it as a float;
     * otherwise the default 0 is shown and passed to the pay view.
     */
    private float amount;
    private String player_name;
    private String player_mobile;
    private String address;

    private TextView tv_name;
    private TextView tv_people_name;
    private TextView tv_phone_num;
    private TextView tv_game_area;
    private TextView tv_payable;
    private PayWayView pay_way_view;

    /**
     * The model must be non-null, and each key written here must match the one read in
     * onActivityCreated.
     */
    public static void launchActivity(Context context, GameRegisterOrderPayModel gameRegisterOrderPayModel) {
        Intent intent = new Intent(context, GameRegisterPayActivity.class);
        intent.putExtra("order_num", gameRegisterOrderPayModel.getOrder_num());
        intent.putExtra("match_name", gameRegisterOrderPayModel.getMatch_name());
        intent.putExtra("amount", gameRegisterOrderPayModel.getAmount());
        intent.putExtra("player_name", gameRegisterOrderPayModel.getPlayer_name());
        intent.putExtra("player_mobile", gameRegisterOrderPayModel.getPlayer_mobile());
        intent.putExtra("address", gameRegisterOrderPayModel.getAddress());

        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_game_register_pay);
        order_num=getIntent().getStringExtra("order_num");
        match_name=getIntent().getStringExtra("match_name");
        amount= getIntent().getFloatExtra("amount",0);
        player_name=getIntent().getStringExtra("player_name");
        player_mobile=getIntent().getStringExtra("player_mobile");
        address=getIntent().getStringExtra("address");
    }

    @Override
    protected void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_people_name = (TextView) findViewById(R.id.tv_people_name);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_game_area = (TextView) findViewById(R.id.tv_game_area);
        tv_payable = (TextView) findViewById(R.id.tv_payable);
        pay_way_view = (PayWayView) findViewById(R.id.pay_way_view);

        // Gives the pay view the order number and type during initView; setData later calls
        // setData again with the same values plus the price.
        OrderDetailsModel detailsModel=new OrderDetailsModel();
        detailsModel.setProduct_code(order_num);
        detailsModel.setPayType(5);
        pay_way_view.setData(this,detailsModel);

        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData(){
        tv_name.setText(match_name);
        tv_people_name.setText(player_name);
        tv_phone_num.setText(player_mobile);
        tv_game_area.setText(address);
        // The amount is formatted through StringUtils.floatToSecod, and the yuan unit is appended
        // for display.
        tv_payable.setText(StringUtils.floatToSecod(amount)+"元");

        OrderDetailsModel detailsModel=new OrderDetailsModel();
        detailsModel.setPrice(amount);
        detailsModel.setProduct_code(order_num);
        detailsModel.setPayType(5);
        pay_way_view.setData(this,detailsModel);
    }

    /**
     * GameRegisterActivity finishes on the same event, so one successful payment removes both
     * screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent msg) {
        if (msg.getType().equals(MsgEvent.GAME_REGISTER_PAY_SUCCESS)){
            finish();
        }
    }
}
