/*
 * Part of the stand-in for cn.bingoogolapple.photopicker (BGAPhotoPicker, not served by the
 * registries here): the pages of the preview screens, one image each.
 */
package cn.bingoogolapple.photopicker.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import cn.bingoogolapple.photopicker.util.PhotoLoader;

class PhotoPagerAdapter extends PagerAdapter {

    private List<String> photos;

    PhotoPagerAdapter(List<String> photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        PhotoLoader.show(image, photos.get(position), container.getResources().getDisplayMetrics().widthPixels);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
