/*
 * Previews one of two colour skins, chosen by the skin_type extra, and lets the user apply it.
 * launchActivity passes the type in. initData then fills the logo, title, description and a
 * horizontal strip of three preview images, each drawn over the skin's colour. onResume compares
 * the type with the one saved in SkinHelper and shows either a disabled in-use button with a check
 * mark or an enabled button tinted in the skin's colour. Applying writes the primary colour to the
 * theme engine config, saves the type, recreates the activity and then finishes it.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.afollestad.appthemeengine.util.Util;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.SkinHelper;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.base.ViewHolder;
import com.android.platform.xchuang.view.HorizontalListView;

public class SkinDetailsActivity extends SimpleBaseActivity {


    private ImageView image_logo;
    private TextView  text_title;
    private TextView  text_skin_info;
    private Button button_apply;
    private HorizontalListView skin_horizontalListView;
    private ImageView image_check_mark;
    /**
     * A value of 1 selects red, and any other value selects orange, including the 0 default used
     * when the extra is missing. The exception is onResume, where the in-use state needs exactly 1
     * or 2.
     */
    private int skin_type;


    /**
     * The same three preview pictures are used for both skins; only the background colour behind
     * them changes.
     */
    private int[] images = new int[]{R.mipmap.home_preview_pic1, R.mipmap.home_preview_pic2, R.mipmap.home_preview_pic3};

    public static void launchActivity(Context context, int skin_type) {

        Intent intent = new Intent(context, SkinDetailsActivity.class);
        intent.putExtra("skin_type", skin_type);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skin_details);
        // Defaults to 0 when the launching intent carries no skin_type.
        skin_type =  getIntent().getIntExtra("skin_type", 0);
    }

    @Override
    protected void initView() {
        image_logo = (ImageView)findViewById(R.id.image_skin_logo);
        text_title = (TextView)findViewById(R.id.text_skin_title);
        text_skin_info = (TextView)findViewById(R.id.text_skin_info);
        button_apply = (Button)findViewById(R.id.button_skin_apply);
        image_check_mark = (ImageView)findViewById(R.id.image_check_mark);
        skin_horizontalListView = (HorizontalListView)findViewById(R.id.skin_horizontalListView);
    }

    @Override
    protected void setListener() {
        super.setListener();
        button_apply.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The in-use state needs the saved type to equal this one and to be 1 or 2, so a type of 0
        // always lands in the else branch.
        if (SkinHelper.getSkinType() ==  skin_type && skin_type == 1) {
            button_apply.setBackgroundResource(R.drawable.btn_void_red_heart_bg);
            button_apply.setText("使用中");
            button_apply.setTextColor(getResources().getColor(R.color.second_content_color));
            image_check_mark.setVisibility(View.VISIBLE);
            button_apply.setEnabled(false);
        } else if (SkinHelper.getSkinType() ==  skin_type && skin_type == 2){
            button_apply.setBackgroundResource(R.drawable.btn_void_orange_heart_bg);
            button_apply.setText("使用中");
            button_apply.setTextColor(getResources().getColor(R.color.second_content_color));
            image_check_mark.setVisibility(View.VISIBLE);
            button_apply.setEnabled(false);
        } else {
            // Not the active skin: the button is enabled and tinted with this skin's colour, and
            // the check mark is hidden.
            button_apply.setEnabled(true);
            if (skin_type == 1) {
                setTintSelector(button_apply, getResources().getColor(R.color.red_color));
            } else {
                setTintSelector(button_apply, getResources().getColor(R.color.orange_color));
            }
            image_check_mark.setVisibility(View.GONE);
        }
    }

    /**
     * Tints the view's existing background with a state list derived from one colour. Pressed uses
     * the colour shifted by 0.6, and activated and checked both use it shifted by 0.9. Each row of
     * states pairs with the colour at the same index in colors, and ColorStateList checks the rows
     * in array order.
     */
    public static void setTintSelector(@NonNull View view, @ColorInt int color) {
        final int pressed = Util.shiftColor(color, 0.6f);
        final int activated = Util.shiftColor(color, 0.9f);
        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled, android.R.attr.state_activated},
                new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}
        };
        final int[] colors = new int[]{
                view.getResources().getColor(R.color.ate_disabled_button_light),
                color,
                pressed,
                activated,
                activated
        };
        ColorStateList sl = new ColorStateList(states, colors);
        Drawable d = view.getBackground();
        // A view without a background is left unchanged.
        if (d != null) {
            // Wrapped through DrawableCompat so the tint list also applies on older platform
            // versions, then set back as the view's background.
            d = DrawableCompat.wrap(d);
            DrawableCompat.setTintList(d, sl);
            Util.setBackgroundCompat(view, d);
        }
    }


    @Override
    protected void initData() {
        super.initData();
        if (skin_type == 1) {
            image_logo.setImageResource(R.mipmap.skin_red_logo);
            text_title.setText("官方红");
            text_skin_info.setText("中玩家默认皮肤，原汁原味的中玩家初心设计，经典红色");
        } else {
            image_logo.setImageResource(R.mipmap.skin_orange_logo);
            text_title.setText("科技橙");
            text_skin_info.setText("中玩家默认皮肤，原汁原味的中玩家初心设计，经典橙色");
        }
        // Each preview row gets this skin's colour behind its image, read from skin_type inside
        // the adapter.
        skin_horizontalListView.setAdapter(new SkinPageAdapter(this, images));

    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.button_skin_apply:
                if (skin_type == 1) {
                    // Sets this skin's colour as the primary colour under the activity's ATE key
                    // and commits it before recreate rebuilds the views.
                    Config config = ATE.config(context, getATEKey());
                    config.primaryColor(getResources().getColor(R.color.red_color));
                    config.commit();
                    SkinHelper.setSkinType(1);
                    recreate();
                } else {
                    Config config = ATE.config(context, getATEKey());
                    config.primaryColor(getResources().getColor(R.color.orange_color));
                    config.commit();
                    SkinHelper.setSkinType(2);
                    recreate();
                }
                // After recreate is requested the activity is also finished, whichever skin was
                // applied.
                finish();
                break;
        }
    }


    /**
     * A non-static inner class, so getView can read the activity's skin_type and context fields
     * directly.
     */
    public class SkinPageAdapter extends BaseAdapter {

        private Context mContext;
        int[] images = null;

        public SkinPageAdapter(Context context, int[] images) {
            this.mContext = context;
            this.images = images;

        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object getItem(int position) {
            return images[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // Reuses the recycled row when one is given; otherwise it inflates a new one with the
            // activity's context field.
            convertView = convertView == null ? View.inflate(context, R.layout.item_skin_preview, null) : convertView;
            ImageView image_skin_preview = ViewHolder.get(convertView, R.id.image_skin_preview);

            // The background colour shows behind the preview image in whatever area the image
            // leaves uncovered.
            if (skin_type == 1) {
                image_skin_preview.setBackgroundResource(R.color.red_color);
            } else {
                image_skin_preview.setBackgroundResource(R.color.orange_color);
            }
            image_skin_preview.setImageResource(images[position]);
            // FIT_XY stretches the picture to the view's bounds without keeping its aspect ratio.
            image_skin_preview.setScaleType(ImageView.ScaleType.FIT_XY);

            // The row layout is the ImageView itself, so this is the inflated row, with no parent.
            return image_skin_preview;
        }
    }

}
