/*
 * Builds a Google API client set up for Google Sign-In that asks for an ID token and the email.
 */
package com.zenrivo.blackpearl.util

import android.app.Activity
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import id.novelaku.R

/**
 * Google Sign-In asking for an ID token for the app's server.
 */
object GoogleSignInHelper {

    @JvmStatic
    fun getApiClient(activity: Activity): GoogleApiClient {
        // The ID token is requested for the server client id kept as a string resource.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(activity.getString(R.string.google_server_client_id))
            .requestEmail()
            .build()
        // Only the sign-in API is added, configured by these options.
        return GoogleApiClient.Builder(activity).addApi(Auth.GOOGLE_SIGN_IN_API, options).build()
    }
}
