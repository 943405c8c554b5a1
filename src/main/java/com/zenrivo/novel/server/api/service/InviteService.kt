package com.zenrivo.novel.server.api.service

import io.reactivex.Observable as p

import com.zenrivo.novel.server.api.vo.InviteH5Vo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body as a_2
import retrofit2.http.POST as m

/**
 * These paths have no service prefix, unlike the others here.
 */
interface InviteService {

    //获取邀请码列表
    @m("getInviteCodeList")
    fun getInviteCodeList(@a_2 dataString: RequestBean<Void>): p<ResponseBean<InviteH5Vo>>

    /**
     * The code travels as a raw String; nothing is returned.
     */
    @m("exchangeInviteCode")
    fun exchangeInviteCode(@a_2 code: RequestBean<String>): p<ResponseBean<Void>>

}
