// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a native banner ad,
// shown in the app's own views; it delivers a plain placeholder ad at once.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAd {
    private boolean loaded;

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    public void loadAd() {
        loaded = true;
        super.loadAd();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void registerViewForInteraction(View adView, AdIconView iconView, List<View> clickableViews) {
    }
}
