package app.core.ui.presenter;

import androidx.annotation.NonNull;

import app.core.ui.mvp.BasePresenter;
import app.core.ui.mvp.BaseView;

/**
 * A presenter that keeps what it was built with, for subclasses that extend that bundle.
 */
public abstract class Presenter extends BasePresenter {

	@NonNull
	protected final Dependencies args;

	public Presenter(BaseView view, @NonNull Dependencies args) {
		super(view, args);
		this.args = args;
	}
}
