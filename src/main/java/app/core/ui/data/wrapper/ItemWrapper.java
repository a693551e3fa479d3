package app.core.ui.data.wrapper;

/**
 * The items of a pager, by position.
 */
public interface ItemWrapper {

	int size();

	Object get(int position);
}
