/*
 * Wraps Glide requests for the app's image styles: plain, bitmap-only, GIF, rounded-corner,
 * circular and blurred loads into an ImageView. Apart from loadResImage, every method starts its
 * request from the application instance instead of the given context, so the load is not tied to
 * an Activity's lifecycle. Corner and circle shapes come from transformation classes in the glide
 * package. These are built on each call from either the passed context or the static application
 * context.
 */
package com.android.platform.xchuang.util;

import android.content.Context;
import android.widget.ImageView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.util.glide.Blurtransformation;
import com.android.platform.xchuang.util.glide.CropCircleTransformation;
import com.android.platform.xchuang.util.glide.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoadHelper {


    /**
     * Application context used to build transformations in the methods that take no context
     * parameter; it is set once, when the class loads.
     */
    private static Context context = MyApp.getInstance();

    /**
     * 根据本地图片的资源Id进行加载
     *
     * @param context
     * @param resId
     * @param into
     */
    public static void loadResImage(Context context, Integer resId, ImageView into) {
        // The only loader bound to the caller's context, so Glide follows that context's lifecycle
        // here.
        Glide.with(context)
                .load(resId)
                .into(into);
    }

    /**
     * 根据网络图片地址进行加载
     *
     * @param context
     * @param url
     * @param into
     */
    public static void loadImage(Context context, String url, ImageView into) {
        // The context parameter goes unused; the app icon shows until the URL finishes loading.
        Glide.with(MyApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.app_icon)
                .into(into);
    }

    /**
     * 图片类型必须是bitmap
     *
     * @param url
     * @param into
     */
    public static void loadAsBitmapImage(String url, ImageView into) {
        // Skips the request when the target view is null, and asBitmap decodes the source as a
        // single still image.
        if (into != null) {
            Glide.with(MyApp.getInstance())
                    .load(url)
                    .asBitmap()
                    .into(into);
        }
    }


    /**
     * Works like the two-argument form, but shows res both while loading and when the load fails.
     */
    public static void loadAsBitmapImage(String url, ImageView into, int res) {
        if (into != null) {
            Glide.with(MyApp.getInstance())
                    .load(url)
                    .asBitmap()
                    .placeholder(res)
                    .error(res)
                    .into(into);
        }
    }

    /**
     * 闪屏页图片加载
     *
     * @param context
     * @param url
     * @param into
     */
    public static void loadSplashImage(Context context, String url, ImageView into) {
        Glide.with(MyApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.app_icon)
                .into(into);
    }

    /**
     * 加载GIF动画
     *
     * @param resId
     * @param into
     */
    public static void loadGameGifImage(int resId, ImageView into) {
        // SOURCE caches the original data rather than the resized result, so the GIF can be
        // decoded again from cache.
        Glide.with(MyApp.getInstance())
                .load(resId)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.gif_circle_game)
                .into(into);
    }

    /**
     * 游戏圆角图标
     */
    public static void loadCornerImage(String url, ImageView into) {
        // The radius is 5dp converted to pixels by DisplayUtil, with a margin of 0, and applies to
        // all four corners.
        Glide.with(MyApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.game_default_icon)
                .bitmapTransform(new RoundedCornersTransformation(context, DisplayUtil.dp2px(5), 0))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(into);
    }

    /**
     * 顶部圆角图标
     */
    public static void loadTopCornerImage(String url, ImageView into) {
        // Same 5dp radius as loadCornerImage, but the TOP corner type limits the rounding to the
        // top corners.
        Glide.with(MyApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.game_default_icon)
                .bitmapTransform(new RoundedCornersTransformation(context, DisplayUtil.dp2px(5), 0, RoundedCornersTransformation.CornerType.TOP))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(into);
    }

    /**
     * 4个角 小圆角图片
     *
     * @param url
     * @param into
     */

    public static void loadSmallCornerImage(String url, ImageView into) {
        // A 3dp radius gives smaller corners than the 5dp icon loaders.
        Glide.with(MyApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.app_icon)
                .bitmapTransform(new RoundedCornersTransformation(context, DisplayUtil.dp2px(3), 0))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(into);
    }

    /**
     * 左侧圆角图片
     *
     * @param context
     * @param url
     * @param into
     */
    public static void loadLeftCornerImage(Context context, String url, ImageView into) {
        // Radius and margin are both passed as 0 with the LEFT corner type, and the transformation
        // is built from the passed context.
        Glide.with(MyApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.app_icon)
                .bitmapTransform(new RoundedCornersTransformation(context, 0, 0, RoundedCornersTransformation.CornerType.LEFT))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(into);
    }


    public static void loadBottomCornerImage(Context context, String url, ImageView into) {
        // Rounds only the bottom corners, with the same 5dp radius used for the top and all-corner
        // icons.
        Glide.with(MyApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.app_icon)
                .bitmapTransform(new RoundedCornersTransformation(context, DisplayUtil.dp2px(5), 0, RoundedCornersTransformation.CornerType.BOTTOM))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(into);
    }

    public static void loadTopRightCornerImage(Context context, String url, ImageView into) {
        Glide.with(MyApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.app_icon)
                .bitmapTransform(new RoundedCornersTransformation(context, 0, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(into);
    }

    public static void loadBottomRightCornerImage(Context context, String url, ImageView into) {
        Glide.with(MyApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.app_icon)
                .bitmapTransform(new RoundedCornersTransformation(context, 0, 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(into);
    }

    /**
     * 四周圆角图标
     */
    public static void loadBigCornerImage(Context context, String url, ImageView into) {
        Glide.with(MyApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.app_icon)
                .bitmapTransform(new RoundedCornersTransformation(context, 0, 0))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(into);
    }

    /**
     * 加载圆型头像
     */
    public static void loadCircleHeadImage(Context context, String url, ImageView into) {
        // CropCircleTransformation crops the bitmap to a circle; no disk cache strategy is set, so
        // Glide's default applies.
        Glide.with(MyApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.app_icon)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(into);

    }

    /**
     * 加载高斯模糊图片
     *
     * @param context
     * @param url
     * @param into
     */
    public static void loadGaussFuzzyImage(Context context, String url, ImageView into) {
        // The image fades in over 1000 ms and gets Blurtransformation with a value of 30, built on
        // the application instance.
        Glide.with(MyApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.app_icon)
                .crossFade(1000)
                .bitmapTransform(new Blurtransformation(MyApp.getInstance(), 30))
                .into(into);


    }
}
