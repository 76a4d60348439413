/*
 * Stand-in for com.shuyu.common's row click listener (the CommonRecycler library is not served by
 * the registries here).
 */
package com.shuyu.common.listener;

import android.content.Context;

public interface OnItemClickListener {

    /**
     * position is the row's position in the RecyclerView's adapter: inside an XRecyclerView with
     * pull-refresh on, the refresh header is 0 and the first row 1.
     */
    void onItemClick(Context context, int position);
}
