/*
 * Describes one ballot as Gson decodes it, plus three fields with no @SerializedName
 * (ballot_content, posIndex, circle_type) that the client fills itself. The options key yields a
 * list of BallotDetailModel, one per choice. is_finished is an int flag rather than a boolean, so
 * callers compare it against numbers. All state is plain fields with getters and setters, and
 * nothing here keeps them consistent with one another.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class BallotModel extends RecyclerBaseModel {
    @SerializedName("id")
    private int id;

    /**
     * The server's title key is stored as ballot_title.
     */
    @SerializedName("title")
    private String ballot_title;

    @SerializedName("start_time")
    private String start_time;

    @SerializedName("end_time")
    private String end_time;

    /**
     * peoples arrives in ballot_people_num as a String and not as a number, so counting or sorting
     * on it needs parsing first.
     */
    @SerializedName("peoples")
    private String ballot_people_num;

    @SerializedName("is_joined")
    private boolean is_joined;

    //伪造字段添加属性
    private String ballot_content;

    /**
     * Gson leaves this list null when the JSON has no options key, so check it for null before
     * iterating.
     */
    @SerializedName("options")
    private List<BallotDetailModel> ballotDetailModels;
    /**
     * 定义参数，判断需要进行投票还是查看投票结果
     */
    @SerializedName("is_finished")
    private int is_finished;

    /**
     * 更改卡片的编号
     */
    private int posIndex;

    /**
     * 类型
     */
    private int circle_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBallot_title() {
        return ballot_title;
    }

    public void setBallot_title(String ballot_title) {
        this.ballot_title = ballot_title;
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

    public String getBallot_people_num() {
        return ballot_people_num;
    }

    public void setBallot_people_num(String ballot_people_num) {
        this.ballot_people_num = ballot_people_num;
    }

    /**
     * The getter keeps the field's own name and not a getX or isX form, so it is called as
     * is_joined().
     */
    public boolean is_joined() {
        return is_joined;
    }

    public void setIs_joined(boolean is_joined) {
        this.is_joined = is_joined;
    }

    public String getBallot_content() {
        return ballot_content;
    }

    public void setBallot_content(String ballot_content) {
        this.ballot_content = ballot_content;
    }

    public List<BallotDetailModel> getBallotDetailModels() {
        return ballotDetailModels;
    }

    public void setBallotDetailModels(List<BallotDetailModel> ballotDetailModels) {
        this.ballotDetailModels = ballotDetailModels;
    }

    public int getIs_finished() {
        return is_finished;
    }

    public void setIs_finished(int is_finished) {
        this.is_finished = is_finished;
    }

    public int getPosIndex() {
        return posIndex;
    }

    public void setPosIndex(int posIndex) {
        this.posIndex = posIndex;
    }

    public int getCircle_type() {
        return circle_type;
    }

    public void setCircle_type(int circle_type) {
        this.circle_type = circle_type;
    }
}
