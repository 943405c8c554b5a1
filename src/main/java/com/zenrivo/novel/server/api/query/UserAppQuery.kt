package com.zenrivo.novel.server.api.query

/**
 * One entry of the list posted by DataService.saveUserAppData.
 */
class UserAppQuery
