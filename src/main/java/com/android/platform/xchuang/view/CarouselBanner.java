/*
 * Wraps a ConvenientBanner image carousel whose height is fixed at half the screen width. initData
 * keeps the banner models, builds a list of their picture URLs for NetworkImageHolderView pages,
 * and attaches page indicators and this class as page-change and item-click listener. startTurning
 * and stopTurning toggle autoplay without restarting it. A tapped page is looked up by position in
 * the stored models, and its url_type chooses a detail screen, an in-app web page or the system
 * browser.
 */
package com.android.platform.xchuang.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.platform.xchuang.Model.CarBannerModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.activity.ApplyEventActivity;
import com.android.platform.xchuang.ui.activity.NewsDetailsActivity;
import com.android.platform.xchuang.ui.activity.VideoDetailsActivity;
import com.android.platform.xchuang.ui.activity.WebJSViewActivity;
import com.android.platform.xchuang.ui.activity.WebViewActivity;
import com.android.platform.xchuang.util.DisplayUtil;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CarouselBanner extends FrameLayout implements ViewPager.OnPageChangeListener, OnItemClickListener {
    private ConvenientBanner convenientBanner;
    /**
     * Picture URLs in the same order as bannerList, so a page index is also a model index.
     */
    private List<String> strBannerList;
    private List<CarBannerModel> bannerList;
    private Context context;

    public CarouselBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CarouselBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        inflate(context, R.layout.view_carousel_banner, this);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        // The cast requires the banner's parent in view_carousel_banner to be a LinearLayout; any
        // other parent would throw ClassCastException.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) convenientBanner.getLayoutParams(); //取控件当前的布局参数
        // Gives a 2:1 banner; for example, a 1080 px wide screen yields a height of 540 px.
        linearParams.height = DisplayUtil.getScreenWidth(context) / 2;// 控件的高设为屏幕宽度的一半
        convenientBanner.setLayoutParams(linearParams);
    }

    /**
     * Must be called before any tap, because onItemClick reads bannerList. A null list throws,
     * while an empty list creates no pages.
     */
    public void initData(List<CarBannerModel> bannerList) {
        this.bannerList = bannerList;
        strBannerList = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            strBannerList.add(bannerList.get(i).getPic());
        }

        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, strBannerList)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnPageChangeListener(this)
                .setOnItemClickListener(this);
    }

    //开始轮播
    public void startTurning() {
        //开始自动翻页 有默认的 手势切换的动画
        if (!convenientBanner.isTurning()) {
            // Advances every 3000 ms; the isTurning guard makes repeated calls harmless.
            convenientBanner.startTurning(3000);
        }
    }

    //停止轮播
    public void stopTurning() {
        if (convenientBanner.isTurning()) {
            convenientBanner.stopTurning();
        }
    }

    /**
     * The three page callbacks are empty; they exist only because the class is registered as
     * page-change listener.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(int position) {
        // position is the tapped page's index, which matches bannerList order because
        // strBannerList was built from it.
        CarBannerModel model = bannerList.get(position);
        // The link value serves as the content id for types 1, 2, 3, 4 and 7; types 6 and 8 use
        // the model's URL instead.
        int id = model.getLink();
        if (model != null) {
            // Any url_type not listed, such as 5, makes the tap do nothing.
            switch (model.getUrl_type()) {
                case 1://新闻
                    Intent goArticalInt = new Intent(context, NewsDetailsActivity.class);
                    goArticalInt.putExtra("newsId", id);
                    context.startActivity(goArticalInt);
                    break;
                case 2://视频
                    Intent goVideoInt = new Intent(context, VideoDetailsActivity.class);
                    goVideoInt.putExtra("videoId", id);
                    context.startActivity(goVideoInt);
                    break;
                case 3://对抗赛
                    // Types 3 and 4 open the same web screen with different static pages, passing
                    // the id and a trailing 0.
                    WebJSViewActivity.launchActivity(context, "/static/competitionDetails.html", "赛事详情", id, 0);
                    break;
                case 4://狼人杀
                    WebJSViewActivity.launchActivity(context, "/static/werwolfDetails.html", "赛事详情", id, 0);
                    break;
                case 6://报名中赛事(h5链接)
                    String url = model.getUrl();
                    WebViewActivity.launchActivity(context, url, "赛事报名");
                    break;
                case 7:// 报名中赛事（原生页）
                    ApplyEventActivity.launchActivity(context, id,1);
                    break;
                case 8:// 跳浏览器
                    // An implicit ACTION_VIEW intent lets the system choose which app opens the
                    // URL.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(model.getUrl());
                    intent.setData(content_url);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
