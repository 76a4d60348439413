/*
 * Read-only confirmation of a top-up order. Prices are floats here, and operator is an int code,
 * with operator_str stored as a separate string.
 */
package com.android.platform.xchuang.Model;

/**
 * 充值订单确认，来自 /pay/confirm。
 */
public class OrderConfirmModel {
    private String num;
    private String name;
    private String mobile;
    /**
     * 1 移动，2 联通，其他为电信
     */
    private int operator;
    private String operator_str;
    private float price;
    private float amount;
    private float commission;
    private boolean can_pay_by_commission;

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * A missing key gives 0, which falls under the "other" case, telecom.
     */
    public int getOperator() {
        return operator;
    }

    public String getOperator_str() {
        return operator_str;
    }

    public float getPrice() {
        return price;
    }

    public float getAmount() {
        return amount;
    }

    public float getCommission() {
        return commission;
    }

    /**
     * false when the key is absent, since Gson leaves the boolean at its default.
     */
    public boolean isCan_pay_by_commission() {
        return can_pay_by_commission;
    }
}
