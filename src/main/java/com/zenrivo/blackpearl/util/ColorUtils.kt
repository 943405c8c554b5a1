package com.zenrivo.blackpearl.util

import androidx.core.content.ContextCompat
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.baselib.common.DefaultErrorHandler
import com.zenrivo.baselib.net.ResponseHandler
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.novel.server.api.service.UserService
import com.zhexinit.ov.common.bean.RequestBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Resource lookups that need no Context at the call site, and the refresh of the signed-in user.
 */
object ColorUtils {

    @JvmStatic
    fun getColor(colorRes: Int): Int = ContextCompat.getColor(MyApplication.getInstance(), colorRes)

    @JvmStatic
    fun getString(stringRes: Int): String = MyApplication.getInstance().getString(stringRes)

    /** Fetches the signed-in user (balance, VIP) from the server again into UserManager.userInfo. */
    @JvmStatic
    fun refresh() {
        val request = RequestBean<Void>()
        AndroidBase.getService(UserService::class.java).getUserInfo(request)
            .compose(ResponseHandler.check(request))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ UserManager.userInfo.value = it.data }, DefaultErrorHandler())
    }
}
