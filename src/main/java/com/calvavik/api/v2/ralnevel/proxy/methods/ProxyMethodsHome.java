/*
 * Defines one shared constant for the app/getHome call, created at class initialisation by the
 * BaseProxyMethodType constructor. Unlike the category entries, it passes requests to an
 * MRHomeProxy instead of MRDefaultProxy. It still parses with ProxyMethodParserDefault, sends POST
 * and links to CacheMethodsHome.GET_HOME.
 */
package com.calvavik.api.v2.ralnevel.proxy.methods;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.ProxyMethodParserDefault;
import com.calvavik.api.v2.main.proxy.BaseProxyMethodType;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsHome;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.MRHomeProxy;

import java.util.HashSet;

public class ProxyMethodsHome {

    //HOME
    public final static IProxyMethodType GET_HOME = new BaseProxyMethodType(
            "app/getHome",
            MRApiType.MR,
            new MRHomeProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // Five parameters are accepted: paging plus a timestamp, a type filter and tags.
                // None carries the REQUIRED suffix that the id parameters of the detail calls use.
                add(MRMethodParameters.OFFSET);
                add(MRMethodParameters.LIMIT);
                add(MRMethodParameters.TIMESTAMP);
                add(MRMethodParameters.TYPE_FILTER);
                add(MRMethodParameters.TAGS);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                // Three return descriptors describe one response together: the section array, a
                // total count and the author info array.
                add(MRMethodReturns.HOME_SECTION_ARRAY);
                add(MRMethodReturns.TOTAL_COUNT);
                add(MRMethodReturns.AUTHORS_INFO_ARRAY);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsHome.GET_HOME
    );

}
