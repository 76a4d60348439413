/*
 * Binds one phone top-up order row. It maps the operator code to a logo and a content label, and
 * the status code to a label and a color, then fills in the phone number, creation time and paid
 * amount. The codes arrive as strings and are compared constant-first, so a null code matches
 * nothing.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.Model.MyOrderItemModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 话费充值交易记录 item
 */
public class OrderListItemHolder extends RecyclerBaseHolder {
    public static final int ID = R.layout.item_order_list;
    private TextView tv_order_money;
    private TextView tv_order_time;
    public TextView tv_phone_num;
    public TextView tv_order_status;
    public TextView tv_order_content;
    public ImageView iv_bank_logo;

    public OrderListItemHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createView(View view) {
        iv_bank_logo = (ImageView) view.findViewById(R.id.iv_bank_logo);
        tv_phone_num = (TextView) view.findViewById(R.id.tv_phone_num);
        tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
        tv_order_content = (TextView) view.findViewById(R.id.tv_order_content);
        tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
        tv_order_money = (TextView) view.findViewById(R.id.tv_order_money);
        ATE.apply(view, MyApp.getATEKey());
    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        MyOrderItemModel myOrderItemModel = (MyOrderItemModel) model;
        // Operator codes 1, 2 and 3 pick the mobile, unicom and telecom icons and prefixes. For
        // example, operator "2" with price 50 shows the unicom icon and 联通话费/50元. Any other code
        // sets neither the icon nor the content text.
        if ("1".equals(myOrderItemModel.getOperator())) {
            iv_bank_logo.setBackgroundResource(R.mipmap.icon_move);
            tv_order_content.setText("移动话费/" + myOrderItemModel.getPrice() + "元");
        } else if ("2".equals(myOrderItemModel.getOperator())) {
            iv_bank_logo.setBackgroundResource(R.mipmap.icon_unicom);
            tv_order_content.setText("联通话费/" + myOrderItemModel.getPrice() + "元");
        } else if ("3".equals(myOrderItemModel.getOperator())) {
            iv_bank_logo.setBackgroundResource(R.mipmap.icon_telecom);
            tv_order_content.setText("电信话费/" + myOrderItemModel.getPrice() + "元");
        }
        // Status codes 1 to 5 each set both text and color: codes 1 and 4 share red, 2 and 5 share
        // black, and 3 uses blue. Any other value changes neither.
        if ("1".equals(myOrderItemModel.getStatus())) {
            tv_order_status.setText("待支付");
            tv_order_status.setTextColor(context.getResources().getColor(R.color.red_color));
        } else if ("2".equals(myOrderItemModel.getStatus())) {
            tv_order_status.setText("处理中");
            tv_order_status.setTextColor(context.getResources().getColor(R.color.black));
        } else if ("3".equals(myOrderItemModel.getStatus())) {
            tv_order_status.setText("充值成功");
            tv_order_status.setTextColor(context.getResources().getColor(R.color.order_blue));
        } else if ("4".equals(myOrderItemModel.getStatus())) {
            tv_order_status.setText("充值失败");
            tv_order_status.setTextColor(context.getResources().getColor(R.color.red_color));
        } else if ("5".equals(myOrderItemModel.getStatus())) {
            tv_order_status.setText("交易关闭");
            tv_order_status.setTextColor(context.getResources().getColor(R.color.black));
        }
        tv_phone_num.setText("手机号：" + myOrderItemModel.getMobile());
        tv_order_time.setText(myOrderItemModel.getCreated_at());
        // The content line uses getPrice and this line uses getAmount, which are two separate
        // model fields.
        tv_order_money.setText("支付：" + myOrderItemModel.getAmount() + "元");
    }
}
