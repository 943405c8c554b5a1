package com.zenrivo.novel.server.api.query

/**
 * Request body of DialogService.actionCallback. No caller in the tree reads or sets a field.
 */
class DialogActionCallbackQuery
