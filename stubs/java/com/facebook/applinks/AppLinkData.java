// Stand-in for Facebook's deferred app links (a host service that cannot be had here): the link
// that an install came with is the one a run's or a test's own setDeferredLink chose; none
// otherwise.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private static Uri deferredLink;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void setDeferredLink(Uri uri) {
        deferredLink = uri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        // Calls back at once on this thread, unlike the SDK, which answers later.
        handler.onDeferredAppLinkDataFetched(deferredLink == null ? null : new AppLinkData(deferredLink));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
