/*
 * Serializable holder for one chapter payment option, with nullable prices, count and dialog info.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

class ChapterPayInfoVo : Serializable  {
    var type: Int? = null
    var desc: String? = null
    var originPrice: Int? = null
    var discountPrice: Int? = null
    var priceSelectDialogInfo: DialogInfoVo? = null
    var count: Int? = null
    /**
     * recommend starts as false, while every other field here starts as null.
     */
    var recommend: Boolean? = false
}
