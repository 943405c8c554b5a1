// Stand-in for Firebase Dynamic Links (a Google host service that cannot be had here): only the
// members the app calls. The link that a device would bring from a tapped dynamic link, or
// deferred from the first install, is what setPendingLink was given (a test's or a run's own
// call); getDynamicLink hands it over once, or no link.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();
    private static Uri pending;

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public static void setPendingLink(Uri link) {
        pending = link;
    }

    /**
     * Ignores the intent, which the real call reads the link from.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = pending;
        pending = null;
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(link));
    }
}
