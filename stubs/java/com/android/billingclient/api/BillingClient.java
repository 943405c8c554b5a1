// Stand-in for Google Play Billing (a billing service, not rebuilt here). The purchase flow answers
// unpaid (USER_CANCELED), unless a test's own call to setNextPurchasePaid chose otherwise for the
// next purchase; the listener hears the answer on the main thread, as from the Play Store's screen.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    /** The purchase's outcome: a response code, and the purchase token when it is OK. */
    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, String purchaseToken);
    }

    private static boolean nextPurchasePaid;
    private static int purchases;
    private final PurchasesUpdatedListener listener;

    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: whether the next purchase is paid. */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    public int launchBillingFlow(Activity activity, String productId) {
        final boolean paid;
        final String token;
        synchronized (BillingClient.class) {
            paid = nextPurchasePaid;
            nextPurchasePaid = false;
            token = "purchase-" + productId + "-" + (++purchases);
        }
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPurchasesUpdated(paid ? OK : USER_CANCELED, paid ? token : null));
        // Always OK here; Play Billing's call can report an error such as a lost connection.
        return OK;
    }
}
