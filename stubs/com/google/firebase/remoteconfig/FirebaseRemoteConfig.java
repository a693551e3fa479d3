// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: the remote values are settings (system
// properties "coupons.remoteconfig.<key>", e.g. coupons.remoteconfig.update_required=true), else the
// defaults set in the process (setDefaultsAsync); no config service is reached.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        values.putAll(defaults);
        return new Task<>(null);
    }

    // Nothing new is fetched, so nothing is activated.
    public Task<Boolean> fetchAndActivate() {
        return new Task<>(false);
    }

    public synchronized boolean getBoolean(String key) {
        String remote = System.getProperty("coupons.remoteconfig." + key);
        Object value = remote != null ? remote : values.get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }
}
