package app.core.ui.screen;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.api.v2.common.user.LogoutListener;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.ItemLabelMap;
import com.calvavik.ui.views.listview.ListListener;

import app.core.ui.mvp.BasePresenter;
import app.core.ui.mvp.BaseView;
import app.core.ui.mvp.list.ListViewController;

/**
 * A presenter of a screen made of one list. It is the list's listener; its host calls
 * {@link #create()}, {@link #resume()}, {@link #pause()} and {@link #destroy()}.
 */
public abstract class Screen extends BasePresenter implements ListListener {

	/**
	 * What a screen is built with: the presenter's bundle, the list's controller and the labels of
	 * its states.
	 */
	public static class Panel extends BasePresenter.Dependencies {
		@NonNull
		public final ListViewController listViewController;
		@Nullable
		public final ItemLabelMap labels;

		public Panel(@NonNull ContextContainer contextContainer, @Nullable LogoutListener logoutListener,
				@NonNull ListViewController listViewController, @Nullable ItemLabelMap labels) {
			super(contextContainer, logoutListener);
			this.listViewController = listViewController;
			this.labels = labels;
		}
	}

	protected final BaseView screenView;
	@NonNull
	protected final Panel panel;

	public Screen(BaseView screenView, @NonNull Panel panel) {
		super(screenView, panel);
		this.screenView = screenView;
		this.panel = panel;
	}

	@NonNull
	protected Panel getPanel() {
		return panel;
	}

	@NonNull
	public ListViewController getListController() {
		return panel.listViewController;
	}

	/**
	 * The tag of this screen's requests.
	 */
	@NonNull
	public String getRequestTag() {
		return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
	}

	/**
	 * Becomes the list's listener, which then asks for the first page.
	 */
	public void create() {
		getListController().setItemLabelMap(panel.labels);
		getListController().setListListener(this);
		onCreated();
	}

	public void resume() {
		getListController().setActive(true);
		onResumed();
	}

	public void pause() {
		getListController().setActive(false);
		onPaused();
	}

	@Override
	public void destroy() {
		super.destroy();
		getListController().setListListener(null);
		onDestroyed();
	}

	protected abstract void onCreated();

	protected abstract void onDestroyed();

	protected abstract void onPaused();

	protected abstract void onResumed();

	@Override
	public void onRefresh(ListViewController listViewController, int offset, int count) {
	}

	@Override
	public void onItemsReset(ListViewController listViewController) {
	}

	@Override
	public void onItemSelected(ListViewController listViewController, Object item) {
	}

	@Override
	public void onForceRefresh(ListViewController listViewController, int count) {
	}
}
