package com.android.platform.xchuang.ui;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the circle and list tests: rows of a list as the user sees them, and setup calls made
 * straight to the stand-in server.
 */
public final class CircleTestUtil {

    private CircleTestUtil() {
    }

    /**
     * Logs in seed user 2 (阿强, token-2) locally.
     */
    public static void loginUser2() {
        UserHelper.setUserInfo(2, "阿强", "", "token-2", 300, "1993-01-08", "ZW100002", 1, true, 0f, "13900000002");
    }

    /**
     * Pulls a list down to refresh and runs only the refresh it starts 2 s later, with no layout
     * after it, so the next step meets the list as the refresh left it.
     */
    public static void pull(RecyclerView list) {
        // All three events share one timestamp.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at y 100, then move and up at y 500: a 400 px drag downward.
            list.onTouchEvent(MotionEvent.obtain(t, t, action, 100, action == MotionEvent.ACTION_DOWN ? 100 : 500, 0));
        }
        // Stops 1 ms before the refresh is due. runOneTask runs the next scheduled task, so it
        // runs the refresh and nothing queued after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /**
     * Lays a list out tall enough for every row and returns the rows of its data: the refresh
     * header, the load-more footer and an adapter's empty-list row are left out.
     */
    public static List<View> rows(RecyclerView list) {
        // At 20000 px tall, every row gets a view holder. Rows outside the laid-out area would
        // have none, and findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<View> rows = new ArrayList<>();
        int count = list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Only view types of 0 or more count as data rows; the header, footer and empty-list
            // rows are left out here.
            if (holder != null && holder.getItemViewType() >= 0) {
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    /**
     * The post texts of the rows, in order.
     */
    public static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            TextView text = row.findViewById(R.id.text_dynamic);
            // A row without a post text adds null, so positions stay aligned with rows().
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    /**
     * Taps the title bar's right text (发布, 更多).
     */
    public static void tapTitleRight(View root) {
        ((ViewGroup) root.findViewById(R.id.titleBar)).getChildAt(2).performClick();
    }

    /**
     * The row at an adapter position, scrolled into a 480 x 800 window.
     */
    public static View row(RecyclerView list, int position) {
        // The scroll comes before layout: a position outside the 800 px window has no holder, and
        // .itemView would throw.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Shows a fragment alone in a new activity.
     */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // 100 ms lets the work the fragment posts while starting run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Calls a path of the stand-in server as the user of the token, with form fields in pairs.
     */
    public static void call(String path, String token, String... fields) {
        // The token is sent as the first form field. The rest are name, value pairs; an odd count
        // fails on fields[i + 1].
        FormBody.Builder form = new FormBody.Builder().add("api_token", token);
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // The value ApiServer.start() returns is used as the URL root the path is added to.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(ApiServer.start() + path)
                .post(form.build()).build()).execute()) {
            // Any status but 200 fails the setup at once.
            assertEquals(200, response.code());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
