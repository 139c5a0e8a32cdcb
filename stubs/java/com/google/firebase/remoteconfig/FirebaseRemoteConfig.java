// Stand-in for the Firebase remote-config SDK: there is no config service here. The "remote side"
// is the static publish() (used by tests); fetch() copies what has been published, activateFetched()
// makes it current, and getters return the active value or else the default from setDefaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, Object> PUBLISHED = new HashMap<>();
    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> fetched = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Test hook, the remote side: publish a value (null removes it); apps see it after fetch + activate. */
    public static void publish(String key, Object value) {
        synchronized (PUBLISHED) {
            if (value == null) {
                PUBLISHED.remove(key);
            } else {
                PUBLISHED.put(key, value);
            }
        }
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public Task<Void> fetch() {
        synchronized (PUBLISHED) {
            synchronized (this) {
                fetched.clear();
                fetched.putAll(PUBLISHED);
            }
        }
        return Tasks.forResult(null);
    }

    public synchronized boolean activateFetched() {
        boolean changed = !active.equals(fetched);
        active.clear();
        active.putAll(fetched);
        return changed;
    }

    public synchronized double getDouble(String key) {
        Object value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
