package com.zenrivo.novel.server.api.query

/**
 * Request body of UserService.requestVerificationCode: type 1 sends a code to [phone] to bind it,
 * type 2 to the bound number to unbind it.
 */
class VerificationCodeQuery(var phone: String? = null, var type: Int? = null)
