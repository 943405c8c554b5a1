package com.sdk.ifn.r.simplead;

import android.app.Activity;

import com.facebook.CallbackManager;

/**
 * What the host sets for the library: the activity it runs in (also the library's context) and
 * the Facebook callback manager that the host's onActivityResult hands on to.
 */
public class Sdk {

    /**
     * Null until the host sets it. cfgsdksimple.getContext() and getActivity() return it as is.
     */
    public static Activity Activity_;

    public static CallbackManager CallbackManagerFb;

}
