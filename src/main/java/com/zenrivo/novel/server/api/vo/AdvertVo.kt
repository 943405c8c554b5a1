package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One advert slot of AppVo.adverInfoList; placementId is the ad network's placement.
 */
class AdvertVo : Serializable {

    var id: Long? = null
    var placementId: String? = null
}
