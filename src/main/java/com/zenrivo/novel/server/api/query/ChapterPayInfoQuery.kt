/*
 * Holds nullable inputs for paying for chapters, serializable; autoBuy alone starts as false
 * rather than null.
 */
package com.zenrivo.novel.server.api.query

import java.io.Serializable

class ChapterPayInfoQuery : Serializable {
    var novelId: Long? = null
    var chapterId: Long? = null
    var count: Int? = null
    var type: Int? = null

    var  autoBuy: Boolean? = false

    var discountPrice:Int? =null
}
