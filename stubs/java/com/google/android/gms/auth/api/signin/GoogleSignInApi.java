// Stand-in for Google Sign-In (a sign-in service, not rebuilt here). The sign-in intent is the
// "account picker": it carries the account that a test or a run chose with setAccount (none: the
// user backs out). The host returns that intent as the activity's result; the result holds an
// unsigned ID token (a JWT with alg "none") whose claims name the account and the client it is for.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static String[] account;

    /** The Google account the picker signs in with (id, email, name); null for none. */
    public static void setAccount(String id, String email, String name) {
        account = id == null ? null : new String[] {id, email, name};
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (account != null) {
            intent.putExtra("id", account[0]).putExtra("email", account[1]).putExtra("name", account[2])
                    .putExtra("audience", client.getSignInOptions().getServerClientId());
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) return null;
        String id = data.getStringExtra("id");
        if (id == null) return new GoogleSignInResult(null);
        String email = data.getStringExtra("email");
        String name = data.getStringExtra("name");
        try {
            JSONObject claims = new JSONObject().put("sub", id).put("email", email).put("name", name)
                    .put("aud", data.getStringExtra("audience"));
            // Unsigned, with an empty signature part and no iss or exp claim, unlike Google's ID
            // tokens, which are signed.
            String idToken = part("{\"alg\":\"none\"}") + "." + part(claims.toString()) + ".";
            return new GoogleSignInResult(new GoogleSignInAccount(id, email, name, idToken));
        } catch (JSONException e) {
            return new GoogleSignInResult(null);
        }
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
