/*
 * Serializable record of one income entry: a time, a coin count and a description, each nullable
 * and starting as null.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

class IncomeRecordVo : Serializable {
    var time: Long? = null

    var coin: Int? = null

    var description: String? = null
}
