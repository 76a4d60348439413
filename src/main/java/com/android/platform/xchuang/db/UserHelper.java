/*
 * Keeps the logged-in user's profile in its own SharedPreferences file, apart from general
 * settings. setUserInfo writes every field plus the is_login flag in one edit. logout clears the
 * whole file, so afterwards the getters return their defaults: empty strings, 0 or false. The
 * single-field setters change one key and never touch is_login. XchuangHttpClient reads is_login
 * and api_token to decide whether to attach the token.
 */
package com.android.platform.xchuang.db;

import android.content.SharedPreferences;

/**
 * 登录用户的信息，保存在SharedPreferences中
 */
public class UserHelper {

    /**
     * Because this file name differs from the settings file, logout's clear leaves settings such
     * as the skin type in place.
     */
    private static final String NAME = "xchuang_user";

    private static SharedPreferences prefs() {
        return SharePrefer.prefs(NAME);
    }

    public static void setUserInfo(int user_id, String nick_name, String avatar, String api_token, int coins, String birthday,
                                   String pass, int gender, boolean isVip, float commission, String mobile) {
        // All fields go through one editor so they are applied together. is_login is set true only
        // here and is cleared only by logout.
        prefs().edit()
                .putBoolean("is_login", true)
                .putInt("user_id", user_id)
                .putString("nick_name", nick_name)
                .putString("avatar", avatar)
                .putString("api_token", api_token)
                .putInt("coins", coins)
                .putString("birthday", birthday)
                .putString("pass", pass)
                .putInt("gender", gender)
                .putBoolean("is_vip", isVip)
                .putFloat("commission", commission)
                .putString("mobile", mobile)
                .apply();
    }

    public static void logout() {
        // Clears every key, including is_login, so getIsLogin returns false and getApiToken
        // returns an empty string until setUserInfo runs again.
        prefs().edit().clear().apply();
    }

    public static boolean getIsLogin() {
        // False until setUserInfo has run, and false again after logout.
        return prefs().getBoolean("is_login", false);
    }

    /**
     * 请求时随参数发给服务器的令牌
     */
    public static String getApiToken() {
        return prefs().getString("api_token", "");
    }

    public static int getUserId() {
        // Returns 0 when no user has been stored, for example after logout; getH5Url sends this
        // value as user_id.
        return prefs().getInt("user_id", 0);
    }

    public static String getUserName() {
        return prefs().getString("nick_name", "");
    }

    public static void setUserName(String nick_name) {
        prefs().edit().putString("nick_name", nick_name).apply();
    }

    public static String getUserIcon() {
        return prefs().getString("avatar", "");
    }

    public static void setUserIcon(String avatar) {
        prefs().edit().putString("avatar", avatar).apply();
    }

    public static int getUserCoins() {
        return prefs().getInt("coins", 0);
    }

    public static void setUserCoins(int coins) {
        prefs().edit().putInt("coins", coins).apply();
    }

    public static String getUserBirth() {
        return prefs().getString("birthday", "");
    }

    public static void setUserBirth(String birthday) {
        prefs().edit().putString("birthday", birthday).apply();
    }

    public static String getUserpass() {
        return prefs().getString("pass", "");
    }

    public static void setUserPass(String pass) {
        prefs().edit().putString("pass", pass).apply();
    }

    /**
     * 1 男
     */
    public static int getUserGender() {
        // Returns 0 when no gender has been stored.
        return prefs().getInt("gender", 0);
    }

    public static void setUserGender(int gender) {
        prefs().edit().putInt("gender", gender).apply();
    }

    public static boolean getIsVIp() {
        return prefs().getBoolean("is_vip", false);
    }

    public static void setIsVip(boolean isVip) {
        prefs().edit().putBoolean("is_vip", isVip).apply();
    }

    public static float getCommission() {
        // Stored as a float and returns 0 when unset.
        return prefs().getFloat("commission", 0);
    }

    public static void setCommission(float commission) {
        prefs().edit().putFloat("commission", commission).apply();
    }

    public static String getUserMobile() {
        return prefs().getString("mobile", "");
    }

    public static void setUserMobile(String mobile) {
        prefs().edit().putString("mobile", mobile).apply();
    }
}
