package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of InviteH5Vo.codeList. No caller in the tree reads or sets a field.
 */
class InviteCodeVo : Serializable
