/*
 * A Glide transformation that blurs by shrinking the bitmap to a quarter of its width and height.
 * It then averages each pixel with its neighbours, first along rows and then along columns, and
 * returns the small result. The blur helper serves both passes; step and lineStep tell it how to
 * walk the flat pixel array.
 */
package com.android.platform.xchuang.util.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 模糊：缩小后做横竖两次盒式模糊
 */
public class Blurtransformation extends BitmapTransformation {

    private static final int SAMPLING = 4;

    private final int radius;

    public Blurtransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // Max with 1 keeps a tiny source at least one pixel in each direction; a 400x300 source
        // becomes 100x75.
        int width = Math.max(1, source.getWidth() / SAMPLING);
        int height = Math.max(1, source.getHeight() / SAMPLING);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius shrinks with the image and never drops below 1; radius 10 becomes 2, so each
        // average covers up to 5 pixels.
        int r = Math.max(1, radius / SAMPLING);
        // Step 1 with line step width walks each row. The second call, with step width and line
        // step 1, walks each column of the row-blurred result.
        pixels = blur(pixels, width, height, r, 1, width);
        pixels = blur(pixels, width, height, r, width, 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * 沿一个方向取均值：step为相邻像素的间隔，lineStep为相邻两行的间隔
     */
    private static int[] blur(int[] in, int width, int height, int r, int step, int lineStep) {
        int[] out = new int[in.length];
        // For rows, length is the width and lines is the height; for columns the two swap.
        int length = step == 1 ? width : height;
        int lines = step == 1 ? height : width;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is clipped at the edges, so border pixels average fewer neighbours;
                // it always includes i, so count is never zero.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = in[start + k * step];
                    // The unsigned shift keeps alpha in 0 to 255, where a signed shift would make
                    // high alpha negative.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
            }
        }
        return out;
    }

    @Override
    public String getId() {
        // Glide uses this id as part of its cache key, so results are cached separately for each
        // radius.
        return "BlurTransformation(radius=" + radius + ")";
    }
}
