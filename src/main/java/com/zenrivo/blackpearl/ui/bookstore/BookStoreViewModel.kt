/*
 * Fetches the store's banners and floors through ApiViewModel.call and publishes each result to a
 * LiveData that BookStoreFragment observes. load starts the two requests independently, so either
 * list may arrive first, or only one of them.
 */
package com.zenrivo.blackpearl.ui.bookstore

import androidx.lifecycle.MutableLiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.novel.server.api.service.BannerService
import com.zenrivo.novel.server.api.service.FloorService
import com.zenrivo.novel.server.api.vo.BannerVo
import com.zenrivo.novel.server.api.vo.FloorVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.query.PagerQuery

/** The store's banners and floors (each with its novels) from the server. */
class BookStoreViewModel : ApiViewModel() {

    val banners = MutableLiveData<List<BannerVo>>()
    val floors = MutableLiveData<List<FloorVo>>()

    @Suppress("UNCHECKED_CAST")
    fun load() {
        val bannerRequest = RequestBean(HOME)
        // The result is cast to a nullable list, so a null result is posted as a null value.
        call(bannerRequest, AndroidBase.getService(BannerService::class.java).getBanners(bannerRequest)) { banners.value = it as List<BannerVo>? }
        // The query is built from 1, FLOOR_PAGE and HOME. No later page is requested anywhere
        // here.
        val floorRequest = RequestBean(PagerQuery(1, FLOOR_PAGE, HOME))
        call(floorRequest, AndroidBase.getService(FloorService::class.java).getFloorInfo(floorRequest)) { floors.value = it as List<FloorVo>? }
    }

    companion object {
        /** The store's home page, as the banner and floor calls name it. */
        private const val HOME = "home"
        /**
         * Passed as the second PagerQuery argument for the floor request.
         */
        private const val FLOOR_PAGE = 20
    }
}
