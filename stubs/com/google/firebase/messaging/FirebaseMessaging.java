// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the registration token is made here,
// once per process, and kept; no messaging service is reached.
package com.google.firebase.messaging;

import android.util.Base64;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final SecureRandom random = new SecureRandom();
    private String token;
    private boolean autoInitEnabled;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    // A token has the form "<instance id>:<registration>", as the settings screen reads it.
    public synchronized Task<String> getToken() {
        if (token == null) {
            token = randomText(8) + ":" + randomText(105);
        }
        return new Task<>(token);
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    private String randomText(int byteCount) {
        byte[] bytes = new byte[byteCount];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
