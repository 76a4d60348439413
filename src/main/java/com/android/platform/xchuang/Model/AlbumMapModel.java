/*
 * Read-only Gson target; with no setter, format_data stays null when the response lacks that key.
 */
package com.android.platform.xchuang.Model;

import java.util.List;
import java.util.Map;

/**
 * 个人相册：format_data 以时间为键，值为该时间的图片地址。
 */
public class AlbumMapModel {
    private Map<String, List<String>> format_data;

    public Map<String, List<String>> getFormat_data() {
        return format_data;
    }
}
