/*
 * Holds the state of one game round in a circle. No field uses @SerializedName, so Gson's default
 * naming fills each field from the JSON key with the same name, as in the sample in the class
 * comment. left_support and right_support count the two sides, and user_choice names the side the
 * user took. position and the fields after it are not in the sample, so they keep Java defaults
 * (0, false, null) unless matching keys arrive or a caller sets them.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

public class CircleGameItemModel extends RecyclerBaseModel {

    /**
     * id : 216
     * circle_game_id : 535
     * circle_id : 559
     * game_id : 3
     * peoples : 1
     * start_time : 2017-04-23 12:22:41
     * end_time : 2017-04-23 12:23:49
     * game_step : 2
     * result : 0
     * is_distributed : 0
     * status : 2
     * created_at : 2017-04-23 12:23:01
     * updated_at : 2017-04-23 12:23:01
     * step_status : 2-1
     * left_support : 1
     * right_support : 0
     * countdown : 60
     * coin : 100
     * is_joined : true
     * user_choice : left
     */

    private int id;
    /**
     * circle_game_id, circle_id and game_id are three ids separate from id, so look each one up by
     * the id it names.
     */
    private int circle_game_id;
    private int circle_id;
    private int game_id;
    private int peoples;
    private String start_time;
    private String end_time;
    /**
     * Gson reads a JSON number into this String field as its text, so a step of 2 becomes "2".
     * Compare it with equals and not as an int.
     */
    private String game_step;
    /**
     * result is also a String even where the server sends a number, so it needs the same
     * equals-based comparison as game_step.
     */
    private String result;
    private int is_distributed;
    private int status;
    private String created_at;
    private String updated_at;
    /**
     * Held as one String with two parts. A caller that needs either part must split it at the
     * dash.
     */
    private String step_status;
    /**
     * The support counts are ints, but user_choice names a side as text, so matching a choice to
     * its count means mapping that string onto one of these two fields.
     */
    private int left_support;
    private int right_support;
    /**
     * countdown and tempCountDown are separate fields, so changing one never touches the other.
     */
    private int countdown;
    /**
     * coin is a String even though the sample shows a number, so it must be parsed before any
     * arithmetic.
     */
    private String coin;
    private boolean is_joined;
    private String user_choice;
    /**
     * position has no key in the sample and stays 0 until set.
     */
    private int position;

    /**
     * 客户端二次添加数据
     */

    private int tempCountDown;

    /**
     * 是否为发起者
     */
    private boolean is_initiator;

    /**
     * 判断输赢
     */
    private boolean is_win;

    /**
     * 赢得的金币
     */
    private String coin_won;

    /**
     * 如果0创建动态，已读，1未读
     */
    private int is_read;

    /**
     * 是否延迟
     */
    private boolean isdelay;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCircle_game_id() {
        return circle_game_id;
    }

    public void setCircle_game_id(int circle_game_id) {
        this.circle_game_id = circle_game_id;
    }

    public int getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(int circle_id) {
        this.circle_id = circle_id;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getPeoples() {
        return peoples;
    }

    public void setPeoples(int peoples) {
        this.peoples = peoples;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getGame_step() {
        return game_step;
    }

    public void setGame_step(String game_step) {
        this.game_step = game_step;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getIs_distributed() {
        return is_distributed;
    }

    public void setIs_distributed(int is_distributed) {
        this.is_distributed = is_distributed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getStep_status() {
        return step_status;
    }

    public void setStep_status(String step_status) {
        this.step_status = step_status;
    }

    public int getLeft_support() {
        return left_support;
    }

    public void setLeft_support(int left_support) {
        this.left_support = left_support;
    }

    public int getRight_support() {
        return right_support;
    }

    public void setRight_support(int right_support) {
        this.right_support = right_support;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    /**
     * Like the other boolean getters here, it keeps the field's own name, so it is called as
     * is_joined().
     */
    public boolean is_joined() {
        return is_joined;
    }

    public void setIs_joined(boolean is_joined) {
        this.is_joined = is_joined;
    }

    public String getUser_choice() {
        return user_choice;
    }

    public void setUser_choice(String user_choice) {
        this.user_choice = user_choice;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Reads only the client-side counter and never countdown.
     */
    public int getTempCountDown() {
        return tempCountDown;
    }

    public void setTempCountDown(int tempCountDown) {
        this.tempCountDown = tempCountDown;
    }

    public boolean is_initiator() {
        return is_initiator;
    }

    public void setIs_initiator(boolean is_initiator) {
        this.is_initiator = is_initiator;
    }

    public boolean is_win() {
        return is_win;
    }

    public void setIs_win(boolean is_win) {
        this.is_win = is_win;
    }

    public String getCoin_won() {
        return coin_won;
    }

    public void setCoin_won(String coin_won) {
        this.coin_won = coin_won;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    /**
     * The getter for isdelay shares the field's name, and the setter is setIsdelay.
     */
    public boolean isdelay() {
        return isdelay;
    }

    public void setIsdelay(boolean isdelay) {
        this.isdelay = isdelay;
    }
}
