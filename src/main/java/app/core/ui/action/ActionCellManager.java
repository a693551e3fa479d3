package app.core.ui.action;

import androidx.annotation.NonNull;

import com.calvavik.ui.wrappers.DrawableWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The action view (a delete or select icon) shared by the rows of a list: shown on every
 * registered row while enabled (edit mode), and the items selected through it.
 *
 * @param <T> the type of the rows' items
 */
public class ActionCellManager<T> {

	private boolean enabled;
	private final boolean alwaysActive;
	@NonNull
	private final DrawableWrapper icon;
	private final Set<T> selected = new HashSet<>();
	private final List<WeakReference<ActionVisibility>> rows = new ArrayList<>();

	/**
	 * @param enabled      whether the action views show from the start
	 * @param alwaysActive whether a tap anywhere on a row acts, not only on its action view
	 * @param icon         the action view's picture
	 */
	public ActionCellManager(boolean enabled, boolean alwaysActive, @NonNull DrawableWrapper icon) {
		this.enabled = enabled;
		this.alwaysActive = alwaysActive;
		this.icon = icon;
	}

	public void register(@NonNull ActionVisibility row) {
		rows.add(new WeakReference<>(row));
	}

	@NonNull
	public DrawableWrapper iconFactory() {
		return icon;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isAlwaysActive() {
		return alwaysActive;
	}

	public boolean isSelected(T item) {
		return selected.contains(item);
	}

	public void select(T item) {
		selected.add(item);
	}

	public void deselect(T item) {
		selected.remove(item);
	}

	/**
	 * Shows or hides the action view of every registered row; leaving edit mode drops the
	 * selection.
	 */
	public void setEditMode(boolean editMode) {
		enabled = editMode;
		if (!editMode) {
			selected.clear();
		}
		Iterator<WeakReference<ActionVisibility>> iterator = rows.iterator();
		while (iterator.hasNext()) {
			ActionVisibility row = iterator.next().get();
			if (row == null) {
				iterator.remove();
			} else {
				row.setActionVisible(editMode);
			}
		}
	}
}
