/*
 * Reports user data to the server: a batch of UserAppQuery entries and single ActionEventQuery
 * events. Each is a Retrofit POST whose reply carries no data.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.query.ActionEventQuery
import com.zenrivo.novel.server.api.query.UserAppQuery
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body
import retrofit2.http.POST

import java.util.List

interface DataService {

    /**
     * Sends the whole list in one request rather than one entry per call.
     */
    @POST("data/userApp")
    fun saveUserAppData(@Body userApp: RequestBean<List<UserAppQuery>>): Observable<ResponseBean<Void>>

    @POST("data/actionEvent")
    fun actionEvent(@Body actionEventQuery: RequestBean<ActionEventQuery>): Observable<ResponseBean<Void>>

}
