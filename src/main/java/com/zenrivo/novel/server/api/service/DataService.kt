package com.zenrivo.novel.server.api.service

import c.c.p

import com.zenrivo.novel.server.api.query.ActionEventQuery
import com.zenrivo.novel.server.api.query.UserAppQuery
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import i.c.a_2
import i.c.m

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
