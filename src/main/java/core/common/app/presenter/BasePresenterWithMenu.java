package core.common.app.presenter;

import androidx.annotation.NonNull;

import app.core.ui.mvp.BasePresenter;
import app.core.ui.mvp.BaseView;

/**
 * A presenter of a screen with an options menu (the account screens).
 */
public abstract class BasePresenterWithMenu extends BasePresenter {

	public BasePresenterWithMenu(BaseView view, @NonNull Dependencies dependencies) {
		super(view, dependencies);
	}
}
