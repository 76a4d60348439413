/*
 * Caches child views per list row: get keeps a SparseArray from view id to child on the row view
 * and calls findViewById only on a cache miss.
 */
package com.android.platform.xchuang.ui.base;

import android.util.SparseArray;
import android.view.View;

import com.android.platform.xchuang.R;

/**
 * 列表项控件缓存：找过的子控件存在convertView上，复用时不再查找
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // 用带key的tag保存，不占用布局里给换肤用的android:tag
        SparseArray<View> views = (SparseArray<View>) view.getTag(R.id.view_holder);
        if (views == null) {
            views = new SparseArray<>();
            view.setTag(R.id.view_holder, views);
        }
        View child = views.get(id);
        if (child == null) {
            child = view.findViewById(id);
            views.put(id, child);
        }
        // Unchecked cast: T must match the child's real type, or the caller gets a
        // ClassCastException.
        return (T) child;
    }
}
