/*
 * Declares three constants for the storeAddress endpoints. All use StoreAddressProxy, the default
 * parser and POST, and each links to the CacheMethodsPlace entry with its own name. One fetches a
 * single address by id, one lists addresses of a store, and one lists addresses near a position.
 * All are built once at class initialisation and shared by every caller.
 */
package com.calvavik.api.v2.ralnevel.proxy.methods;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.ProxyMethodParserDefault;
import com.calvavik.api.v2.main.proxy.BaseProxyMethodType;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsPlace;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.StoreAddressProxy;

import java.util.HashSet;

public class ProxyMethodsPlace {

    //PLACE
    public final static IProxyMethodType GET_DETAILS = new BaseProxyMethodType(
            "storeAddress/getDetails",
            MRApiType.MR,
            new StoreAddressProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // The store address id is the only parameter, so each request fetches one place.
                add(MRMethodParameters.ID_STORE_ADDRESS_REQUIRED);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                // PLACE_DETAIL is the only declared return.
                add(MRMethodReturns.PLACE_DETAIL);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsPlace.GET_DETAILS
    );

    /**
     * Lists addresses for one store, given as a required store id.
     */
    public final static IProxyMethodType GET_BY_STORE = new BaseProxyMethodType(
            "storeAddress/getByStore",
            MRApiType.MR,
            new StoreAddressProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // Position and distance use their OPTIONAL variants here, and an optional query is
                // also accepted.
                add(MRMethodParameters.ID_STORE_REQUIRED);
                add(MRMethodParameters.OFFSET);
                add(MRMethodParameters.LIMIT);
                add(MRMethodParameters.LATITUDE_OPTIONAL);
                add(MRMethodParameters.LONGITUDE_OPTIONAL);
                add(MRMethodParameters.DISTANCE_OPTIONAL);
                add(MRMethodParameters.QUERY_OPTIONAL);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                // Returns the same address array and total count pair as GET_NEARBY.
                add(MRMethodReturns.STORE_ADDRESS_ARRAY);
                add(MRMethodReturns.TOTAL_FOUND);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsPlace.GET_BY_STORE
    );

    /**
     * Differs from GET_BY_STORE by taking a store id list and the REQUIRED variants of latitude
     * and longitude.
     */
    public final static IProxyMethodType GET_NEARBY= new BaseProxyMethodType(
            "storeAddress/getNearby",
            MRApiType.MR,
            new StoreAddressProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // The store id list has neither suffix, while latitude and longitude use REQUIRED.
                // Distance and paging stay optional, as in GET_BY_STORE.
                add(MRMethodParameters.ID_STORE_LIST);
                add(MRMethodParameters.LATITUDE_REQUIRED);
                add(MRMethodParameters.LONGITUDE_REQUIRED);
                add(MRMethodParameters.DISTANCE_OPTIONAL);
                add(MRMethodParameters.OFFSET);
                add(MRMethodParameters.LIMIT);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                // Same return set as GET_BY_STORE, so both calls share one result shape.
                add(MRMethodReturns.STORE_ADDRESS_ARRAY);
                add(MRMethodReturns.TOTAL_FOUND);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsPlace.GET_NEARBY
    );

}
