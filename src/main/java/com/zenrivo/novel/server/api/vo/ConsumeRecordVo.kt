package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of CoinService.getConsumeRecord. No caller in the tree reads or sets a field.
 */
class ConsumeRecordVo : Serializable
