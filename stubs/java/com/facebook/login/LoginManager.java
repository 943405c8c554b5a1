// Stand-in for Facebook Login (a sign-in service, not rebuilt here). Logging in starts the
// "Facebook login screen" for a result, as the SDK does; its intent carries the account that a
// test or a run chose with setAccount (none: the login screen has nobody to sign in), its token
// carrying the account's name after a dot (base64url JSON) as Facebook would tell a server that
// asks with it. The host (a test, or the start runner) returns that intent as the activity's
// result, and the CallbackManager hands it to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";

    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken account;
    private static String accountName;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The Facebook account the login screen signs in with, and its name; null for none. */
    public static void setAccount(AccessToken chosen, String name) {
        account = chosen;
        accountName = name;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        if (account != null) {
            // The name after a dot is this stub's own. A real access token carries no name, so a
            // server asks Facebook for it.
            intent.putExtra(EXTRA_TOKEN, accountName == null ? account.getToken() : account.getToken() + "."
                    + Base64.encodeToString(("{\"name\":" + JSONObject.quote(accountName) + "}").getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
            intent.putExtra(EXTRA_USER_ID, account.getUserId());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setCallback(callback);
    }
}
