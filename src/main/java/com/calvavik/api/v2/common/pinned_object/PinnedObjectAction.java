package com.calvavik.api.v2.common.pinned_object;

/**
 * What a pin request does.
 */
public enum PinnedObjectAction {
	ADD,
	REMOVE
}
