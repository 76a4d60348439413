/*
 * Decodes an event's player listing. match_name and count arrive as Strings, list holds a nested
 * EventPlayerListModel, and faker_data is a list of EventPlayerDetailsModel entries. Gson maps
 * each key to the field of the same name.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class EventPlayerAllModel extends RecyclerBaseModel {

    @SerializedName("match_name")
    private String match_name;

    /**
     * count is a String, so it must be parsed before it is used as a number.
     */
    @SerializedName("count")
    private String count;

    @SerializedName("list")
    private EventPlayerListModel list;

    /**
     * Unlike the other fields this one is public, so it can be read or replaced without the
     * accessors.
     */
    @SerializedName("faker_data")
    public List<EventPlayerDetailsModel> faker_data;

    public List<EventPlayerDetailsModel> getFaker_data() {
        return faker_data;
    }

    public void setFaker_data(List<EventPlayerDetailsModel> faker_data) {
        this.faker_data = faker_data;
    }

    public String getMatch_name() {
        return match_name;
    }

    public void setMatch_name(String match_name) {
        this.match_name = match_name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public EventPlayerListModel getList() {
        return list;
    }

    public void setList(EventPlayerListModel list) {
        this.list = list;
    }
}
