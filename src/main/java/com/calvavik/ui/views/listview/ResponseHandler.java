package com.calvavik.ui.views.listview;

/**
 * Handles one proxy result. The implementations shown return true for a handled success and false
 * on error.
 */
public interface ResponseHandler {
	
	/**
	 * Called when the proxy action was successful.
	 */
	boolean handleSuccess();
	
	/**
	 * Called when the proxy action was not successful.
	 * 
	 * @param errorStatus The error status that caused the failure.
	 */
	boolean handleError(int errorStatus);
}
