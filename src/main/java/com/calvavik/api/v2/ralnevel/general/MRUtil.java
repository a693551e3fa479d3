package com.calvavik.api.v2.ralnevel.general;

/**
 * Constants used to reach the API.<br />
 */
public abstract class MRUtil {

    /**
     * The qualified name permits this forward reference, and URL_MR_PROD is a constant, so URL_MR
     * starts with the production value, unless the system property coupons.api.url is set.
     */
    public static String URL_MR = System.getProperty("coupons.api.url", MRUtil.URL_MR_PROD);
    private static final String URL_MR_PROD = "https://mobile.coupons.example/";
    private static final String URL_MR_PREPROD = "https://rc.coupons.example/";
    private static final String URL_MR_LOCAL = "http://local.coupons.example/";
    /**
     * Built once at class initialization; reassigning URL_MR afterwards leaves this unchanged.
     */
    public static final String URL_MR_API = URL_MR + "api/1.1/";
    public static final String URL_MR_DESKTOP = "https://www.coupons.example/";
    public static final int NEWSLETTER_ID_MR = 9;

    public static final String MR_IOS_CLIENT_ID = "YOUR_IOS_CLIENT_ID";
    public static final String MR_ANDROID_CLIENT_ID = "YOUR_ANDROID_CLIENT_ID";

}
