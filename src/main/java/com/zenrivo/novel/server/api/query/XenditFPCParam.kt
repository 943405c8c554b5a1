package com.zenrivo.novel.server.api.query

/**
 * Request body of OrderService.xenditCreateFPC.
 */
class XenditFPCParam
