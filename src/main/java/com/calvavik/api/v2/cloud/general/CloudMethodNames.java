/*
 * Holds slash-separated request method names for push registration and removal and for list
 * details.
 */
package com.calvavik.api.v2.cloud.general;

public class CloudMethodNames {

    public static final String PUSH_NOTIFICATION_REGISTER   = "pushNotification/register";
    public static final String PUSH_NOTIFICATION_UNREGISTER = "pushNotification/unregister";
    public static final String CLOUD_LIST_GET_DETAILS       = "list/getDetails";

}
