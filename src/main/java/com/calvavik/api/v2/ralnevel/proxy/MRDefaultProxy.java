/*
 * Supplies do-nothing proxy hooks and static helpers that subclasses call after a successful
 * fetch. Offers and merchants are written to the cache under their detail methods, keyed by id,
 * with REPLACE_IF_EXISTING so a newer copy overwrites an older one. Merchants found inside offers
 * are gathered into a set and written after all offers. Author info is attached to offers by
 * matching each offer's author key against the wrappers returned under a given return type.
 */
package com.calvavik.api.v2.ralnevel.proxy;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.common.model.submodel.AuthorInfo;
import com.calvavik.api.v2.common.model.submodel.AuthorInfoKey;
import com.calvavik.api.v2.common.model.submodel.AuthorInfoWrapper;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.general.ListenerSecurity;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnType;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.proxy.AbstractProxy;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsMerchant;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsOffer;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unused")
public class MRDefaultProxy extends AbstractProxy {
	
	/**
	 * Returns false, so nothing deferred is arranged here; subclasses that return true take over
	 * and call notifyListener themselves once their extra lookups finish.
	 */
	@Override
	protected boolean doAdditionalOperationsBeforeNotifyingListener (final ContextContainer context, final IProxyListener listener, final ProxyBundleInput input, final ProxyBundleOutput output, final ListenerSecurity listenerSecurity, final boolean dataFromCache) {
		return false;
	}
	
	/**
	 * Empty by default: nothing is cached after a fetch unless a subclass overrides this.
	 */
	@Override
	protected void doAdditionalOperationsAfterRetrievingData (final ContextContainer context, final ProxyBundleInput input, final ProxyBundleOutput output, final boolean dataFromCache) { }
	
	/**
	 * Writes each merchant under the merchant-details cache method, keyed by its merchant id and
	 * replacing any existing entry; an empty set writes nothing, and each add passes a null
	 * listener, so no completion is awaited.
	 */
	protected static void addRetrievedMerchantsToCache (final ContextContainer context, final Set<BaseMerchant> merchantSet) {
		for (BaseMerchant merchant : merchantSet) {
			CacheBundleInputAdd cacheInput = new CacheBundleInputAdd(context, CacheMethodsMerchant.GET_DETAILS, CacheBundleInputAdd.AddOption.REPLACE_IF_EXISTING);
			cacheInput.addParamValue(MRMethodParameters.ID_MERCHANT_REQUIRED, merchant.getMerchantId());
			cacheInput.addObjectToStore(MRMethodReturns.MERCHANT_DETAIL, merchant);
			cacheInput.getMethodType().getCache(context).executeCacheActionAdd(null, cacheInput);
		}
	}
	
	/**
	 * Splits a mixed model set: each BaseCoupon is cached as offer details keyed by coupon id,
	 * while its merchant and any standalone BaseMerchant go into a set cached at the end, so
	 * merchants that compare equal are written once; models of other types are ignored.
	 */
	protected static void addRetrievedOffersAndMerchantsToCache (final ContextContainer context, final Set<AbstractModel> modelSet) {
		if (modelSet.isEmpty()) { return; }
		Set<BaseMerchant> merchantSet = new HashSet<BaseMerchant>();
		for (AbstractModel model : modelSet) {
			if (model instanceof BaseCoupon) {
				BaseCoupon offer = (BaseCoupon) model;
				BaseMerchant merchant = offer.getMerchant();
				// An offer without a merchant is still cached; only the merchant step is skipped
				// for it.
				if (merchant != null) {
					merchantSet.add(merchant);
				}
				CacheBundleInputAdd cacheInput = new CacheBundleInputAdd(context, CacheMethodsOffer.GET_DETAILS, CacheBundleInputAdd.AddOption.REPLACE_IF_EXISTING);
				cacheInput.addParamValue(MRMethodParameters.ID_COUPON_REQUIRED, offer.getCouponId());
				cacheInput.addObjectToStore(MRMethodReturns.OFFER_DETAIL, offer);
				cacheInput.getMethodType().getCache(context).executeCacheActionAdd(null, cacheInput);
			} else if (model instanceof BaseMerchant) {
				merchantSet.add((BaseMerchant) model);
			}
		}
		// Merchants are written only after every offer in the set has been cached.
		addRetrievedMerchantsToCache(context, merchantSet);
	}
	
	/* Author Info */
	
	protected static void assignRetrievedAuthorsToOffers (final ProxyBundleOutput output, final RMNMethodReturnType methodReturnType, final Set<AbstractModel> modelSet) {
		// Wrappers come from the response under methodReturnType; with none, every offer is left
		// unchanged.
		final Set<AuthorInfoWrapper> authorInfoWrapperSet = extractAuthorInfoWrappers(output, methodReturnType);
		if (authorInfoWrapperSet.isEmpty()) { return; }
		for (AbstractModel model : modelSet) {
			if (model == null) { continue; }
			if (model instanceof BaseCoupon) {
				BaseCoupon offer = (BaseCoupon) model;
				// An offer that already carries author info keeps it; only offers without one are
				// filled.
				if (offer.getAuthorInfo() != null) { continue; }
				AuthorInfo foundAuthorInfo = null;
				// Linear search where the first wrapper whose non-null key equals the offer's
				// author key wins, so with duplicate keys the choice follows HashSet iteration
				// order; an offer with a null key never matches.
				for (AuthorInfoWrapper wrapper : authorInfoWrapperSet) {
					if (wrapper == null) { continue; }
					final AuthorInfoKey wrapperKey = wrapper.getKey();
					if (wrapperKey == null) { continue; }
					if (wrapperKey.equals(offer.getAuthorInfoKey())) {
						foundAuthorInfo = wrapper.getData();
						break;
					}
				}
				// With no match, the offer's author info stays null.
				if (foundAuthorInfo != null) {
					offer.setAuthorInfo(foundAuthorInfo);
				}
			}
		}
	}
	
	/**
	 * Copies the non-null entries of the response array into a set; a missing array yields an
	 * empty set rather than null, so callers can test isEmpty directly.
	 */
	protected static Set<AuthorInfoWrapper> extractAuthorInfoWrappers (final ProxyBundleOutput output, final RMNMethodReturnType methodReturnType) {
		final Set<AuthorInfoWrapper> wrapperSet = new HashSet<AuthorInfoWrapper>();
		final AuthorInfoWrapper[] wrapperArray = output.getResponseObject(methodReturnType);
		if (wrapperArray == null) { return wrapperSet; }
		for (AuthorInfoWrapper wrapper : wrapperArray) {
			if (wrapper != null) {
				wrapperSet.add(wrapper);
			}
		}
		return wrapperSet;
	}
	
	/* /Author Info */
	
}
