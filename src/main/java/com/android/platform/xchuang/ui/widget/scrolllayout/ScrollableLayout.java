/*
 * Scrolls its own content by up to maxY, which is the header's height minus titleHeight. onMeasure
 * works out maxY and grows the layout by it. onInterceptTouchEvent takes a vertical drag only when
 * canScroll allows it, and onTouchEvent then moves the content by the finger's travel. scrollTo
 * keeps every scroll between 0 and maxY.
 */
package com.android.platform.xchuang.ui.widget.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 头部可滚走的竖直布局：第一个子控件是头部。上滑时先把头部滚走(留titleHeight高)，
 * 再交给当前的可滚动子控件；下滑时子控件到顶后再把头部滚回来
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper helper = new ScrollableHelper();
    private final int touchSlop;
    private int titleHeight;
    private int maxY;
    private float lastY;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildAt(0);
        if (head != null) {
            measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            // A 600 px header with titleHeight 150 gives maxY 450; a header shorter than
            // titleHeight gives 0.
            maxY = Math.max(0, head.getMeasuredHeight() - titleHeight);
        }
        // 多出头部可滚走的高度，头部滚走后下面的内容正好铺满
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. lastY is not updated until interception, so
                // dy is the distance from the down point.
                float dy = lastY - ev.getY();
                if (Math.abs(dy) > touchSlop && canScroll(dy)) {
                    // Reset so the first scroll step does not include the slop already travelled.
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Claiming the down event keeps later moves coming here when no child took the
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // scrollBy goes through the clamped scrollTo: at scrollY 400, an 80 px upward move
                // would reach 480 and stops at 450.
                scrollBy(0, (int) (lastY - ev.getY()));
                lastY = ev.getY();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * dy>0为上滑：头部没滚完时由本布局滚；dy<0为下滑：子控件已在顶部且头部没全露出时由本布局滚
     */
    private boolean canScroll(float dy) {
        return dy > 0 ? getScrollY() < maxY : getScrollY() > 0 && helper.isTop();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(maxY, y)));
    }
}
