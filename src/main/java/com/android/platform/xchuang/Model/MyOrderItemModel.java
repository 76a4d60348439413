/*
 * Read-only Gson target for one phone-bill order. Unlike OrderConfirmModel, operator, price and
 * amount arrive here as strings, so codes must be compared as text, for example
 * "1".equals(getStatus()), and prices must be parsed before any arithmetic.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 一个话费订单（列表项和订单详情共用）。
 * 状态、运营商、支付方式都是字符串编码，如 "1"。
 */
public class MyOrderItemModel extends RecyclerBaseModel {
    private int id;
    /**
     * 订单的支付类型，交给 OrderDetailsModel.setPayType
     */
    private int type;
    private String num;
    private String good_num;
    private String name;
    private String mobile;
    private String operator;
    private String pay_type;
    private String status;
    private String price;
    private String amount;
    private String created_at;

    public int getId() {
        return id;
    }

    /**
     * An int, while pay_type is a string; the two are separate keys and are read separately.
     */
    public int getType() {
        return type;
    }

    public String getNum() {
        return num;
    }

    public String getGood_num() {
        return good_num;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOperator() {
        return operator;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreated_at() {
        return created_at;
    }
}
