/*
 * Shows a non-cancelable update prompt with the release notes from an UpdateModel and update and
 * cancel buttons. Cancel exits the process when the update is forced and otherwise closes the
 * dialog. Update first looks for an already-downloaded APK named after the app and version code;
 * if it exists and can be installed, an install intent is started. Otherwise, when storage
 * permissions are granted, UpdateManager downloads the APK while reporting through the progress
 * bar, progress text and confirm button; without them the permissions are requested.
 */
package com.android.platform.xchuang.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

import pub.devrel.easypermissions.EasyPermissions;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private TextView content;
    private Button btnConfirm, btnCancel;
    private TextView tvpg;
    /**
     * Supplies the message, force flag and version code used throughout the dialog.
     */
    private UpdateModel updateInfo;
    private Context context;
    private UpdateManager manager;
    private ProgressBar pb;
    /**
     * Identifies this permission request in the permission result callback.
     */
    private static final int REQUEST_CODE_PERMISSION_DOWNLOAD = 2;

    public UpdateDialog(@NonNull Context context, UpdateModel updateInfo) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.updateInfo = updateInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null parent the attachToRoot flag has no effect, and the inflated view is
        // returned for setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null, true);
        ATE.apply(view, MyApp.getATEKey());
        setContentView(view);
        // Together with setCancelable(false), this makes the buttons the only way out: neither the
        // back key nor outside touches close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    private void initView() {
        content = (TextView) findViewById(R.id.tv_update_info);
        tvpg = (TextView) findViewById(R.id.tv_update_pg);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        pb = (ProgressBar) findViewById(R.id.pg_update);


        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // mMessage is parsed as HTML and then flattened to plain text, so tags are stripped; for
        // example, "<p>Fixes</p>" becomes "Fixes".
        content.setText(Html.fromHtml(updateInfo.mMessage).toString().trim());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel://取消
                // In a forced update, cancel kills the whole app process instead of closing the
                // dialog.
                if (updateInfo.mForceUpdate) {
                    System.exit(0);
                } else {
                    dismiss();
                }
                break;
            case R.id.btn_confirm://立即更新
                // Both checks use the file name made of the English app name, the version code and
                // ".apk"; for example, "App" and version 12 give "App12.apk". Both must pass
                // before an install is attempted.
                if (AppUtil.FindAllapkFile(context.getString(R.string.app_name_english) + updateInfo.mVersionCode + ".apk") && AppUtil.isApkCanInstall(context, context.getString(R.string.app_name_english) + updateInfo.mVersionCode + ".apk")) {
                    installApk();
                    // Blocking the button for 2 seconds stops repeated taps from launching the
                    // installer several times.
                    btnConfirm.setClickable(false);
                    timerTask();
                } else {
                    String[] perms = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    //检查是否开启某权限
                    if (EasyPermissions.hasPermissions(context, perms)) {
                        // The manager receives the progress bar, progress text and button so it
                        // can report progress. The button is not re-enabled here.
                        manager = new UpdateManager(context, pb, tvpg, updateInfo, btnConfirm);
                        manager.downloadApk();
                        btnConfirm.setClickable(false);
                    } else {
                        //请求某权限
                        EasyPermissions.requestPermissions(
                                context,
                                "下载文件需要以下权限:\n\n1.访问设备上的存储",
                                REQUEST_CODE_PERMISSION_DOWNLOAD,
                                perms);
                    }
                }
                break;
        }
    }

    /**
     * Re-enables the confirm button 2000 ms later on the UI thread through the view's message
     * queue.
     */
    private void timerTask() {
        btnConfirm.postDelayed(new Runnable() {
            public void run() {
                btnConfirm.setClickable(true);
            }
        }, 2000); //延时2s
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // Uses the same name pattern as the check in onClick, placed under
        // Constant.CACHED_ADDRESS; a missing file makes the method return without doing anything.
        File apkfile = new File(Constant.CACHED_ADDRESS + "/" + context.getString(R.string.app_name_english) + updateInfo.mVersionCode + ".apk");
        if (!apkfile.exists()) {
            return;
        }

        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri;
        // From Android N, file URIs cannot be passed to other apps, so a FileProvider content URI
        // with the authority "<package>.provider" is used, and read access is granted to the
        // installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", apkfile);
            installIntent.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");
        } else {
            contentUri = Uri.fromFile(apkfile);//获取路径
            installIntent.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");
        }
        // The installer receives the APK's URI with the package-archive MIME type.
        context.startActivity(installIntent);
    }
}
