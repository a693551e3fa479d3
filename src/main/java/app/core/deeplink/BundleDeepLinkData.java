package app.core.deeplink;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Deep link parameters held in a Bundle (the launch intent's extras, or the link's query
 * parameters as strings).
 */
public class BundleDeepLinkData implements DeepLinkData {

	@NonNull
	private final Bundle bundle;

	public BundleDeepLinkData() {
		this(null);
	}

	public BundleDeepLinkData(@Nullable Bundle bundle) {
		this.bundle = bundle != null ? bundle : new Bundle();
	}

	@Nullable
	@Override
	public String getParam(String name) {
		Object value = bundle.get(name);
		return value != null ? String.valueOf(value) : null;
	}

	@NonNull
	public String getString(String key, @NonNull String defaultValue) {
		String value = getParam(key);
		return value != null ? value : defaultValue;
	}

	/**
	 * The integer under the key, also when given as text; 0 when missing or not a number.
	 */
	public int getInt(String key) {
		String value = getParam(key);
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The address a redirect link leads to; empty when there is none.
	 */
	@NonNull
	public String getRedirect() {
		return getString("redirect", "");
	}
}
