package com.zenrivo.novel.server.api.query

/**
 * Request body of UserService.requestVerificationCode. No caller in the tree reads or sets a field.
 */
class VerificationCodeQuery
