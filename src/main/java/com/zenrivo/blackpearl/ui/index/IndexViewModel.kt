package com.zenrivo.blackpearl.ui.index

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.query.DialogQuery
import com.zenrivo.novel.server.api.service.DialogService
import com.zenrivo.novel.server.api.service.OrderService
import com.zenrivo.novel.server.api.service.StarService
import com.zenrivo.novel.server.api.service.TaskService
import com.zenrivo.novel.server.api.vo.CheckinVo
import com.zenrivo.novel.server.api.vo.DialogInfoVo
import com.zenrivo.novel.server.api.vo.OrderStatusVo
import com.zhexinit.ov.common.bean.RequestBean

/**
 * The main screen's data: the server dialogs waiting for the home tabs and for the rank tab, the
 * check-in, and the refreshes of the user, their orders and their stars.
 */
class IndexViewModel : ApiViewModel() {

    private val navigation = MutableLiveData<Int>()
    private val loading = MutableLiveData<Boolean>()
    private val popup = MutableLiveData<DialogInfoVo>()
    private val homeDialogs = MutableLiveData<MutableList<DialogInfoVo>>()
    private val rankDialogs = MutableLiveData<MutableList<DialogInfoVo>>()

    /**
     * Both lists are requested once, when the view model is created. The screen never asks for
     * them.
     */
    init {
        loadDialogs(HOME, homeDialogs)
        loadDialogs(RANK, rankDialogs)
    }

    /** A tab to show. */
    fun getNavigation(): LiveData<Int> = navigation

    fun getLoading(): LiveData<Boolean> = loading

    /** A dialog to show at once. */
    fun getPopup(): LiveData<DialogInfoVo> = popup

    fun getHomeDialogs() = homeDialogs

    fun getRankDialogs() = rankDialogs

    /**
     * The dialog answer arrives untyped and is cast to a list here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadDialogs(location: Int, target: MutableLiveData<MutableList<DialogInfoVo>>) {
        val request = RequestBean(DialogQuery(location))
        call(request, AndroidBase.getService(DialogService::class.java).getDialogInfo(request)) {
            // A null answer becomes an empty list, so observers always get a list.
            target.value = (it as List<DialogInfoVo>?).orEmpty().toMutableList()
        }
    }

    fun refreshUserInfo() = ColorUtils.refresh()

    /** The week's check-in of the signed-in user. */
    val checkInfo = MutableLiveData<CheckinVo>()

    fun loadCheckInfo() {
        val request = RequestBean<Void>()
        call(request, AndroidBase.getService(TaskService::class.java).getCheckInfo(request)) { checkInfo.value = it }
    }

    /** Checks in today: the cards and the user's stars are fetched again. */
    fun checkin() {
        val request = RequestBean<Void>()
        call(request, AndroidBase.getService(TaskService::class.java).checkin(request)) {
            // Check-in info is loaded again so the cards show today's check-in.
            loadCheckInfo()
            ColorUtils.refresh()
        }
    }

    /** After an order: if the latest one was paid, the user's balance is fetched again. */
    @Suppress("UNCHECKED_CAST")
    fun refreshOrder() {
        loading.value = true
        // Loading is set before the request and cleared on both the error and the success path, so
        // it never stays on.
        val request = RequestBean(1)
        call(request, AndroidBase.getService(OrderService::class.java).getUserPreviousOrders(request), { loading.value = false }) {
            loading.value = false
            // Any paid order in the answer triggers one refresh. A null or empty answer refreshes
            // nothing.
            if ((it as List<OrderStatusVo>?).orEmpty().any { order -> order.status == PAID }) ColorUtils.refresh()
        }
    }

    /** Fetches the user's stars again. */
    fun refreshVipPoint() {
        // With no user known there is nothing to update, so no request is sent.
        if (UserManager.userInfo.value == null) return
        val request = RequestBean<Void>()
        call(request, AndroidBase.getService(StarService::class.java).getUserStars(request)) { stars ->
            // the user as known when the answer comes (another refresh may have come first)
            UserManager.userInfo.value?.let {
                // The stars are written onto the current user object, and setUser then hands it to
                // UserManager's observers.
                it.stars = stars
                UserManager.setUser(it)
            }
        }
    }

    companion object {
        /**
         * HOME and RANK are passed as the DialogQuery location. PAID is compared with
         * OrderStatusVo.status.
         */
        private const val HOME = 1
        private const val RANK = 3
        private const val PAID = 1
    }
}
