/*
 * Describes one post shown in a feed or detail page, filled by Gson with author details, text,
 * counters, attached pictures, likers, an optional game and an optional vote. Four keys are
 * renamed: avatar, nick_name, human_time and content land in image_url, user_name, dynamic_time
 * and dynamic_content. Unannotated fields are matched by their own names, and any key missing from
 * the JSON leaves its field at 0, false or null. Every getter hands back the stored value or
 * object as it is, with no copying or computing.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class ItemDynamicModel extends RecyclerBaseModel {
    /**
     * 动态列表model
     */
    @SerializedName("avatar")
    private String image_url;
    @SerializedName("nick_name")
    private String user_name;
    /**
     * dynamic_time holds the server-formatted text from human_time as it is, and nothing here
     * parses or reformats it. created_at and updated_at are kept as separate raw strings.
     */
    @SerializedName("human_time")
    private String dynamic_time;
    @SerializedName("content")
    private String dynamic_content;
    private int id;
    private int total_like;
    private int uid;
    /**
     * is_like and is_focus are ints rather than booleans, so readers compare numbers. An absent
     * key yields 0, the same value as an explicit 0 from the server.
     */
    private int is_like;
    private int is_focus;
    private int status;
    private String updated_at;
    private int circle_type;
    private String created_at;
    private String introduction;
    /**
     * No mapping of gender codes appears in this class. The value is stored and returned
     * unchanged.
     */
    @SerializedName("gender")
    private int gender;//	作者性别
    /**
     * game is a nested CircleGameItemModel object and is null when the post has no game key, so
     * readers must check before dereferencing it.
     */
    private CircleGameItemModel game;
    private int type;//	圈子类型
    private List<DetailZanPicModel> likes;//点赞的图片列表
    /**
     * likes and pictures are nested lists. Either one is null, not empty, when its key is missing,
     * so a post without images gives getPictures() == null.
     */
    private List<ItemDynamicPicModel> pictures;
    /**
     * isDetailPage, isRefreshFormEventBusMsg and wheHideBottomView have no annotation and default
     * to false. Their setters are the shown way to change them, and each one only flips what it
     * stores.
     */
    private boolean isDetailPage;
    /**
     * total_reads, total_comments, total_like and focus_num are plain counters taken as sent.
     * Nothing here increments them, so a local like or comment needs setTotal_like or
     * setTotal_comments to show the new count.
     */
    private int total_reads;
    private int total_comments;
    private String content_view;
    private int stick;
    private boolean isRefreshFormEventBusMsg;
    private int focus_num;
    private boolean wheHideBottomView;//是否隐藏条目底部的相关布局，比如转发、评论等
    /**
     * The vote object is stored under the Java name ballotModel, and its accessors keep that name.
     * It is null for posts without a vote key.
     */
    @SerializedName("vote")
    private BallotModel ballotModel;//投票实体

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDynamic_time() {
        return dynamic_time;
    }

    public void setDynamic_time(String dynamic_time) {
        this.dynamic_time = dynamic_time;
    }

    public String getDynamic_content() {
        return dynamic_content;
    }

    public void setDynamic_content(String dynamic_content) {
        this.dynamic_content = dynamic_content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTotal_like() {
        return total_like;
    }

    public void setTotal_like(int total_like) {
        this.total_like = total_like;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public List<ItemDynamicPicModel> getPictures() {
        return pictures;
    }

    public void setPictures(List<ItemDynamicPicModel> pictures) {
        this.pictures = pictures;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * circle_type and type are two separate ints, and setting one never changes the other.
     */
    public int getCircle_type() {
        return circle_type;
    }

    public void setCircle_type(int circle_type) {
        this.circle_type = circle_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CircleGameItemModel getGame() {
        return game;
    }

    public void setGame(CircleGameItemModel game) {
        this.game = game;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getTotal_reads() {
        return total_reads;
    }

    public void setTotal_reads(int total_reads) {
        this.total_reads = total_reads;
    }

    public int getTotal_comments() {
        return total_comments;
    }

    public void setTotal_comments(int total_comments) {
        this.total_comments = total_comments;
    }

    public List<DetailZanPicModel> getLikes() {
        return likes;
    }

    public void setLikes(List<DetailZanPicModel> likes) {
        this.likes = likes;
    }

    public String getContent_view() {
        return content_view;
    }

    public void setContent_view(String content_view) {
        this.content_view = content_view;
    }

    public int getStick() {
        return stick;
    }

    public void setStick(int stick) {
        this.stick = stick;
    }

    public int getFocus_num() {
        return focus_num;
    }

    public void setFocus_num(int focus_num) {
        this.focus_num = focus_num;
    }

    public BallotModel getBallotModel() {
        return ballotModel;
    }

    public void setBallotModel(BallotModel ballotModel) {
        this.ballotModel = ballotModel;
    }

    /**
     * Boolean getters follow the isX pattern, so the field already named isDetailPage gets
     * isDetailPage() and isRefreshFormEventBusMsg gets isRefreshFormEventBusMsg().
     */
    public boolean isWheHideBottomView() {
        return wheHideBottomView;
    }

    public void setWheHideBottomView(boolean wheHideBottomView) {
        this.wheHideBottomView = wheHideBottomView;
    }

    public boolean isRefreshFormEventBusMsg() {
        return isRefreshFormEventBusMsg;
    }

    /**
     * The parameter drops the is prefix, so the plain assignment reaches the field without needing
     * this.
     */
    public void setRefreshFormEventBusMsg(boolean refreshFormEventBusMsg) {
        isRefreshFormEventBusMsg = refreshFormEventBusMsg;
    }

    public boolean isDetailPage() {
        return isDetailPage;
    }

    public void setDetailPage(boolean detailPage) {
        isDetailPage = detailPage;
    }
}
