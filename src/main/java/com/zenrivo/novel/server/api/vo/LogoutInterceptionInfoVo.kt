/*
 * Serializable banner entry with an id, image and link URLs, a default-selection flag, a target id
 * and a type.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

class LogoutInterceptionInfoVo : Serializable {

    var id: Long? = null

    var bannerUrl: String? = null

    var linkUrl: String? = null

    var defaultSelect: Boolean? = null

    var targetId: String? = null

    var type: String? = null

    /**
     * targetId and type are left out, so log lines cannot tell entries apart by those fields.
     */
    override fun toString() =
        "LogoutInterceptionInfoVo(id = $id, bannerUrl = $bannerUrl, linkUrl = $linkUrl, defaultSelect = $defaultSelect)"
}
