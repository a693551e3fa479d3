package app.core.deeplink;

import androidx.annotation.NonNull;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ScreenWrapper;

/**
 * Opens the screens deep links lead to.
 */
public interface DeepLinkHandler {

	@NonNull
	BaseDeepLinkConfig getConfig();

	/**
	 * Whether a link can be opened now, or must wait until the app's first screens are done.
	 */
	boolean canHandle(@NonNull ContextContainer contextContainer);

	void open(@NonNull ScreenWrapper screen, @NonNull LinkType type, @NonNull String identifier);
}
