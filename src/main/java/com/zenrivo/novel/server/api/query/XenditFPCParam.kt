package com.zenrivo.novel.server.api.query

/**
 * Request body of OrderService.xenditCreateFPC. No caller in the tree reads or sets a field.
 */
class XenditFPCParam
