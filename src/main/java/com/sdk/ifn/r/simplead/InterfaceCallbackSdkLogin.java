/*
 * Login outcome: success adds a status string, and failure gets only the response.
 */
package com.sdk.ifn.r.simplead;

public interface InterfaceCallbackSdkLogin {

    void onSuccessSdk(String status, BoilerplateResponse BoilerplateResponse_);

    void onFailureSdk(BoilerplateResponse BoilerplateResponse_);

}
