package com.zenrivo.blackpearl.ui.setting

import com.zenrivo.baselib.AndroidBase
import com.zenrivo.baselib.net.TokenManager
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.service.UserLoginService
import com.zenrivo.novel.server.api.service.UserService
import com.zhexinit.ov.common.bean.RequestBean

/** The account actions of the settings: turning auto-buy off, logging out. */
class SettingViewModel : ApiViewModel() {

    fun cancelAutoBuy() {
        val request = RequestBean<Void>()
        // The answer is ignored: nothing local changes.
        call(request, AndroidBase.getService(UserService::class.java).resetAutomaticBuy(request)) {}
    }

    /** The server ends the session; the app forgets the user and the session's token. */
    fun logout() {
        val request = RequestBean<Void>()
        // The token and the user are cleared only in the call's callback, so the local session
        // stays until the server answers.
        call(request, AndroidBase.getService(UserLoginService::class.java).loginOut(request)) {
            TokenManager.removeToken(MyApplication.getInstance())
            UserManager.setUser(null)
        }
    }
}
