package app.core;

/**
 * Build-time settings of the app. The attribution secrets are placeholders, like the client keys;
 * a release build puts its own here.
 */
public final class BuildConfig {

	public static final long ADJUST_SECRET_ID = 0L;
	public static final long ADJUST_SECRET_INFO_1 = 0L;
	public static final long ADJUST_SECRET_INFO_2 = 0L;
	public static final long ADJUST_SECRET_INFO_3 = 0L;
	public static final long ADJUST_SECRET_INFO_4 = 0L;

	private BuildConfig() {
	}
}
