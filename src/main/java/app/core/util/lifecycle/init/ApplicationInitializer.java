package app.core.util.lifecycle.init;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * The app-wide settings made once when the application starts.
 */
public final class ApplicationInitializer {

	private ApplicationInitializer() {
	}

	public static void initialize(Application application) {
		// The screens use vector drawables inside other drawables (selectors, layer lists).
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
}
