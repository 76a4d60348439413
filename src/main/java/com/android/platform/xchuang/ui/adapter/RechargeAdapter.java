/*
 * Adapter for phone top-up amounts that shows each product's name and prices. The price text
 * depends on the VIP flag, and one selected position is highlighted. The owner sets both through
 * setVip and setSelectPosition and must refresh the list itself, since neither setter notifies it.
 */
package com.android.platform.xchuang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.platform.xchuang.Model.TelFeeDetailsModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.base.ViewHolder;

import java.util.List;

/**
 * 话费充值适配器
 */
public class RechargeAdapter extends BaseAdapter {

    private Context context;
    /**
     * 充值数据
     */
    private List<TelFeeDetailsModel> mList;
    /**
     * 选中哪一项充值金额
     */
    private int selectPosition = -1;

    /**
     * False by default, so the non-member price texts are shown until setVip(true) is called.
     */
    private boolean is_vip;

    public RechargeAdapter(Context context, List<TelFeeDetailsModel> rechargeList) {
        this.context = context;
        this.mList = rechargeList;
    }

    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_recharge_details, null);
        }
        RelativeLayout rl_recharge_details = ViewHolder.get(convertView, R.id.rl_recharge_details);
        TextView tv_original_price = ViewHolder.get(convertView, R.id.tv_original_price);
        TextView tv_preferential_price = ViewHolder.get(convertView, R.id.tv_preferential_price);
        TextView tv_member_price = ViewHolder.get(convertView, R.id.tv_member_price);

        TelFeeDetailsModel model = mList.get(position);
        // A member sees the member price and the amount saved; others see the discount price, with
        // the member price as the third line.
        if(is_vip){
            tv_original_price.setText(model.getProduct_name());
            tv_preferential_price.setText("会员价"+model.getVip_price()+"元");
            tv_member_price.setText("省"+model.getVip_saved_price()+"元");
        }else{
            tv_original_price.setText(model.getProduct_name());
            tv_preferential_price.setText("优惠价"+model.getDiscount_price()+"元");
            tv_member_price.setText("会员价"+model.getVip_price()+"元");
        }

        // Only the selected row shows the third line; unselected rows set it GONE. A non-member
        // therefore sees the member price only on the selected amount.
        if(selectPosition==position){
            rl_recharge_details.setBackgroundResource(R.mipmap.item_recharge_bg_select);
            tv_original_price.setTextColor(context.getResources().getColor(R.color.card_color));
            tv_preferential_price.setTextColor(context.getResources().getColor(R.color.card_color));
            tv_member_price.setVisibility(View.VISIBLE);
        }else{
            rl_recharge_details.setBackgroundResource(R.mipmap.item_recharge_bg_normal);
            tv_original_price.setTextColor(context.getResources().getColor(R.color.main_content_color));
            tv_preferential_price.setTextColor(context.getResources().getColor(R.color.second_content_color));
            tv_member_price.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Stores the index only, and the highlight appears on the next redraw. A value outside 0 to
     * count-1 highlights no row.
     */
    public void setSelectPosition(int position){
        this.selectPosition =position;
    }

    public void setVip(boolean is_vip) {
        this.is_vip = is_vip;
    }
}
