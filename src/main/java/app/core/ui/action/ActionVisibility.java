package app.core.ui.action;

/**
 * A row that shows or hides its action view when its ActionCellManager says so.
 */
public interface ActionVisibility {
	void setActionVisible(boolean visible);
}
