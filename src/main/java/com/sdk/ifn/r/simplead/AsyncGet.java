/*
 * Runs BoilerplateMain_.getAdvertisingIdInfo on an AsyncTask worker thread and passes itself as
 * the callback. On success it notifies BoilerplateMain_'s InterfaceCallbackSdk_, and onFailureSdk
 * has an empty body.
 */
package com.sdk.ifn.r.simplead;

import android.os.AsyncTask;

public class AsyncGet extends AsyncTask<String, String, String> implements InterfaceCallbackSdk  {

    public BoilerplateWebapi BoilerplateMain_;


    @Override
    public void onSuccessSdk(BoilerplateResponse BoilerplateResponse_) {

        InterfaceCallbackSdk callback = BoilerplateMain_.InterfaceCallbackSdk_;
        if (callback != null) {

            // The listener receives null, not BoilerplateResponse_, so it must not dereference its
            // argument.
            callback.onSuccessSdk(null);

        }

    }

    @Override
    public void onFailureSdk(BoilerplateResponse BoilerplateResponse_) {
    }

    @Override
    protected String doInBackground(String... params) {

        // Without a BoilerplateMain_ the task does nothing and returns null.
        if (BoilerplateMain_ != null) {
            BoilerplateMain_.getAdvertisingIdInfo(this);
        }

        return null;
    }
}
