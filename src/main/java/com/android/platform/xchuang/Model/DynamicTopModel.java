/*
 * Mutable holder for the header data of one post entry, filled field by field through the setters.
 * It carries the circle and post type codes, the post id, the author's id, name, icon and gender,
 * the post time, the view count and the follow state. It also holds two client-side booleans,
 * refreshFormEventBusMsg and detailPage. Every field keeps its Java default, null, 0 or false,
 * until a setter writes it.
 */
package com.android.platform.xchuang.Model;

/**
 * 动态条目顶部（作者、时间、阅读数、关注）的数据，由客户端从动态复制而来。
 */
public class DynamicTopModel {
    private int circle_type;
    private int dynamic_type;
    /**
     * This field has a setter but no getter, so a value stored here cannot be read back through
     * this class's public methods.
     */
    private int dynamic_id;
    private int user_id;
    private String user_name;
    private String user_icon;
    private int user_gender;
    private String dynamic_time;
    private int browse_num;
    /**
     * Stored as an int, not a boolean; this class gives no meaning to its values.
     */
    private int is_focus;
    /**
     * Both booleans start as false, so a holder whose setters for these flags are never called
     * reads as neither case.
     */
    private boolean refreshFormEventBusMsg;
    private boolean detailPage;

    public int getCircle_type() {
        return circle_type;
    }

    public void setCircle_type(int circle_type) {
        this.circle_type = circle_type;
    }

    public int getDynamic_type() {
        return dynamic_type;
    }

    public void setDynamic_type(int dynamic_type) {
        this.dynamic_type = dynamic_type;
    }

    public void setDynamic_id(int dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public int getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(int user_gender) {
        this.user_gender = user_gender;
    }

    public String getDynamic_time() {
        return dynamic_time;
    }

    public void setDynamic_time(String dynamic_time) {
        this.dynamic_time = dynamic_time;
    }

    public int getBrowse_num() {
        return browse_num;
    }

    public void setBrowse_num(int browse_num) {
        this.browse_num = browse_num;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public boolean isRefreshFormEventBusMsg() {
        return refreshFormEventBusMsg;
    }

    public void setRefreshFormEventBusMsg(boolean refreshFormEventBusMsg) {
        this.refreshFormEventBusMsg = refreshFormEventBusMsg;
    }

    public boolean isDetailPage() {
        return detailPage;
    }

    public void setDetailPage(boolean detailPage) {
        this.detailPage = detailPage;
    }
}
