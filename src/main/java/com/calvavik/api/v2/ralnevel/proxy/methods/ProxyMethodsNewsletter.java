/*
 * Declares three constants for the newsletter endpoints, each created once from the
 * BaseProxyMethodType constructor with a NewsletterProxy, the default parser and POST. Only CHECK
 * passes a cache entry, CacheMethodsNewsletter.CHECK; SIGNUP and UNSIGN pass null in that
 * position. All three declare the same single status return.
 */
package com.calvavik.api.v2.ralnevel.proxy.methods;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.ProxyMethodParserDefault;
import com.calvavik.api.v2.main.proxy.BaseProxyMethodType;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsNewsletter;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.NewsletterProxy;

import java.util.HashSet;

public class ProxyMethodsNewsletter {

    //NEWSLETTER
    public final static IProxyMethodType CHECK = new BaseProxyMethodType(
            "newsletter/check",
            MRApiType.MR,
            new NewsletterProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // The check call takes only the email and the newsletter id. It has none of the
                // client detail parameters that signup and unsign add.
                add(MRMethodParameters.NEWSLETTER_EMAIL_REQUIRED);
                add(MRMethodParameters.NEWSLETTER_ID);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                add(MRMethodReturns.NEWSLETTER_STATUS);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsNewsletter.CHECK
    );

    /**
     * Unlike CHECK, the last argument here is null rather than a CacheMethodsNewsletter entry.
     */
    public final static IProxyMethodType SIGNUP= new BaseProxyMethodType(
            "newsletter/signup",
            MRApiType.MR,
            new NewsletterProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // Beyond the email and id, four client details are accepted: user agent,
                // fingerprint, viewport and IP.
                add(MRMethodParameters.NEWSLETTER_EMAIL_REQUIRED);
                add(MRMethodParameters.NEWSLETTER_ID);
                add(MRMethodParameters.NEWSLETTER_USER_AGENT);
                add(MRMethodParameters.NEWSLETTER_FINGER_PRINT);
                add(MRMethodParameters.NEWSLETTER_VIEWPORT);
                add(MRMethodParameters.NEWSLETTER_IP);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                add(MRMethodReturns.NEWSLETTER_STATUS);
            }},
            HTTPMethod.POST,
            true,
            null
    );

    /**
     * Built from the same parameter set, return set, proxy and null cache argument as SIGNUP; only
     * the path differs. Change both together if the parameter list must stay aligned.
     */
    public final static IProxyMethodType UNSIGN= new BaseProxyMethodType(
            "newsletter/unsign",
            MRApiType.MR,
            new NewsletterProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                add(MRMethodParameters.NEWSLETTER_EMAIL_REQUIRED);
                add(MRMethodParameters.NEWSLETTER_ID);
                add(MRMethodParameters.NEWSLETTER_USER_AGENT);
                add(MRMethodParameters.NEWSLETTER_FINGER_PRINT);
                add(MRMethodParameters.NEWSLETTER_VIEWPORT);
                add(MRMethodParameters.NEWSLETTER_IP);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                // Returns the same status descriptor as CHECK and SIGNUP, so all three calls share
                // one response shape.
                add(MRMethodReturns.NEWSLETTER_STATUS);
            }},
            HTTPMethod.POST,
            true,
            null
    );

}
