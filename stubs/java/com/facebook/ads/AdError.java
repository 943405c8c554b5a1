// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): why an ad failed.
package com.facebook.ads;

public class AdError {
    public String getErrorMessage() {
        // A fixed message here; Audience Network's AdError carries the failure's own message.
        return "no ad";
    }
}
