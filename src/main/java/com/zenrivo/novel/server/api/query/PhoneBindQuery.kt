package com.zenrivo.novel.server.api.query

/**
 * Request body of UserService.bindPhone. No caller in the tree reads or sets a field.
 */
class PhoneBindQuery
