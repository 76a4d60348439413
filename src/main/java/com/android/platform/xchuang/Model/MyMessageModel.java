/*
 * Wraps the list of message entries; list is null if the key is absent.
 */
package com.android.platform.xchuang.Model;

import java.util.List;

/**
 * 我的消息的一页。
 */
public class MyMessageModel {
    private List<MsgDetailsModel> list;

    public List<MsgDetailsModel> getList() {
        return list;
    }
}
