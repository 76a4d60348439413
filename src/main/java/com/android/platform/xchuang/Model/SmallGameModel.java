/*
 * A game the user can publish, with Gson mapping rule onto gameRuleModel. Because it is
 * Serializable, GameRuleModel is serialized along with it. checked starts as false and is the only
 * field with a setter.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 可发布的小游戏。
 */
public class SmallGameModel implements Serializable {
    private int id;
    @SerializedName("rule")
    private GameRuleModel gameRuleModel;
    /**
     * 是否选中，由客户端设置
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public GameRuleModel getGameRuleModel() {
        return gameRuleModel;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
