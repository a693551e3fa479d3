/*
 * Declares the two request descriptors for the "userConsent/" path, following the same
 * BaseProxyMethodType layout as the other descriptor classes: MR API type, default proxy and
 * parser, POST, a true flag and no cache method. One call reads the terms state and the other
 * sends the accepted terms back.
 */
package com.calvavik.api.v2.ralnevel.proxy.methods;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.ProxyMethodParserDefault;
import com.calvavik.api.v2.main.proxy.BaseProxyMethodType;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.MRDefaultProxy;

import java.util.HashSet;

/**
 * Class that holds references to the methods types of the UserConsent controller
 */
public class ProxyMethodsUserConsent {

    /**
     * Sends no parameters and reads two entries, CURRENT_TERMS and LAST_TERMS_ACCEPTED.
     */
    public static final IProxyMethodType GET_PAGES_TO_APPROVE = new BaseProxyMethodType("userConsent/getPagesToApprove", MRApiType.MR, new MRDefaultProxy(), new ProxyMethodParserDefault(),
            null, new HashSet<RMNMethodReturnJSON>() {{add(MRMethodReturns.CURRENT_TERMS); add(MRMethodReturns.LAST_TERMS_ACCEPTED);}},
            HTTPMethod.POST, true, null);

    /**
     * Sends CURRENT_TERMS as its only parameter; the null return set means no response entry is
     * parsed.
     */
    public static final IProxyMethodType APPROVE_PAGES = new BaseProxyMethodType("userConsent/approvePages", MRApiType.MR, new MRDefaultProxy(), new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{add(MRMethodParameters.CURRENT_TERMS);}}, null,
            HTTPMethod.POST, true, null);
}
