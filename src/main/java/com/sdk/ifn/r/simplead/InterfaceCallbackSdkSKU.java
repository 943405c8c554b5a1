/*
 * Success gives a public key and a BoilerplateSku; failure carries no detail.
 */
package com.sdk.ifn.r.simplead;

public interface InterfaceCallbackSdkSKU {

    void onSuccessSdk(String publicKey, BoilerplateSku boilerplateSku);

    void onFailureSdk();
}
