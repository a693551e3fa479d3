package app.core.ui.list;

import app.core.ui.mvp.BaseView;

/**
 * The view side of a list controller (ListControllerBase).
 */
public interface ListPresenter extends BaseView {
}
