package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One novel type of NovelService.getNovelTypes.
 */
class NovelTypeVo : Serializable {

    /**
     * Both fields may be null when the server leaves them out.
     */
    var id: Long? = null

    var name: String? = null
}
