/*
 * Checks the base library's network layer under Robolectric: how the session token is stored, and
 * how ResponseHandler.check turns server answers into typed exceptions. The second test starts a
 * local ApiServer at the app's base URL and gets service interfaces from AndroidBase.getService.
 * It waits on each observable with test().await(). The order of calls matters, because the session
 * kept from the mismatched login is what lets the final user-info call succeed. Once the server is
 * stopped, the same call must fail with a DisconnectException.
 */
package com.zenrivo.baselib.net

import android.content.Context
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.baselib.exception.AuthorizeException
import com.zenrivo.baselib.exception.CommonException
import com.zenrivo.baselib.exception.DisconnectException
import com.zenrivo.baselib.exception.ReqIdMatchException
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.query.FacebookLoginBean
import com.zenrivo.novel.server.api.service.UserLoginService
import com.zenrivo.novel.server.api.service.UserService
import com.zenrivo.standin.ApiServer
import com.zhexinit.ov.common.bean.RequestBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun tokenIsKeptEncryptedAndReadBack() {
        TokenManager.setToken(app, "session-123")
        // Reads the raw preference value that setToken wrote. It must not contain the plain token,
        // yet getToken must still return the original.
        val stored = app.getSharedPreferences("SP_URIEL_TOKEN", Context.MODE_PRIVATE).getString("USER_TOKEN", null)!!
        assertFalse(stored.contains("session-123"))
        assertEquals("session-123", TokenManager.getToken(app))

        TokenManager.removeToken(app)
        assertNull(TokenManager.getToken(app))
    }

    @Test
    fun errorAnswersBecomeTheExceptionsTheErrorHandlerTellsApart() {
        val server = ApiServer.start(UserManager.getBaseUrl())
        try {
            // Clears any token left by the first test, since test order is not fixed and a stored
            // session would let getUserInfo succeed.
            TokenManager.removeToken(app)
            val users = AndroidBase.getService(UserService::class.java)
            val info = RequestBean<Void>()
            // no session: the server refuses
            users.getUserInfo(info).compose(ResponseHandler.check(info)).test().await()
                .assertError(AuthorizeException::class.java)

            // a failed result code
            val login = RequestBean(FacebookLoginBean())
            AndroidBase.getService(UserLoginService::class.java).loginWithFacebook(login)
                .compose(ResponseHandler.check(login)).test().await()
                .assertError { it is CommonException && it.code == 1 }

            // an answer to another request
            val facebook = RequestBean(FacebookLoginBean().apply { accessToken = "fb-token"; userId = "fb-1" })
            AndroidBase.getService(UserLoginService::class.java).loginWithFacebook(facebook)
                .compose(ResponseHandler.check(RequestBean<Void>())).test().await()
                .assertError(ReqIdMatchException::class.java)
            // the session that came with it was kept all the same, and now opens the user's info
            users.getUserInfo(info).compose(ResponseHandler.check(info)).test().await().assertNoErrors()
        } finally {
            server.stop()
        }
        // no server: no connection
        val info = RequestBean<Void>()
        AndroidBase.getService(UserService::class.java).getUserInfo(info)
            .compose(ResponseHandler.check(info)).test().await()
            .assertError { it is DisconnectException }
    }
}
