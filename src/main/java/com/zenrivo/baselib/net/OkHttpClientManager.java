/*
 * Holds one shared OkHttp client that init builds with a 5 MB disk cache, a request interceptor
 * and a 30 s connect timeout. getOkHttpClient returns null until init has run, so init must come
 * first.
 */
package com.zenrivo.baselib.net;

import android.content.Context;

import com.zenrivo.baselib.AndroidBase;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * 功能: ok构造管理类
 */
public class OkHttpClientManager {

    private static OkHttpClient okHttpClient;


    public static OkHttpClient getLongTimeOutOkHttpClientClone() {
        OkHttpClient.Builder builder = getOkHttpClient().newBuilder();
        // Only the read timeout is raised to 60 s, and every other setting comes from the shared
        // client.
        builder.readTimeout(60L, TimeUnit.SECONDS);
        return builder.build();
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static void init(Context context) {
        // 5 MB cache in the app cache directory
        Cache cache = new Cache(context.getCacheDir(), 5 * 1024 * 1024);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(cache);
        builder.addInterceptor(new RequestInterceptor(context));
        builder.retryOnConnectionFailure(true);
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        // The custom DNS is applied only when one is provided, otherwise OkHttp's default lookup
        // stays.
        if (AndroidBase.getDNS() != null) {
            builder.dns(AndroidBase.getDNS());
        }
        okHttpClient = builder.build();
    }

}
