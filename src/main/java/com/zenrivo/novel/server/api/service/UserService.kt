/*
 * Declares a Retrofit interface for the user/ endpoints: profile lookup, FCM token binding, phone
 * binding and verification codes, auto-buy reset, assets and red-dot checks. Every method except
 * modifyUserInfo posts a RequestBean as the JSON body. All of them return an RxJava Observable of
 * a ResponseBean.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.query.PhoneBindQuery
import com.zenrivo.novel.server.api.query.VerificationCodeQuery
import com.zenrivo.novel.server.api.vo.UserInfoVo
import com.zenrivo.novel.server.api.vo.UserPropertyVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * modifyUserInfo is the only multipart call. name and format go as named RequestBody parts. The
 * file goes as a MultipartBody.Part, which must carry its own part name because the annotation
 * gives none, and the call returns a UserInfoVo. bindPhone sends a PhoneBindQuery, while
 * unbindPhone and bindPhoneWithoutCode send a bare String. requestVerificationCode is a separate
 * call taking a VerificationCodeQuery.
 */
interface UserService {

    /**
     * 查询用户信息
     */
    @POST("user/getUserInfo")
    fun getUserInfo(@Body requestBean: RequestBean<Void>): Observable<ResponseBean<UserInfoVo>>

    /**
     * 绑定FCM token
     */
    @POST("user/bindFcmToken")
    fun bindFcmToken(@Body requestBean: RequestBean<String>): Observable<ResponseBean<Void>>

    /**
     * 解绑手机号
     */
    @POST("user/unbindPhone")
    fun unbindPhone(@Body requestBean: RequestBean<String>): Observable<ResponseBean<Void>>

    /**
     * 绑定手机号
     */
    @POST("user/bindPhone")
    fun bindPhone(@Body requestBean: RequestBean<PhoneBindQuery>): Observable<ResponseBean<Void>>

    /**
     * 不使用验证码绑定手机号
     */
    @POST("user/bindPhoneWithoutCode")
    fun bindPhoneWithoutCode(@Body requestBean: RequestBean<String>): Observable<ResponseBean<Void>>

    /**
     * 获取验证码
     */
    @POST("user/requestVerificationCode")
    fun requestVerificationCode(@Body requestBean: RequestBean<VerificationCodeQuery>): Observable<ResponseBean<Void>>

    /**
     * 重置自动购买
     */
    @POST("user/resetAutomaticBuy")
    fun resetAutomaticBuy(@Body requestBean: RequestBean<Void>): Observable<ResponseBean<Void>>

    /**
     * 获取用户资产信息
     */
    @POST("user/getUserProperty")
    fun getUserProperty(@Body requestBean: RequestBean<Void>): Observable<ResponseBean<UserPropertyVo>>

    /**
     * 修改用户信息（分段上传）
     */
    @Multipart
    @POST("user/modifyUserInfo")
    fun modifyUserInfo(
        @Part("name") name: RequestBody,
        @Part("format") format: RequestBody,
        @Part part: MultipartBody.Part
    ): Observable<ResponseBean<UserInfoVo>>


    /**
     * 查询红点通知
     */
    @POST("user/checkRedIcon")
    fun checkRedIcon(@Body requestBean: RequestBean<String>) : Observable<ResponseBean<Void>>
}
