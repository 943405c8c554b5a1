package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of OrderService.xenditCreateFPC.
 */
class XenditFPCBean : Serializable
