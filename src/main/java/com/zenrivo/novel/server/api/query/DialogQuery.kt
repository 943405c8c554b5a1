package com.zenrivo.novel.server.api.query

/**
 * Request body of DialogService.getDialogInfo. No caller in the tree reads or sets a field.
 */
class DialogQuery
