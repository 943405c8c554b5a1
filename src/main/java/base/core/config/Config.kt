package base.core.config

import android.content.Context
import com.zenrivo.baselib.net.MoshiFactor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The update SDK's own API client (its base library): the server it asks, set by init(). It is
 * apart from the app's AndroidBase, so the app's own server stays as it was.
 */
class Config private constructor(private val baseUrl: String, private val debug: Boolean) {

    /**
     * Must run before getService, which throws NullPointerException while retrofit is null.
     * Calling it again replaces the client for every service created afterwards.
     */
    fun init() {
        val client = OkHttpClient.Builder().apply {
            // BASIC logs only request and response lines, never headers or bodies.
            if (debug) addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
        }.build()
        // Retrofit rejects a base URL whose path does not end in '/'. Unlike AndroidBase, baseUrl
        // is used as given, so it must already end that way.
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(MoshiFactor.create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /** [uploadUrl] is taken for the SDK's uploads, which this app makes none of. */
    class Builder(context: Context, private val baseUrl: String, uploadUrl: String) {
        private var debug = false

        fun isDebug(debug: Boolean) = apply { this.debug = debug }

        fun build() = Config(baseUrl, debug)
    }

    companion object {
        /**
         * Shared by all Config instances, so the last init() wins.
         */
        private var retrofit: Retrofit? = null

        fun <T> getService(type: Class<T>): T = retrofit!!.create(type)
    }
}
