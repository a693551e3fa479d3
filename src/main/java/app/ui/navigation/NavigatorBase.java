/*
 * Abstract navigation contract: subclasses open a screen by tag within a container, and show
 * wrapped dialogs.
 */
package app.ui.navigation;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ScreenWrapper;

public abstract class NavigatorBase {

    public abstract void openScreen(String tag, ContextContainer container);

    public abstract void showDialog(ScreenWrapper wrapper);
}
