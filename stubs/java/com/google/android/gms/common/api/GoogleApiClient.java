// Stand-in for Google Play services' GoogleApiClient (Google Sign-In, a sign-in service that is not
// rebuilt here): only the members the app calls.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class GoogleApiClient {
    private final GoogleSignInOptions options;
    private boolean connected;

    private GoogleApiClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public GoogleSignInOptions getSignInOptions() {
        return options;
    }

    public void connect() {
        // Only sets a flag; the real client connects to Play services.
        connected = true;
    }

    public static class Builder {
        private GoogleSignInOptions options;

        public Builder(Context context) {
        }

        public Builder addApi(String api, GoogleSignInOptions options) {
            this.options = options;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(options);
        }
    }
}
