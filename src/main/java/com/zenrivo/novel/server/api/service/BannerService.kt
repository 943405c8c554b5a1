package com.zenrivo.novel.server.api.service

import io.reactivex.Observable as p

import com.zenrivo.novel.server.api.vo.BannerVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body as a_2
import retrofit2.http.POST as m

import java.util.List

/**
 * The only call takes a bare String inside RequestBean, so whatever selects the banners travels as
 * plain text, not as a query object.
 */
interface BannerService {

    @m("banner/getBanners")
    fun getBanners(@a_2 dataString: RequestBean<String>): p<ResponseBean<List<BannerVo>>>

}
