/*
 * Declares two shared constants for the categories endpoints. Each one is built once, when the
 * class initialises, by passing a set of arguments to BaseProxyMethodType: a relative path, the MR
 * API type, an MRDefaultProxy, the default parser, the accepted parameters, the declared returns,
 * POST, a flag and the matching CacheMethodsCloudCategory entry. Every caller shares the same
 * instance, so editing an argument here changes every request made through that constant.
 */
package com.calvavik.api.v2.ralnevel.proxy.methods;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.ProxyMethodParserDefault;
import com.calvavik.api.v2.main.proxy.BaseProxyMethodType;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsCloudCategory;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.MRDefaultProxy;

import java.util.HashSet;

public class ProxyMethodsCloudCategory {

    //CLOUD CATEGORY
    public final static IProxyMethodType GET_DETAILS = new BaseProxyMethodType(
            "categories/getDetails",
            MRApiType.MR,
            new MRDefaultProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // The set is filled by an instance initializer on an anonymous HashSet subclass.
                // Because the field is static, that subclass holds no reference to an enclosing
                // object.
                add(MRMethodParameters.ID_CATEGORY_REQUIRED);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                add(MRMethodReturns.CLOUD_CATEGORY_DETAIL);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsCloudCategory.GET_DETAILS
    );

    /**
     * Mirrors GET_DETAILS and differs only in path, parameters, returns and cache entry. The cache
     * entry shares this constant's name, so rename both together.
     */
    public final static IProxyMethodType GET_LIST= new BaseProxyMethodType(
            "categories/getList",
            MRApiType.MR,
            new MRDefaultProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // A HashSet keeps no insertion order, so nothing may depend on OFFSET coming
                // before LIMIT. Adding the same parameter twice leaves a single entry.
                add(MRMethodParameters.OFFSET);
                add(MRMethodParameters.LIMIT);
                add(MRMethodParameters.ONLY_MAIN);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                // Only the array descriptor is declared here, with no total count beside it,
                // unlike the search calls elsewhere.
                add(MRMethodReturns.CLOUD_CATEGORY_ARRAY);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsCloudCategory.GET_LIST
    );

}
