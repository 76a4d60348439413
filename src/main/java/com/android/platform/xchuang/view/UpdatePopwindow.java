/*
 * Shows a full-screen update prompt, and its confirm button either installs a cached APK for the
 * offered version or downloads it through UpdateManager once storage permissions are held. The
 * two-argument constructor inflates the layout and themes it. setAttribute makes it the content
 * view, and initView finds the widgets and wires the click handlers, so both must run before the
 * popup is shown. Cancel dismisses the popup for optional updates and ends the process for forced
 * ones.
 */
package com.android.platform.xchuang.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.Model.UpdateModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.Constant;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.util.AppUtil;
import com.android.platform.xchuang.util.mananger.UpdateManager;

import java.io.File;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class UpdatePopwindow extends PopupWindow implements View.OnClickListener {
    private View vPopWindow;
    private Activity activity;
    private UpdateModel updateInfo;
    private Button btnCancel, btnConfirm;
    private TextView content, tvpg;
    private ProgressBar pb;
    private LinearLayout linearLayout;
    private static final int REQUEST_CODE_PERMISSION_DOWNLOAD = 2;
    private UpdateManager manager;

    /**
     * This constructor leaves the activity, update info and inflated view unset, and every other
     * method here reads them.
     */
    public UpdatePopwindow(Context ctx) {
        super(ctx);
    }

    public UpdatePopwindow(Activity ctx, UpdateModel updateModel) {
        super(ctx);
        this.activity = ctx;
        this.updateInfo = updateModel;
        vPopWindow = LayoutInflater.from(ctx).inflate(
                R.layout.pop_update, null, true);
        ATE.apply(vPopWindow, MyApp.getATEKey());
    }

    /**
     * The popup fills the screen, takes focus and accepts outside touches. backgroundAlpha(1)
     * keeps the host activity's window fully opaque.
     */
    public void setAttribute() {
        this.setContentView(vPopWindow);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(1);

    }

    public void initView() {
        content = (TextView) vPopWindow.findViewById(R.id.tv_content);
        tvpg = (TextView) vPopWindow.findViewById(R.id.tv_pg);
        btnConfirm = (Button) vPopWindow.findViewById(R.id.btn_confirm);
        btnCancel = (Button) vPopWindow.findViewById(R.id.btn_cancel);
        pb = (ProgressBar) vPopWindow.findViewById(R.id.pg);
        linearLayout = (LinearLayout) vPopWindow.findViewById(R.id.linear_update_out);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // For forced updates the outer layout gets no listener, so tapping around the dialog body
        // cannot dismiss it.
        if (!updateInfo.mForceUpdate) {
            linearLayout.setOnClickListener(this);
        }
        // The HTML message is reduced to plain text, dropping markup, and trimmed of surrounding
        // whitespace.
        content.setText(Html.fromHtml(updateInfo.mMessage).toString().trim());
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * This ties the handler to request code 2, the same code passed to requestPermissions below.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_DOWNLOAD)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                //判断缓存文件是否存在
                if (AppUtil.FindAllapkFile(activity.getString(R.string.app_name_english) + updateInfo.mVersionCode + ".apk") && AppUtil.isApkCanInstall(activity, activity.getString(R.string.app_name_english) + updateInfo.mVersionCode + ".apk")) {
                    installApk();
                    btnConfirm.setClickable(false);
                    timerTask();
                    break;
                }
                // Downloading needs both storage permissions. The button is then disabled, so
                // repeated taps do not start another UpdateManager download.
                String[] params = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(activity, params)) {
                    manager = new UpdateManager(activity, pb, tvpg, updateInfo, btnConfirm);
                    manager.downloadApk();
                    btnConfirm.setClickable(false);
                } else {
                    // Without the permissions, nothing downloads on this tap; the system prompt is
                    // requested under code 2.
                    EasyPermissions.requestPermissions(activity, "下载文件需要以下权限:\n\n1.访问设备上的存储", REQUEST_CODE_PERMISSION_DOWNLOAD, params);
                }
                break;
            case R.id.btn_cancel:
                if (updateInfo.mForceUpdate) {
                    // A forced update cannot be declined, so cancelling terminates the whole
                    // process.
                    System.exit(0);
                } else {
                    dismiss();
                }
                break;
            case R.id.linear_update_out:
                dismiss();
                break;
        }
    }

    /**
     * The runnable is posted to the button's own queue and re-enables confirm 2000 ms after
     * installation starts.
     */
    private void timerTask() {
        btnConfirm.postDelayed(new Runnable() {
            public void run() {
                btnConfirm.setClickable(true);
            }
        }, 2000);
    }

    //安装
    private void installApk() {
        // This builds the same file name that onClick checked, placed under
        // Constant.CACHED_ADDRESS.
        File apkfile = new File(Constant.CACHED_ADDRESS + "/" + activity.getString(R.string.app_name_english) + updateInfo.mVersionCode + ".apk");
        if (apkfile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果 SDK 版本 >= 24，即：Build.VERSION.SDK_INT >= 24
                // setFlags replaces the earlier NEW_TASK flag, so on API 24 and above only the
                // read-grant flag is set.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//对目标应用临时授权该 Uri 所代表的文件
                // The authority is the package name plus ".provider" and has to match the app's
                // declared FileProvider.
                Uri contentUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", apkfile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            }
            // If the file is missing, this method does nothing.
            activity.startActivity(intent);
        }
    }
}
