/*
 * Callback that receives an integer code and a JSON reply string.
 */
package com.sdk.ifn.r.simplead;

public interface RequestListener
{
    public void onRequestComplete(int code, String in_JSON );
}
