/*
 * Holds the sign-in result: is_signed as a raw int and the coins key stored as current_beans, with
 * accessors mirroring the public fields. A missing key leaves either value at 0.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

public class UserSignInModel extends RecyclerBaseModel {
    /**
     * 签到model
     */
    @SerializedName("is_signed")
    public int is_signed;
    @SerializedName("coins")
    public int current_beans;

    public int getIs_signed() {
        return is_signed;
    }

    public void setIs_signed(int is_signed) {
        this.is_signed = is_signed;
    }

    public int getCurrent_beans() {
        return current_beans;
    }

    public void setCurrent_beans(int current_beans) {
        this.current_beans = current_beans;
    }
}
