/*
 * Builds a full-width menu dialog anchored to the bottom of the screen from one CharSequence
 * array. The first entry becomes the title, the middle entries become tappable rows and the last
 * entry labels the bottom button. Builder.create inflates the layout, fills and themes the rows
 * through ATE, sets up the dialog window and only then wires the click handlers. Each handler
 * reports an index to an OnDialogItemClickListener and then dismisses the dialog.
 */
package com.android.platform.xchuang.ui.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.util.DisplayUtil;

/**
 * All setup lives in Builder, which creates this dialog with the R.style.custom_dialog theme.
 */
public class BottomMenuDialog extends Dialog {

    public BottomMenuDialog(Context context) {
        super(context);
    }

    public BottomMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private LayoutInflater inflater;
        /**
         * Holds the dialog from the latest create call; the click handlers read this field when
         * tapped, so they dismiss whichever dialog was built last.
         */
        public BottomMenuDialog dialog;
        private LinearLayout ll_container;
        private TextView tv_bottom;
        private CharSequence[] menuArr;
        private TextView tv_title;
        /**
         * Only read when showTitle is false; it stays false when the four-argument constructor is
         * used.
         */
        private boolean isClick = false;
        /**
         * Scratch references that are reused for each row while the loop in create runs.
         */
        LinearLayout itemLayout;
        TextView itemView;
        private OnDialogItemClickListener listener;
        private boolean showTitle;

        public Builder(Context context, boolean showTitle, boolean isClick, CharSequence[] menuArr, OnDialogItemClickListener listener) {
            this.context = context;
            this.menuArr = menuArr;
            this.listener = listener;
            this.showTitle = showTitle;
            this.isClick = isClick;
        }

        /**
         * Same as the five-argument constructor, except that isClick is left false.
         */
        public Builder(Context context, boolean showTitle, CharSequence[] menuArr, OnDialogItemClickListener listener) {
            this.context = context;
            this.menuArr = menuArr;
            this.listener = listener;
            this.showTitle = showTitle;
        }


        /**
         * Example: {"Title","Camera","Album","Cancel"} gives the title "Title" and two rows,
         * Camera from the plain item layout and Album from dialog_bottom_menu_item_bottom because
         * i == length - 2. The bottom button reads "Cancel".
         */
        public BottomMenuDialog create() {
            inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_bottom_menu, null);
            ATE.apply(dialogView, MyApp.getATEKey());
            dialogView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            ll_container = (LinearLayout) dialogView.findViewById(R.id.ll_container);
            tv_bottom = (TextView) dialogView.findViewById(R.id.tv_bottom);
            tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
            // With a null array or fewer than two entries, the layout's own children and texts are
            // kept as they are; with exactly two entries there are no rows, only the title and the
            // bottom text.
            if (menuArr != null && menuArr.length > 1) {
                // Removes the layout's placeholder children so that child positions match the loop
                // order, which setListener uses as the reported index.
                ll_container.removeAllViews();
                tv_title.setText(menuArr[0]);
                for (int i = 1; i < menuArr.length - 1; i++) {
                    if (i == menuArr.length - 2) {
                        itemLayout = (LinearLayout) inflater.inflate(R.layout.dialog_bottom_menu_item_bottom, null);
                    } else {
                        itemLayout = (LinearLayout) inflater.inflate(R.layout.dialog_bottom_menu_item, null);
                    }
                    itemView = (TextView) itemLayout.findViewById(R.id.itemView);
                    itemView.setText(menuArr[i]);
                    // Always true here, so every row gets the top margin in getContentView.
                    boolean hasMargin = true;
                    if (showTitle) {
                        // Title visibility is only set inside the loop, so with no middle entries
                        // it stays as the layout declares it.
                        tv_title.setVisibility(View.VISIBLE);
                        itemView.setTextColor(context.getResources().getColor(R.color.global_color));
                        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    } else {
                        tv_title.setVisibility(View.GONE);
                        // isClick only matters when showTitle is false; it lowers the item text
                        // size from 18sp to 14sp, while the colour stays the same.
                        if (isClick) {
                            itemView.setTextColor(context.getResources().getColor(R.color.global_color));
                            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        } else {
                            itemView.setTextColor(context.getResources().getColor(R.color.global_color));
                            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        }

                    }
                    ll_container.addView(getContentView(itemLayout, hasMargin));
                    // Re-applies the theme to the container after each added row, so each new row
                    // is styled too.
                    ATE.apply(ll_container, MyApp.getATEKey());
                }
                tv_bottom.setText(menuArr[menuArr.length - 1]);
            }
            // The dialog is only created after the view tree is built; its window is then pinned
            // to the bottom edge at full width.
            dialog = new BottomMenuDialog(context, R.style.custom_dialog);
            dialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            //设置窗口的动画
            window.setWindowAnimations(R.style.bottom_dialog);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            // Must run after the rows are added, because it attaches handlers only to the children
            // that exist at this point.
            setListener();
            return dialog;
        }

        /**
         * A view inflated with a null parent carries no layout params, so each row gets full width
         * and a height of DisplayUtil.dp2px(48); a view that already has params is returned
         * unchanged. The 10 passed to setMargins is in pixels, not dp.
         */
        private View getContentView(View mView, boolean hasMargin) {
            if (mView.getLayoutParams()
                    == null) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(48));
                if (hasMargin) {
                    p.setMargins(0, 10, 0, 0);
                }
                mView.setLayoutParams(p);
            }

            return mView;
        }

        private void setListener() {
            // The child position i is reported, which is one less than the row's menuArr position:
            // in the example above, tapping Album reports 1 while Album sits at menuArr[2].
            for (int i = 0; i < ll_container.getChildCount(); i++) {
                // Copied into a final local so that each anonymous handler keeps its own position.
                final int index = i;
                ll_container.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onItemClickListener(index);
                        dialog.dismiss();
                    }
                });
            }
            tv_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bottom button reports its real array position, so with four entries it
                    // reports 3.
                    if (listener != null) listener.onItemClickListener(menuArr.length - 1);
                    dialog.dismiss();
                }
            });
        }
    }

}
