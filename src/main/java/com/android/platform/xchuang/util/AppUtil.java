/*
 * Reads the app's own version from PackageManager and checks APK files under
 * Constant.CACHED_ADDRESS.
 */
package com.android.platform.xchuang.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.platform.xchuang.app.Constant;

import java.io.File;

/**
 * 应用版本与安装包
 */
public class AppUtil {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed while the app runs, so the checked exception is
            // only rethrown as an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /**
     * 缓存目录中是否已有这个安装包
     */
    public static boolean FindAllapkFile(String fileName) {
        // True only for an existing regular file; a directory with that name gives false.
        return new File(Constant.CACHED_ADDRESS, fileName).isFile();
    }

    /**
     * 缓存目录中的安装包能否解析安装
     */
    public static boolean isApkCanInstall(Context context, String fileName) {
        String path = new File(Constant.CACHED_ADDRESS, fileName).getAbsolutePath();
        // getPackageArchiveInfo returns null when the file is missing or cannot be parsed as a
        // package.
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }
}
