package com.zenrivo.blackpearl.util

import androidx.lifecycle.MutableLiveData
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.novel.server.api.vo.UserInfoVo
import id.novelaku.R

/**
 * The signed-in user's state and the server it talks to.
 */
object UserManager {

    /** The signed-in user, null while signed out. */
    @JvmField
    val userInfo = MutableLiveData<UserInfoVo?>()

    private val paymentState = MutableLiveData<Boolean?>()

    /** The last payment's outcome (true: paid), set by the pay screen; null while one is running. */
    @JvmStatic
    fun paymentState(): MutableLiveData<Boolean?> = paymentState

    /** The API server, a setting (R.string.base_url), without a trailing slash. */
    @JvmStatic
    fun getBaseUrl(): String = MyApplication.getInstance().getString(R.string.base_url).trimEnd('/')
}
