/*
 * A ring progress indicator. setProgress clamps and stores a percent and redraws; onDraw paints a
 * grey full ring, then an arc clockwise from the top for the percent, then the number centred
 * inside.
 */
package com.android.platform.xchuang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.util.GlobalUtil;

/**
 * 圆环进度条：灰色圆环上按进度(0~100)画主题色圆弧，中间显示百分比
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Stroke width in pixels: 4 dp, converted once in the constructor.
     */
    private final float ringWidth;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = GlobalUtil.dip2px(context, 4);
    }

    public void setProgress(int progress) {
        // Values are clamped, so 150 shows as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float half = ringWidth / 2;
        // The oval is the largest centred square, inset by half the stroke so the ring's outer
        // edge meets the shorter side. On a 200x100 view with an 8 px stroke it spans 54,4 to
        // 146,96.
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(getResources().getColor(R.color.divider_color));
        canvas.drawArc(oval, 0, 360, false, paint);
        // A theme primary colour of 0 falls back to the app's global colour.
        int color = Config.getPrimaryColor() == 0 ? getResources().getColor(R.color.global_color) : Config.getPrimaryColor();
        paint.setColor(color);
        // Starting at -90 degrees puts zero at the top; 25 percent sweeps 90 degrees.
        canvas.drawArc(oval, -90, progress * 360 / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent plus ascent centres the text vertically on the middle line
        // instead of resting its baseline there.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
