/*
 * Holds the type, novel id and location for requesting a payment list, and names six payment page
 * codes in its companion object.
 */
package com.zenrivo.novel.server.api.query

import java.io.Serializable

class NewPayListQuery : Serializable {

    /**
     * A String, while the page codes below are Int, so "1" must be converted before it equals
     * READ_PAGE_PAYMENT.
     */
    var type: String? = null
    var novelId: Long? = null
    var location: Long? = null

    override fun toString(): String {
        return "NewPayListQuery(type=$type, novelId=$novelId, location=$location)"
    }

    companion object {
        /**
         * 阅读页面
         */
        const val READ_PAGE_PAYMENT = 1

        /**
         * 个人中心页面
         */
        const val PERSONAL_HOMEPAGE_PAYMENT = 2

        /**
         * 弹窗
         */
        const val POP_UP_PAYMENT = 3

        /**
         * 打赏
         */
        const val REWARD_PAYMENT = 4

        /**
         * 下载页面
         */
        const val DOWNLOAD_PAGE_PAYMENT = 5

        /**
         * 支付跳转页面
         */
        const val ASSOCIATOR_PAGE_PAYMENT = 6
    }
}
