package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of VipService.getVipOrderInfo. No caller in the tree reads or sets a field.
 */
class VipOrderVo : Serializable
