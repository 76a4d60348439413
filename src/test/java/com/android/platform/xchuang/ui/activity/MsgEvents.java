package com.android.platform.xchuang.ui.activity;

import com.android.platform.xchuang.eventbus.event.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the types of the MsgEvents posted while registered; a test registers it and unregisters it in @After.
 */
public class MsgEvents {

    /**
     * Parallel lists: index i of types and of objects come from the same event.
     */
    public final List<String> types = new ArrayList<>();
    public final List<Object> objects = new ArrayList<>();

    public MsgEvents register() {
        // Register once per instance; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        return this;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MsgEvent event) {
        types.add(event.getType());
        objects.add(event.getObject());
    }
}
