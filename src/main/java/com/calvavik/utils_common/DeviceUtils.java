package com.calvavik.utils_common;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.calvavik.iosadapters.android.content.ContextContainer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

/**
 * Identifies this device and describes its screen and network address.
 */
public final class DeviceUtils {

    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_FINGERPRINT = "device_fingerprint";

    private DeviceUtils() {
    }

    /** A new random id. */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The platform's id of this device, or, when it has none, an id generated once and kept.
     */
    public static String getDeviceId(ContextContainer contextContainer) {
        Context context = contextContainer.getApplicationContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return getStoredId(contextContainer, KEY_DEVICE_ID);
    }

    /** An id generated on first use and kept for this install: it tells this install apart. */
    public static String getFingerprint(ContextContainer contextContainer) {
        return getStoredId(contextContainer, KEY_FINGERPRINT);
    }

    /** The screen size in pixels, "width x height" written as "WxH". */
    public static String getViewport(ContextContainer contextContainer) {
        DisplayMetrics metrics = contextContainer.getApplicationContext().getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** The first IPv4 address of this device that is not a loopback one, or null. */
    @Nullable
    public static String getIpAddress() throws SocketException {
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        return null;
    }

    private static synchronized String getStoredId(ContextContainer contextContainer, String key) {
        PreferenceStore store = PreferenceStore.of(contextContainer);
        String id = store.getString(key, null);
        if (TextUtils.isEmpty(id)) {
            id = generateId();
            store.putString(key, id);
        }
        return id;
    }
}
