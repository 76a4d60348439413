/*
 * A Glide transformation that redraws a bitmap at its own size as a rounded rectangle filled by a
 * shader of the source, inset by margin on every side. The corner type becomes four flags, and the
 * flags become the eight radii that Path expects, an x and y pair per corner.
 */
package com.android.platform.xchuang.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角，可只圆其中几个角；margin为四周留白
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Each type maps in transform to a set of rounded corners; ALL takes the default branch.
     */
    public enum CornerType {
        ALL, TOP, LEFT, BOTTOM, TOP_RIGHT, BOTTOM_RIGHT
    }

    private final int radius;
    /**
     * Inset in pixels on all four sides; the band outside the rectangle is left transparent.
     */
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // 左上、右上、右下、左下
        boolean[] round;
        // The flag order matches the order in which addRoundRect reads corner radii, so flag i
        // applies to corner i.
        switch (cornerType) {
            case TOP:
                round = new boolean[]{true, true, false, false};
                break;
            case LEFT:
                round = new boolean[]{true, false, false, true};
                break;
            case BOTTOM:
                round = new boolean[]{false, false, true, true};
                break;
            case TOP_RIGHT:
                round = new boolean[]{false, true, false, false};
                break;
            case BOTTOM_RIGHT:
                round = new boolean[]{false, false, true, false};
                break;
            // ALL lands here and rounds all four corners.
            default:
                round = new boolean[]{true, true, true, true};
        }
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            // Each rounded corner gets equal x and y radii; radius 16 with TOP gives
            // 16,16,16,16,0,0,0,0.
            radii[2 * i] = radii[2 * i + 1] = round[i] ? radius : 0;
        }
        Path path = new Path();
        // The shader is not scaled, so the margin crops the image rather than shrinking it; with
        // margin 8 on a 100x100 source, the shape spans 8 to 92.
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id includes every parameter, so Glide caches each combination of settings
        // separately.
        return "RoundedTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType.name() + ")";
    }
}
