// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): an ad.
package com.facebook.ads;

/**
 * Empty here; Audience Network's Ad declares methods such as loadAd and destroy.
 */
public interface Ad {
}
