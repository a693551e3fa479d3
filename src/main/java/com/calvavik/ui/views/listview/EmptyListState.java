/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.calvavik.ui.views.listview;

public class EmptyListState {
	
}
