/*
 * Callback that receives the index of the tapped bottom menu entry.
 */
package com.android.platform.xchuang.ui.view.Dialog;

public interface OnDialogItemClickListener {
    void onItemClickListener(int index);
}
