package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of InviteH5Vo.codeList.
 */
class InviteCodeVo : Serializable
