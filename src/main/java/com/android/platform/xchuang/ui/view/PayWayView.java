/*
 * A payment-method picker that shows commission, Alipay and WeChat rows plus a confirm button, and
 * starts the chosen payment for an order. The host must call setData first: it stores the Activity
 * and order, picks which rows show from the order's pay type, and sets the button's label and
 * enabled state. Row taps record the choice in whichSelected, tint only the chosen icon through
 * setSelected, and restyle the button through setViewState. The confirm tap reads whichSelected to
 * either ask before a commission payment over HTTP or pass the order to the WeChat or Alipay
 * helper.
 */
package com.android.platform.xchuang.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.MyOrderActivity;
import com.android.platform.xchuang.ui.pay.AlipayUtils;
import com.android.platform.xchuang.ui.pay.OrderDetailsModel;
import com.android.platform.xchuang.ui.pay.WechatUtils;
import com.android.platform.xchuang.util.StringUtils;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.BasePopWindow;
import com.google.gson.JsonObject;

public class PayWayView extends LinearLayout implements View.OnClickListener{

    private LinearLayout ll_commission;
    private LinearLayout ll_alipay;
    private LinearLayout ll_weichat_pay;
    private ImageView iv_commission;
    private ImageView iv_alipay;
    private ImageView iv_weichat;
    private TextView tv_pay_sure;
    private TextView tv_commission;
    /**
     * Chosen method: 1 commission, 2 Alipay, 3 WeChat; it stays 0 until a row is chosen.
     */
    private int whichSelected;
    private View view_commision_line;
    private View view_weichat_line;
    /**
     * Set only by setData, and used for colours, dialogs and payments, so setData must run before
     * any tap.
     */
    private Activity mActivity;
    private int isFrom;//订单的支付类型：1、2、5、6
    /**
     * Replaced only when setData gets a non-null model; a null call keeps the earlier order.
     */
    private OrderDetailsModel orderModel;
    private View view_cut_off_line;

    public PayWayView(Context context) {
        super(context);
        init();
    }
    public PayWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public PayWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the layout, binds its views, and routes all four clickable views to onClick.
     */
    private void init(){
        inflate(getContext(), R.layout.view_pay_way, this);
        ll_commission=(LinearLayout)findViewById(R.id.ll_commission);
        tv_commission=(TextView)findViewById(R.id.tv_commission);
        iv_commission=(ImageView) findViewById(R.id.iv_commission);
        ll_alipay=(LinearLayout)findViewById(R.id.ll_alipay);
        iv_alipay=(ImageView)findViewById(R.id.iv_alipay);
        ll_weichat_pay=(LinearLayout)findViewById(R.id.ll_weichat_pay);
        iv_weichat=(ImageView)findViewById(R.id.iv_weichat);
        tv_pay_sure=(TextView)findViewById(R.id.tv_pay_sure);
        view_commision_line=findViewById(R.id.view_commision_line);
        view_weichat_line=findViewById(R.id.view_weichat_line);
        view_cut_off_line=findViewById(R.id.view_cut_off_line);
        // Uses getContext() here because mActivity is not set yet; the button starts disabled.
        setViewState(getContext(), tv_pay_sure, false);
        ll_commission.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_weichat_pay.setOnClickListener(this);
        tv_pay_sure.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_commission://佣金
                setSelected(iv_commission);
                whichSelected=1;
                if(orderModel!=null){
                    // The button is enabled only when the order allows commission payment, and it
                    // then shows the formatted price.
                    if(orderModel.isCan_pay_by_commission()){//可用佣金支付
                        setViewState(mActivity, tv_pay_sure, true);
                        tv_pay_sure.setText("立即支付："+StringUtils.floatToSecod(orderModel.getPrice())+"元");
                    }else{
                        tv_pay_sure.setText("佣金余额不足");
                        setViewState(mActivity, tv_pay_sure, false);
                    }
                }else{
                    tv_pay_sure.setText("佣金余额不足");
                    setViewState(mActivity, tv_pay_sure, false);
                }

                break;
            case R.id.ll_alipay://支付宝
                setSelected(iv_alipay);
                whichSelected=2;
                // Alipay and WeChat always enable the button; the price label is rewritten only
                // for pay type 1, otherwise the label set by setData stays.
                setViewState(mActivity, tv_pay_sure, true);
                if(orderModel!=null && orderModel.getPayType()==1){
                    tv_pay_sure.setText("立即支付："+StringUtils.floatToSecod(orderModel.getPrice())+"元");
                }
                break;
            case R.id.ll_weichat_pay://微信
                setSelected(iv_weichat);
                whichSelected=3;
                setViewState(mActivity, tv_pay_sure, true);
                if(orderModel!=null && orderModel.getPayType()==1){
                    tv_pay_sure.setText("立即支付："+StringUtils.floatToSecod(orderModel.getPrice())+"元");
                }
                break;
            case R.id.tv_pay_sure://确认
                // Dispatch on whichSelected: 1 confirms in a popup before the commission call, 3
                // goes to WeChat, and any other value, including 2 and the initial 0, goes to
                // Alipay.
                if(whichSelected==1){
                    final BasePopWindow basePopWindow=new BasePopWindow(mActivity);
                    basePopWindow.setData("提示","确认佣金支付？","取消","确认",new BasePopWindow.PopListener() {
                        @Override
                        public void onCancel() {
                            basePopWindow.dismiss();
                        }
                        @Override
                        public void onConfirm() {
                            // Starts the request before closing the popup; the result arrives
                            // later in gotoCommisionPay's handler.
                            gotoCommisionPay(orderModel);
                            basePopWindow.dismiss();
                        }
                    });
                    basePopWindow.showAtLocation(tv_pay_sure, Gravity.CENTER,0,0);
                }else if(whichSelected==3){
                    WechatUtils wechatUtils=new WechatUtils(mActivity);
                    wechatUtils.gotoWechatPay(orderModel);
                } else{
                    AlipayUtils alipayUtils=new AlipayUtils(mActivity);
                    alipayUtils.gotoAlipay(orderModel);
                }
                break;
        }
    }

    /**
     * 设置选择情况
     */
    private void setSelected(ImageView selectedIv){
        // All three icons are cleared before the chosen one is marked, so at most one looks
        // selected.
        iv_commission.setSelected(false);
        iv_commission.clearColorFilter();
        iv_alipay.setSelected(false);
        iv_alipay.clearColorFilter();
        iv_weichat.setSelected(false);
        iv_weichat.clearColorFilter();
        selectedIv.setSelected(true);
        // A theme primary colour of 0 falls back to R.color.global_color; setViewState uses the
        // same rule.
        selectedIv.setColorFilter(Config.getPrimaryColor() == 0 ? mActivity.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
    }

    /**
     * Configures the rows from orderModel.getPayType(): 1 shows commission and preselects it, 2
     * and 6 hide commission, and 5 hides commission and preselects Alipay. Any other type leaves
     * the layout as it is.
     */
    public void setData(Activity mActivity, OrderDetailsModel orderModel){
        this.mActivity=mActivity;
        if(orderModel!=null){
            this.orderModel=orderModel;
            isFrom=orderModel.getPayType();
            if(isFrom==1){//佣金+微信+支付宝
                view_cut_off_line.setVisibility(View.GONE);
                view_commision_line.setVisibility(View.VISIBLE);
                view_weichat_line.setVisibility(View.VISIBLE);
                ll_commission.setVisibility(View.VISIBLE);
                setSelected(iv_commission);
                whichSelected=1;
                // Shows the commission balance, which is separate from the order price shown on
                // the button.
                tv_commission.setText("佣金余额："+StringUtils.floatToSecod(orderModel.getCommissionPrice())+"元");//设置佣金余额
                if(orderModel!=null){
                    if(orderModel.isCan_pay_by_commission()){//可用佣金支付
                        setViewState(mActivity, tv_pay_sure, true);
                        tv_pay_sure.setText("立即支付："+StringUtils.floatToSecod(orderModel.getPrice())+"元");
                    }else{
                        tv_pay_sure.setText("佣金余额不足");
                        setViewState(mActivity, tv_pay_sure, false);
                    }
                }
            }else if(isFrom==2){//隐藏佣金支付
                view_cut_off_line.setVisibility(View.VISIBLE);
                view_commision_line.setVisibility(View.GONE);
                view_weichat_line.setVisibility(View.GONE);
                ll_commission.setVisibility(View.GONE);
                tv_pay_sure.setText("立即支付");
            }else if(isFrom==6){//充值
                view_cut_off_line.setVisibility(View.VISIBLE);
                view_commision_line.setVisibility(View.GONE);
                view_weichat_line.setVisibility(View.GONE);
                ll_commission.setVisibility(View.GONE);
                tv_pay_sure.setText("立即充值");
                // Recharge (type 6) is enabled with Alipay preselected only when a user mobile is
                // stored; otherwise the button stays disabled and nothing is selected.
                if(!TextUtils.isEmpty(UserHelper.getUserMobile())){
                    setSelected(iv_alipay);
                    whichSelected=2;
                    setViewState(mActivity, tv_pay_sure, true);
                }else{
                    setViewState(mActivity, tv_pay_sure, false);
                }
            }else if (isFrom == 5) {//默认选中支付宝
                view_cut_off_line.setVisibility(View.VISIBLE);
                view_commision_line.setVisibility(View.GONE);
                view_weichat_line.setVisibility(View.GONE);
                ll_commission.setVisibility(View.GONE);
                // whichSelected is not set here; if it is still 0, the confirm tap still reaches
                // Alipay through the fallback branch.
                setSelected(iv_alipay);
                setViewState(mActivity, tv_pay_sure, true);
                tv_pay_sure.setText("立即支付：" + StringUtils.floatToSecod(orderModel.getPrice()) + "元");
            }
        }else{
            // With no order, the button shows a generic label and is disabled.
            tv_pay_sure.setText("立即支付");
            setViewState(mActivity, tv_pay_sure, false);
        }
    }

    /**
     * 切换选中的支付方式
     * 1佣金支付、2支付宝、其他微信
     */
    public void chengeSelectedStatus(int status){
        if(status==1){
            setSelected(iv_commission);
            whichSelected=1;
        }else if(status==2){
            setSelected(iv_alipay);
            whichSelected=2;
        }else{
            setSelected(iv_weichat);
            whichSelected=3;
        }
        setViewState(mActivity, tv_pay_sure, true);
    }

    public int getWhichSelected(){
        return whichSelected;
    }

    /**
     * 佣金支付
     */
    private void gotoCommisionPay(OrderDetailsModel orderModel){
        // The body carries mobile, product_code and the order number under the key "num", all read
        // from the given order.
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("mobile",orderModel.getMobile());
        jsonObject.addProperty("product_code",orderModel.getProduct_code());
        jsonObject.addProperty("num",orderModel.getOrderNo());
        // On success it opens MyOrderActivity and then posts the recharge/payment success event.
        // On failure it only shows the server's message in a toast.
        XchuangHttpClient.post("/pay/commission", jsonObject, new TypeModelHttpHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                Intent intent=new Intent(mActivity,MyOrderActivity.class);
                mActivity.startActivity(intent);
                EventBusHelper.rechargePaySuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * The view's background must be a GradientDrawable or the cast throws. Enabled gives the theme
     * colour, and disabled gives third_content_color and also blocks clicks through
     * setEnabled(false).
     */
    private void setViewState(Context mContext, View lay,boolean enabled) {
        if (enabled){
            GradientDrawable myGrad = (GradientDrawable) lay.getBackground();
            myGrad.setColor(Config.getPrimaryColor() == 0 ? mContext.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
            lay.setEnabled(true);
        }else {
            GradientDrawable myGrad = (GradientDrawable)lay.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.third_content_color));
            lay.setEnabled(false);
        }
    }
}
