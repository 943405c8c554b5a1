/*
 * A recommended novel; name, brief and cover come from BaseNovelVo, while id defaults to 0.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of FloorVo.recommendList.
 */
class RecommendVo : Serializable, BaseNovelVo {
    var id: Long = 0
    override var name: String? = null
    override var brief: String? = null
    override var coverUrl: String? = null
}
