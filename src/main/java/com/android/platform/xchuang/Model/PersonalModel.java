/*
 * Holds a user's profile page as read by Gson: avatar, name, introduction, gender, follow and fan
 * counts, guessing totals and a list of PersonGuessModel entries. Every field carries an explicit
 * SerializedName equal to its Java name, so the wire keys stay fixed even if a field is renamed.
 * Each getter and setter only reads or writes its field.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class PersonalModel extends RecyclerBaseModel {
    /**
     * 个人主页model
     */
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("nick_name")
    private String nick_name;
    @SerializedName("gender")
    private int gender;//	性别
    /**
     * is_self and is_focus are booleans here, unlike the int is_focus of ItemDynamicModel. The
     * JSON must therefore carry true or false for them, and an absent key gives false.
     */
    @SerializedName("is_self")
    private boolean is_self;//是否自己
    @SerializedName("focus_num")
    private int focus_num;
    @SerializedName("fun_num")
    private int fun_num;
    @SerializedName("is_focus")
    private boolean is_focus;//	boolean是否关注 true=已关注
    @SerializedName("total_guessing")
    private int total_guessing;
    @SerializedName("total_win")
    private int total_win;
    /**
     * win_rate arrives ready-made as a float. It is not derived from total_win and total_guessing,
     * so 3 wins of 10 guesses shows whatever rate was sent, not 0.3.
     */
    @SerializedName("win_rate")
    private float win_rate;
    /**
     * guessings is null, not empty, when the key is absent.
     */
    @SerializedName("guessings")
    private List<PersonGuessModel> guessings;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * The boolean getters are named is_self() and is_focus() after the fields, not isSelf() or
     * isFocus(), so callers must use these exact names.
     */
    public boolean is_self() {
        return is_self;
    }

    public void setIs_self(boolean is_self) {
        this.is_self = is_self;
    }

    public int getFocus_num() {
        return focus_num;
    }

    public void setFocus_num(int focus_num) {
        this.focus_num = focus_num;
    }

    public int getFun_num() {
        return fun_num;
    }

    public void setFun_num(int fun_num) {
        this.fun_num = fun_num;
    }

    public boolean is_focus() {
        return is_focus;
    }

    public void setIs_focus(boolean is_focus) {
        this.is_focus = is_focus;
    }

    public int getTotal_guessing() {
        return total_guessing;
    }

    public void setTotal_guessing(int total_guessing) {
        this.total_guessing = total_guessing;
    }

    public int getTotal_win() {
        return total_win;
    }

    public void setTotal_win(int total_win) {
        this.total_win = total_win;
    }

    public float getWin_rate() {
        return win_rate;
    }

    public void setWin_rate(float win_rate) {
        this.win_rate = win_rate;
    }

    public List<PersonGuessModel> getGuessings() {
        return guessings;
    }

    public void setGuessings(List<PersonGuessModel> guessings) {
        this.guessings = guessings;
    }
}
