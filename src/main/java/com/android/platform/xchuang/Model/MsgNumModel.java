/*
 * num defaults to 0 when the response omits it.
 */
package com.android.platform.xchuang.Model;

/**
 * 未读消息数。
 */
public class MsgNumModel {
    private int num;

    public int getNum() {
        return num;
    }
}
