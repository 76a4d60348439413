/*
 * Walks the skin-change path from the settings screen. Setup builds the settings screen, checks
 * that the default label reads official red, taps change-skin, and builds the gallery screen from
 * the intent that tap started. open() taps one gallery position and builds the details screen from
 * the intent it starts. The test applies the first skin and checks the theme's primary color, the
 * stored skin type 2, and the settings label after a pause and resume. Reopening that skin shows
 * it in use with its button disabled. Applying the second skin restores red and type 1.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.SkinHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkinDetailsActivityTest {

    /**
     * The controller is kept, not just the activity, so the test can pause and resume settings and
     * then read its label again.
     */
    private ActivityController<SettingActivity> setting;
    private ChangeSkinActivity changeSkin;

    @Before
    public void setUp() {
        setting = Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals("官方红", skinLabel());
        setting.get().findViewById(R.id.linear_change_skin).performClick();
        changeSkin = Robolectric.buildActivity(ChangeSkinActivity.class, shadowOf(setting.get()).getNextStartedActivity()).setup().get();
    }

    private String skinLabel() {
        return ((TextView) setting.get().findViewById(R.id.text_skin_type)).getText().toString();
    }

    /** Taps a skin in the gallery and returns the screen it opens */
    private SkinDetailsActivity open(int position) {
        Gallery gallery = changeSkin.findViewById(R.id.gallery);
        // No item view is passed; the position is used both as the position and as the item id.
        gallery.performItemClick(null, position, position);
        Intent intent = shadowOf(changeSkin).getNextStartedActivity();
        return Robolectric.buildActivity(SkinDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void appliesTechOrangeThenOfficialRed() {
        SkinDetailsActivity details = open(0);
        assertEquals("科技橙", ((TextView) details.findViewById(R.id.text_skin_title)).getText().toString());
        Button apply = details.findViewById(R.id.button_skin_apply);
        assertTrue(apply.isEnabled());
        apply.performClick();
        assertTrue(details.isFinishing());

        // The expected color comes from the app's color resource, looked up through the details
        // screen's resources.
        int orange = details.getResources().getColor(R.color.orange_color);
        assertEquals(orange, Config.getPrimaryColor());
        assertEquals(2, SkinHelper.getSkinType());
        // The settings label is read only after this pause and resume, so the changed skin shows
        // up when the screen resumes.
        setting.pause().resume();
        assertEquals("科技橙", skinLabel());

        // the skin in use is marked and cannot be applied again
        details = open(0);
        apply = details.findViewById(R.id.button_skin_apply);
        assertEquals("使用中", apply.getText().toString());
        assertFalse(apply.isEnabled());

        // Gallery position 1 is official red; applying it switches the color and the stored type
        // back.
        open(1).findViewById(R.id.button_skin_apply).performClick();
        assertEquals(details.getResources().getColor(R.color.red_color), Config.getPrimaryColor());
        assertEquals(1, SkinHelper.getSkinType());
        setting.pause().resume();
        assertEquals("官方红", skinLabel());
    }
}
