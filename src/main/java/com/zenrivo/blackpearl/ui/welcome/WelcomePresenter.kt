package com.zenrivo.blackpearl.ui.welcome

import android.text.TextUtils
import androidx.arch.core.executor.ArchTaskExecutor
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.baselib.net.TokenManager
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.blackpearl.ui.login.LoginViewModel
import com.zenrivo.blackpearl.util.Constant
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.service.AppService
import com.zhexinit.ov.common.bean.RequestBean

/** The launch's work: read data wiped on request, consent, the app's initial info, a visitor's sign-in. */
class WelcomePresenter : ApiViewModel() {

    /**
     * Made here rather than through a ViewModelProvider, so it lives as long as this presenter.
     */
    private val visitorLogin = LoginViewModel()

    /** Forgets the chapters read and each kept novel's reading position. */
    fun clearReadData() {
        // Runs on the disk IO executor; the caller does not wait for it.
        ArchTaskExecutor.getInstance().executeOnDiskIO {
            val db = BPDatabase.getInstance().openHelper.writableDatabase
            db.execSQL("DELETE FROM t_readchapter")
            // The novels stay. Only their reading position and last read time go back to zero.
            db.execSQL("UPDATE novel SET lastReadChapterId = 0, lastReadChapterIndex = 0, lastReadChapterOffset = 0, "
                    + "lastReadChapterHasReadPage = 0, lastReadTime = 0")
        }
    }

    /** The app shows no consent form: analytics is allowed from the new version's first start. */
    fun initConsent(activity: WelcomeActivity) {
        // Sets true on each call, with no prompt shown.
        UserManager.getInstance().value = true
    }

    /** Fetches the app's initial info; a device that never signed in is signed in as a visitor. */
    fun start(activity: WelcomeActivity) {
        val request = RequestBean<Void>()
        call(request, AndroidBase.getService(AppService::class.java).getInitialInfo(request)) {
            Constant.getAppInitInfo().value = it
        }
        // Only an empty token signs in as a visitor. This runs alongside the init-info call, not
        // after it.
        if (TextUtils.isEmpty(TokenManager.getToken(activity))) {
            visitorLogin.loginAsGuest()
        }
    }
}
