/*
 * Lets the app supply its own API's return types, cache-add inputs and fetch inputs for the
 * merchants and offers found in cloud lists. CloudListProxy calls the two add methods for each
 * merchant and offer of a list fetched from the network, and every method must return a non-null
 * value.
 */
package com.calvavik.api.v2.cloud.proxy;

import androidx.annotation.NonNull;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnType;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * How the models of a cloud list are cached and read by the app's own API.
 */
public interface ICloudListCacheHandler {

	@NonNull
	RMNMethodReturnType getMethodReturnMerchant();

	@NonNull
	RMNMethodReturnType getMethodReturnOffer();

	/**
	 * The returned input's method type decides which cache the merchant is added to.
	 */
	@NonNull
	CacheBundleInputAdd newCacheInputAddMerchant(@NonNull ContextContainer cc, @NonNull BaseMerchant merchant);

	@NonNull
	CacheBundleInputAdd newCacheInputAddOffer(@NonNull ContextContainer cc, @NonNull BaseCoupon coupon);

	/**
	 * The source and network options are passed through, so callers choose between cache and
	 * network.
	 */
	@NonNull
	ProxyBundleInput newProxyInputMerchantGet(@NonNull ContextContainer cc, int merchantId,
			@NonNull ProxyBundleInput.ProxySourcesOption sourceOption, @NonNull ProxyBundleInput.ProxyNetworkOption networkOption);

	@NonNull
	ProxyBundleInput newProxyInputOfferGet(@NonNull ContextContainer cc, int couponId,
			@NonNull ProxyBundleInput.ProxySourcesOption sourceOption, @NonNull ProxyBundleInput.ProxyNetworkOption networkOption);
}
