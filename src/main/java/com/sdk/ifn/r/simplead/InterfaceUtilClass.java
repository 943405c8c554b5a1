package com.sdk.ifn.r.simplead;

import android.content.Context;

/**
 * Logging, config and preference helpers; byte action chooses a get or a set in
 * setget_preference_str.
 */
public interface InterfaceUtilClass {

    public cfgsdksimple c();

    public String getClassName_();

    public void l(String str);

    public void log(String str);

    public String setget_preference_str(String key, Context context, byte action, String value);

}
