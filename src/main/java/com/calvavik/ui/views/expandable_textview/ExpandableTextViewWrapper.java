/*
 * Wraps an ExpandableTextView; the getter casts the stored view back, relying on the constructor's
 * argument type.
 */
package com.calvavik.ui.views.expandable_textview;

import com.calvavik.ui.wrappers.ViewWrapper;

public class ExpandableTextViewWrapper extends ViewWrapper {

	public ExpandableTextViewWrapper(final ExpandableTextView textView){
		super(textView);
	}
	
	public ExpandableTextView getExpandableTextView(){
		return (ExpandableTextView) getView();
	}
}
