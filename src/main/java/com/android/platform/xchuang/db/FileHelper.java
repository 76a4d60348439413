/*
 * Measures and clears the app's internal and external cache directories. getCacheSize sums every
 * file under both through sizeOf and formats the total, and clearCache empties both through delete
 * while leaving the directories themselves in place.
 */
package com.android.platform.xchuang.db;

import com.android.platform.xchuang.app.MyApp;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小的计算与清除
 */
public class FileHelper {

    private static File[] cacheDirs() {
        // getExternalCacheDir can return null when external storage is unavailable; both callers
        // handle a null entry.
        return new File[]{MyApp.getInstance().getCacheDir(), MyApp.getInstance().getExternalCacheDir()};
    }

    public static String getCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Locale.US keeps a dot as the decimal separator; for example 1536 bytes gives 1.50KB
            // and 2621440 gives 2.50MB.
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
    }

    public static void clearCache() {
        for (File dir : cacheDirs()) {
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    delete(file);
                }
            }
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file, so a file goes straight to delete. A directory
        // is emptied first because File.delete cannot remove a non-empty directory.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }
}
