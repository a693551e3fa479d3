/*
 * Declares the one cache method for campaign details. It reads a single campaign by its required
 * id from the shared MRModelCaches campaign table, and getMethodTypes hands it to MRDatabaseHelper
 * for data-source registration.
 */
package com.calvavik.api.v2.ralnevel.cache.methods;

import com.calvavik.api.v2.main.cache.BaseCacheMethodType;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessElement;
import com.calvavik.api.v2.ralnevel.cache.MRModelCaches;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;

/**
 * Cache methods de campañas.
 */
public class CacheMethodsCampaign {

    //
    // Static interface
    // ================

    // Static public interface
    public static final ICacheMethodType GET_DETAILS = new BaseCacheMethodType(new CacheAccessElement(
            MRMethodParameters.ID_CAMPAIGN_REQUIRED,
            MRMethodReturns.CAMPAIGN_DETAILS,
            MRModelCaches.CACHE_MODEL_CAMPAIGN));

    /**
     * Returns a fresh array on each call; a method type not listed here never gets SQL data
     * sources built or registered.
     */
    public static ICacheMethodType[] getMethodTypes() {
        return new ICacheMethodType[] {
            GET_DETAILS
        };
    }
}
