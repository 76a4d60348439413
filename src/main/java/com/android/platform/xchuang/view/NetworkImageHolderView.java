/*
 * One banner page: createView makes a single stretched ImageView, and UpdateUI loads that page's
 * image address into it.
 */
package com.android.platform.xchuang.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.bigkoo.convenientbanner.holder.Holder;

/**
 * 轮播图的一页：按图片地址加载网络图片
 */
public class NetworkImageHolderView implements Holder<String> {

    /**
     * Set by createView, which must run before UpdateUI uses it.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches each image to fill the page without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageLoadHelper.loadAsBitmapImage(data, imageView, R.mipmap.default_dynamic_pic);
    }
}
