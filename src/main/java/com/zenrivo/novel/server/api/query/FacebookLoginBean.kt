package com.zenrivo.novel.server.api.query

/**
 * Request body of UserLoginService.loginWithFacebook. No caller in the tree reads or sets a field.
 */
class FacebookLoginBean
