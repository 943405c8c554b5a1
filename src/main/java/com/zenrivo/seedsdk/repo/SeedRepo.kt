/*
 * Fetches the seed config for a package. The query is wrapped in a RequestBean, which gives it a
 * fresh reqId, then posted to config/getSeedConfig, and its answer is delivered through
 * BaseRepository.load on the main thread.
 */
package com.zenrivo.seedsdk.repo

import com.zenrivo.seedsdk.data.SeedConfigVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

class SeedRepo : BaseRepository() {

    /** The app asking (its package) and its system (0: Android). */
    class SeedConfigQuery(val packageName: String, val osType: Int)

    /**
     * Retrofit interface; its implementation is obtained through service(), which asks Config.
     */
    interface SeedService {
        @POST("config/getSeedConfig")
        fun getSeedConfig(@Body request: RequestBean<SeedConfigQuery>): Observable<ResponseBean<SeedConfigVo>>
    }

    fun getSeedConfig(packageName: String, osType: Int, callback: CommonCallback<SeedConfigVo>) {
        load(service(SeedService::class.java).getSeedConfig(RequestBean(SeedConfigQuery(packageName, osType))), callback)
    }
}
