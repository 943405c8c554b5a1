/*
 * Rank success passes three strings and a BoilerplateResponseRank; failure passes a
 * BoilerplateResponse.
 */
package com.sdk.ifn.r.simplead;

public interface InterfaceCallbackSdkRankUser {

    void onSuccessSdk(String detik, String timestamp, String orderId, BoilerplateResponseRank BoilerplateResponseRank_);

    void onFailureSdk(BoilerplateResponse boilerplateResponse);

}
