// Stand-in for Facebook Audience Network's start (an ad service, not rebuilt here): marks it
// initialised.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        // Only sets a flag; the real SDK starts itself here.
        initialized = true;
    }
}
