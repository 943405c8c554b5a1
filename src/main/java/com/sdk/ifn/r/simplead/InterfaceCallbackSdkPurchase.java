/*
 * Purchase and ad outcomes. A purchase success passes the token, date and order id separately,
 * also alongside the response. A rewarded video result passes isShowAds and adsType. A failure
 * passes a status string.
 */
package com.sdk.ifn.r.simplead;

public interface InterfaceCallbackSdkPurchase {

    void onSuccessGooglePurchase(String purchaseToken, String purchaseDate, String purchaseGoogleOrderId, BoilerplateResponse boilerplateResponse);

    void onFailureSdk(String status, BoilerplateResponse BoilerplateResponse_);

    void onSuccessAdsRewardedVideo(boolean isShowAds, String adsType, BoilerplateResponse BoilerplateResponse_);

}
