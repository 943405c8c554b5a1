/*
 * Declares a Retrofit interface for the interception pop-up endpoints on the reading page and on
 * logout. Each one posts a RequestBean body and returns an RxJava Observable of a ResponseBean.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.query.ReadPageInterceptionQuery
import com.zenrivo.novel.server.api.vo.InterceptionInfoVo
import com.zenrivo.novel.server.api.vo.LogoutInterceptionInfoVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * clickCallback sends a Long and gets no data back. getReadPageInterceptionInfo takes a
 * ReadPageInterceptionQuery. For logout, getLogoutInterceptionInfoIndex turns a Long into a Long
 * index, while getLogoutInterceptionInfo sends nothing and returns the full list of
 * LogoutInterceptionInfoVo.
 */
interface UserInterceptionService {

    /**
     * 拦截弹窗阅读页点击
     */
    @POST("interception/clickCallback")
    fun clickCallback(@Body requestBean: RequestBean<Long>):Observable<ResponseBean<Void>>

    /**
     * 拦截弹窗阅读页
     */
    @POST("interception/getReadPageInterceptionInfo")
    fun getReadPageInterceptionInfo(@Body requestBean: RequestBean<ReadPageInterceptionQuery>):Observable<ResponseBean<InterceptionInfoVo>>

    /**
     * 退出拦截弹窗索引
     */
    @POST("interception/getLogoutInterceptionInfoIndex")
    fun getLogoutInterceptionInfoIndex(@Body requestBean: RequestBean<Long>):Observable<ResponseBean<Long>>

    /**
     * 退出拦截弹窗
     */
    @POST("interception/getLogoutInterceptionInfo")
    fun getLogoutInterceptionInfo(@Body requestBean: RequestBean<Void>):Observable<ResponseBean<List<LogoutInterceptionInfoVo>>>


}
