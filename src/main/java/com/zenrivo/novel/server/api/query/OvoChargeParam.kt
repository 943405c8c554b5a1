package com.zenrivo.novel.server.api.query

/**
 * Request body of OrderService.xenditOvoCharge. No caller in the tree reads or sets a field.
 */
class OvoChargeParam
