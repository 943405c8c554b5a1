/*
 * One Retrofit POST endpoint that sends a string payload and returns the banners as a list of
 * BannerVo.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.vo.BannerVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body
import retrofit2.http.POST

import java.util.List

/**
 * List resolves to java.util.List through the explicit import, not to Kotlin's read-only List.
 */
interface BannerService {

    @POST("banner/getBanners")
    fun getBanners(@Body dataString: RequestBean<String>): Observable<ResponseBean<List<BannerVo>>>

}
