package com.zenrivo.novel.server.api.query

/**
 * Request body of UserService.bindPhone: the number and the code sent to it.
 */
class PhoneBindQuery(var phone: String? = null, var code: String? = null)
