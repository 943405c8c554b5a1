package com.zenrivo.novel.server.api.query

/**
 * Request body of CoinService.getCoinOrderInfo. No caller in the tree reads or sets a field.
 */
class CoinOrderQuery
