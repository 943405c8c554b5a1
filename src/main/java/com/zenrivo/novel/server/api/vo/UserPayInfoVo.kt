package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of CoinService.chapterPayInfo. No caller in the tree reads or sets a field.
 */
class UserPayInfoVo : Serializable
