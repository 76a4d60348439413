package com.android.platform.xchuang.app;

/**
 * 全局常量
 */
public class Constant {

    /**
     * 应用存储中的缓存目录：安装包、图片预览保存和发布照片都放在这里
     */
    public static final String CACHED_ADDRESS = MyApp.getInstance().getFilesDir().getAbsolutePath() + "/xchuang";
}
