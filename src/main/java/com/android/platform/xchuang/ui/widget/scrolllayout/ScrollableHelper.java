/*
 * Holds the container whose view ScrollableLayout checks before pulling its header back down.
 */
package com.android.platform.xchuang.ui.widget.scrolllayout;

import android.view.View;

/**
 * 记下ScrollableLayout当前的可滚动子控件，判断它是否已滚到顶部
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        // No container or no view counts as top. canScrollVertically(-1) returning false means the
        // view cannot scroll further up.
        return view == null || !view.canScrollVertically(-1);
    }
}
