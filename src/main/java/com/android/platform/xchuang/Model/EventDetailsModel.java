/*
 * Read-only Gson target for one offline match listing. start_at and end_at stay as the server's
 * strings, so any date parsing or comparison is left to the caller.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 线下赛事列表的一项。
 */
public class EventDetailsModel extends RecyclerBaseModel {
    private int id;
    private String pic;
    private String unline_match_name;
    private String name;
    private String start_at;
    private String end_at;

    public int getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getUnline_match_name() {
        return unline_match_name;
    }

    public String getName() {
        return name;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getEnd_at() {
        return end_at;
    }
}
