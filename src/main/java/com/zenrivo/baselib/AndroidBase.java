/*
 * Holds the network layer's configuration: AndroidBaseBuilder fills one AndroidBase, and init()
 * makes it the static current instance and builds a Retrofit client over OkHttpClientManager's
 * shared client. Static getters then hand its values to the rest of the library, such as the
 * device info and listener that RequestInterceptor reads. getService, getAesKeyEncryptToken,
 * getDeviceInfo and getNetworkStatusInfoListener all throw NullPointerException before init();
 * getDNS is the one getter that checks.
 */
package com.zenrivo.baselib;

import android.content.Context;

import com.zenrivo.baselib.net.MoshiFactor;
import com.zenrivo.baselib.net.OkHttpClientManager;
import com.zenrivo.novel.server.api.query.DeviceInfoBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * 功能: 网络基础库的配置与入口；由 AndroidBaseBuilder 构造，init() 之后全局生效
 */
public class AndroidBase {

    private static AndroidBase instance;

    private final Context context;
    private final String baseUrl;
    private String aesToken;
    private boolean debug;
    private DeviceInfoBean deviceInfo;
    private boolean saveToLocal;
    private String tag;
    private NetworkStatusInfoListener networkStatusInfoListener;
    private String packageName;
    private Dns dns;
    private Retrofit retrofit;
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private AndroidBase(Context context, String baseUrl) {
        // Keeps the application context, so the static instance does not hold an activity alive.
        this.context = context.getApplicationContext();
        this.baseUrl = baseUrl;
    }

    /**
     * Makes this configuration the current one and builds the shared HTTP client and the API
     * client at the base URL from it.
     */
    public void init() {
        // Assigned first, so the static getters already return this configuration while the client
        // below is built.
        instance = this;
        OkHttpClientManager.init(context);
        // Retrofit rejects a base URL whose path does not end in "/", so one is appended when
        // missing: "B/api" becomes "B/api/".
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(OkHttpClientManager.getOkHttpClient())
                .addConverterFactory(MoshiConverterFactory.create(MoshiFactor.create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /** The API service of that interface, built once. */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        // computeIfAbsent calls retrofit.create only for a class not yet in the map, so repeated
        // calls return the same proxy; the unchecked cast holds because each key maps to create's
        // result for that same class.
        return (T) instance.services.computeIfAbsent(service, instance.retrofit::create);
    }

    public static Dns getDNS() {
        // Null before init(), as well as when the builder set no Dns.
        return instance == null ? null : instance.dns;
    }

    public static String getAesKeyEncryptToken() {
        return instance.aesToken;
    }

    public static DeviceInfoBean getDeviceInfo() {
        return instance.deviceInfo;
    }

    public static NetworkStatusInfoListener getNetworkStatusInfoListener() {
        return instance.networkStatusInfoListener;
    }

    /**
     * Told whether each request reached the network.
     */
    public interface NetworkStatusInfoListener {
        void onNetworkStatus(boolean connected);
    }

    /**
     * Setters write straight into the one AndroidBase made in the constructor, so
     * createAndroidBase returns that same object each time and later setter calls still change it.
     */
    public static class AndroidBaseBuilder {
        private final AndroidBase base;

        public AndroidBaseBuilder(Context context, String baseUrl) {
            base = new AndroidBase(context, baseUrl);
        }

        public AndroidBaseBuilder setAESToken(String aesToken) {
            base.aesToken = aesToken;
            return this;
        }

        public AndroidBaseBuilder setDebug(boolean debug) {
            base.debug = debug;
            return this;
        }

        public AndroidBaseBuilder setDeviceInfo(DeviceInfoBean deviceInfo) {
            base.deviceInfo = deviceInfo;
            return this;
        }

        public AndroidBaseBuilder setSaveToLocal(boolean saveToLocal) {
            base.saveToLocal = saveToLocal;
            return this;
        }

        public AndroidBaseBuilder setTag(String tag) {
            base.tag = tag;
            return this;
        }

        public AndroidBaseBuilder setNetworkStatusInfoListener(NetworkStatusInfoListener listener) {
            base.networkStatusInfoListener = listener;
            return this;
        }

        public AndroidBaseBuilder setPackageName(String packageName) {
            base.packageName = packageName;
            return this;
        }

        public AndroidBaseBuilder setDns(Dns dns) {
            base.dns = dns;
            return this;
        }

        /**
         * Does not call init(); the caller must, before the static getters work.
         */
        public AndroidBase createAndroidBase() {
            return base;
        }
    }
}
