/*
 * Builds a full-width sheet anchored to the bottom of the screen, with six action rows and a
 * cancel button. Each row reports a fixed index to a DynamicListener and then dismisses the
 * dialog: 0 ll_weichat, 1 ll_pyq, 2 ll_weibo, 3 ll_qq, 4 ll_delete, 5 ll_report. These are the
 * values DynamicDetaiDialoglHelper switches on, and isMineDynamic shows either delete or report,
 * never both.
 */
package com.android.platform.xchuang.ui.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.platform.xchuang.R;

public class DynamicDetailDialog extends Dialog {

    public DynamicDetailDialog(Context context) {
        super(context);
    }

    public DynamicDetailDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private LayoutInflater inflater;
        public DynamicDetailDialog dialog;
        /**
         * Looked up in create; setListener needs them non-null, so it runs only after the lookups.
         */
        private LinearLayout ll_weichat, ll_pyq, ll_weibo, ll_qq, ll_delete,ll_report;
        private TextView tv_cancel;

        /**
         * listener is called without a null check on every row tap, so it must be non-null.
         */
        public Builder(Context context, boolean isMineDynamic, DynamicListener listener) {
            this.context = context;
            this.isMineDynamic = isMineDynamic;
            this.listener = listener;
        }

        private boolean isMineDynamic;
        private DynamicListener listener;

        public DynamicDetailDialog create() {
            inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_dynamic_detail_menu, null);
            ll_weichat = (LinearLayout) dialogView.findViewById(R.id.ll_weichat);
            ll_pyq = (LinearLayout) dialogView.findViewById(R.id.ll_pyq);
            ll_weibo = (LinearLayout) dialogView.findViewById(R.id.ll_weibo);
            ll_qq = (LinearLayout) dialogView.findViewById(R.id.ll_qq);
            ll_delete = (LinearLayout) dialogView.findViewById(R.id.ll_delete);
            ll_report = (LinearLayout) dialogView.findViewById(R.id.ll_report);
            tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
            // Your own dynamics get delete and others get report; the hidden row is GONE, so it
            // takes no space and cannot be tapped.
            if(isMineDynamic){
                ll_delete.setVisibility(View.VISIBLE);
                ll_report.setVisibility(View.GONE);
            }else{
                ll_delete.setVisibility(View.GONE);
                ll_report.setVisibility(View.VISIBLE);
            }
            dialog = new DynamicDetailDialog(context, R.style.custom_dialog);
            dialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Tapping outside closes the sheet without calling the listener, just like tv_cancel.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            setListener();
            return dialog;
        }

        /**
         * Each handler calls the listener first and dismisses second, so the callback runs while
         * the dialog is still showing.
         */
        private void setListener() {
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ll_weichat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDynamicClick(0);
                    dialog.dismiss();
                }
            });

            ll_pyq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDynamicClick(1);
                    dialog.dismiss();
                }
            });
            ll_weibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDynamicClick(2);
                    dialog.dismiss();
                }
            });
            ll_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDynamicClick(3);
                    dialog.dismiss();
                }
            });
            ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDynamicClick(4);
                    dialog.dismiss();
                }
            });
            ll_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDynamicClick(5);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Receives one of the fixed indices 0 to 5 set in setListener.
     */
    public interface DynamicListener {
        void onDynamicClick(int index);
    }

}
