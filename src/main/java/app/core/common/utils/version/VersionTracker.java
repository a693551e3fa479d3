package app.core.common.utils.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Tells whether the app runs a version other than the one that last ran.
 */
public final class VersionTracker {

	private static final String PREFS = "app_version_tracker";
	private static final String KEY_VERSION = "last_version";

	private VersionTracker() {
	}

	/**
	 * True on the first run of a new version after another one; the first run of all is not a new
	 * version. Each call records the running version.
	 */
	public static boolean isNewVersion(Context context) {
		String current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		if (current == null) {
			return false;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String last = prefs.getString(KEY_VERSION, null);
		prefs.edit().putString(KEY_VERSION, current).apply();
		return last != null && !last.equals(current);
	}
}
