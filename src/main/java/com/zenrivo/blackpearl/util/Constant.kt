package com.zenrivo.blackpearl.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenrivo.novel.server.api.vo.AppVo

/**
 * The app-wide events that screens post and observe: a value set here reaches each observer.
 */
object Constant {

    /**
     * Each of these keeps its last value, so an observer that starts later at once gets the last
     * event again.
     */
    private val userRefresh = MutableLiveData<Boolean>()
    private val userInfoRefresh = MutableLiveData<Boolean>()
    private val openUriEvent = MutableLiveData<String>()
    private val configRefresh = MutableLiveData<Boolean>()
    private val exitEvent = MutableLiveData<Boolean>()
    private val resultEvent = MutableLiveData<Boolean>()
    /**
     * Must be emptied once handled, so a later observer does not open the same link again.
     */
    private val firstOpenUri = MutableLiveData<String>()
    /**
     * Posted true by ColorUtils.refreshActivityInfo.
     */
    private val goldRefresh = MutableLiveData<Boolean>()
    private val dateChanged = MutableLiveData<Boolean>()
    /**
     * Null until the first init-info call of this launch answers.
     */
    private val appInitInfo = MutableLiveData<AppVo>()
    private val chapterUnlocked = MutableLiveData<Long>()
    private val adConfigChanged = MutableLiveData<Boolean>()

    /** The gift points of the user's novel gifts, as a message brings them. */
    @JvmField
    val giftUpdate = MutableLiveData<Long>()

    /** Asks for the signed-in user to be fetched again. */
    @JvmStatic
    fun getUserRefresh() = userRefresh

    /** The user's info changed (a sign-in, a check-in). */
    @JvmStatic
    fun getUserInfoRefresh() = userInfoRefresh

    /** A link to open in the app. */
    @JvmStatic
    fun getOpenUriEvent() = openUriEvent

    /** The app's settings changed on the server. */
    @JvmStatic
    fun getConfigRefresh() = configRefresh

    /** Asks the main screen to close. */
    @JvmStatic
    fun getExitEvent() = exitEvent

    /** A payment ended. */
    @JvmStatic
    fun getResultEvent() = resultEvent

    /** The link the app was first opened with; empty once handled. */
    @JvmStatic
    fun getFirstOpenUri() = firstOpenUri

    /** A task's reward is ready to be claimed (true) or was claimed (false). */
    @JvmStatic
    fun getGoldRefresh() = goldRefresh

    /** The device's date changed. */
    @JvmStatic
    fun getDateChanged() = dateChanged

    /** The app's initial info from the server (its ad slots), fetched at each launch. */
    @JvmStatic
    fun getAppInitInfo() = appInitInfo

    /** A chapter was paid for outside the reader (a push message, or after a recharge in the pay pop-up): its id. */
    @JvmStatic
    fun getChapterUnlocked() = chapterUnlocked

    /** Signed in or out. */
    @JvmStatic
    fun getLoginChanged(): LiveData<Boolean> = UserManager.getLoginStatus()

    /** A payment finished (true: paid). */
    @JvmStatic
    fun getRechargeChanged(): LiveData<Boolean?> = UserManager.paymentState()

    /** The user's info (coins, VIP) arrived again. */
    @JvmStatic
    fun getUserInfoChanged() = UserManager.userInfo

    /** The app's ad slots changed. */
    @JvmStatic
    fun getAdConfigChanged() = adConfigChanged
}
