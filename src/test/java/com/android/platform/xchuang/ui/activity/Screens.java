package com.android.platform.xchuang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;



import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading screens in the wallet, order, message, task and guess tests.
 */
final class Screens {

    /**
     * Static helpers only; never instantiated.
     */
    private Screens() {
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the adapter holds count items, then lays the list out tall enough to show them */
    static RecyclerView rows(RecyclerView list, int count) {
        // Wait first: rows that arrive after layout would have no view holders.
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        // 480 by 4000 px is tall enough for every row the tests load, so each has a bound view
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // This throws if the position was not laid out, so call rows first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The class name of the screen the activity started last */
    static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns. A second call gives the next one,
        // or null when none is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static JsonObject lastOrder() {
        JsonArray orders = ApiServer.state().getAsJsonArray("orders");
        // Newest order is last; throws when the orders array is empty.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }
}
