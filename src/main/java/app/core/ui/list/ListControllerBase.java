package app.core.ui.list;

import androidx.annotation.NonNull;

import app.core.ui.mvp.BasePresenter;

/**
 * A presenter of a list, whose view is a ListPresenter.
 */
public abstract class ListControllerBase extends BasePresenter {

	@NonNull
	protected final ListPresenter presenter;

	public ListControllerBase(@NonNull ListPresenter presenter, @NonNull Dependencies dependencies) {
		super(presenter, dependencies);
		this.presenter = presenter;
	}

	/**
	 * Called when the screen shows again.
	 */
	public void resume() {
	}
}
