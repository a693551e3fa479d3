/*
 * Extends the proxy flow so that, after a cloud list arrives from the network with an OK status,
 * each merchant and offer in it is written to the cache through the handler's add inputs. The
 * handler must be set before the call; without one the list is still returned, but nothing is
 * copied.
 */
package com.calvavik.api.v2.cloud.proxy;

import com.calvavik.api.v2.cloud.general.CloudMethodReturns;
import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.common.model.CloudList;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.proxy.AbstractProxy;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * The proxy of the cloud lists: the merchants and offers of a list fetched from the network are
 * also cached as the app's own merchants and offers, through the cache handler.
 */
public class CloudListProxy extends AbstractProxy {

	/**
	 * Optional; supplies the cache inputs for the merchants and offers of the app's own API.
	 */
	private ICloudListCacheHandler cacheHandler;

	public void setCacheHandler(ICloudListCacheHandler cacheHandler) {
		this.cacheHandler = cacheHandler;
	}

	public ICloudListCacheHandler getCacheHandler() {
		return cacheHandler;
	}

	@Override
	protected void doAdditionalOperationsAfterRetrievingData(ContextContainer context, ProxyBundleInput input,
			ProxyBundleOutput output, boolean dataFromCache) {
		// Skipping cached data avoids writing back items that were just read from the cache;
		// failed calls carry no list to copy.
		if (dataFromCache || cacheHandler == null || output.getStatus() != ProxyBundleOutput.ProxyOutputStatus.OK) {
			return;
		}
		CloudList list = output.getResponseObject(CloudMethodReturns.CLOUD_LIST_DETAIL);
		if (list == null) {
			return;
		}
		// Items of any other model type are skipped, since cacheInput stays null for them.
		for (AbstractModel model : list.getData()) {
			CacheBundleInputAdd cacheInput = null;
			if (model instanceof BaseMerchant) {
				cacheInput = cacheHandler.newCacheInputAddMerchant(context, (BaseMerchant) model);
			} else if (model instanceof BaseCoupon) {
				cacheInput = cacheHandler.newCacheInputAddOffer(context, (BaseCoupon) model);
			}
			if (cacheInput != null) {
				// Each item is added to the cache of its own input's method type, one call per
				// item, with no listener.
				cacheInput.getMethodType().getCache(context).executeCacheActionAdd(null, cacheInput);
			}
		}
	}
}
