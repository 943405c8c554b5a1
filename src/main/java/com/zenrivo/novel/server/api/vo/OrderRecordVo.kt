package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of OrderService.getOrderRecord and getVipOrderRecord. No caller in the tree reads or
 * sets a field.
 */
class OrderRecordVo : Serializable
