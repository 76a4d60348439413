/*
 * Public fields with no accessors, so callers read them directly and may also write them. Gson
 * maps is_vip onto isVip, and numbers missing from the response default to 0.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;

/**
 * 登录、注册和 /mine 返回的用户信息，字段直接读取后交给 UserHelper 保存。
 */
public class UserInfoModel {
    public int user_id;
    public String nick_name;
    public String avatar;
    public String api_token;
    public int coins;
    public String birthday;
    public String pass;
    public int gender;
    @SerializedName("is_vip")
    public boolean isVip;
    public float commission;
    public String mobile;
}
