package app.core.ui.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.api.v2.common.user.LogoutListener;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * Base of the presenters: the view it drives and what it needs to make requests (the context,
 * the listener told when a request finds the user signed out, a pool for its proxy actions).
 * The lifecycle hooks do nothing unless a presenter needs them.
 */
public abstract class BasePresenter {

	/**
	 * What a presenter is built with.
	 */
	public static class Dependencies {
		@NonNull
		public final ContextContainer contextContainer;
		@Nullable
		public final LogoutListener logoutListener;

		public Dependencies(@NonNull ContextContainer contextContainer) {
			this(contextContainer, null);
		}

		public Dependencies(@NonNull ContextContainer contextContainer, @Nullable LogoutListener logoutListener) {
			this.contextContainer = contextContainer;
			this.logoutListener = logoutListener;
		}
	}

	protected final BaseView view;
	@NonNull
	private final Dependencies dependencies;
	@Nullable
	private ProxyActionsPool actionsPool;

	public BasePresenter(BaseView view, @NonNull Dependencies dependencies) {
		this.view = view;
		this.dependencies = dependencies;
	}

	@NonNull
	public ContextContainer getContext() {
		return dependencies.contextContainer;
	}

	@NonNull
	public ContextContainer getContextContainer() {
		return dependencies.contextContainer;
	}

	@NonNull
	public ContextContainer getContainer() {
		return dependencies.contextContainer;
	}

	@Nullable
	public LogoutListener getLogoutListener() {
		return dependencies.logoutListener;
	}

	@NonNull
	public ProxyActionsPool getActionsPool() {
		if (actionsPool == null) {
			actionsPool = new ProxyActionsPool();
		}
		return actionsPool;
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	/**
	 * Cancels the presenter's pending requests.
	 */
	public void destroy() {
		if (actionsPool != null) {
			actionsPool.cancelAndRemoveAllActions();
		}
	}
}
