/*
 * Keeps two separate single-instance dialogs in static fields. One is a HUD loading dialog, stored
 * with the context it was built from. The other is a full-width dialog anchored to the bottom,
 * used for the share grid and the comment layouts. Each show call first dismisses the earlier
 * instance of its kind, so at most one of each is tracked. The loading dialog is built and
 * dismissed only while the stored context is non-null and, if it is an Activity, not finishing.
 */
package com.android.platform.xchuang.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.ui.view.Dialog.BottomMenuDialog;
import com.android.platform.xchuang.ui.view.Dialog.OnDialogItemClickListener;
import com.android.platform.xchuang.ui.widget.share.OnShareItemClickListner;
import com.android.platform.xchuang.ui.widget.share.ShareAdapter;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.android.platform.xchuang.view.HUDDialog;

/**
 * 对话框管理类
 */
public class DialogUtil {
    /**
     * The current loading dialog; every dismiss resets it to null, so isShowing then reports
     * false.
     */
    private static HUDDialog dialog;
    /**
     * Context from the last setDialog call; dismiss checks it, so an old dialog is judged by the
     * context it was created with.
     */
    private static Context context;
    /**
     * Shared by showBottomDialog and showBottomCommentDialog, so opening either one closes a
     * showing instance of the other.
     */
    private static Dialog mDialog;
    private static View contentView;

    public static void showLoadingMessage(Context mContext, String msg, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        // Dismissing before setDialog replaces the stored context means isContextValid still
        // checks the old dialog's context.
        dismiss();
        setDialog(mContext, msg, R.mipmap.simplehud_spinner, cancelable, onCancel);
        // setDialog leaves dialog null when the new context is null or a finishing Activity, so
        // nothing is shown then.
        if (dialog != null) {
            dialog.show();
        }
    }

    public static void showLoadingMessage(Context mContext, String msg, boolean cancelable) {
        dismiss();
        setDialog(mContext, msg, R.mipmap.simplehud_spinner, cancelable, null);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 关闭对话框
     */
    public static void dismiss() {
        // When the context is null or finishing, the dismiss call is skipped but the reference is
        // still dropped.
        if (isContextValid()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        dialog = null;
    }

    /**
     * 设置对话框的样式
     *
     * @param mContext
     * @param msg
     * @param imageRes
     * @param cancelable
     * @param onCancel
     */
    private static void setDialog(Context mContext, String msg, int imageRes, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        context = mContext;
        // Outside touches never cancel the HUD; the cancelable flag only governs cancelling by
        // other means, such as the back key.
        if (isContextValid()) {
            dialog = HUDDialog.createDialog(mContext);
            dialog.setMessage(msg);
            dialog.setImage(context, imageRes);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(cancelable);
            if (onCancel != null) {
                dialog.setOnCancelListener(onCancel);
            }
        }
    }

    public static boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * 判断当前的context是否有效
     *
     * @return
     */
    private static boolean isContextValid() {
        // A non-Activity context, such as the application, always counts as valid.
        if (context != null) {
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                if (act.isFinishing()) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    public static Dialog showBottomDialog(Activity mContext, int layoutId) {
        // Returns null for a null or finishing activity, which callers such as showShareDialog
        // must check.
        if (mContext != null && !mContext.isFinishing()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(mContext, R.style.custom_dialog);
            // The content gets MATCH_PARENT width and WRAP_CONTENT height, and the window width is
            // also set to MATCH_PARENT below, so the sheet spans the screen.
            View dialogView = View.inflate(mContext, layoutId, null);
            mDialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);//显示位置在底部
            window.setWindowAnimations(R.style.bottom_dialog);//dialog进入退出动画
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            mDialog.show();
            return mDialog;
        }
        return null;
    }


    /**
     * 显示分享对话框
     *
     * @param context
     * @param entity
     */

    public static void showShareDialog(Activity context, ShareInfoEntity entity) {
        // Wires the grid to a new OnShareItemClickListner holding this dialog, so a share tap can
        // close it; if no dialog came back, nothing is wired.
        Dialog dialogShare = showBottomDialog(context, R.layout.dialog_share_bottom);

        if (dialogShare != null) {
            GridView mGridView = (GridView) dialogShare.findViewById(R.id.mGridView);
            ShareAdapter shareAdapter = new ShareAdapter(context, 1);
            mGridView.setAdapter(shareAdapter);
            mGridView.setOnItemClickListener(new OnShareItemClickListner(context, dialogShare, entity));
        }
    }

    public static BottomMenuDialog showBottomMenuDialog(Context context, boolean showTitle,
                                                        CharSequence[] menuArr, OnDialogItemClickListener listener) {
        // Builds a new menu dialog on each call and does not track it in the static fields, so the
        // caller must dismiss it.
        BottomMenuDialog dialog = new BottomMenuDialog.Builder(context, showTitle, menuArr, listener)
                .create();
        dialog.show();
        return dialog;
    }


    /**
     * 底部评论dialog
     *
     * @param mContext
     * @return
     */
    public static Dialog showBottomCommentDialog(Context mContext, int layoutId) {
        // Unlike showBottomDialog, this accepts any Context and does not check for a finishing
        // Activity; it also applies the app theme key to the inflated view before adding it.
        if (mContext != null) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(mContext, R.style.custom_dialog);
            View dialogView = View.inflate(mContext, layoutId, null);
             ATE.apply(dialogView, MyApp.getATEKey());
            mDialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);//显示位置在底部
            window.setWindowAnimations(R.style.bottom_dialog);//dialog进入退出动画
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            mDialog.show();
            return mDialog;
        }
        return null;
    }

}
