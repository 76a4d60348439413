/*
 * Holds one ballot option decoded from JSON, with Gson's @SerializedName tying each server key to
 * a field. BallotModel carries a list of these under its options key, and extending
 * RecyclerBaseModel lets an option go wherever that base type is expected.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

public class BallotDetailModel extends RecyclerBaseModel {
    @SerializedName("id")
    private int id;

    /**
     * The option_name key lands in ballot_content, so the option's text is read through
     * getBallot_content and not through a getter named after the key.
     */
    @SerializedName("option_name")
    private String ballot_content;

    @SerializedName("vote_id")
    private String vote_id;

    /**
     * The nums value is kept as a String, so it must be parsed before any arithmetic.
     */
    @SerializedName("nums")
    private String ballot_num;

    @SerializedName("rate")
    private int rate;

    @SerializedName("current_user_choice")
    private boolean current_user_choice;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBallot_content() {
        return ballot_content;
    }

    public void setBallot_content(String ballot_content) {
        this.ballot_content = ballot_content;
    }

    public String getVote_id() {
        return vote_id;
    }

    public void setVote_id(String vote_id) {
        this.vote_id = vote_id;
    }

    public String getBallot_num() {
        return ballot_num;
    }

    public void setBallot_num(String ballot_num) {
        this.ballot_num = ballot_num;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public boolean isCurrent_user_choice() {
        return current_user_choice;
    }

    public void setCurrent_user_choice(boolean current_user_choice) {
        this.current_user_choice = current_user_choice;
    }
}
