/*
 * One top-up option, read-only and serializable. product_no is an int, while all three prices are
 * strings, so they must be parsed before any arithmetic or comparison.
 */
package com.android.platform.xchuang.Model;

import java.io.Serializable;

/**
 * 一档话费充值。
 */
public class TelFeeDetailsModel implements Serializable {
    private int product_no;
    private String product_name;
    private String discount_price;
    private String vip_price;
    private String vip_saved_price;

    public int getProduct_no() {
        return product_no;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getVip_price() {
        return vip_price;
    }

    public String getVip_saved_price() {
        return vip_saved_price;
    }
}
