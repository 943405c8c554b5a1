/*
 * Serializable snapshot of a user's balance: stars, coins and a VIP flag that defaults to false.
 */
package com.zenrivo.novel.server.api.vo

class UserPropertyVo: java.io.Serializable {

    var id: Long = 0

    var stars: Int? = null

    var coin: Int? = null

    var vip: Boolean? = false

    override fun toString(): String {
        return "UserInfoVo(id=$id)"
    }
}
