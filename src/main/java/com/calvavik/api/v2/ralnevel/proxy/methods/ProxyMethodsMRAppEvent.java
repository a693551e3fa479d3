/*
 * Defines the single constant for appEvent/getDetails. It is built once from the
 * BaseProxyMethodType constructor with an MRAppEventProxy, the default parser, POST and the
 * CacheMethodsMRAppEvent.GET_DETAILS entry.
 */
package com.calvavik.api.v2.ralnevel.proxy.methods;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.ProxyMethodParserDefault;
import com.calvavik.api.v2.main.proxy.BaseProxyMethodType;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsMRAppEvent;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.MRAppEventProxy;

import java.util.HashSet;

public class ProxyMethodsMRAppEvent {

    //APP EVENT
    public final static IProxyMethodType GET_DETAILS = new BaseProxyMethodType(
            "appEvent/getDetails",
            MRApiType.MR,
            new MRAppEventProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // The app event id is the only accepted parameter, so each request here addresses
                // exactly one event.
                add(MRMethodParameters.ID_APP_EVENT_REQUIRED);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                // The offers are declared as two separate return arrays next to the details: one
                // illustrated, one non-illustrated. Removing either drops that part from the
                // declared returns.
                add(MRMethodReturns.APP_EVENT_DETAILS);
                add(MRMethodReturns.APP_EVENT_ILLUSTRATED_OFFERS_ARRAY);
                add(MRMethodReturns.APP_EVENT_NON_ILLUSTRATED_OFFERS_ARRAY);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsMRAppEvent.GET_DETAILS
    );

}
