/*
 * Scrolls adapter items sideways by adding every item's view to one inner LinearLayout. setAdapter
 * and each data change rebuild that row from scratch.
 */
package com.android.platform.xchuang.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的各项从左到右排开，可左右滑动；数据变化时重新排列
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout container;
    private ListAdapter adapter;
    /**
     * A change and an invalidation both lead to a full rebuild.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        // Wrap-content width lets the row grow past the screen, so the scroll view has something
        // to scroll.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter is unregistered first, so its changes no longer rebuild this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillViews();
    }

    private void fillViews() {
        // Clearing first stops old views from staying beside new ones; a null adapter leaves the
        // row empty.
        container.removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // convertView is always null, so each rebuild asks the adapter for a new view at
                // every position.
                container.addView(adapter.getView(i, null, container));
            }
        }
    }
}
