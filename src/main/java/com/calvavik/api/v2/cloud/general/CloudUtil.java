package com.calvavik.api.v2.cloud.general;

/**
 * Helpers around the cloud API.
 */
public class CloudUtil {

	/** The client id of the app on the cloud API, under which the MR data is aliased. */
	public static String getAliasMRClientId() {
		return CloudApiType.CLOUD.getClientId();
	}
}
