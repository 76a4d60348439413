package com.android.platform.xchuang;

import com.alipay.sdk.app.PayTask;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.MainActivity;
import com.android.platform.xchuang.util.DialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;

/**
 * The app as each test starts it (robolectric.properties names it): Robolectric keeps static
 * state from one test to the next, so this clears what a new process would not have, the
 * subscribers, dialogs, tab and client an earlier test's screens left behind.
 */
public class TestApp extends MyApp {

    @Override
    public void onCreate() {
        super.onCreate();
        Map<?, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        // Keys are copied first because unregistering removes entries from the map being walked.
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
        for (String field : new String[]{"dialog", "context", "mDialog", "contentView"}) {
            // Static fields an earlier test may have left set; they are cleared so no dialog or
            // view carries over.
            ReflectionHelpers.setStaticField(DialogUtil.class, field, null);
        }
        // Reset to 1, the selected tab a fresh process starts with.
        ReflectionHelpers.setStaticField(MainActivity.class, "mPosition", 1);
        // Cleared so no client from an earlier test is reused.
        ReflectionHelpers.setStaticField(XchuangHttpClient.class, "client", null);
        PayTask.setPaidForTest(false);
    }
}
