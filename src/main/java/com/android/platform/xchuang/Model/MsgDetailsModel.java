/*
 * Holds one message as public fields filled by Gson, plus a toString that prints every field in
 * declaration order.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

public class MsgDetailsModel extends RecyclerBaseModel {
    /**
     * Message Details Model
     */
    @SerializedName("message_id")
    public int message_id;
    @SerializedName("content")
    public String content;
    @SerializedName("created_at")
    public String created_at;
    @SerializedName("status")
    public int status;
    @SerializedName("created_at_format")
    public String created_at_format;


    @Override
    public String toString() {
        // Values are joined with string concatenation, so a null content or created_at prints as
        // the word null instead of throwing. status 0 prints as 0.
        return "MsgDetailsModel{" +
                "message_id=" + message_id +
                ", content=" + content +
                ", created_at=" + created_at +
                ", status=" + status +
                ", created_at_format=" + created_at_format +
                '}';
    }
}
