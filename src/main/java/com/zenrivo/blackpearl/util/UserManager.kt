package com.zenrivo.blackpearl.util

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.persistence.AuthorEntity
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.CurrentUser
import com.zenrivo.novel.server.api.vo.UserInfoVo
import id.novelaku.R

/**
 * The signed-in user's state and the server it talks to; itself the live state of the user's
 * analytics consent (unknown until the launch asks).
 */
object UserManager : MutableLiveData<Boolean>() {

    /** The signed-in user, null while signed out. */
    @JvmField
    val userInfo = MutableLiveData<UserInfoVo?>()

    /**
     * Stays unset until something writes it, so observers get nothing before then.
     */
    private val needUpdate = MutableLiveData<Boolean>()

    /** The reader's night mode and font size (sp), which the catalogue follows. */
    val nightMode = MutableLiveData(false)

    val fontSize = MutableLiveData(16)


    private val pushMessage = MutableLiveData<String>()

    private val bookshelfChanged = MutableLiveData<Boolean>()

    /** The coin balance a push message brought. */
    @JvmField
    val balanceData = MutableLiveData<Long>()

    private val paymentState = MutableLiveData<Boolean?>()

    /** The last payment's outcome (true: paid), set by the pay screen; null while one is running. */
    @JvmStatic
    fun paymentState(): MutableLiveData<Boolean?> = paymentState

    /** The API server, a setting (R.string.base_url), without a trailing slash. */
    @JvmStatic
    fun getBaseUrl(): String = MyApplication.getInstance().getString(R.string.base_url).trimEnd('/')

    /**
     * What the app learned of the signed-in user (null: signed out), kept in [userInfo] and in the
     * local user row that the account screens read.
     */
    @JvmStatic
    fun setUser(user: UserInfoVo?) {
        // setValue must be called on the main thread, so setUser is a main-thread call.
        userInfo.value = user
        // The row is built on the caller's thread from the user given to this call.
        val row = user?.let {
            AuthorEntity().apply {
                id = it.id
                balance = it.coin
                // A missing phone is stored as the text "null", not as a database null.
                phoneNumber = it.phone ?: "null"
                vipType = it.vip
                vipExpireTime = it.expireAt
            }
        }
        // Clearing before inserting leaves only this user in the table; a null user just clears
        // it.
        ArchTaskExecutor.getInstance().executeOnDiskIO {
            val dao = BPDatabase.getInstance().chapterDao
            dao.clearUser()
            row?.let { dao.insert(it) }
        }
    }

    /**
     * Returns the object itself, for Java callers.
     */
    @JvmStatic
    fun getInstance(): UserManager = this

    /** Stops [owner]'s observing of the user. */
    fun removeListener(owner: LifecycleOwner) {
        // Only the user observers of owner are removed; the other LiveData here keep theirs.
        userInfo.removeObservers(owner)
    }

    @JvmStatic
    fun getCurrentUser(): UserInfoVo? = userInfo.value

    /** The signed-in user's VIP state, null while signed out. */
    @JvmStatic
    fun currentUser(): CurrentUser? = userInfo.value?.let { CurrentUser().apply { vipType = it.vip; vipExpireTime = it.expireAt } }

    @JvmStatic
    fun userLiveData(): LiveData<UserInfoVo?> = userInfo

    /**
     * Held in memory only, so it is empty again each time the process starts.
     */
    private val zanComments = HashSet<Long>()

    /** An evaluation the user liked here. */
    @JvmStatic
    fun addZanComments(commentId: Long) {
        // Adding the same id twice keeps one entry.
        zanComments.add(commentId)
    }

    /**
     * distinctUntilChanged drops repeats, so refreshing a signed-in user does not notify observers
     * again; only sign-in and sign-out do.
     */
    @JvmStatic
    fun getLoginStatus(): LiveData<Boolean> = Transformations.distinctUntilChanged(Transformations.map(userInfo) { it != null })

    /** The signed-in user's star coins (null while signed out). */
    @JvmStatic
    fun getCoins(): LiveData<Int?> = Transformations.map(userInfo) { it?.stars }

    /** The text of the last push notification the app received while open. */
    @JvmStatic
    fun getPushMessage(): MutableLiveData<String> = pushMessage

    /** The user's shelf changed elsewhere (a push message): shelves load it again. */
    @JvmStatic
    fun getBookshelfChanged(): MutableLiveData<Boolean> = bookshelfChanged

    /** Whether a newer version of the app is out; unknown until something sets it. */
    @JvmStatic
    fun getNeedUpdate(): MutableLiveData<Boolean> = needUpdate
}
