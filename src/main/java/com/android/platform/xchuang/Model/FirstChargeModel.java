/*
 * Decodes first-charge data: the operator String, the is_vip flag, and a TelFeeDetailsModel taken
 * from the list key.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

public class FirstChargeModel extends RecyclerBaseModel {

    @SerializedName("operator")
    private String operator;

    @SerializedName("is_vip")
    private boolean is_vip;

    /**
     * Despite the key name, the field is typed as one object. If the JSON under list is an array,
     * Gson throws a type-mismatch exception.
     */
    @SerializedName("list")
    private TelFeeDetailsModel telFeeDetailsModel;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public boolean is_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public TelFeeDetailsModel getTelFeeDetailsModel() {
        return telFeeDetailsModel;
    }

    public void setTelFeeDetailsModel(TelFeeDetailsModel telFeeDetailsModel) {
        this.telFeeDetailsModel = telFeeDetailsModel;
    }
}
