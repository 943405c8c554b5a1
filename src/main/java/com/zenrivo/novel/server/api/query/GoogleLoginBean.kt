package com.zenrivo.novel.server.api.query

/**
 * Request body of UserLoginService.loginWithGoogle. No caller in the tree reads or sets a field.
 */
class GoogleLoginBean
