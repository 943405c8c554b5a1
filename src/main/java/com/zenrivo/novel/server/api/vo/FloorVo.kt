/*
 * Serializable floor entry holding its nullable settings and a list of RecommendVo items.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

class FloorVo : Serializable {
    /** 楼层ID */
    var id: Long? = null
    /** 楼层名称 */
    var name: String? = null
    /** 楼层类型 */
    var type: Int? = null
    /** 是否免费 */
    var free: Boolean? = null
    /** 限时免费时长 */
    var freeTime: Long? = null
    /** 推荐列表 */
    var recommendList: List<RecommendVo>? = null

    /**
     * toString leaves out free and freeTime. It prints the whole recommendList through each
     * RecommendVo's own toString.
     */
    override fun toString(): String {
        return "FloorVo(id=$id, name=$name, type=$type, recommendList=$recommendList)"
    }
}
