/*
 * Lets the user pick a primary color from six fixed swatches and save it as a custom skin.
 * initView builds one weighted swatch per color and tags it with its ARGB value. initData
 * preselects a color. A click on a swatch changes the selection, and the confirm button commits
 * the color through ATE, stores skin type 3 and closes the screen.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.SkinHelper;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.GlobalUtil;

/**
 * 自选颜色：从几个色块中选一个作为主题色，皮肤类型记为自选（3）
 */
public class ChoiceColorActivity extends SimpleBaseActivity {

    /**
     * Fully opaque ARGB values; this order sets the swatch order, and colors[0] is the fallback
     * selection.
     */
    private int[] colors = {0xFF2196F3, 0xFF4CAF50, 0xFF9C27B0, 0xFF009688, 0xFFE91E63, 0xFF795548};
    private LinearLayout linear_color_list;
    private Button button_color_confirm;
    /**
     * Set only by chooseColor; confirm commits whatever value it holds at that moment.
     */
    private int chooseColor;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choice_color);
    }

    @Override
    protected void initView() {
        linear_color_list = (LinearLayout) findViewById(R.id.linear_color_list);
        button_color_confirm = (Button) findViewById(R.id.button_color_confirm);
        // A 40dp swatch height and 6dp side margins, converted to pixels for the screen density.
        int size = GlobalUtil.dip2px(context, 40);
        int margin = GlobalUtil.dip2px(context, 6);
        for (int color : colors) {
            // 色块的tag是它的颜色，点击时读取
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            // setTag boxes the color as an Integer, so onClickEvent can tell swatches from the
            // button with instanceof and chooseColor can compare tags with equals.
            swatch.setTag(color);
            swatch.setOnClickListener(this);
            // A width of 0 with weight 1 shares the row equally among the six swatches.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            params.setMargins(margin, 0, margin, 0);
            linear_color_list.addView(swatch, params);
        }
    }

    @Override
    protected void initData() {
        // 当前已是自选颜色时选中它，否则选第一个
        int color = Config.getPrimaryColor();
        // Restores the saved color only when the skin type is 3 and the color is non-zero. A saved
        // color that matches no swatch leaves every swatch dimmed, while chooseColor still holds
        // that color.
        chooseColor(SkinHelper.getSkinType() == 3 && color != 0 ? color : colors[0]);
    }

    @Override
    protected void setListener() {
        button_color_confirm.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        // The confirm button is checked first; any other clicked view counts as a swatch only if
        // its tag is an Integer.
        if (v.getId() == R.id.button_color_confirm) {
            Config config = ATE.config(context, getATEKey());
            config.primaryColor(chooseColor);
            // The color is committed under this activity's ATE key before skin type 3 is stored
            // and the screen closes.
            config.commit();
            SkinHelper.setSkinType(3);
            finish();
        } else if (v.getTag() instanceof Integer) {
            chooseColor((Integer) v.getTag());
        }
    }

    /**
     * 选中的色块不透明，其余半透明
     */
    private void chooseColor(int color) {
        chooseColor = color;
        for (int i = 0; i < linear_color_list.getChildCount(); i++) {
            View swatch = linear_color_list.getChildAt(i);
            // Integer.equals compares by value against the boxed color, so for example 0xFF4CAF50
            // brightens only the second swatch and dims the rest to 0.3.
            swatch.setAlpha(swatch.getTag().equals(color) ? 1f : 0.3f);
        }
    }
}
