package app.core.ui.screen.list;

import androidx.annotation.Nullable;

import com.calvavik.ui.views.listview.ItemKey;
import com.calvavik.ui.views.listview.ListListener;
import com.calvavik.ui.views.listview.ListLongPressListener;

import app.core.ui.mvp.list.ListViewController;

/**
 * A list controller whose rows fall into sections; a long press on a row is reported with the
 * row that heads its section.
 */
public class CollapsibleListViewController extends ListViewController {

	/**
	 * Called by the view on a long press; true when the listener used it.
	 */
	public boolean onItemLongClicked(Object item) {
		ListListener listener = getListListener();
		if (!(listener instanceof ListLongPressListener)) {
			return false;
		}
		return ((ListLongPressListener) listener).onItemLongPressed(this, item, getHeader(item));
	}

	/**
	 * The nearest section header (ItemKey) above the item, or null.
	 */
	@Nullable
	public Object getHeader(Object item) {
		for (int i = getPosition(item) - 1; i >= 0; i--) {
			Object candidate = getItem(i);
			if (candidate instanceof ItemKey) {
				return candidate;
			}
		}
		return null;
	}
}
