/*
 * Encrypts or decrypts text with RNCryptorNative, using the flag, password and text held by a
 * BoilerplateUniversal, and reports to that object's InterfaceCallbackSdk_. A caller builds it
 * with init and then executes it. doInBackground calls rncryptor_process, which only starts the
 * library's asynchronous call and returns. The outcome arrives later in a done callback, which
 * wraps either the result or the exception text in a new BoilerplateResponse's raw field. isloop
 * is true from the start of a call until its callback runs.
 */
package com.sdk.ifn.r.simplead;

import android.os.AsyncTask;

import tgio.rncryptor.RNCryptorNative;

public class AsyncRncryptor extends AsyncTask<String, String, String> {

    /**
     * The shared cfgsdksimple.c instance; the encrypt callback is its only use.
     */
    cfgsdksimple c = cfgsdksimple.c;

    BoilerplateUniversal MainBoilerplate_;

    /**
     * The returned task must carry a non-null BoilerplateUniversal, or doInBackground does
     * nothing.
     */
    public static AsyncRncryptor init(BoilerplateUniversal MainBoilerplate_) {
        AsyncRncryptor o = new AsyncRncryptor();
        o.MainBoilerplate_ = MainBoilerplate_;
        return o;
    }


    /**
     * Set true when a cipher call starts and false in its callback; the library writes it but
     * never reads it.
     */
    boolean isloop = false;

    /**
     * Only the exact flag "decrypt" selects decryption, and any other value encrypts. flag must be
     * non-null because equals is called on it.
     */
    public void rncryptor_process( )
    {
        isloop = true;

        if (MainBoilerplate_ != null)
        {
            // Captured once into locals, so later edits to the BoilerplateUniversal do not change
            // an operation already started.
            final String password = MainBoilerplate_.password;
            final String str = MainBoilerplate_.str;
            String flag = MainBoilerplate_.flag;

            if(flag.equals("decrypt"))
            {
                // lakukan perintah .. decrypt
                RNCryptorNative.decryptAsync(str, password, new RNCryptorNative.RNCryptorNativeCallback() {
                    @Override
                    public void done(String result, Exception ex) {

                        isloop = false;

                        // The listener is read when the result arrives, not when the call starts,
                        // so it must be set by then. If it is null, the result is discarded.
                        InterfaceCallbackSdk callback = MainBoilerplate_.InterfaceCallbackSdk_;
                        if (callback != null) {
                            // A failed decrypt (wrong password, malformed text) is reported through
                            // onFailureSdk with the exception's text.
                            if (ex != null) {
                                callback.onFailureSdk(BoilerplateResponse.init().setRespose(String.valueOf(ex)));
                            } else {
                                // For decrypt, result is the recovered plaintext, placed in raw
                                // through the chained setRespose.
                                callback.onSuccessSdk(BoilerplateResponse.init().setRespose(result));
                            }
                        }
                    }
                });

            }

            else
            {
                // lakukan perintah .. encrypt
                RNCryptorNative.encryptAsync(str, password, new RNCryptorNative.RNCryptorNativeCallback() {

                    @Override
                    public void done(String result, Exception ex) {

                        // Logs that the encrypt ended, never the plaintext.
                        c.log("rncryptor_process ow");


                        isloop = false;

                        // As in decrypt, a null listener drops the outcome.
                        InterfaceCallbackSdk callback = MainBoilerplate_.InterfaceCallbackSdk_;
                        if (callback != null) {
                            // Encrypt errors are also reported through onFailureSdk.
                            if (ex != null) {
                                callback.onFailureSdk(BoilerplateResponse.init().setRespose(String.valueOf(ex)));
                            } else {
                                // For encrypt, result is the ciphertext string.
                                callback.onSuccessSdk(BoilerplateResponse.init().setRespose(result));
                            }
                        }
                    }
                });

            }

        }

    }


    @Override
    protected String doInBackground(String... params) {

        if(MainBoilerplate_ != null)
        {

            // The cipher work itself continues after this call returns, so doInBackground can
            // finish before either done callback fires.
            rncryptor_process();

        }

        // onPostExecute is not overridden, so results reach the caller only through
        // InterfaceCallbackSdk_.
        return null;
    }
}
