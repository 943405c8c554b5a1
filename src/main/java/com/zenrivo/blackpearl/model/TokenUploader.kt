/*
 * Wraps the push token in a RequestBean and sends it through UserService.bindFcmToken on an IO
 * thread, passing the reply through ResponseHandler.check with the same request. A success is
 * ignored, and errors go to DefaultErrorHandler.
 */
package com.zenrivo.blackpearl.model

import com.zenrivo.baselib.AndroidBase
import com.zenrivo.baselib.common.DefaultErrorHandler
import com.zenrivo.baselib.net.ResponseHandler
import com.zenrivo.novel.server.api.service.UserService
import com.zhexinit.ov.common.bean.RequestBean
import io.reactivex.schedulers.Schedulers

/** Sends the device's push token to the server for the signed-in user. */
class TokenUploader {

    /**
     * A null token is wrapped and sent like any other. The subscription is dropped, so the call
     * can't be cancelled.
     */
    fun uploadToken(token: String?) {
        val request = RequestBean(token)
        AndroidBase.getService(UserService::class.java).bindFcmToken(request)
            .compose(ResponseHandler.check(request))
            .subscribeOn(Schedulers.io())
            .subscribe({}, DefaultErrorHandler())
    }
}
