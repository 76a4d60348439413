/*
 * One player entry, with mobile, player name, avatar and name all kept as Strings. Gson fills each
 * field from the key of the same name, and a key that is absent leaves its field null.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

public class EventPlayerDetailsModel extends RecyclerBaseModel {
    @SerializedName("player_mobile")
    private String player_mobile;

    @SerializedName("player_name")
    private String player_name;

    /**
     * Stored exactly as sent, and nothing here loads or checks it.
     */
    @SerializedName("avatar")
    private String avatar;

    /**
     * name and player_name come from different JSON keys, and nothing here links them or falls
     * back from one to the other.
     */
    @SerializedName("name")
    private String name;

    public String getPlayer_mobile() {
        return player_mobile;
    }

    public void setPlayer_mobile(String player_mobile) {
        this.player_mobile = player_mobile;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
