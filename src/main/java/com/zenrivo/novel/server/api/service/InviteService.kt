package com.zenrivo.novel.server.api.service

import c.c.p

import com.zenrivo.novel.server.api.vo.InviteH5Vo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import i.c.a_2
import i.c.m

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
