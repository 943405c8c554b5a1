// Stand-in for Firebase Remote Config (a Google host service that cannot be had here): only the
// members the app calls. The values "published" to the project are what setPublishedValues was
// given (a test's or a run's own call); fetch takes them, activateFetched makes them active, and
// getBoolean reads the active value, else the default.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static final Map<String, Object> published = new HashMap<>();

    private final Map<String, Object> defaults = new HashMap<>();
    private Map<String, Object> fetched;
    private final Map<String, Object> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** What the project's console holds; the next fetch receives it. */
    public static synchronized void setPublishedValues(Map<String, Object> values) {
        published.clear();
        published.putAll(values);
        instance = null;
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (FirebaseRemoteConfig.class) {
            // Fetches every time; the cache age is ignored.
            fetched = new HashMap<>(published);
        }
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        if (fetched == null) return false;
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        Object value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        // Only "true", in any case, counts; Remote Config also takes 1, t, yes, y and on.
        return value != null && Boolean.parseBoolean(value.toString());
    }
}
