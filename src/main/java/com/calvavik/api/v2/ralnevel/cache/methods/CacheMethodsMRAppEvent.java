/*
 * Builds the app-event details method from three cache accesses combined by CacheAggregated. The
 * event itself is stored in a private table keyed by String. Its illustrated and non-illustrated
 * offers are each kept as an id array, and those ids resolve through the shared MRModelCaches
 * offer table. All three accesses are keyed by the required app-event id.
 */
package com.calvavik.api.v2.ralnevel.cache.methods;

import com.calvavik.api.v2.main.cache.BaseCacheMethodType;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.cacheaccess.BaseCacheAccess;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessElement;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessList;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAggregated;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableIdToModel;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToIdArray;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.ralnevel.cache.MRModelCaches;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.model.MRAppEvent;

import java.util.ArrayList;
import java.util.HashSet;

public class CacheMethodsMRAppEvent {

    /**
     * Static fields initialize in source order, so this table must stay above GET_DETAILS; if it
     * were moved below, it would still be null when the aggregate is built. Its first argument is
     * 12, not the Integer.MAX_VALUE the shared tables use.
     */
    private static final CacheTableIdToModel cacheContent = new CacheTableIdToModel(12, String.class, MRAppEvent.class);

    public static final ICacheMethodType GET_DETAILS = new BaseCacheMethodType(
            new CacheAggregated(
                    new ArrayList<BaseCacheAccess>() {{

                        add(new CacheAccessElement(MRMethodParameters.ID_APP_EVENT_REQUIRED,
                                    MRMethodReturns.APP_EVENT_DETAILS,
                                    cacheContent));

                        // Illustrated offers are stored as an id array named
                        // appEvent/getDetails/illustratedOffers, with the event id as its only
                        // parameter. It uses the offer table's id type so the stored ids match
                        // that table's keys.
                        add(new CacheAccessList(MRMethodReturns.APP_EVENT_ILLUSTRATED_OFFERS_ARRAY,
                                            MRModelCaches.CACHE_MODEL_OFFER,
                                new CacheTableParamsToIdArray(
                                        MRAppEvent.class,
                                        "appEvent/getDetails/illustratedOffers",
                                        Integer.MAX_VALUE,
                                        new HashSet<RMNMethodParam>() {{
                                            add(MRMethodParameters.ID_APP_EVENT_REQUIRED);
                                        }},
                                        MRModelCaches.CACHE_MODEL_OFFER.getIdType())));

                        // Mirrors the illustrated list but with a different return key and table
                        // name; these distinct names are what keep the two offer lists apart.
                        add(new CacheAccessList(MRMethodReturns.APP_EVENT_NON_ILLUSTRATED_OFFERS_ARRAY,
                                            MRModelCaches.CACHE_MODEL_OFFER,
                                new CacheTableParamsToIdArray(
                                        MRAppEvent.class,
                                        "appEvent/getDetails/nonIllustratedOffers",
                                        Integer.MAX_VALUE,
                                        new HashSet<RMNMethodParam>() {{
                                            add(MRMethodParameters.ID_APP_EVENT_REQUIRED);
                                        }},
                                        MRModelCaches.CACHE_MODEL_OFFER.getIdType())));
                    }}));

    public static ICacheMethodType[] getMethodTypes() {
        return new ICacheMethodType[] {
            GET_DETAILS
        };
    }
}
