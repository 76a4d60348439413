/*
 * Rewrites each outgoing OkHttp request's cache policy according to the mode given at
 * construction, then forwards it down the chain. Two of the modes fall back to cache-only reads
 * when NetWorkUtil reports no connection. The network-then-cache mode sends its forced-network
 * attempt through aopChain, which retries once from cache if that call throws. The count field is
 * shared by every request through one instance and is never reset.
 */
package com.android.platform.xchuang.net;

import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.util.NetWorkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置缓存拦截器
 */

public class CacheInterceptor implements Interceptor {

    /**
     * Meant to hold one of the CacheType constants; any other value takes the default branch, and
     * the request goes out unchanged.
     */
    @CacheType
    int cacheType;
    /**
     * Incremented on every aopChain call, including the fallback retry, so it grows across all
     * requests handled by this instance.
     */
    int count = 0;

    public CacheInterceptor(@CacheType int cacheType) {
        this.cacheType = cacheType;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse;
        Request request = chain.request();
        switch (cacheType) {
            case CacheType.FORCE_NETWORK:
                /**
                 * 返回网络拿不到数据不会用缓存
                 */
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
                originalResponse = chain.proceed(request);
                break;
            // When nothing is cached, OkHttp answers a FORCE_CACHE request with a 504 response
            // rather than throwing.
            case CacheType.FORCE_CACHE:
                /**
                 * 强制只读缓存
                 */
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                originalResponse = chain.proceed(request);
                break;

            case CacheType.NETWORK_THEN_CACHE:
                /**
                 * 先网络,网络拿不到数据再读缓存.有网络状态下
                 */
                if (!NetWorkUtil.isNetworkAvailable(MyApp.getInstance())) {
                    /**
                     * 强制只读缓存
                     */
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                    originalResponse = chain.proceed(request);
                    break;
                }
                /**
                 * 强制读网络数据
                 */
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
                // The network attempt goes first. If it throws, aopChain retries once with
                // FORCE_CACHE so stale data can still be served.
                originalResponse = aopChain(chain, request, CacheControl.FORCE_CACHE, true);
                break;

            case CacheType.CACHE_THEN_NETWORK:
                /**
                 * 无网络时强制只读缓存,有网络时按默认策略请求
                 */
                if (!NetWorkUtil.isNetworkAvailable(MyApp.getInstance())) {
                    /**
                     * 强制只读缓存
                     */
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                    originalResponse = chain.proceed(request);
                    break;
                }
                // With a connection, the request keeps whatever cache headers it already had, so
                // the cache's normal rules decide.
                originalResponse = chain.proceed(request);
                break;
            // Unknown modes pass the request through untouched.
            default:
                originalResponse = chain.proceed(request);
        }
        return originalResponse;
    }


    /**
     * 请求失败时改用给定的缓存策略重试
     */
    private Response aopChain(Chain chain, Request request, CacheControl cacheControl, boolean isFirst) throws IOException {
        count++;
        Response response;
        try {
            response = chain.proceed(request);

            if (count == 3) {
                return response;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The retry swaps in the fallback policy. If that attempt throws too, the request
            // fails with its exception.
            if (!isFirst) {
                throw e;
            }
            Request fallbackRequest = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
            // Recursion is at most one level deep because the nested call passes isFirst false;
            // its increment also lands in the shared count.
            response = aopChain(chain, fallbackRequest, cacheControl, false);
        }
        return response;
    }
}
