/*
 * Runs each sign-in as one chain: the chosen login call, then a user-info fetch, each checked by
 * ResponseHandler, on an IO thread with results delivered on the main thread. Success stores the
 * visitor flag and the user, then publishes the login result. A failure in either step removes the
 * stored token and publishes null. Every subscription lives in one disposable container that is
 * cleared with the view model.
 */
package com.zenrivo.blackpearl.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.facebook.AccessToken
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.baselib.common.DefaultErrorHandler
import com.zenrivo.baselib.net.ResponseHandler
import com.zenrivo.baselib.net.TokenManager
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.ui.base.BaseViewModel
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.query.FacebookLoginBean
import com.zenrivo.novel.server.api.query.GoogleLoginBean
import com.zenrivo.novel.server.api.service.UserLoginService
import com.zenrivo.novel.server.api.service.UserService
import com.zenrivo.novel.server.api.vo.LoginResultVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Signs the user in with the server (Facebook, Google or as a visitor). The server's session token
 * is kept by the HTTP client (TokenManager); the signed-in user goes to UserManager.
 */
class LoginViewModel : BaseViewModel() {

    private val loginResult = MutableLiveData<LoginResultVo?>()
    /**
     * Cleared in onCleared, so a sign-in still running when the view model goes away publishes
     * nothing.
     */
    private val disposables = CompositeDisposable()

    /** Each sign-in's outcome: the server's greeting when it succeeded, null when it failed. */
    fun getLoginResult(): LiveData<LoginResultVo?> = loginResult

    fun loginByFacebook(token: AccessToken) {
        val bean = FacebookLoginBean().apply {
            accessToken = token.token
            userId = token.userId
        }
        // false means a successful Facebook sign-in stores the visitor flag as false.
        login(RequestBean(bean), false) { loginService().loginWithFacebook(it) }
    }

    fun loginByGoogle(idToken: String) {
        login(RequestBean(GoogleLoginBean().apply { this.idToken = idToken }), false) { loginService().loginWithGoogle(it) }
    }

    fun loginAsGuest() {
        // Sends an empty request, and only this path marks the user as a visitor.
        login(RequestBean<Void>(), true) { loginService().loginWithVisitor(it) }
    }

    private fun <T> login(request: RequestBean<T>, visitor: Boolean, call: (RequestBean<T>) -> Observable<ResponseBean<LoginResultVo>>) {
        // Built up front but sent only inside flatMap, so user info is asked for only after the
        // login answer passed its check.
        val userRequest = RequestBean<Void>()
        disposables.add(call(request).compose(ResponseHandler.check(request))
            .flatMap { result ->
                AndroidBase.getService(UserService::class.java).getUserInfo(userRequest)
                    .compose(ResponseHandler.check(userRequest))
                    .map { Pair(result.data ?: LoginResultVo(), it.data) }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (result, user) ->
                LoginChecker.putBoolean(MyApplication.getInstance(), "isVisitor", visitor)
                // Set before the result is published, so observers of the login result find the
                // user already in place.
                UserManager.setUser(user)
                loginResult.value = result
            }, LoginErrorHandler()))
    }

    private fun loginService() = AndroidBase.getService(UserLoginService::class.java)

    override fun onCleared() {
        disposables.clear()
    }

    /** A failed sign-in leaves the user signed out. */
    private inner class LoginErrorHandler : DefaultErrorHandler() {
        override fun handleErrorIfNeed(throwable: Throwable) {
            TokenManager.removeToken(MyApplication.getInstance())
            // Null tells observers the sign-in failed and replaces any earlier result.
            loginResult.value = null
        }
    }
}
