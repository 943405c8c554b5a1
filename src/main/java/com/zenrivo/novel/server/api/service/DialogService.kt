package com.zenrivo.novel.server.api.service

import io.reactivex.Observable as p

import com.zenrivo.novel.server.api.query.DialogActionCallbackQuery
import com.zenrivo.novel.server.api.query.DialogQuery
import com.zenrivo.novel.server.api.vo.DialogInfoVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body as a_2
import retrofit2.http.POST as m

import java.util.List

/**
 * Dialogs can be fetched as a list filtered by DialogQuery or one at a time by id; actionCallback
 * returns an empty body.
 */
interface DialogService {

    //更新用户活跃渠道
    @m("dialog/updateUserActiveChannel")
    fun updateUserActiveChannel(@a_2 channelCode: RequestBean<String>): p<ResponseBean<Void>>

    /**
     * Can return several dialogs, so the caller must handle an empty list.
     */
    @m("dialog/getDialogInfo")
    fun getDialogInfo(@a_2 display: RequestBean<DialogQuery>): p<ResponseBean<List<DialogInfoVo>>>

    /**
     * The parameter name says base64, yet the type is Long, so a numeric id is what gets sent.
     */
    @m("dialog/getDialogInfoById")
    fun getDialogInfoById(@a_2 dialogBase64Id: RequestBean<Long>): p<ResponseBean<DialogInfoVo>>

    /**
     * Reports what the user did with a dialog; nothing comes back but the status.
     */
    @m("dialog/actionCallback")
    fun actionCallback(@a_2 dialogActionCallbackQuery: RequestBean<DialogActionCallbackQuery>): p<ResponseBean<Void>>

}
