package com.zenrivo.novel.server.api.service

import io.reactivex.Observable as p

import com.zenrivo.novel.server.api.query.RankQuery
import com.zenrivo.novel.server.api.vo.CommonRankVo
import com.zenrivo.novel.server.api.vo.RankListVo
import com.zenrivo.novel.server.api.vo.RankVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import com.zhexinit.ov.common.query.PagerQuery

import retrofit2.http.Body as a_2
import retrofit2.http.POST as m

import java.util.List

/**
 * Rank calls return either grouped lists or CommonRankVo rows; only getMoreBetterNovel and
 * getGratisBottom are paged, the rest take an empty body.
 */
interface RankService {

    //获取所有排行榜信息
    @m("rank/getRankList")
    fun getRankList(@a_2 dataString: RequestBean<Void>):  p<ResponseBean<List<RankVo>>>


    //获取某一热度排行榜信息
    @m("rank/getRankById")
    fun getHeatRank(@a_2 rankQuery: RequestBean<RankQuery>):  p<ResponseBean<RankListVo>>

    //获取更好看小说书籍
    @m("rank/getMoreBetterNovel")
    fun getMoreBetterNovel(@a_2 dataString: RequestBean<PagerQuery<Void>>):  p<ResponseBean<List<CommonRankVo>>>

    //获取星标排行榜信息
    @m("rank/getStarRank")
    fun getStarRank(@a_2 dataString: RequestBean<Void>):  p<ResponseBean<List<CommonRankVo>>>

    //获取免费排行榜信息
    @m("rank/getGratisBottom")
    fun getGratisBottom(@a_2 dataString: RequestBean<PagerQuery<Void>>):  p<ResponseBean<List<CommonRankVo>>>


}
