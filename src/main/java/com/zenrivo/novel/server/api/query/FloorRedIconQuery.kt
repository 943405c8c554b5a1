/*
 * Holds a theme and floors; toString skips the theme and prints each floor by id only.
 */
package com.zenrivo.novel.server.api.query

class FloorRedIconQuery {
    var theme: String? = null
    var floorInfoList: List<FloorInfo>? = null

    override fun toString(): String {
        return "FloorRedIconQuery(floorInfoList = $floorInfoList)"
    }
}
