// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): hears of a native ad.
package com.facebook.ads;

public interface NativeAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);
}
