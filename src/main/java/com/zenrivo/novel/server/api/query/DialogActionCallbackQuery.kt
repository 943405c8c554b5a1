package com.zenrivo.novel.server.api.query

/**
 * Request body of DialogService.actionCallback. The dialog, what happened to it ("show" or "close") and where.
 */
class DialogActionCallbackQuery {
    var dialogId: Long? = null
    var action: String? = null
    var cancel: Boolean? = null
    var novelId: Long? = null
    var chapterId: Long? = null
}
