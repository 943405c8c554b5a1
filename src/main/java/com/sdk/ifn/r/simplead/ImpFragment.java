/*
 * Shows the fragment identified by tag in the container whose view id is frameId.
 */
package com.sdk.ifn.r.simplead;

public interface ImpFragment {

    void replaceFragment(int frameId, String tag);

}
