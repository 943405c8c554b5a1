package com.zenrivo.novel.server.api.service

import c.c.p

import com.zenrivo.novel.server.api.query.FloorRedIconQuery
import com.zenrivo.novel.server.api.vo.FloorVo
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import com.zhexinit.ov.common.query.PagerQuery

import i.c.a_2
import i.c.m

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
