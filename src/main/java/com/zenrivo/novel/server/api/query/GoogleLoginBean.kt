package com.zenrivo.novel.server.api.query

/**
 * Request body of UserLoginService.loginWithGoogle: the Google ID token issued for the server.
 */
class GoogleLoginBean {
    /**
     * The token requested through GoogleSignInHelper's options, issued for the server client id.
     */
    var idToken: String? = null
}
