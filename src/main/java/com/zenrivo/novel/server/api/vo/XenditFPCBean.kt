package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of OrderService.xenditCreateFPC. No caller in the tree reads or sets a field.
 */
class XenditFPCBean : Serializable
