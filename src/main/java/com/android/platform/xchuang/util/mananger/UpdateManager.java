/*
 * Downloads a new APK build over HTTP, shows its progress, and installs it only when its package
 * name and signing certificates match the running app. The download runs on an OkHttp callback
 * thread, which writes the file, stores the percentage in progress and sends message codes to
 * handler. handler updates pb, tvpg and confim on the thread it was created on. The constructor
 * chosen sets the mode: with a progress bar the manager downloads and installs, and without one it
 * downloads only on Wi-Fi and then shows an UpdatePopwindow. The APK path is built the same way in
 * downlaodApk and installApk, and the two must stay in step.
 */
package com.android.platform.xchuang.util.mananger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.platform.xchuang.Model.UpdateModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.Constant;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.net.ProgressListener;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.SettingActivity;
import com.android.platform.xchuang.util.LogUtil;
import com.android.platform.xchuang.util.NetWorkUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.UpdatePopwindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * pb, tvpg and confim stay null when the two-argument constructor is used, and the download code
 * checks pb before sending any message that touches them.
 */
@SuppressLint("HandlerLeak")
public class UpdateManager {

    private Context context;

    // 该对象用于更新versioncode
    private UpdateModel updateInfo;
    // 百分比
    private int progress = 0;
    private ProgressBar pb;
    private TextView tvpg;
    private TextView confim;
    // 是否停止下载
    private boolean isInterceptDownload = false;
    private UpdatePopwindow updatePopwindow;
    /**
     * 下载进度更新
     */
    private static final int DOWNLOAD = 1;
    /**
     * 下载完成
     */
    private static final int DOWNLOAD_FINISH = 0;
    /**
     * 更新框
     */
    private static final int SHOW_UPDATE = 3;
    /**
     * 下载失败
     */
    private static final int DOWNLOAD_FAILED = 4;


    /**
     * Interactive mode: handler dereferences pb, tvpg and confim, so none of them may be null
     * here.
     */
    public UpdateManager(Context context, ProgressBar pb, TextView tvpg, UpdateModel updateInfo, TextView confim) {
        this.context = context;
        this.pb = pb;
        this.updateInfo = updateInfo;
        this.tvpg = tvpg;
        this.confim = confim;
    }

    /**
     * Silent mode: pb stays null, so a finished download shows the update popup, and context must
     * then be a SettingActivity because handler casts it to one.
     */
    public UpdateManager(Context context, UpdateModel updateInfo) {
        this.context = context;
        this.updateInfo = updateInfo;
    }


    /**
     * 下载apk文件
     */
    public void downloadApk() {
        // On Wi-Fi both modes download, but off Wi-Fi only interactive mode (pb set) does, so
        // silent mode does nothing there. mDownloadUrl is taken as relative to the server root and
        // gets a leading slash before ServerConfig builds the full URL.
        if (NetWorkUtil.isWifi(context)) {
            // 服务器上的apk路径

            String url = "/" + updateInfo.mDownloadUrl;
            downlaodApk(ServerConfig.getServerUrl(url));
        } else {
            if (pb != null) {
                String url = "/" + updateInfo.mDownloadUrl;
                downlaodApk(ServerConfig.getServerUrl(url));
            }
        }
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // This is the same path downlaodApk writes to: CACHED_ADDRESS, then app_name_english plus
        // the version code and .apk, so version 12 ends in 12.apk. A file that fails the signature
        // check is left in place, and nothing is opened.
        File apkfile = new File(Constant.CACHED_ADDRESS + "/" + context.getString(R.string.app_name_english) + updateInfo.mVersionCode + ".apk");
        if (apkfile.exists() && isSignedAsThisApp(apkfile)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri =
                        FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", apkfile);//在AndroidManifest中的android:authorities值
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }

    }

    /**
     * 校验apk的包名与签名是否与当前应用一致
     */
    private boolean isSignedAsThisApp(File apkfile) {
        // Reads the archive's package name and signatures without installing it. A missing or
        // unparsable archive, a different package name or absent signatures all give false.
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Compares the two certificate lists as sets, so order is ignored but every signer
            // must match on both sides. For example, an archive signed with the installed key plus
            // one extra key is rejected.
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * download apk
     */
    public void downlaodApk(String fileUrl) {
        XchuangHttpClient.download(fileUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Errors reach the user only in interactive mode. In silent mode a failed download
                // ends with no message.
                if (pb != null) {
                    handler.sendEmptyMessage(DOWNLOAD_FAILED);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With the network down the cache interceptor answers 504; any failed answer is a
                // failed download, not a package.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // contentLength is the byte count the server declared, and progress is a whole
                // percent of it. For example, 512000 of 2048000 bytes gives 25.
                long total = response.body().contentLength();
                InputStream is = response.body().byteStream();
                File file = new File(Constant.CACHED_ADDRESS);
                if (!file.exists()) {
                    // mkdir creates only the last directory level, so the parent of CACHED_ADDRESS
                    // must already exist.
                    file.mkdir();
                }
                String fileName = Constant.CACHED_ADDRESS + "/" + context.getString(R.string.app_name_english) + updateInfo.mVersionCode + ".apk";
                File apkFile = new File(fileName);
                // Opening the stream truncates any earlier file for the same version, so a retry
                // starts from zero bytes.
                FileOutputStream fos = new FileOutputStream(apkFile);
                try {
                    int count = 0;
                    byte[] buffer = new byte[1024];
                    int len;
                    do {
                        len = is.read(buffer);
                        // read returns -1 at the end of the stream. Math.max stops that from
                        // lowering count, so the last DOWNLOAD message still carries the full
                        // percentage.
                        count += Math.max(len, 0);
                        progress = (int) (((float) count / total) * 100);
                        if (pb != null) {
                            handler.sendEmptyMessage(DOWNLOAD);
                        }
                        // A read of zero or fewer bytes is treated as the end: interactive mode
                        // gets DOWNLOAD_FINISH, which installs, and silent mode gets SHOW_UPDATE.
                        // The return still runs the finally block.
                        if (len <= 0) {
                            if (pb != null) {
                                handler.sendEmptyMessage(DOWNLOAD_FINISH);

                            } else {
                                handler.sendEmptyMessage(SHOW_UPDATE);
                            }
                            return;
                        }
                        fos.write(buffer, 0, len);
                    } while (!isInterceptDownload);
                } catch (IOException e) {
                    // A read or write error part way, e.g. a timeout, is a failed download too.
                    onFailure(call, e);
                } finally {
                    // Both streams are closed here on every path, including the early finish and
                    // the error path.
                    fos.close();
                    response.close();
                }
            }

        }, new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // This listener only logs byte counts; the progress bar is driven by the read loop
                // above.
                LogUtil.i("Garen", "bytesRead" + bytesRead + ".....contentLength" + contentLength + "...done" + done);
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the manager, so
     * view updates run there rather than on the OkHttp thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    pb.setProgress(progress);
                    tvpg.setText(progress + "%");
                    break;
                case DOWNLOAD_FINISH:
                    pb.setProgress(progress);
                    tvpg.setText("100%");
                    // confim is made clickable again on both finish and failure, so the user can
                    // act once the download stops.
                    confim.setClickable(true);
                    installApk();
                    break;
                case DOWNLOAD_FAILED:
                    confim.setClickable(true);
                    ToastUtil.show("下载失败，请重试");
                    break;
                case SHOW_UPDATE:
                    // Silent mode only: context is cast to SettingActivity and the popup is
                    // anchored at its linear_delete_cache view, so any other host throws
                    // ClassCastException here.
                    updatePopwindow = new UpdatePopwindow((SettingActivity) context, updateInfo);
                    updatePopwindow.setAttribute();
                    updatePopwindow.initView();
                    updatePopwindow.showAtLocation((View) ((SettingActivity) context).findViewById(R.id.linear_delete_cache), Gravity.CENTER, 0, 0);
                    break;
            }
        }

    };


}
