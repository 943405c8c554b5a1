package com.zenrivo.novel.server.api.query

/**
 * Request body of UserLoginService.loginWithFacebook: the Facebook access token and the Facebook
 * user it was issued for.
 */
class FacebookLoginBean {
    var accessToken: String? = null
    var userId: String? = null
}
