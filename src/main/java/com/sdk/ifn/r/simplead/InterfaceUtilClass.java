/*
 * Helper contract for getting the shared cfgsdksimple config, a class name and two log methods.
 * setget_preference_str takes a value, Context, byte action and key, and returns a String.
 */
package com.sdk.ifn.r.simplead;

import android.content.Context;

public interface InterfaceUtilClass {

    public cfgsdksimple getConfig();

    public String getClassName_();

    public void logLine(String str);

    public void log(String str);

    public String setget_preference_str(String value, Context context, byte action, String key);

}
