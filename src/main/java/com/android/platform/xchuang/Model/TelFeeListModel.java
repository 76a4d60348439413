/*
 * Holds the phone top-up screen data: a list of TelFeeDetailsModel options plus the user's VIP
 * flag, carrier, phone number and whether a phone is bound. The key list maps to
 * feeDetailsModelList, and each other field keeps its key name.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class TelFeeListModel extends RecyclerBaseModel {
    @SerializedName("list")
    private List<TelFeeDetailsModel> feeDetailsModelList;

    @SerializedName("is_vip")
    private boolean is_vip;//是否vip true=是

    @SerializedName("operator")
    private String operator;//	string运营商

    @SerializedName("mobile")
    private String mobile;//	string手机号

    @SerializedName("is_bind_mobile")
    private boolean is_bind_mobile; //	boolean是否绑定手机号 true=已绑定

    public List<TelFeeDetailsModel> getFeeDetailsModelList() {
        return feeDetailsModelList;
    }

    public void setFeeDetailsModelList(List<TelFeeDetailsModel> feeDetailsModelList) {
        this.feeDetailsModelList = feeDetailsModelList;
    }

    public boolean is_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * The bound flag is a primitive boolean, but its accessors use the Boolean wrapper. The getter
     * boxes the value and the setter unboxes it, so setIs_bind_mobile must not receive null or it
     * throws NullPointerException.
     */
    public Boolean getIs_bind_mobile() {
        return is_bind_mobile;
    }

    public void setIs_bind_mobile(Boolean is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }
}
