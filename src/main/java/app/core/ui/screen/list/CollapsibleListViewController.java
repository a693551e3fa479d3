package app.core.ui.screen.list;

import app.core.ui.mvp.list.ListViewController;

/**
 * The controller of a list whose rows fall into sections (the home feed); BaseListView gives the
 * same controller under both names.
 */
public class CollapsibleListViewController extends ListViewController {
}
