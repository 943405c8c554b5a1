/*
 * Success and failure callbacks that carry a BoilerplateWebapi, not a BoilerplateResponse.
 */
package com.sdk.ifn.r.simplead;

public interface InterfaceCallbackDev {

    void onSuccessSdk(BoilerplateWebapi BoilerplateWebapi_);

    void onFailureSdk(BoilerplateWebapi BoilerplateWebapi_);

}
