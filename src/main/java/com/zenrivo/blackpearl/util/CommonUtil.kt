package com.zenrivo.blackpearl.util

import com.zenrivo.novel.server.api.vo.AdvertVo

/**
 * Small look-ups the screens share.
 */
object CommonUtil {

    /** The advert slot of that id among the app's slots. */
    @JvmStatic
    fun findAdvert(adverts: List<AdvertVo>?, id: Long): AdvertVo? = adverts?.firstOrNull { it.id == id }
}
