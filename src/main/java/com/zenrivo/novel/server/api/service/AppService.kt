package com.zenrivo.novel.server.api.service

import io.reactivex.Observable as p

import com.zenrivo.novel.server.api.query.AdEventTrackQuery
import com.zenrivo.novel.server.api.query.CheckUpdateQuery
import com.zenrivo.novel.server.api.vo.AppVersionVo
import com.zenrivo.novel.server.api.vo.AppVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body as a_2
import retrofit2.http.POST as m

interface AppService {

    //获取apk更新信息
    @m("app/checkUpdate")
    fun checkUpdate(@a_2 dataString: RequestBean<CheckUpdateQuery>): p<ResponseBean<AppVersionVo>>

    //獲取初始化信息
    @m("app/getInitialInfo")
    fun getInitialInfo(@a_2 dataString: RequestBean<Void>): p<ResponseBean<AppVo>>

    //自动购买设置
    @m("app/automaticBuy")
    fun automaticBuy(@a_2 body: RequestBean<Boolean>): p<ResponseBean<Void>>

    //数据上报
    @m("app/adEventTrack")
    fun adEventTrack(@a_2 adEventTrackQuery: RequestBean<AdEventTrackQuery>): p<ResponseBean<String>>

}
