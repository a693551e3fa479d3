/*
 * Keeps the user's coupon and merchant pins in a synchronized in-memory list, mirrors that list to
 * the cache and syncs it with the API through hooks a subclass supplies. A read loads the pins
 * from the cache or the network and replaces the local list. A change edits the list and the cache
 * first, sends one request, and restores the earlier snapshot if the request fails. A counter of
 * sent changes, read and written under the list's lock, lets a read that began before a change
 * skip overwriting it. init reads the cache only, onLogIn reads the network only, and onLogOut
 * empties both the list and the cache.
 */
package com.calvavik.api.v2.common.pinned_object;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.common.model.PinnedObject;
import com.calvavik.api.v2.common.user.LogoutListener;
import com.calvavik.api.v2.main.cache.ICacheMethodType;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputClear;
import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.model.ModelReference;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput.ProxySourcesOption;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.main.proxy.ProxyBundleWrapper;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils_common.IListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's pins (saved offers and merchants), kept locally and in the cache, and sent to the
 * API. A pin change is applied locally at once and undone when the API refuses it.
 */
public abstract class PinnedObjectsManager {

	protected ContextContainer contextContainer;
	/** Latest first. */
	protected final List<ModelReference<PinnedObject>> localPinnedObjects = Collections.synchronizedList(new ArrayList<ModelReference<PinnedObject>>());
	/** The pin changes sent so far (under the lock of localPinnedObjects). */
	private int changesSent;

	protected PinnedObjectsManager(ContextContainer contextContainer) {
		this.contextContainer = contextContainer;
	}

	/* Hooks of the API */

	/** A cache input holding the local pins. */
	protected abstract CacheBundleInputAdd getCacheBundleInputAdd();

	protected abstract ICacheMethodType getCacheMethodGetList();

	protected abstract ProxyBundleInput getProxyInputGetList(ProxySourcesOption proxySourcesOption, LogoutListener logoutListener);

	protected abstract ProxyBundleInput getProxyInputSend(PinnedObjectAction pinnedObjectAction, List<PinnedObject> pinnedObjects,
			PinnedObjectType pinnedObjectType, PinnedObjectModel pinnedObjectModel, LogoutListener logoutListener);

	protected abstract PinnedObject[] getResponseObjectGetList(ProxyBundleOutput proxyBundleOutput);

	protected abstract IProxyMethodType getSendMethodType(PinnedObjectAction pinnedObjectAction);

	protected abstract boolean isLogged();

	/* Life */

	/** Loads the pins kept in the cache. */
	public void init() {
		// No listener and no pool: the result only refreshes the local list.
		retrievePinnedObjects(null, ProxySourcesOption.GET_FROM_CACHE_ONLY, (ProxyActionsPool) null);
	}

	/** Loads the user's pins from the API. */
	public void onLogIn() {
		retrievePinnedObjects(null, ProxySourcesOption.GET_FROM_NETWORK_ONLY, (ProxyActionsPool) null);
	}

	/** Forgets the pins, locally and in the cache. */
	public void onLogOut() {
		localPinnedObjects.clear();
		ICacheMethodType cacheMethod = getCacheMethodGetList();
		// Runs the clear action of the cache behind the list method with no listener, so the
		// caller never learns whether it failed.
		cacheMethod.getCache(contextContainer).executeCacheActionClear(null, new CacheBundleInputClear(contextContainer, cacheMethod));
	}

	/* Reading */

	public void retrievePinnedObjects(IListener<ProxyBundleWrapper> listener, ProxySourcesOption sourcesOption, ContextContainer contextContainer) {
		// Delegates with no actions pool, so the request runs on its own.
		retrievePinnedObjects(listener, sourcesOption, (ProxyActionsPool) null);
	}

	/**
	 * Replaces the local pins with the list read, unless a change was sent since it was asked for
	 * (the list may lack it), then tells the listener (the pins are then in getOffersSaves and
	 * getMerchantsSave).
	 */
	public void retrievePinnedObjects(final IListener<ProxyBundleWrapper> listener, ProxySourcesOption sourcesOption, ProxyActionsPool actionsPool) {
		// Reads pass no logout listener to the hook.
		ProxyBundleInput input = getProxyInputGetList(sourcesOption, null);
		final int changesBefore;
		synchronized (localPinnedObjects) {
			// The counter is captured before the request so the callback can tell whether any send
			// happened while this list was in flight.
			changesBefore = changesSent;
		}
		execute(input, actionsPool, new IProxyListener() {
			@Override
			public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
				// Only a successful read touches the local list; on any other status the pins stay
				// as they were, but the listener still gets the result.
				if (output.getStatus() == ProxyBundleOutput.ProxyOutputStatus.OK) {
					PinnedObject[] pinnedObjects = getResponseObjectGetList(output);
					boolean overtaken;
					synchronized (localPinnedObjects) {
						// Example: changesBefore is 3 and the user adds a pin while the read is in
						// flight, so changesSent becomes 4. The list read may lack that pin, so it
						// is dropped rather than applied.
						overtaken = changesSent != changesBefore;
						if (!overtaken) {
							localPinnedObjects.clear();
							// A null array from the hook leaves the list empty rather than
							// failing.
							if (pinnedObjects != null) {
								for (PinnedObject pinnedObject : pinnedObjects) {
									localPinnedObjects.add(reference(pinnedObject));
								}
							}
						}
					}
					if (overtaken) {
						// the list read went to the cache: it holds the local pins again
						storeLocally();
					}
				}
				if (listener != null) {
					listener.onResult(new ProxyBundleWrapper(input, output));
				}
			}
		});
	}

	public boolean hasOfferSave(BaseCoupon coupon) {
		// A null coupon counts as not saved; otherwise only the local list is searched, by model
		// kind and coupon id, with no network call.
		return coupon != null && find(PinnedObjectModel.COUPON, coupon.getCouponId()) != null;
	}

	public boolean hasMerchantSave(BaseMerchant merchant) {
		return merchant != null && find(PinnedObjectModel.MERCHANT, merchant.getMerchantId()) != null;
	}

	/**
	 * Returns a new list in local order, latest first, so callers can change it without touching
	 * the pins.
	 */
	public List<PinnedObject> getOffersSaves() {
		return getPins(PinnedObjectModel.COUPON);
	}

	public List<PinnedObject> getMerchantsSave() {
		return getPins(PinnedObjectModel.MERCHANT);
	}

	/* Changes */

	public void addOfferSave(BaseCoupon coupon, IListener<ProxyBundleWrapper> listener, LogoutListener logoutListener) {
		// The single model is wrapped as a list so all four single-item methods share send; none
		// of them passes an actions pool.
		send(PinnedObjectAction.ADD, PinnedObjectModel.COUPON, Collections.<AbstractModel>singletonList(coupon), listener, logoutListener, null);
	}

	public void removeOfferSave(BaseCoupon coupon, IListener<ProxyBundleWrapper> listener, LogoutListener logoutListener) {
		send(PinnedObjectAction.REMOVE, PinnedObjectModel.COUPON, Collections.<AbstractModel>singletonList(coupon), listener, logoutListener, null);
	}

	public void addMerchantSave(BaseMerchant merchant, IListener<ProxyBundleWrapper> listener, LogoutListener logoutListener) {
		send(PinnedObjectAction.ADD, PinnedObjectModel.MERCHANT, Collections.<AbstractModel>singletonList(merchant), listener, logoutListener, null);
	}

	public void removeMerchantSave(BaseMerchant merchant, IListener<ProxyBundleWrapper> listener, LogoutListener logoutListener) {
		send(PinnedObjectAction.REMOVE, PinnedObjectModel.MERCHANT, Collections.<AbstractModel>singletonList(merchant), listener, logoutListener, null);
	}

	/**
	 * Applies the change to the local pins and the cache, sends it in one request, and undoes it
	 * locally when the request fails.
	 */
	protected void send(final PinnedObjectAction action, final PinnedObjectModel model, List<? extends AbstractModel> models,
			final IListener<ProxyBundleWrapper> listener, LogoutListener logoutListener, ProxyActionsPool actionsPool) {
		final List<ModelReference<PinnedObject>> previous;
		final List<PinnedObject> changed = new ArrayList<PinnedObject>();
		synchronized (localPinnedObjects) {
			// Counted before any edit, so a read already in flight sees the change in its callback
			// and leaves the list alone.
			changesSent++;
			// Snapshot taken before the edits; on failure it is restored as a whole.
			previous = new ArrayList<ModelReference<PinnedObject>>(localPinnedObjects);
			for (AbstractModel pinned : models) {
				// Precondition: each model's identifier must be a non-null Integer, or the cast
				// and unboxing throw here. find reacquires this same lock, which Java allows
				// because monitors are reentrant.
				ModelReference<PinnedObject> existing = find(model, (Integer) pinned.getIdentifier());
				if (action == PinnedObjectAction.ADD) {
					// Every added pin is typed SAVE_FOR_LATER. A model that is already pinned is
					// still sent, but it is not added a second time locally.
					PinnedObject pinnedObject = new PinnedObject(pinned, model, PinnedObjectType.SAVE_FOR_LATER);
					changed.add(pinnedObject);
					if (existing == null) {
						// Inserted at index 0 to keep the latest-first order.
						localPinnedObjects.add(0, reference(pinnedObject));
					}
				} else {
					// For a removal, the stored pin is sent when one exists; otherwise a fresh pin
					// is built so the API still receives the request.
					changed.add(existing != null ? existing.get() : new PinnedObject(pinned, model, PinnedObjectType.SAVE_FOR_LATER));
					if (existing != null) {
						localPinnedObjects.remove(existing);
					}
				}
			}
		}
		// The cache is written before the request so that it matches the local list while the
		// request is in flight.
		storeLocally();
		// All changed pins go in a single request for this action, type and model kind.
		ProxyBundleInput input = getProxyInputSend(action, changed, PinnedObjectType.SAVE_FOR_LATER, model, logoutListener);
		execute(input, actionsPool, new IProxyListener() {
			@Override
			public void onProxyActionExecuted(ProxyBundleInput input, ProxyBundleOutput output) {
				// Any non-OK status rolls back. The list becomes exactly this send's snapshot, so
				// changes made by other sends or reads since then are replaced too, and the cache
				// is rewritten to match.
				if (output.getStatus() != ProxyBundleOutput.ProxyOutputStatus.OK) {
					synchronized (localPinnedObjects) {
						localPinnedObjects.clear();
						localPinnedObjects.addAll(previous);
					}
					storeLocally();
				}
				if (listener != null) {
					listener.onResult(new ProxyBundleWrapper(input, output));
				}
			}
		});
	}

	/* Helpers */

	private void storeLocally() {
		// The hook builds a cache input from the current local pins. The cache is then found
		// through the input's method type and written at once with no listener.
		CacheBundleInputAdd cacheInput = getCacheBundleInputAdd();
		cacheInput.getMethodType().getCache(contextContainer).executeCacheActionAdd(null, cacheInput);
	}

	private void execute(ProxyBundleInput input, ProxyActionsPool actionsPool, IProxyListener listener) {
		// With a pool the action runs through it; otherwise the input runs itself.
		if (actionsPool != null) {
			actionsPool.executeProxyAction(listener, input);
		} else {
			input.executeProxyAction(listener);
		}
	}

	@SuppressWarnings("unchecked")
	private static ModelReference<PinnedObject> reference(PinnedObject pinnedObject) {
		// Unchecked cast: the pin's model reference is taken to point at a PinnedObject.
		return (ModelReference<PinnedObject>) pinnedObject.getModelReference();
	}

	private ModelReference<PinnedObject> find(PinnedObjectModel model, int modelId) {
		// The lock is held across the whole loop because a synchronized list's iterator is not
		// itself synchronized, and a concurrent edit would otherwise break the iteration.
		synchronized (localPinnedObjects) {
			for (ModelReference<PinnedObject> reference : localPinnedObjects) {
				PinnedObject pinnedObject = reference.get();
				// A match needs both the model kind and the id, so a coupon and a merchant with
				// the same id stay distinct.
				if (pinnedObject.getModel() == model && pinnedObject.getModelId() == modelId) {
					return reference;
				}
			}
		}
		return null;
	}

	private List<PinnedObject> getPins(PinnedObjectModel model) {
		List<PinnedObject> result = new ArrayList<PinnedObject>();
		synchronized (localPinnedObjects) {
			for (ModelReference<PinnedObject> reference : localPinnedObjects) {
				if (reference.get().getModel() == model) {
					result.add(reference.get());
				}
			}
		}
		return result;
	}
}
