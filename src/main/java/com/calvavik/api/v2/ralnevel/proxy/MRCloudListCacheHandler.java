/*
 * Supplies the generic cloud list code with the keys and request inputs it needs for merchants and
 * offers. The two return keys name where merchant and offer objects sit, and the same keys are
 * used when storing them in cache inputs. Cache inputs target the GET_DETAILS cache method with
 * the object's id as parameter and the REPLACE_IF_EXISTING option. Proxy inputs target the
 * GET_DETAILS proxy method with the same id parameter and the caller's source and network options.
 */
package com.calvavik.api.v2.ralnevel.proxy;

import androidx.annotation.NonNull;

import com.calvavik.api.v2.cloud.proxy.ICloudListCacheHandler;
import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnType;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsMerchant;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsOffer;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsMerchant;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsOffer;
import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * Implementation of {@link ICloudListCacheHandler} which builds cache and proxy inputs for merchants and offers
 */
@SuppressWarnings("unused")
public class MRCloudListCacheHandler implements ICloudListCacheHandler {

    @NonNull
    @Override
    public RMNMethodReturnType getMethodReturnMerchant() {
        // Same key under which newCacheInputAddMerchant stores merchants.
        return MRMethodReturns.MERCHANT_DETAIL;
    }

    @NonNull
    @Override
    public RMNMethodReturnType getMethodReturnOffer() {
        // Same key under which newCacheInputAddOffer stores coupons.
        return MRMethodReturns.OFFER_DETAIL;
    }

    @NonNull
    @Override
    public CacheBundleInputAdd newCacheInputAddMerchant(@NonNull ContextContainer cc,
                                                        @NonNull BaseMerchant merchant) {

        CacheBundleInputAdd bundleInputAdd = new CacheBundleInputAdd(
                cc,
                CacheMethodsMerchant.GET_DETAILS,
                CacheBundleInputAdd.AddOption.REPLACE_IF_EXISTING
        );

        // The merchant's own id is set under ID_MERCHANT_REQUIRED, the parameter that
        // newProxyInputMerchantGet also sets for a merchant request.
        bundleInputAdd.addParamValue(MRMethodParameters.ID_MERCHANT_REQUIRED, merchant.getMerchantId());
        bundleInputAdd.addObjectToStore(MRMethodReturns.MERCHANT_DETAIL, merchant);

        return bundleInputAdd;

    }

    @NonNull
    @Override
    public CacheBundleInputAdd newCacheInputAddOffer(@NonNull ContextContainer cc,
                                                     @NonNull BaseCoupon coupon) {

        CacheBundleInputAdd bundleInputAdd = new CacheBundleInputAdd(
                cc,
                CacheMethodsOffer.GET_DETAILS,
                CacheBundleInputAdd.AddOption.REPLACE_IF_EXISTING
        );

        // Keyed by the coupon id under ID_COUPON_REQUIRED, the parameter that
        // newProxyInputOfferGet also sets.
        bundleInputAdd.addParamValue(MRMethodParameters.ID_COUPON_REQUIRED, coupon.getCouponId());
        bundleInputAdd.addObjectToStore(MRMethodReturns.OFFER_DETAIL, coupon);

        return bundleInputAdd;

    }

    @NonNull
    @Override
    public ProxyBundleInput newProxyInputMerchantGet(@NonNull ContextContainer cc,
                                                     int merchantId,
                                                     @NonNull ProxyBundleInput.ProxySourcesOption sourceOption,
                                                     @NonNull ProxyBundleInput.ProxyNetworkOption networkOption) {

        // Only builds the input; executing it and handling the result is left to the caller.
        ProxyBundleInput bundleInput = new ProxyBundleInput(
                cc,
                ProxyMethodsMerchant.GET_DETAILS,
                sourceOption,
                networkOption,
                null
        );

        bundleInput.addParamValue(MRMethodParameters.ID_MERCHANT_REQUIRED, merchantId);

        return bundleInput;

    }

    @NonNull
    @Override
    public ProxyBundleInput newProxyInputOfferGet(@NonNull ContextContainer cc,
                                                  int couponId,
                                                  @NonNull ProxyBundleInput.ProxySourcesOption proxySourcesOption,
                                                  @NonNull ProxyBundleInput.ProxyNetworkOption proxyNetworkOption) {

        // The options pass through unchanged and the id is set as given; executing the request is
        // left to the caller.
        ProxyBundleInput bundleInput = new ProxyBundleInput(
                cc,
                ProxyMethodsOffer.GET_DETAILS,
                proxySourcesOption,
                proxyNetworkOption,
                null
        );

        bundleInput.addParamValue(MRMethodParameters.ID_COUPON_REQUIRED, couponId);

        return bundleInput;

    }

}
