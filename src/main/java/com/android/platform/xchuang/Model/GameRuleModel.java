/*
 * Read-only rule arrays parsed by Gson. A missing key leaves that array null rather than empty, so
 * check for null before reading lengths.
 */
package com.android.platform.xchuang.Model;

import java.io.Serializable;

/**
 * 小游戏的规则：可选的次数、间隔、中豆和押注选项。
 */
public class GameRuleModel implements Serializable {
    private int[] lifetime;
    private int[] interval;
    private int[] coins;
    private int[] result;

    public int[] getLifetime() {
        return lifetime;
    }

    public int[] getInterval() {
        return interval;
    }

    public int[] getCoins() {
        return coins;
    }

    public int[] getResult() {
        return result;
    }
}
