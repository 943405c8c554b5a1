/*
 * Serializable description of a ranking list: identity, type, icons, rule text, sub-ranking names
 * and search parameters keyed by string.
 */
package com.zenrivo.novel.server.api.vo

import com.zenrivo.novel.server.api.query.RankParamQuery

open class RankVo: java.io.Serializable {

    var id: kotlin.Long? = null
    var name: kotlin.String? = null
    //是否展示数据
    var showDataType: Int? = null
    /** 排行类型 */
    var type: Int? = null
    var rankIcon: String?=null
    var rankGrayIcon: String?=null
    //榜单规则说明
    var description: String?=null

    //子榜单内容用个名字表示
    var childRank: List<String>? = null

    /**
     * 搜索时自定参数
     */
    var param: Map<String, List<RankParamQuery>>? = null

    /**
     * Prints only id and name.
     */
    override fun toString(): String {
        return "RankVo(id=$id, name=$name)"
    }

    companion object {
        /**
         * 作为默认内容处理
         */
        var DEFAULT_CHILD = "single"
            /**
             * Only the companion can reassign this value; other code can only read it.
             */
            private set
    }
}
