package com.zenrivo.novel.server.api.service

import io.reactivex.Observable as p

import com.zenrivo.novel.server.api.query.FloorRedIconQuery
import com.zenrivo.novel.server.api.vo.FloorVo
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import com.zhexinit.ov.common.query.PagerQuery

import retrofit2.http.Body as a_2
import retrofit2.http.POST as m

import java.util.List

/**
 * Floors are paged by a string key, and novels within a floor are paged by floor id.
 */
interface FloorService {

    /**
     * The PagerQuery payload is a String key, not a numeric id.
     */
    @m("floor/getFloorInfo")
    fun getFloorInfo(@a_2 pagerQuery: RequestBean<PagerQuery<String>>): p<ResponseBean<List<FloorVo>>>

    /**
     * Novels in one floor, paged, with the floor id as the payload.
     */
    @m("floor/getNovelInFloor")
    fun getNovelInFloor(@a_2 params: RequestBean<PagerQuery<Long>>): p<ResponseBean<List<NovelVo>>>

    /**
     * Returns a Boolean that tells whether the marker should show.
     */
    @m("floor/getTimeLimitFreeRedIcon")
    fun getTimeLimitFreeRedIcon(@a_2 params: RequestBean<FloorRedIconQuery>): p<ResponseBean<Boolean>>
}
