// Stand-in for the Facebook SDK's initialisation (a sign-in and analytics host service that is not
// rebuilt here): it keeps the application id and the context it was started with.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;
    private static Context applicationContext;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
