/*
 * A Robolectric test for picking a custom theme colour. It goes from settings, through the skin
 * list's third entry, into the colour chooser, and checks that the chosen swatch becomes the
 * stored primary colour and skin type 3. Screens created after that point use the colour, and
 * reopening the chooser marks the same swatch.
 */
package com.android.platform.xchuang.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.SkinHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoiceColorActivityTest {

    @Test
    public void theChosenColourBecomesThePrimaryColour() {
        // Settings stays open so its skin label can be checked again after the choice.
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        setting.get().findViewById(R.id.linear_change_skin).performClick();
        // Selecting gallery position 2 is what opens the colour chooser.
        ChangeSkinActivity changeSkin = Robolectric.buildActivity(ChangeSkinActivity.class,
                shadowOf(setting.get()).getNextStartedActivity()).setup().get();
        ((Gallery) changeSkin.findViewById(R.id.gallery)).performItemClick(null, 2, 2);
        ChoiceColorActivity activity = Robolectric.buildActivity(ChoiceColorActivity.class,
                shadowOf(changeSkin).getNextStartedActivity()).setup().get();

        LinearLayout swatches = activity.findViewById(R.id.linear_color_list);
        // The fourth swatch is chosen; its expected colour is read from its own background, not
        // hard-coded.
        View teal = swatches.getChildAt(3);
        int color = ((ColorDrawable) teal.getBackground()).getColor();
        teal.performClick();
        // The selected swatch is fully opaque while the others fade to 0.3 alpha.
        assertEquals(1f, teal.getAlpha(), 0);
        assertEquals(0.3f, swatches.getChildAt(0).getAlpha(), 0.001);
        activity.findViewById(R.id.button_color_confirm).performClick();
        assertTrue(activity.isFinishing());

        // Confirming stores the swatch colour as the app theme's primary colour.
        assertEquals(color, Config.getPrimaryColor());
        assertEquals(3, SkinHelper.getSkinType());
        // Pausing and resuming makes settings re-read the skin type and show the custom-colour
        // label.
        setting.pause().resume();
        assertEquals("自选颜色", ((TextView) setting.get().findViewById(R.id.text_skin_type)).getText().toString());

        // screens started now take the colour: the title bar, the login screen's register text
        SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Only screens built after the choice are checked, since these read the colour when they
        // are created.
        assertEquals(color, ((ColorDrawable) next.findViewById(R.id.titleBar).getBackground()).getColor());
        Button register = Robolectric.buildActivity(HomeLoginActivity.class).setup().get().findViewById(R.id.btn_register);
        assertEquals(color, register.getCurrentTextColor());
        // coming back, the stored colour is the one chosen
        ChoiceColorActivity again = Robolectric.buildActivity(ChoiceColorActivity.class).setup().get();
        // A fresh chooser, opened with no intent, marks the stored colour's swatch as selected.
        assertEquals(1f, ((LinearLayout) again.findViewById(R.id.linear_color_list)).getChildAt(3).getAlpha(), 0);
    }
}
