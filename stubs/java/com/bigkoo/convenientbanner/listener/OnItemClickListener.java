/*
 * Stand-in for com.bigkoo.convenientbanner.listener.OnItemClickListener (ConvenientBanner, not
 * served by the registries here).
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    /**
     * position is the index of the clicked page's data.
     */
    void onItemClick(int position);
}
