package app.core.deeplink;

import androidx.annotation.Nullable;

/**
 * The parameters a deep link came with.
 */
public interface DeepLinkData {

	@Nullable
	String getParam(String name);
}
