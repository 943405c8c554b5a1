/*
 * From AsyncRncryptor, success carries the result in raw and failure carries the exception text.
 */
package com.sdk.ifn.r.simplead;

public interface InterfaceCallbackSdk {

    void onSuccessSdk(BoilerplateResponse BoilerplateResponse_);

    void onFailureSdk(BoilerplateResponse BoilerplateResponse_);

}
