package com.zenrivo.novel.server.api.query

/**
 * One entry of the list posted by DataService.saveUserAppData. No caller in the tree reads or
 * sets a field.
 */
class UserAppQuery
