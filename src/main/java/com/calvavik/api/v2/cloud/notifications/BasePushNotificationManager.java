package com.calvavik.api.v2.cloud.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvavik.api.v2.cloud.general.CloudApiType;
import com.calvavik.api.v2.cloud.general.CloudMethodNames;
import com.calvavik.api.v2.cloud.general.CloudMethodParameters;
import com.calvavik.api.v2.cloud.proxy.CloudDefaultProxy;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.ProxyMethodParserDefault;
import com.calvavik.api.v2.main.proxy.BaseProxyMethodType;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils_common.ErrorLogger;

import java.util.HashSet;
import java.util.UUID;

/**
 * Registers the device's push token with the cloud API (with the signed-in user's id when there is
 * one), and keeps whether the user accepts push notifications.
 */
public abstract class BasePushNotificationManager {

	private static final String PREFERENCES = "push_notifications";
	private static final String KEY_ACCEPTED = "accepted";
	private static final String KEY_TOKEN = "device_token";

	public static final IProxyMethodType REGISTER = newMethod(CloudMethodNames.PUSH_NOTIFICATION_REGISTER);
	public static final IProxyMethodType UNREGISTER = newMethod(CloudMethodNames.PUSH_NOTIFICATION_UNREGISTER);

	protected ContextContainer contextContainer;

	protected BasePushNotificationManager(ContextContainer contextContainer) {
		this.contextContainer = contextContainer;
	}

	private static IProxyMethodType newMethod(String name) {
		return new BaseProxyMethodType(name, CloudApiType.CLOUD, new CloudDefaultProxy(), new ProxyMethodParserDefault(),
				new HashSet<RMNMethodParam>() {{
					add(CloudMethodParameters.DEVICE_TOKEN);
					add(CloudMethodParameters.ID_USER);
				}}, null, HTTPMethod.POST, true, null);
	}

	public abstract void retrieveUserThenRegisterDevice();

	public abstract void retrieveUserThenUnregisterDevice();

	private SharedPreferences preferences() {
		return contextContainer.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public boolean hasAcceptedPushNotifications() {
		return preferences().getBoolean(KEY_ACCEPTED, false);
	}

	public void setAcceptedPushNotifications(boolean accepted) {
		preferences().edit().putBoolean(KEY_ACCEPTED, accepted).apply();
	}

	/** The push token of the device: the messaging service's one once set, else an id made for this install. */
	public String getDeviceToken() {
		String token = preferences().getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			setDeviceToken(token);
		}
		return token;
	}

	public void setDeviceToken(String token) {
		preferences().edit().putString(KEY_TOKEN, token).apply();
	}

	/** Registers the device, for the user when an id is given. */
	public void registerDevice(String userId) {
		send(REGISTER, userId);
	}

	public void unregisterDevice(String userId) {
		send(UNREGISTER, userId);
	}

	private void send(final IProxyMethodType method, String userId) {
		String token = getDeviceToken();
		ProxyBundleInput input = new ProxyBundleInput(contextContainer, method, ProxyBundleInput.ProxySourcesOption.GET_FROM_NETWORK_ONLY,
				ProxyBundleInput.ProxyNetworkOption.NO_CACHE, null);
		input.addParamValue(CloudMethodParameters.DEVICE_TOKEN, token);
		if (userId != null) {
			input.addParamValue(CloudMethodParameters.ID_USER, userId);
		}
		input.executeProxyAction(new IProxyListener() {
			@Override
			public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
				ErrorLogger.log(BasePushNotificationManager.this, method.getName() + ": " + output.getStatus());
			}
		});
	}
}
