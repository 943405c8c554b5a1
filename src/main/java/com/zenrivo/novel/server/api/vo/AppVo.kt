/*
 * Initial app info answer, holding only the advert slot list.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of AppService.getInitialInfo.
 */
class AppVo : Serializable {

    var adverInfoList: List<AdvertVo>? = null
}
