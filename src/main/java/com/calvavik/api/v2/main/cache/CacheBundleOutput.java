/*
 * Carries a cache action's status and the objects a get found. Each object is keyed by the method
 * return it answers and wrapped as an immutable response object.
 */
package com.calvavik.api.v2.main.cache;

import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnType;
import com.calvavik.api.v2.main.general.responseobject.RMNResponseObjectImmutable;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of a cache action, with the objects a get found.
 */
public class CacheBundleOutput {

	public enum CacheOutputStatus {
		OK,
		NOT_FOUND,
		ERROR
	}

	private CacheOutputStatus status;
	/**
	 * Keyed by method return, so a second object for the same return replaces the first.
	 */
	private final Map<RMNMethodReturnType, RMNResponseObjectImmutable> retrievedObjects = new HashMap<RMNMethodReturnType, RMNResponseObjectImmutable>();

	public CacheBundleOutput(CacheOutputStatus status) {
		this.status = status;
	}

	public CacheOutputStatus getStatus() {
		return status;
	}

	public void setStatus(CacheOutputStatus status) {
		this.status = status;
	}

	/** Null when the cache did not hold the return. */
	public RMNResponseObjectImmutable getRetrievedCachedObject(RMNMethodReturnType methodReturn) {
		return retrievedObjects.get(methodReturn);
	}

	public void putRetrievedCachedObject(RMNMethodReturnType methodReturn, Object object) {
		// Null objects are skipped, so the map holds only found values; AbstractCache reads an
		// empty map as NOT_FOUND.
		if (object != null) {
			retrievedObjects.put(methodReturn, new RMNResponseObjectImmutable(object));
		}
	}

	public Map<RMNMethodReturnType, RMNResponseObjectImmutable> getRetrievedObjects() {
		// The field itself is returned, not a copy; the get action tests it for emptiness to
		// choose the status.
		return retrievedObjects;
	}
}
