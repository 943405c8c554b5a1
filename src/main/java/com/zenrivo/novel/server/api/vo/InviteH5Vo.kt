/*
 * Serializable invite data with counts, a code list, share text and user info. Counts start at 0
 * and flags at false.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

class InviteH5Vo : Serializable {

    /**
     * The type is nullable despite the 0 default, so callers must still handle null.
     */
    var invitors: Int? = 0

    var days: Int? = 0

    var codeList: List<InviteCodeVo>? = null

    var shareMsg: String? = null

    var userInfo: UserInfoVo? = null

    var firstIn: Boolean? = false

    var hasCode: Boolean? = false
}
