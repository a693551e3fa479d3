/*
 * Registers or unregisters the device for push notifications under the current user's id, through
 * one shared instance. Each operation first asks the proxy for the user details from the cache
 * only. The listener that receives the result then passes the user id as a string, or null when no
 * user comes back, to the register or unregister method of BasePushNotificationManager.
 * Registration is skipped while push notifications are not accepted; unregistration has no such
 * check.
 */
package com.calvavik.api.v2.ralnevel.notifications;

import com.calvavik.api.v2.cloud.notifications.BasePushNotificationManager;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.model.User;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsUser;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils_common.ErrorLogger;

/**
 * Singleton class which manages push notifications. Use {@link #getInstance(ContextContainer)} to get the instance.
 */
public class MRPushNotificationManager extends BasePushNotificationManager {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile MRPushNotificationManager instance = null;

    // ----------------------------------------------------- init -----------------------------------------------------

    protected MRPushNotificationManager(ContextContainer cc) {
        super(cc);
    }

    /**
     * The first call creates the instance with the given container. Later calls swap in the
     * container they are given and reject null, so the instance works with the latest one
     * supplied.
     */
    public static MRPushNotificationManager getInstance(ContextContainer cc) {
        if (instance == null) {
            synchronized (MRPushNotificationManager.class) {
                if (instance == null) {
                    instance = new MRPushNotificationManager(cc);
                }
            }
        } else {
            if (cc == null) {
                throw new IllegalArgumentException();
            }
            instance.contextContainer = cc;
        }

        return instance;
    }

    // ----------------------------------------------------- registration and unregistration helper -----------------------------------------------------

    @Override
    public void retrieveUserThenRegisterDevice() {

        if (!this.hasAcceptedPushNotifications()) { // BasePushNotificationManager's member
            ErrorLogger.log("Device won't register as it is disabled in user settings");
            return;
        }

        // retrieve user, then register device

        ProxyBundleInput input = new ProxyBundleInput(
                this.contextContainer,
                ProxyMethodsUser.GET_DETAILS,
                ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_ONLY,
                ProxyBundleInput.ProxyNetworkOption.NO_CACHE,
                null
        );

        // The cache-only source means no network request is made for the user; when no user comes
        // back, registration goes ahead without a user id.
        IProxyListener listener = new IProxyListener() {
            @Override
            public void onProxyActionExecuted(ProxyBundleInput sentInput, ProxyBundleOutput sentOutput) {

                User user = sentOutput.getResponseObject(MRMethodReturns.USER_ELEMENT);

                if (user == null) {
                    registerDevice(null);
                } else {
                    // Concatenation turns the int id into its decimal string, so 42 becomes "42".
                    registerDevice("" + user.getUserId());
                }

            }
        };

        // Registration happens only inside the listener, when the proxy action reports its result.
        input.executeProxyAction(listener);

    }

    @Override
    public void retrieveUserThenUnregisterDevice() {

        // retrieve user, then unregister device

        ProxyBundleInput input = new ProxyBundleInput(
                this.contextContainer,
                ProxyMethodsUser.GET_DETAILS,
                ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_ONLY,
                ProxyBundleInput.ProxyNetworkOption.NO_CACHE,
                null
        );

        // Same cache-only lookup as registration. There is no acceptance check here, so a device
        // can still be unregistered after notifications were turned off.
        IProxyListener listener = new IProxyListener() {
            @Override
            public void onProxyActionExecuted(ProxyBundleInput sentInput, ProxyBundleOutput sentOutput) {

                User user = sentOutput.getResponseObject(MRMethodReturns.USER_ELEMENT);

                if (user == null) {
                    unregisterDevice(null);
                } else {
                    unregisterDevice("" + user.getUserId());
                }

            }
        };

        input.executeProxyAction(listener);

    }

}
