/*
 * Builds a centered, full-width confirmation dialog that shows a choice label and a cost. When the
 * user confirms, it hands both strings back exactly as given. Builder.create inflates
 * pop_circle_game, fills the two text views, sets up the window and then attaches the cancel and
 * confirm handlers, both of which dismiss the dialog.
 */
package com.android.platform.xchuang.ui.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.util.DisplayUtil;

public class CircleGameDialog extends Dialog {

    public CircleGameDialog(Context context) {
        super(context);
    }

    public CircleGameDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private LayoutInflater inflater;
        /**
         * Set by create; both handlers dismiss whatever dialog this field holds when they are
         * tapped.
         */
        public CircleGameDialog dialog;
        private PopListener listener;

        /**
         * The two strings are only stored here; create renders them and the confirm handler
         * returns them.
         */
        public Builder(Context context, String choiceStatus, String custom, PopListener listener) {
            this.context = context;
            this.listener = listener;
            this.custom = custom;
            this.choiceStatus = choiceStatus;
        }

        private TextView tv_choice,tv_cost,tv_sure,tv_cancel;
        private String choiceStatus;
        private String custom;

        public CircleGameDialog create() {
            inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.pop_circle_game, null);
            tv_choice = (TextView) dialogView.findViewById(R.id.tv_choice);
            tv_cost = (TextView) dialogView.findViewById(R.id.tv_cost);
            tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
            tv_sure = (TextView) dialogView.findViewById(R.id.tv_sure);
            // A null or empty choiceStatus leaves the layout's own text; otherwise the value is
            // wrapped in brackets, so "A" is shown as 【A】.
            if(!TextUtils.isEmpty(choiceStatus)){
                tv_choice.setText("【"+choiceStatus+"】");
            }
            // A null or empty custom is shown as "0", but the confirm handler still passes the
            // original null or empty value, not "0".
            if(!TextUtils.isEmpty(custom)){
                tv_cost.setText(custom);
            }else{
                tv_cost.setText("0");
            }
            dialog = new CircleGameDialog(context, R.style.custom_dialog);
            dialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Tapping outside closes the dialog without calling the listener.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            // Runs after the view lookups, since the handlers are attached to those fields.
            setListener();
            return dialog;
        }

        private View getContentView(View mView, boolean hasMargin) {
            if (mView.getLayoutParams()
                    == null) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(44));
                mView.setLayoutParams(p);
            }
            return mView;
        }

        private void setListener() {
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // listener is called without a null check, so the builder needs a non-null
                    // PopListener.
                    listener.onConfirm(choiceStatus, custom);
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * Receives the same two strings that the builder was given.
     */
    public interface PopListener {
        void onConfirm(String choiceStatus,String custom);
    }

}
