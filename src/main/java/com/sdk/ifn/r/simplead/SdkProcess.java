/*
 * Starts a Facebook login from Sdk.Activity_ with the "email" and "public_profile" read
 * permissions. It then registers a callback on Sdk.CallbackManagerFb whose success, cancel and
 * error paths each only log. The login result is not stored or passed on anywhere here. Any
 * exception thrown while starting the login is caught and logged, so callers never see it.
 */
package com.sdk.ifn.r.simplead;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class SdkProcess implements InterfaceConfigvalidator {


    public static SdkProcess init() {
        return new SdkProcess();
    }

    public static void doFacebookLogin() {


        try {

            LoginManager loginManager = LoginManager.getInstance();
            List<String> perms = new ArrayList<>();
            perms.add("email");
            perms.add("public_profile");
            // The login is started before the callback below is registered; both calls run inside
            // the same try block.
            loginManager.logInWithReadPermissions(Sdk.Activity_, perms);

                        cfgsdksimple.log("SdkProcess doFacebookLogin CALL");
            loginManager.registerCallback(Sdk.CallbackManagerFb, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    cfgsdksimple.log("SdkProcess doFacebookLogin onSuccess");

                }

                @Override
                public void onCancel() {
                    cfgsdksimple.log("SdkProcess doFacebookLogin onCancel");
                }

                @Override
                public void onError(FacebookException error) {
                    cfgsdksimple.log("SdkProcess doFacebookLogin onError");

                }
            });

        } catch (Exception e) {

            // The exception is logged with its text and not rethrown.
            cfgsdksimple.log("SdkProcess doFacebookLogin e " + e);

        }
    }

    @Override
    public void Universal_validator() {


    }

}
