package com.zenrivo.novel.server.api.query

/**
 * Request body of OrderService.notifyGpInapp. No caller in the tree reads or sets a field.
 */
class GooglePlayInappCallbackQuery
