/*
 * Stand-in for cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener (BGA adapter, not
 * served by the registries here).
 */
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnRVItemClickListener {

    void onRVItemClick(ViewGroup parent, View itemView, int position);
}
