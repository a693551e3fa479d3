/*
 * Declares three constants for pinned objects: one list call and two change calls. GET_LIST uses
 * PinnedObjectProxy and links to CacheMethodsPinnedObject.GET_LIST. ADD and REMOVE use
 * MRDefaultProxy and pass null both for the return set and for the cache entry. All three are
 * built once at class initialisation with the default parser and POST.
 */
package com.calvavik.api.v2.ralnevel.proxy.methods;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.ProxyMethodParserDefault;
import com.calvavik.api.v2.main.proxy.BaseProxyMethodType;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsPinnedObject;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.MRDefaultProxy;
import com.calvavik.api.v2.ralnevel.proxy.PinnedObjectProxy;

import java.util.HashSet;

public class ProxyMethodsPinnedObject {

    //PINNED OBJECT
    public final static IProxyMethodType GET_LIST = new BaseProxyMethodType(
            "pinnedObject/getList",
            MRApiType.MR,
            new PinnedObjectProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // The list call accepts joins, sort, paging, author info and an expiry filter for
                // coupons. Type and model are given here in their OPTIONAL variants.
                add(MRMethodParameters.PINNED_OBJECT_JOINS);
                add(MRMethodParameters.PINNED_OBJECT_TYPE_OPTIONAL);
                add(MRMethodParameters.PINNED_OBJECT_MODEL_OPTIONAL);
                add(MRMethodParameters.PINNED_OBJECT_SORT);
                add(MRMethodParameters.OFFSET);
                add(MRMethodParameters.LIMIT);
                add(MRMethodParameters.WITH_AUTHORS_INFO);
                add(MRMethodParameters.FILTER_COUPONS_EXPIRED_AFTER);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                // Three returns are declared: the pinned object array, a count and the author info
                // array.
                add(MRMethodReturns.PINNED_OBJECT_ARRAY);
                add(MRMethodReturns.PINNED_OBJECT_COUNT);
                add(MRMethodReturns.AUTHORS_INFO_ARRAY);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsPinnedObject.GET_LIST
    );

    /**
     * Both the return set and the cache argument are null here, unlike GET_LIST.
     */
    public final static IProxyMethodType ADD= new BaseProxyMethodType(
            "pinnedObject/add",
            MRApiType.MR,
            new MRDefaultProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // The id array comes with the REQUIRED variants of type and model, where the list
                // call uses the OPTIONAL ones.
                add(MRMethodParameters.PINNED_OBJECT_IDS_ARRAY);
                add(MRMethodParameters.PINNED_OBJECT_TYPE_REQUIRED);
                add(MRMethodParameters.PINNED_OBJECT_MODEL_REQUIRED);
            }},
            null,
            HTTPMethod.POST,
            true,
            null
    );

    /**
     * Identical to ADD in every argument except the path, including the two null arguments.
     */
    public final static IProxyMethodType REMOVE = new BaseProxyMethodType(
            "pinnedObject/remove",
            MRApiType.MR,
            new MRDefaultProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // Same three parameters as ADD; keep the two sets aligned when either changes.
                add(MRMethodParameters.PINNED_OBJECT_IDS_ARRAY);
                add(MRMethodParameters.PINNED_OBJECT_TYPE_REQUIRED);
                add(MRMethodParameters.PINNED_OBJECT_MODEL_REQUIRED);
            }},
            null,
            HTTPMethod.POST,
            true,
            null
    );

}
