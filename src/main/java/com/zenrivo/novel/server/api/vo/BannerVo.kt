package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One banner of BannerService.getBanners.
 */
class BannerVo : Serializable {
    var id: Long? = null
    var title: String? = null
    var imageUrl: String? = null
    /** The novel the banner opens. */
    var novelId: Long? = null
}
