/*
 * Invite-code endpoints over Retrofit POST: reading the code list as one InviteH5Vo and exchanging
 * a code string.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.vo.InviteH5Vo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * These paths have no prefix segment, so they resolve directly under the base URL of the Retrofit
 * instance.
 */
interface InviteService {

    //获取邀请码列表
    @POST("getInviteCodeList")
    fun getInviteCodeList(@Body dataString: RequestBean<Void>): Observable<ResponseBean<InviteH5Vo>>

    @POST("exchangeInviteCode")
    fun exchangeInviteCode(@Body code: RequestBean<String>): Observable<ResponseBean<Void>>

}
