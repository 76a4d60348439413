/*
 * Mutable holder of one order's data, filled by setters and read by getters with no checks or
 * conversions. Any field never set reads as 0, false or null. subject and orderBody can be set but
 * have no getter in this class.
 */
package com.android.platform.xchuang.ui.pay;

/**
 * 交给支付方式选择和支付工具的订单信息，由客户端组装。
 */
public class OrderDetailsModel {
    /**
     * 1 话费，2 会员，5 赛事报名，6 首充
     */
    private int payType;
    private String mobile;
    private String product_code;
    /**
     * Stays null until set; nothing here creates an order number.
     */
    private String orderNo;
    private String subject;
    private String orderBody;
    /**
     * Amounts are float, so values like 0.1 are held only approximately.
     */
    private float price;
    private float commissionPrice;
    /**
     * Independent of commissionPrice; nothing here ties the flag to that amount.
     */
    private boolean can_pay_by_commission;
    /**
     * Stored as given; no date format is enforced.
     */
    private String birthday;
    private String invite_code;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setOrderBody(String orderBody) {
        this.orderBody = orderBody;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getCommissionPrice() {
        return commissionPrice;
    }

    public void setCommissionPrice(float commissionPrice) {
        this.commissionPrice = commissionPrice;
    }

    public boolean isCan_pay_by_commission() {
        return can_pay_by_commission;
    }

    public void setCan_pay_by_commission(boolean can_pay_by_commission) {
        this.can_pay_by_commission = can_pay_by_commission;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }
}
