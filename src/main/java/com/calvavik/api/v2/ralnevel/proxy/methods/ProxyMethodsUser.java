/*
 * Declares the request descriptors for the user-account calls under the "user/" path. Each one is
 * a BaseProxyMethodType that pairs a relative path with the MR API type, a fresh MRDefaultProxy
 * and default parser, the set of accepted parameters, the set of expected JSON return entries, the
 * HTTP method, a flag and an optional cache method type. All ten constants use POST and the same
 * true flag, so they differ only in path, parameter set, return set and cache link. The sets are
 * built by double-brace initialization, which makes each one an anonymous HashSet subclass. Null
 * stands where a call sends no parameters or reads no return entries.
 */
package com.calvavik.api.v2.ralnevel.proxy.methods;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.ProxyMethodParserDefault;
import com.calvavik.api.v2.main.proxy.BaseProxyMethodType;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsUser;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.MRDefaultProxy;

import java.util.HashSet;

/**
 * Class that holds references to the methods types of the User controller
 */
public class ProxyMethodsUser {

    /**
     * Sends EMAIL and PASSWORD and reads back only USER_ID, with no cache method linked.
     */
    public static final IProxyMethodType LOGIN = new BaseProxyMethodType("user/login", MRApiType.MR, new MRDefaultProxy(), new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>() {{add(MRMethodParameters.EMAIL); add(MRMethodParameters.PASSWORD);}},
            new HashSet<RMNMethodReturnJSON>() {{add(MRMethodReturns.USER_ID);}},
            HTTPMethod.POST, true, null);

    /**
     * The Facebook variant takes an access token plus the terms and newsletter flags instead of
     * credentials, and reads the same single USER_ID return.
     */
    public static final IProxyMethodType LOGIN_VIA_FACEBOOK = new BaseProxyMethodType("user/loginViaFacebook", MRApiType.MR, new MRDefaultProxy(), new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>() {{add(MRMethodParameters.ACCESS_TOKEN); add(MRMethodParameters.TERMS_ACCEPTED); add(MRMethodParameters.NEWSLETTER);}},
            new HashSet<RMNMethodReturnJSON>() {{add(MRMethodReturns.USER_ID);}},
            HTTPMethod.POST, true, null);

    /**
     * Passes null for both parameter and return sets, so nothing is sent or parsed beyond the call
     * itself.
     */
    public static final IProxyMethodType LOGOUT = new BaseProxyMethodType("user/logout", MRApiType.MR, new MRDefaultProxy(), new ProxyMethodParserDefault(),
            null, null, HTTPMethod.POST, true, null);

    /**
     * Takes the login parameters plus LOGIN_REQUIRED, TERMS_ACCEPTED and NEWSLETTER, and reads
     * back USER_ID like the two login calls.
     */
    public static final IProxyMethodType REGISTER_THEN_LOGIN = new BaseProxyMethodType("user/registerThenLogin", MRApiType.MR, new MRDefaultProxy(), new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>() {{add(MRMethodParameters.EMAIL); add(MRMethodParameters.PASSWORD); add(MRMethodParameters.LOGIN_REQUIRED); add(MRMethodParameters.TERMS_ACCEPTED); add(MRMethodParameters.NEWSLETTER);}},
            new HashSet<RMNMethodReturnJSON>() {{add(MRMethodReturns.USER_ID);}},
            HTTPMethod.POST, true, null);

    /**
     * Has no parameters and reads USER_ELEMENT. It is one of only two descriptors here linked to
     * CacheMethodsUser.GET_DETAILS.
     */
    public static final IProxyMethodType GET_DETAILS = new BaseProxyMethodType("user/getDetails", MRApiType.MR, new MRDefaultProxy(), new ProxyMethodParserDefault(),
            null, new HashSet<RMNMethodReturnJSON>() {{add(MRMethodReturns.USER_ELEMENT);}},
            HTTPMethod.POST, true, CacheMethodsUser.GET_DETAILS);

    /**
     * Accepts eleven profile fields and reads back the same USER_ELEMENT as GET_DETAILS. It is
     * linked to the same cache method type, so both calls share one cache descriptor.
     */
    public static final IProxyMethodType UPDATE = new BaseProxyMethodType("user/update", MRApiType.MR, new MRDefaultProxy(), new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>() {{add(MRMethodParameters.LOGIN); add(MRMethodParameters.GENDER); add(MRMethodParameters.FIRST_NAME); add(MRMethodParameters.LAST_NAME); add(MRMethodParameters.BIRTHDAY); add(MRMethodParameters.PUBLIC_DESCRIPTION); add(MRMethodParameters.ADDRESS); add(MRMethodParameters.ZIP); add(MRMethodParameters.CITY); add(MRMethodParameters.COUNTRY); add(MRMethodParameters.AVATAR_PICTURE);}},
            new HashSet<RMNMethodReturnJSON>() {{add(MRMethodReturns.USER_ELEMENT);}},
            HTTPMethod.POST, true, CacheMethodsUser.GET_DETAILS);

    /**
     * Needs both the old and new password, and expects no return entries.
     */
    public static final IProxyMethodType CHANGE_PASSWORD = new BaseProxyMethodType("user/changePassword", MRApiType.MR, new MRDefaultProxy(), new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>() {{add(MRMethodParameters.OLD_PASSWORD); add(MRMethodParameters.NEW_PASSWORD);}},
            null, HTTPMethod.POST, true, null);

    /**
     * Takes only EMAIL and expects no return entries.
     */
    public static final IProxyMethodType RESET_PASSWORD = new BaseProxyMethodType("user/resetPassword", MRApiType.MR, new MRDefaultProxy(), new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>() {{add(MRMethodParameters.EMAIL);}},
            null, HTTPMethod.POST, true, null);

    /**
     * Takes the new EMAIL together with PASSWORD and, like the other password and email calls, has
     * no return set.
     */
    public static final IProxyMethodType CHANGE_EMAIL = new BaseProxyMethodType("user/changeEmail", MRApiType.MR, new MRDefaultProxy(), new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>() {{add(MRMethodParameters.EMAIL); add(MRMethodParameters.PASSWORD);}},
            null, HTTPMethod.POST, true, null);

    /**
     * Sends SUGGESTION and CONTEXT only, with no return set.
     */
    public static final IProxyMethodType SUGGEST = new BaseProxyMethodType("user/suggest", MRApiType.MR, new MRDefaultProxy(), new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>() {{add(MRMethodParameters.SUGGESTION); add(MRMethodParameters.CONTEXT);}},
            null, HTTPMethod.POST, true, null);
}
