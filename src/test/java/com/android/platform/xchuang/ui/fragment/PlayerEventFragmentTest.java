package com.android.platform.xchuang.ui.fragment;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.ui.activity.ApplyEventActivity;
import com.android.platform.xchuang.util.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerEventFragmentTest {

    private ActivityController<ApplyEventActivity> controller;
    private ApplyEventActivity activity;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** Opens the players tab of an event and waits for its first page */
    private void open(int event) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyEventActivity.launchActivity(host, event, 1);
        controller = Robolectric.buildActivity(ApplyEventActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        activity = controller.get();
        activity.findViewById(R.id.linear_event_player).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> !DialogUtil.isShowing());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row texts shown, one string per row */
    private List<String> rows() {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (row.findViewById(R.id.tv_no_data) != null) {
                rows.add(((TextView) row.findViewById(R.id.tv_no_data)).getText().toString());
            } else if (row.findViewById(R.id.tv_order) != null) {
                rows.add(((TextView) row.findViewById(R.id.tv_order)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_user_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_user_mobile)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_event_location)).getText());
            }
        }
        return rows;
    }

    @Test
    public void listsTheEnrolledPlayers() {
        open(1);
        assertEquals("城市狼人杀公开赛", text(R.id.tv_event_title));
        assertEquals("已报名 1 人", text(R.id.tv_event_apply_num));
        assertEquals("[1 王强 139****0002 北京赛区]", rows().toString());
    }

    @Test
    public void eventWithoutPlayersShowsThePlaceholder() {
        open(2);
        assertEquals("已报名 0 人", text(R.id.tv_event_apply_num));
        assertEquals("[暂时无报名选手]", rows().toString());
    }
}
