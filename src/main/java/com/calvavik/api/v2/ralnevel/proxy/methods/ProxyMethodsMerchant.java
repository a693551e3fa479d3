/*
 * Declares two constants for merchant calls, one lookup by id and one search. Both use
 * MRDefaultProxy, the default parser and POST, and each links to the CacheMethodsMerchant entry
 * with its own name. Both are built once at class initialisation and shared by all callers.
 */
package com.calvavik.api.v2.ralnevel.proxy.methods;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.parser.ProxyMethodParserDefault;
import com.calvavik.api.v2.main.proxy.BaseProxyMethodType;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsMerchant;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.MRDefaultProxy;

import java.util.HashSet;

public class ProxyMethodsMerchant {

    //MERCHANT
    public final static IProxyMethodType GET_DETAILS = new BaseProxyMethodType(
            "merchant/getDetails",
            MRApiType.MR,
            new MRDefaultProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // The merchant id is the sole parameter for the detail lookup.
                add(MRMethodParameters.ID_MERCHANT_REQUIRED);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                add(MRMethodReturns.MERCHANT_DETAIL);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsMerchant.GET_DETAILS
    );

    /**
     * The search takes a required query and several optional knobs, and declares both a result
     * array and a total count as returns.
     */
    public final static IProxyMethodType SEARCH= new BaseProxyMethodType(
            "merchant/search",
            MRApiType.MR,
            new MRDefaultProxy(),
            new ProxyMethodParserDefault(),
            new HashSet<RMNMethodParam>(){{
                // Three sort parameters (id, name and score) sit side by side with mode and
                // suggest. Because the container is a HashSet, their listing order carries no
                // meaning.
                add(MRMethodParameters.QUERY_REQUIRED);
                add(MRMethodParameters.SUGGEST);
                add(MRMethodParameters.SORT_ID);
                add(MRMethodParameters.SORT_NAME);
                add(MRMethodParameters.SORT_SCORE);
                add(MRMethodParameters.MODE);
                add(MRMethodParameters.OFFSET);
                add(MRMethodParameters.LIMIT);
                add(MRMethodParameters.WITH_ALL_VALUES);
            }},
            new HashSet<RMNMethodReturnJSON>(){{
                // TOTAL_FOUND sits beside the merchant array, as it does in the offer and place
                // searches.
                add(MRMethodReturns.MERCHANT_ARRAY);
                add(MRMethodReturns.TOTAL_FOUND);
            }},
            HTTPMethod.POST,
            true,
            CacheMethodsMerchant.SEARCH
    );

}
