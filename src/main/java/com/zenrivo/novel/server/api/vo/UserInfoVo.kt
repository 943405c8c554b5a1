/*
 * Serializable user profile carrying balances, contact details, VIP expiry and author details.
 */
package com.zenrivo.novel.server.api.vo

class UserInfoVo: java.io.Serializable {

    /**
     * Non-null, and defaults to 0 when not set.
     */
    var id: Long = 0

    var name: String? = null

    var portrait: String? = null

    var stars: Int? = null

    var coin: Int? = null

    var gender: String? = null

    var phone: String? = null

    /**
     * VIP flag held as an Int that defaults to 0.
     */
    var vip: Int? = 0

    var expireAt: Long? = null;

    //作家状态
    var authorStatus:Boolean?=null

    //用户所拥有的作者名
    var authorName:String?=null

    override fun toString(): String {
        return "UserInfoVo(id=$id, name=$name)"
    }
}
