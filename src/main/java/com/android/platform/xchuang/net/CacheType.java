package com.android.platform.xchuang.net;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 缓存策略注解类型
 */

@Retention(RetentionPolicy.SOURCE)
public @interface CacheType {

    //强制网络,如果网络获取不到数据不会走缓存
    int FORCE_NETWORK = 1;
    //强制缓存
    int FORCE_CACHE = 2;
    //先网络,网络拿不到数据再读缓存.有网络状态下
    int NETWORK_THEN_CACHE = 3;
    //无网络时读缓存,有网络时按默认策略请求
    int CACHE_THEN_NETWORK = 4;


}
