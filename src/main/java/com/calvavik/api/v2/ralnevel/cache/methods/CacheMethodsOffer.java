/*
 * Sets up the cache layouts for the offer API methods as public constants, each a
 * BaseCacheMethodType wrapping a cache access that links request parameters and return keys to the
 * model caches in MRModelCaches. GET_DETAILS reads one offer by coupon id. GET_CODE adds a table
 * that maps coupon ids to String codes. List methods pair a table of ids, keyed by a parameter
 * set, with the offer model cache and, where a total is returned, with a separate count table.
 * GET_BY_MERCHANT groups several accesses, one per return key, and getMethodTypes returns the four
 * constants.
 */
package com.calvavik.api.v2.ralnevel.cache.methods;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.CloudTag;
import com.calvavik.api.v2.common.model.StoreAddress;
import com.calvavik.api.v2.main.cache.BaseCacheMethodType;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.cacheaccess.BaseCacheAccess;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessElement;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessElementByParams;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessList;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAccessOfferCode;
import com.calvavik.api.v2.main.cache.cacheaccess.CacheAggregated;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableIdToId;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToIdArray;
import com.calvavik.api.v2.main.cache.cachetable.CacheTableParamsToInt;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.ralnevel.cache.MRModelCaches;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;

import java.util.ArrayList;
import java.util.HashSet;

public class CacheMethodsOffer {

    /**
     * The required coupon id is the lookup key into the offer model cache, and the found record
     * goes under OFFER_DETAIL.
     */
    public static final ICacheMethodType GET_DETAILS = new BaseCacheMethodType(
            new CacheAccessElement(MRMethodParameters.ID_COUPON_REQUIRED, MRMethodReturns.OFFER_DETAIL, MRModelCaches.CACHE_MODEL_OFFER));
    /**
     * The code lives in its own table from the coupon id's parameter type to String, beside the
     * offer model cache. This table's third argument is Integer.MAX_VALUE, where the list tables
     * in this class use 24 or 72.
     */
    public static final ICacheMethodType GET_CODE = new BaseCacheMethodType(
            new CacheAccessOfferCode(
                    MRMethodParameters.ID_COUPON_REQUIRED,
                    MRMethodReturns.CODE,
                    MRModelCaches.CACHE_MODEL_OFFER,
                    new CacheTableIdToId(BaseCoupon.class, "coupon/getCode", Integer.MAX_VALUE, MRMethodParameters.ID_COUPON_REQUIRED.getParamType(), String.class)
            )
    );
    /**
     * Coupon ids go under COUPONS_STORE_ARRAY and the count under TOTAL_FOUND. The ids are stored
     * in the first table and turned into records through the offer model cache.
     */
    public static final ICacheMethodType GET_NATIONAL_OFFERS = new BaseCacheMethodType(
            new CacheAccessList(
                    MRMethodReturns.COUPONS_STORE_ARRAY,
                    MRMethodReturns.TOTAL_FOUND,
                    MRModelCaches.CACHE_MODEL_OFFER,
                    new CacheTableParamsToIdArray(BaseCoupon.class, "couponStore/getNationalOffers", 24, new HashSet<RMNMethodParam>() {
                        {
                            add(MRMethodParameters.LATITUDE_OPTIONAL);
                            add(MRMethodParameters.LONGITUDE_OPTIONAL);
                            add(MRMethodParameters.ID_CATEGORY_OPTIONAL);
                            add(MRMethodParameters.DISTANCE_OPTIONAL);
                            // OFFSET and LIMIT belong to the id-array set only. The count table's
                            // set below is the same list without these two, so changing page
                            // settings leaves the count table's parameters unchanged.
                            add(MRMethodParameters.OFFSET);
                            add(MRMethodParameters.LIMIT);
                        }
                    }, MRModelCaches.CACHE_MODEL_OFFER.getIdType()),
                    new CacheTableParamsToInt(BaseCoupon.class, "couponStore/getNationalOffers/totalCount", 24, new HashSet<RMNMethodParam>() {
                        {
                            add(MRMethodParameters.LATITUDE_OPTIONAL);
                            add(MRMethodParameters.LONGITUDE_OPTIONAL);
                            add(MRMethodParameters.ID_CATEGORY_OPTIONAL);
                            add(MRMethodParameters.DISTANCE_OPTIONAL);
                        }
                    })));


    /**
     * Five accesses are grouped in one aggregate, and each fills its own return key. PLACE_OBJECT
     * is the one exception, filled by two of them.
     */
    public static final ICacheMethodType GET_BY_MERCHANT = new BaseCacheMethodType(
            new CacheAggregated(new ArrayList<BaseCacheAccess>() {{
                // Offer ids for a merchant are keyed by merchant id, optional coordinates and
                // optional place. No count table is given, so this list supplies no total.
                add(new CacheAccessList(MRMethodReturns.OFFERS_ARRAY,
                        MRModelCaches.CACHE_MODEL_OFFER,
                        new CacheTableParamsToIdArray(BaseCoupon.class,
                                "offer/getByMerchantId",
                                72,
                                new HashSet<RMNMethodParam>() {{
                                    add(MRMethodParameters.ID_MERCHANT_REQUIRED);
                                    add(MRMethodParameters.LATITUDE_OPTIONAL);
                                    add(MRMethodParameters.LONGITUDE_OPTIONAL);
                                    add(MRMethodParameters.ID_PLACE_OPTIONAL);
                                }},
                                MRModelCaches.CACHE_MODEL_OFFER.getIdType())));

                // The same required merchant id is used to read the merchant record from the
                // merchant model cache.
                add(new CacheAccessElement(MRMethodParameters.ID_MERCHANT_REQUIRED,
                        MRMethodReturns.MERCHANT_OBJECT,
                        MRModelCaches.CACHE_MODEL_MERCHANT));

                // This entry fills PLACE_OBJECT from the optional place id. The next entry also
                // fills PLACE_OBJECT, but from a table keyed by merchant and coordinates, without
                // the place id.
                add(new CacheAccessElement(MRMethodParameters.ID_PLACE_OPTIONAL,
                        MRMethodReturns.PLACE_OBJECT,
                        MRModelCaches.CACHE_MODEL_STORE_ADDRESS));

                // The StoreAddress table has Integer.MAX_VALUE as its third argument and is
                // declared with the offer model's id type.
                add(new CacheAccessElementByParams(
                        new CacheTableParamsToIdArray(StoreAddress.class,
                                "offer/getByMerchantId/place",
                                Integer.MAX_VALUE,
                                new HashSet<RMNMethodParam>() {{
                                    add(MRMethodParameters.ID_MERCHANT_REQUIRED);
                                    add(MRMethodParameters.LATITUDE_OPTIONAL);
                                    add(MRMethodParameters.LONGITUDE_OPTIONAL);
                                }},
                                MRModelCaches.CACHE_MODEL_OFFER.getIdType()),
                        MRMethodReturns.PLACE_OBJECT,
                        MRModelCaches.CACHE_MODEL_STORE_ADDRESS));

                // Tags use the same name string as the offers table above. This table is built for
                // CloudTag, though, is keyed only by merchant id and uses the tag model's id type.
                add(new CacheAccessList(MRMethodReturns.TAGS_ARRAY,
                        MRModelCaches.CACHE_MODEL_CLOUD_TAGS,
                        new CacheTableParamsToIdArray(CloudTag.class,
                                "offer/getByMerchantId",
                                72,
                                new HashSet<RMNMethodParam>() {{
                                    add(MRMethodParameters.ID_MERCHANT_REQUIRED);
                                }},
                                MRModelCaches.CACHE_MODEL_CLOUD_TAGS.getIdType())));
            }}));


    /**
     * Builds a new array on every call, so writing into the result does not change what later
     * callers get.
     */
    public static ICacheMethodType[] getMethodTypes() {
        return new ICacheMethodType[]{GET_DETAILS, GET_CODE, GET_NATIONAL_OFFERS, GET_BY_MERCHANT};
    }
}
