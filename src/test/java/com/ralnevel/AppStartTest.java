package com.ralnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.account.AccountActivity;
import com.ralnevel.ui.screens.favorites.FavoritesPromotionActivity;
import com.ralnevel.ui.screens.home.HomeActivity;
import com.ralnevel.ui.screens.legal.LegalActivity;
import com.ralnevel.ui.screens.onboarding.OnboardingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app from its own start (J1, J2, J6): the manifest's MRApplication, the launcher intent, the
 * activities it starts followed as LaunchApp follows them, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final ScreensStandIn standIn = new ScreensStandIn();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** J1: the first run opens onboarding; the application is the manifest's. */
    @Test
    public void firstRunOpensOnboarding() throws Exception {
        assertEquals(MRApplication.class, app.getClass());
        Activity screen = LaunchApp.start(app, LaunchApp.launcherIntent(app));
        assertEquals(OnboardingActivity.class, screen.getClass());
    }

    /** J2 (and J1's later run): the pages, the sign-in button goes on to Home and stores the flag. */
    @Test
    public void onboardingGoesOnToHomeAndIsNotShownAgain() throws Exception {
        Activity onboarding = LaunchApp.start(app, LaunchApp.launcherIntent(app));
        ViewPager pager = onboarding.findViewById(R.id.pagerOnboarding);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getChildCount() > 0);
        assertFalse(OnboardingActivity.Companion.isOnboardingOpened(app));

        onboarding.findViewById(R.id.signInButton).performClick();
        Intent next = LaunchApp.settle(onboarding);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(onboarding.isFinishing());
        assertTrue(OnboardingActivity.Companion.isOnboardingOpened(app));

        assertEquals(HomeActivity.class.getName(), nextAfterSplash().getComponent().getClassName());
    }

    /** Starts the launcher activity and returns the intent it goes on with. */
    private Intent nextAfterSplash() throws Exception {
        Intent launcher = LaunchApp.launcherIntent(app);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> splash = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return LaunchApp.settle(Robolectric.buildActivity(splash, launcher).setup().get());
    }

    /** J6: on Home, the drawer's rows open their screens (Favourites is the promotion signed out). */
    @Test
    public void drawerOpensItsScreens() throws Exception {
        OnboardingActivity.Companion.markOnboardingOpened(app);
        Activity home = Robolectric.buildActivity(HomeActivity.class, nextAfterSplash()).setup().get();
        // Home's own prompts (push consent, rating) may open on top; the drawer is Home's.
        LaunchApp.settle(home);
        while (shadowOf(home).getNextStartedActivity() != null) { }
        RecyclerView drawer = home.findViewById(R.id.left_drawer);
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 2000);
        assertEquals(5, drawer.getAdapter().getItemCount());
        Class<?>[] expected = { FavoritesPromotionActivity.class, AccountActivity.class, LegalActivity.class };
        for (int i = 0; i < expected.length; i++) {
            // Row 0 is the user header, row 1 Home.
            drawer.findViewHolderForAdapterPosition(i + 2).itemView.performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(expected[i].getName(), started.getComponent().getClassName());
        }
        assertFalse(home.isFinishing());
    }
}
