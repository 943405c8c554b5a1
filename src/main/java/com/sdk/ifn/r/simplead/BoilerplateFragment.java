/*
 * Holds fragment setup data: a flag, an email and three listeners. setBundle copies only email
 * into a Bundle under the key "email_8x".
 */
package com.sdk.ifn.r.simplead;

import android.os.Bundle;

public class BoilerplateFragment {

    public String flag="";

    public String email="";

    public RequestListener RequestListener_;

    public InterfaceCallbackDev InterfaceCallbackDev_;

    public LoginListener LoginListener_;

    public static BoilerplateFragment init()
    {
        BoilerplateFragment o = new BoilerplateFragment();

        return o;
    }

    public Bundle setBundle(Bundle bundle)
    {

        // bundle must be non-null. It is changed in place and returned, so calls can be chained.
        bundle.putString("email_8x", email);

        return bundle;
    }

}
