/*
 * Holds a floor's id, name, free flag and type; toString shows only the id.
 */
package com.zenrivo.novel.server.api.query

/**
 * 楼层信息
 */
class FloorInfo {

    var id: Long? = null

    var name: String? = null

    var free: Boolean? = null

    var type: Int? = null

    override fun toString(): String {
        return "FloorInfo(id = $id)"
    }

}
