package com.calvavik.api.v2.main.general;

/**
 * Counts down the pending sub-requests of one action.
 */
public class RequestCounter {

	private int count;

	public RequestCounter(int count) {
		this.count = count;
	}

	/**
	 * @return true on the call that brings the count to 0.
	 */
	public synchronized boolean decrementCounter() {
		count--;
		return count == 0;
	}
}
