package com.zenrivo.novel.server.api.query

/**
 * Request body of DialogService.getDialogInfo.
 */
class DialogQuery(
    /** Where the dialogs show: 1 the home tabs, 3 the rank tab. */
    var location: Int? = null
)
