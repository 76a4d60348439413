/*
 * Custom RelativeLayout that inflates the big-picture ad layout into itself and shows an ad's
 * title and image. All three constructors route through init, so the child view references are set
 * whichever way the view is created. The caller fills it through setData, and clicks on the
 * container arrive at onClick.
 */
package com.android.platform.xchuang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.platform.xchuang.Model.AdOneBigPicModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.util.ImageLoadHelper;

/**
 * 大图广告 view
 */
public class AdOneBigPicView extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private RelativeLayout rl_one_big_pic_ad;
    private ImageView iv_ad;
    private TextView tv_title;

    public AdOneBigPicView(Context context) {
        super(context);
        init(context);
    }

    public AdOneBigPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdOneBigPicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is why the following findViewById calls find them.
        inflate(getContext(), R.layout.view_one_big_pic_ad, this);
        rl_one_big_pic_ad = (RelativeLayout) findViewById(R.id.rl_one_big_pic_ad);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        tv_title = (TextView) findViewById(R.id.tv_title);
        setListener();
    }

    private void setListener() {
        rl_one_big_pic_ad.setOnClickListener(this);
    }

    /**
     * Must be called after construction with a non-null model: a null model throws on getTitle.
     */
    public void setData(AdOneBigPicModel model) {
        tv_title.setText(model.getTitle());
        // Loads the image from the model's URL into iv_ad, passing R.mipmap.game_default_icon as
        // the helper's third argument.
        ImageLoadHelper.loadAsBitmapImage(model.getImgUrl(), iv_ad, R.mipmap.game_default_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the container is registered as a click target, so its id is the only one that
            // reaches this switch.
            case R.id.rl_one_big_pic_ad:


                break;
        }
    }
}
