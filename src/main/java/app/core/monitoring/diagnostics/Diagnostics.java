package app.core.monitoring.diagnostics;

import android.app.Application;

import com.calvavik.utils_common.ErrorLogger;

/**
 * Reports the crashes of the app: an uncaught exception is logged before the previous handler
 * gets it.
 */
public final class Diagnostics {

	private static boolean started;

	private Diagnostics() {
	}

	public static synchronized void start(Application application) {
		if (started) {
			return;
		}
		started = true;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				ErrorLogger.logException(Diagnostics.class, throwable);
				if (previous != null) {
					previous.uncaughtException(thread, throwable);
				}
			}
		});
	}
}
