/*
 * Shows the guide pictures in a ViewPager, one full-page ImageView per page. The enter button
 * opens MainActivity and finishes this screen, so going back does not return to the guide. The
 * pager adapter creates and removes page views on demand from the fixed GUIDE_PICS array.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.GlobalUtil;

/**
 * 引导页：首次启动时显示几张预览图，点按钮进入主页
 */
public class GuideActivity extends SimpleBaseActivity {

    /**
     * Page count and order come from this array; adding a resource adds a page.
     */
    private static final int[] GUIDE_PICS = {R.mipmap.home_preview_pic1, R.mipmap.home_preview_pic2, R.mipmap.home_preview_pic3};
    private ViewPager vp_guide;
    private Button btn_enter;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initView() {
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        btn_enter = (Button) findViewById(R.id.btn_guide_enter);
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GUIDE_PICS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is identified by its ImageView, because instantiateItem returns the
                // view it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is made each time. ViewPager keeps only nearby pages and calls
                // destroyItem for the others, so a page may be rebuilt when the user swipes back.
                ImageView imageView = new ImageView(context);
                // CENTER_CROP fills the page while keeping the picture's aspect ratio, cropping
                // whatever overflows.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(GUIDE_PICS[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Matches the addView in instantiateItem; without this removal, pages ViewPager
                // has dropped would stay in the container.
                container.removeView((View) object);
            }
        });
    }

    @Override
    protected void setListener() {
        btn_enter.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_guide_enter:
                //进入主页
                GlobalUtil.startActivity(context, MainActivity.class);
                // Finishing after starting MainActivity takes the guide off the back stack.
                finish();
                break;
        }
    }
}
