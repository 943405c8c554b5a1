package com.zenrivo.baselib.net;

import android.content.Context;

import com.zenrivo.baselib.AndroidBase;

import f.I;
import f.f_2;

import java.util.concurrent.TimeUnit;

/**
 * 功能: ok构造管理类
 */
public class OkHttpClientManager {

    private static I okHttpClient;


    /**
     * Copies the shared client's settings and changes one timeout to 60 seconds; the shared client
     * is left unchanged. init must run first, or getOkHttpClient returns null.
     */
    public static I getLongTimeOutOkHttpClientClone() {
        I.a_2 builder = getOkHttpClient().t();
        builder.c(60L, TimeUnit.SECONDS);
        return builder.a();
    }

    public static I getOkHttpClient() {
        return okHttpClient;
    }

    public static void init(Context context) {
        // 5 MB cache in the app cache directory
        f_2 cache = new f_2(context.getCacheDir(), 5 * 1024 * 1024);
        I.a_2 builder = new I.a_2();
        builder.a(cache);
        builder.a(new RequestInterceptor(context));
        builder.a(true);
        builder.b(30L, TimeUnit.SECONDS);
        // The custom DNS is set only when one is provided; otherwise the builder keeps its
        // default.
        if (AndroidBase.getDNS() != null) {
            builder.a(AndroidBase.getDNS());
        }
        okHttpClient = builder.a();
    }

}
