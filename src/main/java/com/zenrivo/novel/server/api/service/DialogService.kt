/*
 * Dialog endpoints over Retrofit POST: fetching dialog info by a DialogQuery or by id, reporting
 * an action taken on a dialog, and updating the active channel by a string code.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.query.DialogActionCallbackQuery
import com.zenrivo.novel.server.api.query.DialogQuery
import com.zenrivo.novel.server.api.vo.DialogInfoVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body
import retrofit2.http.POST

import java.util.List

interface DialogService {

    //更新用户活跃渠道
    @POST("dialog/updateUserActiveChannel")
    fun updateUserActiveChannel(@Body channelCode: RequestBean<String>): Observable<ResponseBean<Void>>

    /**
     * Returns a list of DialogInfoVo for the query, whereas getDialogInfoById returns a single
     * one.
     */
    @POST("dialog/getDialogInfo")
    fun getDialogInfo(@Body display: RequestBean<DialogQuery>): Observable<ResponseBean<List<DialogInfoVo>>>

    /**
     * Takes the dialog's numeric id.
     */
    @POST("dialog/getDialogInfoById")
    fun getDialogInfoById(@Body dialogId: RequestBean<Long>): Observable<ResponseBean<DialogInfoVo>>

    /**
     * The reply holds only the ResponseBean envelope, with no data.
     */
    @POST("dialog/actionCallback")
    fun actionCallback(@Body dialogActionCallbackQuery: RequestBean<DialogActionCallbackQuery>): Observable<ResponseBean<Void>>

}
