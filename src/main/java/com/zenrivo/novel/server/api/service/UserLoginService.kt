/*
 * Declares a Retrofit interface for visitor, Facebook and Google sign-in and for logout. The three
 * loginWith methods share the appUser/login path. They differ only in the static X-Social-Type
 * header and in the body type, so the header is what tells the requests apart on the wire.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.query.FacebookLoginBean
import com.zenrivo.novel.server.api.query.GoogleLoginBean
import com.zenrivo.novel.server.api.vo.LoginResultVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * visitorLogin posts to its own appUser/visitorLogin path and returns no LoginResultVo, unlike
 * loginWithVisitor. loginOut also yields only a ResponseBean of Void.
 */
interface UserLoginService {

    /**
     * 游客登录
     */
    @POST("appUser/visitorLogin")
    fun visitorLogin(@Body requestBean: RequestBean<Void>): Observable<ResponseBean<Void>>

    /**
     * 游客登陆
     */
    @Headers("X-Social-Type: visitor")
    @POST("appUser/login")
    fun loginWithVisitor(@Body requestBean: RequestBean<Void>): Observable<ResponseBean<LoginResultVo>>

    /**
     * facebook登陆
     */
    @Headers("X-Social-Type: facebook")
    @POST("appUser/login")
    fun loginWithFacebook(@Body requestBean: RequestBean<FacebookLoginBean>): Observable<ResponseBean<LoginResultVo>>

    /**
     * google登录
     */
    @Headers("X-Social-Type: google")
    @POST("appUser/login")
    fun loginWithGoogle(@Body requestBean: RequestBean<GoogleLoginBean>): Observable<ResponseBean<LoginResultVo>>

    /**
     * 登出
     */
    @POST("appUser/logout")
    fun loginOut(@Body requestBean: RequestBean<Void>): Observable<ResponseBean<Void>>
}
