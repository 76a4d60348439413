/*
 * Stand-in for cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener (BGA adapter,
 * not served by the registries here).
 */
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnRVItemLongClickListener {

    /**
     * Returns true when the long press is consumed.
     */
    boolean onRVItemLongClick(ViewGroup parent, View itemView, int position);
}
