/*
 * Adds bulk removal of coupon or merchant pins to the pins manager. Each call becomes one send, so
 * all the given pins are removed locally at once, sent in a single request and rolled back
 * together if it fails.
 */
package com.calvavik.api.v2.common.pinned_object;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleWrapper;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils_common.IListener;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A pins manager that also removes several pins in one request.
 */
public abstract class PinnedObjectsMultipleManager extends PinnedObjectsManager {

	protected PinnedObjectsMultipleManager(ContextContainer contextContainer) {
		super(contextContainer);
	}

	public void removeOffersSave(Collection<BaseCoupon> coupons, IListener<ProxyBundleWrapper> listener, ProxyActionsPool actionsPool) {
		// The collection is copied into a list of AbstractModel for send. No logout listener is
		// given, and the request goes through the pool when one is passed.
		send(PinnedObjectAction.REMOVE, PinnedObjectModel.COUPON, new ArrayList<AbstractModel>(coupons), listener, null, actionsPool);
	}

	/**
	 * @param requestTag the caller's tag of the request (unused here)
	 */
	public void removeMerchantsSave(Collection<BaseMerchant> merchants, IListener<ProxyBundleWrapper> listener, Object requestTag) {
		// Runs with no pool and no logout listener, so the request executes on its own.
		send(PinnedObjectAction.REMOVE, PinnedObjectModel.MERCHANT, new ArrayList<AbstractModel>(merchants), listener, null, null);
	}
}
