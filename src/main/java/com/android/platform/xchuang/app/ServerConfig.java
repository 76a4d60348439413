/*
 * Builds server addresses by appending a path to a root read from a system property.
 */
package com.android.platform.xchuang.app;

/**
 * 服务器地址配置
 */
public class ServerConfig {

    /**
     * 服务器根地址的设置项（系统属性），未设置时指向本机
     */
    public static final String SERVER_ROOT_KEY = "xchuang.server";

    private static final String DEFAULT_SERVER_ROOT = "http://localhost:8080";

    public static String getServerRootUrl() {
        return System.getProperty(SERVER_ROOT_KEY, DEFAULT_SERVER_ROOT);
    }

    public static String getServerUrl(String path) {
        // Plain concatenation, so the path must start with a slash; for example "/mine" gives the
        // root followed by "/mine".
        return getServerRootUrl() + path;
    }
}
