// Stand-in for the DataBrain analytics SDK (an outside analytics service): only the members the
// app calls. Nothing is sent; events and page views are written to the log when logging is on.
package analytics.sdk.core.helper;

import android.app.Application;
import android.util.Log;

public class DataBrainHelper {
    private static final DataBrainHelper INSTANCE = new DataBrainHelper();
    private static final String TAG = "DataBrain";

    private boolean logEnabled;
    private String channel;

    public static DataBrainHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId, String appKey) {
        log("init app " + appId);
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDebug(boolean debug) {
    }

    public void onPageStart(String page) {
        log("page start " + page);
    }

    public void onPageEnd(String page) {
        log("page end " + page);
    }

    public void track(String eventId, String values) {
        log("event " + eventId + " " + values);
    }

    private void log(String message) {
        if (logEnabled) Log.d(TAG, message + " (channel " + channel + ")");
    }
}
