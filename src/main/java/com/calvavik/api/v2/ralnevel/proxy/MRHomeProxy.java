/*
 * Post-processes a home response made of sections. After a fresh, OK fetch it caches the offers,
 * merchants, campaigns and categories embedded in sections and attaches author info to those
 * offers. Before the listener is notified, each section without data is resolved by id: offers and
 * categories through proxy requests, campaigns from the cache, with a further offer request for
 * offer campaigns lacking an offer reference. A RequestCounter sized to the section count is
 * shared by all these asynchronous paths, and each section's path ends in exactly one
 * registerHandledElement call, which notifies the original listener once decrementCounter returns
 * true.
 */
package com.calvavik.api.v2.ralnevel.proxy;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.CloudCategory;
import com.calvavik.api.v2.main.cache.CacheBundleOutput;
import com.calvavik.api.v2.main.cache.ICacheListenerGet;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputGet;
import com.calvavik.api.v2.main.general.ListenerSecurity;
import com.calvavik.api.v2.main.general.RequestCounter;
import com.calvavik.api.v2.main.general.responseobject.RMNResponseObjectImmutable;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsCampaign;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsCloudCategory;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.model.Campaign;
import com.calvavik.api.v2.ralnevel.model.MRHomeSection;
import com.calvavik.api.v2.ralnevel.model.MRHomeSectionType;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsCloudCategory;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsOffer;
import com.calvavik.iosadapters.android.content.ContextContainer;

import java.util.HashSet;
import java.util.Set;

public class MRHomeProxy extends MRDefaultProxy {
	
	@Override
	protected void doAdditionalOperationsAfterRetrievingData (final ContextContainer context, final ProxyBundleInput input, final ProxyBundleOutput output, final boolean dataFromCache) {
		// Data read from the cache or a non-OK response leaves the cache untouched.
		if (dataFromCache) { return; }
		if (output.getStatus() != ProxyBundleOutput.ProxyOutputStatus.OK) { return; }
		// Only models embedded in sections are considered; sections without data contribute
		// nothing here.
		Set<AbstractModel> modelSet = extractModels(output);
		Set<AbstractModel> offerMerchantModelSet = new HashSet<AbstractModel>();
		Set<Campaign> campaignSet = new HashSet<Campaign>();
		Set<CloudCategory> categorySet = new HashSet<CloudCategory>();
		// Offers and the offers inside offer campaigns share one set so they are cached with their
		// merchants and receive author info together; campaigns and categories are cached under
		// their own detail methods, and other model types are dropped.
		for (AbstractModel model : modelSet) {
			if (model instanceof BaseCoupon) {
				offerMerchantModelSet.add(model);
			} else if (model instanceof Campaign) {
				Campaign campaign = (Campaign) model;
				campaignSet.add(campaign);
				if (campaign.isOfferCampaign()) {
					BaseCoupon offer = campaign.getOffer();
					if (offer != null) {
						offerMerchantModelSet.add(offer);
					}
				}
			} else if (model instanceof CloudCategory) {
				categorySet.add((CloudCategory) model);
			}
		}
		addRetrievedOffersAndMerchantsToCache(context, offerMerchantModelSet);
		addRetrievedCampaignsToCache(context, campaignSet);
		addRetrievedCategoriesToCache(context, categorySet);
		// Author wrappers are read from the same home response under AUTHORS_INFO_ARRAY and
		// applied to the offer set built above.
		assignRetrievedAuthorsToOffers(output, MRMethodReturns.AUTHORS_INFO_ARRAY, offerMerchantModelSet);
	}
	
	@Override
	protected boolean doAdditionalOperationsBeforeNotifyingListener (final ContextContainer context, final IProxyListener listener, final ProxyBundleInput input, final ProxyBundleOutput output, final ListenerSecurity listenerSecurity, final boolean dataFromCache) {
		// Returning false leaves notification to the base class; this happens for a non-OK status
		// or a response with no sections.
		if (output.getStatus() != ProxyBundleOutput.ProxyOutputStatus.OK) { return false; }
		Set<MRHomeSection> sectionSet = extractSections(output);
		if (sectionSet.isEmpty()) { return false; }
		// The option is mapped by getNoClearOption and any CLEAR_CACHE_THEN_GET_FROM_NETWORK left
		// over is replaced with GET_FROM_CACHE_THEN_NETWORK, so no child request uses the clearing
		// option.
		ProxyBundleInput.ProxySourcesOption sourcesOption = ProxyBundleInput.ProxySourcesOption.getNoClearOption(input.getSourcesOption());
		if (sourcesOption == ProxyBundleInput.ProxySourcesOption.CLEAR_CACHE_THEN_GET_FROM_NETWORK) {
			sourcesOption = ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK;
		}
		// One count per section, including sections that already hold data or have an unhandled
		// type. Example: three sections, one with data and two offers, give a count of 3; the data
		// section decrements at once and the listener fires after the second offer callback.
		final RequestCounter counter = new RequestCounter(sectionSet.size());
		final ProxyParameters params = new ProxyParameters(context, sourcesOption, counter, listener, input, output, listenerSecurity);
		for (MRHomeSection section : sectionSet) {
			if (section.hasData()) {
				registerHandledElement(params);
				continue;
			}
			MRHomeSectionType sectionType = section.getType();
			if (sectionType == MRHomeSectionType.OFFER) {
				assignOfferToSection(section, params);
			} else if (sectionType == MRHomeSectionType.CAMPAIGN) {
				assignCampaignToSection(section, params);
			} else if (sectionType == MRHomeSectionType.CATEGORY) {
				assignCategoryToSection(section, params);
			} else {
				registerHandledElement(params);
			}
		}
		// True because the listener is notified later from registerHandledElement, which may run
		// in an asynchronous callback after this method has returned.
		return true;
	}
	
	/**
	 * Bundles what each section's callback needs so all handlers share one counter and one
	 * original listener, input, output and security object.
	 */
	private static class ProxyParameters {
		final ContextContainer container;
		final ProxyBundleInput.ProxySourcesOption sourcesOption;
		final RequestCounter counter;
		final IProxyListener listener;
		final ProxyBundleInput input;
		final ProxyBundleOutput output;
		final ListenerSecurity security;
		
		public ProxyParameters (final ContextContainer container, final ProxyBundleInput.ProxySourcesOption sourcesOption, final RequestCounter counter, final IProxyListener listener, final ProxyBundleInput input, final ProxyBundleOutput output, final ListenerSecurity security) {
			this.container = container;
			this.sourcesOption = sourcesOption;
			this.counter = counter;
			this.listener = listener;
			this.input = input;
			this.output = output;
			this.security = security;
		}
	}
	
	/**
	 * Decrements the shared counter and, when decrementCounter returns true, notifies the original
	 * listener with the home request's input and output, not a child request's.
	 */
	private void registerHandledElement (final ProxyParameters params) {
		if (params.counter.decrementCounter()) {
			notifyListener(params.listener, params.input, params.output, params.security);
		}
	}
	
	/**
	 * Requests offer details by the section's id using the derived sources option and the caller's
	 * network option; a missing offer still counts the section as handled but leaves its data
	 * reference unset.
	 */
	private void assignOfferToSection (final MRHomeSection section, final ProxyParameters params) {
		ProxyBundleInput input = new ProxyBundleInput(params.container, ProxyMethodsOffer.GET_DETAILS, params.sourcesOption, params.input.getNetworkOption(), null);
		input.addParamValue(MRMethodParameters.ID_COUPON_REQUIRED, section.getDataId());
		input.executeProxyAction(new IProxyListener () {
			@Override
			public void onProxyActionExecuted (final ProxyBundleInput input, final ProxyBundleOutput output) {
				BaseCoupon offer = output.getResponseObject(MRMethodReturns.OFFER_DETAIL);
				if (offer != null) {
					section.setDataRef(offer.getModelReference());
				}
				registerHandledElement(params);
			}
		});
	}
	
	/**
	 * Campaigns are read only from the cache, not through a proxy request, so a campaign not
	 * cached earlier, for example by the after-retrieval hook, leaves the section without a data
	 * reference.
	 */
	private void assignCampaignToSection (final MRHomeSection section, final ProxyParameters params) {
		CacheBundleInputGet cacheInput = new CacheBundleInputGet(params.container, CacheMethodsCampaign.GET_DETAILS);
		cacheInput.addParamValue(MRMethodParameters.ID_CAMPAIGN_REQUIRED, section.getDataId());
		cacheInput.getMethodType().getCache(params.container).executeCacheActionGet(new ICacheListenerGet () {
			@Override
			public void onCacheActionGetExecuted (final CacheBundleInputGet input, final CacheBundleOutput output) {
				RMNResponseObjectImmutable campaignResponse = output.getRetrievedCachedObject(MRMethodReturns.CAMPAIGN_DETAILS);
				// No cached entry counts the section now; otherwise counting is handed to
				// assignOfferToCampaign, which counts once on every path, including a null
				// campaign.
				if (campaignResponse == null) {
					registerHandledElement(params);
				} else {
					final Campaign campaign = campaignResponse.getRetrievedObject();
					if (campaign != null) {
						section.setDataRef(campaign.getModelReference());
					}
					assignOfferToCampaign(campaign, params);
				}
			}
		}, cacheInput);
	}
	
	/**
	 * Same flow as offers, but through the category-details proxy keyed by the section's category
	 * id.
	 */
	private void assignCategoryToSection (final MRHomeSection section, final ProxyParameters params) {
		ProxyBundleInput input = new ProxyBundleInput(params.container, ProxyMethodsCloudCategory.GET_DETAILS, params.sourcesOption, params.input.getNetworkOption(), null);
		input.addParamValue(MRMethodParameters.ID_CATEGORY_REQUIRED, section.getDataId());
		input.executeProxyAction(new IProxyListener () {
			@Override
			public void onProxyActionExecuted (final ProxyBundleInput input, final ProxyBundleOutput output) {
				CloudCategory category = output.getResponseObject(MRMethodReturns.CLOUD_CATEGORY_DETAIL);
				if (category != null) {
					section.setDataRef(category.getModelReference());
				}
				registerHandledElement(params);
			}
		});
	}
	
	/**
	 * Ends the section's work at once for null campaigns, non-offer campaigns and campaigns that
	 * already reference an offer; otherwise it fetches the offer by the campaign's offer id and
	 * sets the campaign's offer reference before counting.
	 */
	private void assignOfferToCampaign (final Campaign campaign, final ProxyParameters params) {
		/* Get Offer details if missing and offer campaign */
		if (campaign == null || !campaign.isOfferCampaign()) {
			registerHandledElement(params);
			return;
		}
		if (campaign.getOfferRef() != null) {
			registerHandledElement(params);
			return;
		}
		ProxyBundleInput input = new ProxyBundleInput(params.container, ProxyMethodsOffer.GET_DETAILS, params.sourcesOption, params.input.getNetworkOption(), null);
		input.addParamValue(MRMethodParameters.ID_COUPON_REQUIRED, campaign.getOfferId());
		input.executeProxyAction(new IProxyListener () {
			@Override
			public void onProxyActionExecuted (final ProxyBundleInput input, final ProxyBundleOutput output) {
				final BaseCoupon offer = output.getResponseObject(MRMethodReturns.OFFER_DETAIL);
				if (offer != null) {
					campaign.setOfferRef(offer.getCouponModelReference());
				}
				registerHandledElement(params);
			}
		});
	}
	
	/**
	 * Non-null sections from HOME_SECTION_ARRAY; an empty set when the array is missing, which
	 * makes the before-notify hook return false.
	 */
	private static Set<MRHomeSection> extractSections (final ProxyBundleOutput output) {
		Set<MRHomeSection> sectionSet = new HashSet<MRHomeSection>();
		MRHomeSection[] sectionArray = output.getResponseObject(MRMethodReturns.HOME_SECTION_ARRAY);
		if (sectionArray == null) { return sectionSet; }
		for (MRHomeSection section : sectionArray) {
			if (section != null) {
				sectionSet.add(section);
			}
		}
		return sectionSet;
	}
	
	/**
	 * Collects each non-null section's non-null data model.
	 */
	private static Set<AbstractModel> extractModels (final ProxyBundleOutput output) {
		Set<AbstractModel> modelSet = new HashSet<AbstractModel>();
		final Set<MRHomeSection> sectionSet = extractSections(output);
		for (MRHomeSection section : sectionSet) {
			if (section == null) { continue; }
			AbstractModel model = section.getData();
			if (model == null) { continue; }
			modelSet.add(model);
		}
		return modelSet;
	}
	
	/**
	 * Each campaign is written under the campaign-details cache method keyed by campaign id,
	 * replacing any existing entry; assignCampaignToSection reads through the same method and
	 * parameter.
	 */
	private static void addRetrievedCampaignsToCache (final ContextContainer context, final Set<Campaign> campaignSet) {
		for (Campaign campaign : campaignSet) {
			CacheBundleInputAdd cacheInput = new CacheBundleInputAdd(context, CacheMethodsCampaign.GET_DETAILS, CacheBundleInputAdd.AddOption.REPLACE_IF_EXISTING);
			cacheInput.addParamValue(MRMethodParameters.ID_CAMPAIGN_REQUIRED, campaign.getCampaignId());
			cacheInput.addObjectToStore(MRMethodReturns.CAMPAIGN_DETAILS, campaign);
			cacheInput.getMethodType().getCache(context).executeCacheActionAdd(null, cacheInput);
		}
	}
	
	/**
	 * Same as campaigns, keyed by category id under the category-details method.
	 */
	private static void addRetrievedCategoriesToCache (final ContextContainer context, final Set<CloudCategory> categorySet) {
		for (CloudCategory cloudCategory : categorySet) {
			CacheBundleInputAdd cacheInput = new CacheBundleInputAdd(context, CacheMethodsCloudCategory.GET_DETAILS, CacheBundleInputAdd.AddOption.REPLACE_IF_EXISTING);
			cacheInput.addParamValue(MRMethodParameters.ID_CATEGORY_REQUIRED, cloudCategory.getCategoryId());
			cacheInput.addObjectToStore(MRMethodReturns.CLOUD_CATEGORY_DETAIL, cloudCategory);
			cacheInput.getMethodType().getCache(context).executeCacheActionAdd(null, cacheInput);
		}
	}
	
}
