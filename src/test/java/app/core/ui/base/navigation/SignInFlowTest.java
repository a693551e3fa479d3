/*
 * Runs MRLoginController.login with a fake NavigatorBase and a fake ScreenView that both append
 * labels to one shared events list, then polls that list until the flow ends. A good password
 * gives progress shown first, then the navigator's openScreen with the user id, then showDialog. A
 * wrong password gives exactly progress shown, progress hidden, error. Account state is then
 * checked through OAuthAccountManager, while the ScreensStandIn rule answers the HTTP calls.
 */
package app.core.ui.base.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.ralnevel.cache.MRDatabaseHelper;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ResourceStringWrapper;
import com.calvavik.ui.wrappers.ScreenWrapper;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.login.MRLoginController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.ui.navigation.NavigatorBase;
import app.ui.navigation.ScreenView;

/**
 * Signing in as the login screens do (MRLoginController on ProxyScreenBase), against the API stand-in:
 * request token, login call, access token, then the navigator told the user's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignInFlowTest {

    @Rule
    public final ScreensStandIn standIn = new ScreensStandIn();
    private ContextContainer cc;
    /**
     * One ordered log for every callback the navigator and view report. Assertions read positions
     * in it, so recording a new kind of event here would shift the indexes used below.
     */
    private final List<String> events = new ArrayList<>();

    private final NavigatorBase navigator = new NavigatorBase() {
        @Override
        public void openScreen(String userId, ContextContainer container) {
            events.add("signed in " + userId);
        }

        @Override
        public void showDialog(ScreenWrapper wrapper) {
            events.add("next screen");
        }
    };

    /**
     * Only the progress and error callbacks record events. The getters return empty text or null,
     * which is enough for the controller to run without a real screen.
     */
    private final ScreenView view = new ScreenView() {
        @Override public String getTitle() { return ""; }
        @Override public String getHint() { return ""; }
        @Override public String getMessage() { return ""; }
        @Override public String getSubtitle() { return ""; }
        @Override public String getButtonText() { return ""; }
        @Override public void setToolbarState(boolean p, boolean s, boolean t) { }
        @Override public void setButtonsVisible(boolean p, boolean n, boolean g) { }
        @Override public void setTitleResource(ResourceStringWrapper r) { }
        @Override public void setMessageResource(ResourceStringWrapper r) { }
        @Override public void hideProgress() { events.add("progress hidden"); }
        @Override public void showProgress() { events.add("progress shown"); }
        @Override public void showToast(String message) { }
        @Override public void showError(String message) { events.add("error"); }
        @Override public ResourceStringWrapper getTitleResource() { return null; }
        @Override public ResourceStringWrapper getMessageResource() { return null; }
    };

    @Before
    public void setUp() {
        cc = new ContextContainer(RuntimeEnvironment.getApplication());
        // Client keys are set only when MR has no secret yet, so keys that are already configured
        // are kept.
        if (!MRApiType.MR.hasClientSecret()) {
            MRApiType.MR.setClientKeys("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        }
        // The database is initialised before each test, ahead of any call that uses the cache.
        MRDatabaseHelper.getInstance(cc).initDatabase();
    }

    private void waitFor(String event) {
        // The wait stops on the expected event or on error, whichever comes first, so a failed
        // sign-in ends it early instead of running to the 40 second limit. The asserts then show
        // which of the two happened.
        ScreensStandIn.waitUntil(40_000, () -> events.contains(event) || events.contains("error"));
    }

    @Test
    public void goodCredentialsSignTheUserIn() {
        MRLoginController login = new MRLoginController(cc, view, false, navigator, null, null, null, null);
        login.login("demo@example.com", "secret123");
        waitFor("next screen");

        assertEquals("progress shown", events.get(0));
        // The second-to-last event comes from openScreen, and its id comes from the server, so
        // only the prefix is checked. The message is the whole list, so a failure shows the order.
        assertTrue(events.toString(), events.get(events.size() - 2).startsWith("signed in "));
        assertEquals("next screen", events.get(events.size() - 1));
        assertTrue(OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR));
        assertFalse(login.isLoading());
    }

    @Test
    public void aWrongPasswordLeavesTheUserSignedOut() {
        MRLoginController login = new MRLoginController(cc, view, false, navigator, null, null, null, null);
        login.login("demo@example.com", "wrong-password");
        // Although it waits for next screen, this still returns as soon as error appears.
        waitFor("next screen");

        // An exact list: no signed in entry and no next screen entry.
        assertEquals("[progress shown, progress hidden, error]", events.toString());
        assertFalse(OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR));
        assertFalse(login.isLoading());
    }
}
