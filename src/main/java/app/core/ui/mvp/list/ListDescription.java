package app.core.ui.mvp.list;

import androidx.annotation.Nullable;

import com.calvavik.ui.wrappers.DrawableWrapper;
import com.ralnevel.R;

/**
 * What a list shows when it has no rows to show: the picture of its state, the text coming from
 * the list's ItemLabelMap under this very instance. {@link #loaded} is the normal state, with the
 * rows shown.
 */
public class ListDescription {

	public static final ListDescription loaded = new ListDescription(null);
	public static final ListDescription error = new ListDescription(defaultIcon());
	public static final ListDescription empty = new ListDescription(emptyIcon());
	/**
	 * The empty state under the name the label maps use.
	 */
	public static final ListDescription noResult = empty;

	@Nullable
	private final DrawableWrapper icon;

	public ListDescription(@Nullable DrawableWrapper icon) {
		this.icon = icon;
	}

	@Nullable
	public DrawableWrapper getIcon() {
		return icon;
	}

	public static DrawableWrapper defaultIcon() {
		return new DrawableWrapper(R.drawable.ui_picto_error);
	}

	protected static DrawableWrapper emptyIcon() {
		return new DrawableWrapper(R.drawable.ui_picto_empty);
	}
}
