/*
 * Reserves a fixed gap after each RecyclerView item: below it for vertical lists and to its right
 * for any other orientation.
 */
package com.android.platform.xchuang.view;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项间隔：竖直列表(LinearLayoutManager.VERTICAL，即1)在每项下方留height像素，
 * 水平列表(0)在每项右边留
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final int orientation;

    public DividerItemDecoration(int height, int orientation) {
        this.height = height;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap, the last included; any value other than VERTICAL takes the
        // horizontal branch.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }
}
