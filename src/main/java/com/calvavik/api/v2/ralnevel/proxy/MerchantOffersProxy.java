/*
 * Links a merchant's offers, and a store address when present, to the merchant's details before
 * the listener is notified. On an OK response it reads the offers array and the place object, then
 * requests merchant details for the merchant id taken from the original input. When that request
 * returns, each offer and the store address get the merchant's model reference, and only then is
 * the original listener notified with the original input and output.
 */
package com.calvavik.api.v2.ralnevel.proxy;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.common.model.StoreAddress;
import com.calvavik.api.v2.main.general.ListenerSecurity;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsMerchant;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unused")
public class MerchantOffersProxy extends MRDefaultProxy {
	
	@Override
	protected void doAdditionalOperationsAfterRetrievingData (final ContextContainer context, final ProxyBundleInput input, final ProxyBundleOutput output, final boolean dataFromCache) {
		if (dataFromCache) { return; }
		if (output.getStatus() != ProxyBundleOutput.ProxyOutputStatus.OK) { }
	}
	
	@Override
	protected boolean doAdditionalOperationsBeforeNotifyingListener (final ContextContainer context, final IProxyListener listener, final ProxyBundleInput input, final ProxyBundleOutput output, final ListenerSecurity listenerSecurity, final boolean dataFromCache) {
		// A non-OK response goes to the base notification by returning false.
		if (output.getStatus() != ProxyBundleOutput.ProxyOutputStatus.OK) { return false; }
		
		StoreAddress storeAddress = output.getResponseObject(MRMethodReturns.PLACE_OBJECT);
		final Set<AbstractModel> offerSet = extractOffers(output);
		// With no offers, a lookup is still made only for a store address that has no merchant
		// yet. Example: zero offers and a place whose merchant is null continues; zero offers and
		// no place object returns false.
		if (offerSet.isEmpty()) {
			if ((storeAddress == null) || (storeAddress.getMerchant() != null)) { return false; }
		}
		
		// The nested request uses the caller's sources option as mapped by getNoClearOption,
		// together with the caller's network option.
		ProxyBundleInput.ProxySourcesOption sourcesOption = ProxyBundleInput.ProxySourcesOption.getNoClearOption(input.getSourcesOption());
		RMNMethodParam idMerchantParam = MRMethodParameters.ID_MERCHANT_REQUIRED;
		// The merchant id must be present in the original input: the cast unboxes it, so a missing
		// value throws NullPointerException here.
		int idMerchant = (Integer) input.getParamValue(idMerchantParam);
		ProxyBundleInput merchantDetailsInput = new ProxyBundleInput(context, ProxyMethodsMerchant.GET_DETAILS, sourcesOption, input.getNetworkOption(), null);
		merchantDetailsInput.addParamValue(idMerchantParam, idMerchant);
		merchantDetailsInput.executeProxyAction(new IProxyListener () {
			@Override
			public void onProxyActionExecuted (final ProxyBundleInput merchantDetailsInput, final ProxyBundleOutput merchantDetailsOutput) {
				BaseMerchant merchant = merchantDetailsOutput.getResponseObject(MRMethodReturns.MERCHANT_DETAIL);
				// If the merchant lookup returns nothing, offers and address stay unlinked but the
				// listener is still notified.
				if (merchant != null) {
					if (storeAddress != null) {
						storeAddress.setMerchantRef(merchant.getMerchantModelReference());
					}
					for (AbstractModel modelOffer : offerSet) {
						// The cast holds because extractOffers adds only BaseCoupon instances.
						BaseCoupon offer = (BaseCoupon) modelOffer;
						offer.setMerchantRef(merchant.getMerchantModelReference());
					}
				}
				// Notification uses the outer input and output, so the listener receives the
				// merchant-offers response with its offers now linked.
				notifyListener(listener, input, output, listenerSecurity);
			}
		});
		// True because notification is deferred to the merchant-details callback.
		return true;
	}
	
	/**
	 * Non-null offers from OFFERS_ARRAY, stored as AbstractModel; an empty set when the array is
	 * missing.
	 */
	private Set<AbstractModel> extractOffers (final ProxyBundleOutput output) {
		final Set<AbstractModel> offerSet = new HashSet<AbstractModel>();
		final BaseCoupon[] offerArray = output.getResponseObject(MRMethodReturns.OFFERS_ARRAY);
		if (offerArray != null) {
			for (BaseCoupon offer : offerArray) {
				if (offer != null) {
					offerSet.add(offer);
				}
			}
		}
		return offerSet;
	}
	
}
