package com.sdk.ifn.r.simplead;

import android.os.AsyncTask;

/**
 * AsyncTask that asks BoilerplateMain_ for advertising-id info on a worker thread and relays
 * completion to its callback.
 */
public class AsyncGet extends AsyncTask<String, String, String> implements InterfaceCallbackSdk  {

    public BoilerplateWebapi BoilerplateMain_;


    @Override
    public void onSuccessSdk(BoilerplateResponse BoilerplateResponse_) {

        InterfaceCallbackSdk InterfaceCallbackSdk_1 = BoilerplateMain_.InterfaceCallbackSdk_;
        if (InterfaceCallbackSdk_1 != null) {

            // Passes null rather than the received response, so listeners must not read the
            // argument.
            InterfaceCallbackSdk_1.onSuccessSdk(null);

        }

    }

    @Override
    public void onFailureSdk(BoilerplateResponse BoilerplateResponse_1) {
    }

    @Override
    protected String doInBackground(String... params) {

        if (BoilerplateMain_ != null) {
            // Passes this as the callback, so completion arrives through onSuccessSdk above.
            BoilerplateMain_.getAdvertisingIdInfo(this);
        }

        return null;
    }
}
