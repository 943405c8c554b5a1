package com.zenrivo.novel.server.api.service

import io.reactivex.Observable as p

import com.zenrivo.novel.server.api.query.ActionEventQuery
import com.zenrivo.novel.server.api.query.UserAppQuery
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body as a_2
import retrofit2.http.POST as m

import java.util.List

/**
 * Posts usage data only; both calls return an empty body.
 */
interface DataService {

    /**
     * App entries go as a list in one request, so many can be posted at once.
     */
    @m("data/userApp")
    fun saveUserAppData(@a_2 userApp: RequestBean<List<UserAppQuery>>): p<ResponseBean<Void>>

    /**
     * Sends one action event per call.
     */
    @m("data/actionEvent")
    fun actionEvent(@a_2 actionEventQuery: RequestBean<ActionEventQuery>): p<ResponseBean<Void>>

}
