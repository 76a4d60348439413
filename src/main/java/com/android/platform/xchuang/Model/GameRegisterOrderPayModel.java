/*
 * Carries a payment order for a registration: order number, match name, amount, and the player's
 * name, mobile number and address. Every field is a String except amount.
 */
package com.android.platform.xchuang.Model;

public class GameRegisterOrderPayModel {
    private String order_num;
    private String match_name;
    /**
     * amount is a float, which holds most decimal amounts only approximately, so take care when
     * comparing or converting it.
     */
    private float amount;
    private String player_name;
    private String player_mobile;
    /**
     * address here is a single String, unlike the address list in GameRegisterModel.
     */
    private String address;

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getMatch_name() {
        return match_name;
    }

    public void setMatch_name(String match_name) {
        this.match_name = match_name;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getPlayer_mobile() {
        return player_mobile;
    }

    public void setPlayer_mobile(String player_mobile) {
        this.player_mobile = player_mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
