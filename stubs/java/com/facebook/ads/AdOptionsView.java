// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the ad choices button.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout layout) {
        // Ad and layout are ignored here; the real view shows the ad's choices for them.
        super(context);
    }
}
