/*
 * Runs on each request of the OkHttp client it is added to: it adds the stored token and every
 * non-null device field as headers, then saves any X-Token the response returns. The AndroidBase
 * listener hears true once a response arrives and false when the call throws an IOException.
 */
package com.zenrivo.baselib.net;

import android.content.Context;

import com.zenrivo.baselib.AndroidBase;
import com.zenrivo.novel.server.api.query.DeviceInfoBean;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能: 请求拦截，带上会话 token 与设备信息，保存服务器发来的新 token，并报告网络状态
 */
class RequestInterceptor implements Interceptor {

    private final Context context;

    RequestInterceptor(Context context) {
        // Application context, since the interceptor lives as long as its client.
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String token = TokenManager.getToken(context);
        if (token != null) {
            builder.header("X-Token", token);
        }
        DeviceInfoBean device = AndroidBase.getDeviceInfo();
        if (device != null) {
            if (device.getDeviceId() != null) builder.header("X-Device-Id", device.getDeviceId());
            if (device.getAppVersion() != null) builder.header("X-App-Version", device.getAppVersion());
            if (device.getChannelId() != null) builder.header("X-Channel", device.getChannelId());
        }
        AndroidBase.NetworkStatusInfoListener listener = AndroidBase.getNetworkStatusInfoListener();
        try {
            Response response = chain.proceed(builder.build());
            // Any response, even a 401 or 500, counts as connected; only an IOException reports
            // false.
            if (listener != null) listener.onNetworkStatus(true);
            String newToken = response.header("X-Token");
            if (newToken != null) {
                TokenManager.setToken(context, newToken);
            }
            return response;
        } catch (IOException e) {
            if (listener != null) listener.onNetworkStatus(false);
            // Rethrown unchanged, so ResponseHandler can still turn it into DisconnectException.
            throw e;
        }
    }
}
