/*
 * Declares four offer-related constants under three path prefixes: coupon/, couponStore/ and
 * offer/. The proxies differ by entry: OfferProxy serves the detail and national offer calls,
 * MRDefaultProxy serves the code call, and MerchantOffersProxy serves the lookup by merchant. All
 * four share the default parser and POST, and each links to the CacheMethodsOffer entry with its
 * own name. The constants are built once at class initialisation and shared by all callers.
 */
package com.calvavik.api.v2.ralnevel.proxy.methods;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.ProxyMethodParserDefault;
import com.calvavik.api.v2.main.proxy.BaseProxyMethodType;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsOffer;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.MRDefaultProxy;
import com.calvavik.api.v2.ralnevel.proxy.MerchantOffersProxy;
import com.calvavik.api.v2.ralnevel.proxy.OfferProxy;

import java.util.HashSet;

public class ProxyMethodsOffer {

    //OFFER
    public final static IProxyMethodType GET_DETAILS = new BaseProxyMethodType(
            "coupon/getDetails",
            MRApiType.MR,
            new OfferProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // Alongside the required coupon id, WITH_AUTHORS_INFO is accepted, matching the
                // AUTHORS_INFO_ARRAY declared among the returns.
                add(MRMethodParameters.ID_COUPON_REQUIRED);
                add(MRMethodParameters.WITH_AUTHORS_INFO);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                add(MRMethodReturns.OFFER_DETAIL);
                add(MRMethodReturns.AUTHORS_INFO_ARRAY);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsOffer.GET_DETAILS
    );

    /**
     * Uses MRDefaultProxy rather than OfferProxy, even though its path shares the coupon/ prefix
     * with GET_DETAILS.
     */
    public final static IProxyMethodType GET_CODE = new BaseProxyMethodType(
            "coupon/getCode",
            MRApiType.MR,
            new MRDefaultProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // Besides the coupon id, this accepts a fingerprint, a test mode, a source and an
                // optional position. The position is given as separate latitude and longitude
                // parameters.
                add(MRMethodParameters.ID_COUPON_REQUIRED);
                add(MRMethodParameters.FINGER_PRINT);
                add(MRMethodParameters.TEST_MODE);
                add(MRMethodParameters.SOURCE);
                add(MRMethodParameters.LATITUDE_OPTIONAL);
                add(MRMethodParameters.LONGITUDE_OPTIONAL);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                // CODE is the only declared return.
                add(MRMethodReturns.CODE);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsOffer.GET_CODE
    );

    /**
     * The only entry under the couponStore/ prefix; it uses OfferProxy like GET_DETAILS.
     */
    public final static IProxyMethodType GET_NATIONAL_OFFERS = new BaseProxyMethodType(
            "couponStore/getNationalOffers",
            MRApiType.MR,
            new OfferProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // Every parameter here is optional or paging related; latitude, longitude,
                // category and distance all use their OPTIONAL variants.
                add(MRMethodParameters.LATITUDE_OPTIONAL);
                add(MRMethodParameters.LONGITUDE_OPTIONAL);
                add(MRMethodParameters.ID_CATEGORY_OPTIONAL);
                add(MRMethodParameters.DISTANCE_OPTIONAL);
                add(MRMethodParameters.OFFSET);
                add(MRMethodParameters.LIMIT);
                add(MRMethodParameters.WITH_AUTHORS_INFO);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                // Three returns are declared: the store coupon array, the total found count and
                // the author info array, which pairs with WITH_AUTHORS_INFO among the parameters.
                add(MRMethodReturns.COUPONS_STORE_ARRAY);
                add(MRMethodReturns.TOTAL_FOUND);
                add(MRMethodReturns.AUTHORS_INFO_ARRAY);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsOffer.GET_NATIONAL_OFFERS
    );

    /**
     * The one call routed through MerchantOffersProxy, under the offer/ path prefix.
     */
    public final static IProxyMethodType GET_BY_MERCHANT = new BaseProxyMethodType(
            "offer/getByMerchantId",
            MRApiType.MR,
            new MerchantOffersProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // The merchant id is marked required. Position and place id are optional, and two
                // flags ask for merchant and tag info.
                add(MRMethodParameters.ID_MERCHANT_REQUIRED);
                add(MRMethodParameters.LATITUDE_OPTIONAL);
                add(MRMethodParameters.LONGITUDE_OPTIONAL);
                add(MRMethodParameters.ID_PLACE_OPTIONAL);
                add(MRMethodParameters.HAS_MERCHANT_INFO);
                add(MRMethodParameters.HAS_TAGS_INFO);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                // Four returns are declared: the offers array, a place object, a merchant object
                // and a tags array. These last two line up with the HAS_MERCHANT_INFO and
                // HAS_TAGS_INFO parameters.
                add(MRMethodReturns.OFFERS_ARRAY);
                add(MRMethodReturns.PLACE_OBJECT);
                add(MRMethodReturns.MERCHANT_OBJECT);
                add(MRMethodReturns.TAGS_ARRAY);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsOffer.GET_BY_MERCHANT
    );

}
