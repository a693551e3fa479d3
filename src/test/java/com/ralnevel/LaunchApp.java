package com.ralnevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils_common.PreferenceStore;
import com.ralnevel.ui.screens.ScreensStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app for a person to look at: the API stand-in on a free loopback port, then the app
 * from its manifest (MRApplication, then the launcher activity with the launcher intent), following
 * the activities it starts until the screen settles; prints the screen as a view tree with its
 * texts and writes a PNG of it to target/screenshots/.
 * Not a test (its name matches no surefire pattern), so `mvn test` skips it. Run it with
 *   mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false [-Dlaunch.firstRun=false] [-Dlaunch.taps=id1,id2]
 * (launch.firstRun=false: onboarding was already seen, so the app opens on Home; launch.taps: the
 * views, by id name, that a user taps one after the other on the screen shown, each followed as above.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    private static final Deque<Activity> SCREENS = new ArrayDeque<>();
    /** The activities started together with the last one followed, under it, not created (nearest first). */
    public static final Deque<Intent> UNDER = new ArrayDeque<>();

    @Rule
    public final ScreensStandIn server = new ScreensStandIn();

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!Boolean.parseBoolean(System.getProperty("launch.firstRun", "true"))) {
            // OnboardingActivity's own preference, as its buttons store it.
            PreferenceStore.of(new ContextContainer(app)).putBoolean("MR_onboarding_already_opened", true);
        }
        Activity activity = start(app, launcherIntent(app));
        for (String id : System.getProperty("launch.taps", "").split(",")) {
            if (!id.isBlank()) {
                activity = tap(app, activity, activity.findViewById(
                        activity.getResources().getIdentifier(id.trim(), "id", activity.getPackageName())));
            }
        }
        System.out.println("Application " + app.getClass().getName() + ", served by " + server.baseUrl());
        System.out.println("Screen " + activity.getClass().getName());
        System.out.print(tree(activity.getWindow().getDecorView(), "  "));
        File png = screenshot(activity, "launch-" + activity.getClass().getSimpleName());
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    public static Intent launcherIntent(Application app) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /**
     * Starts the activity of the intent, then each activity the app starts from there, and returns
     * the last one once its screen has stopped changing (bounded wait).
     */
    public static Activity start(Application app, Intent intent) throws Exception {
        SCREENS.clear();
        UNDER.clear();
        return follow(app, intent);
    }

    /**
     * The user taps the view on the screen shown; returns the screen shown then: the one the tap
     * starts (followed as by start), or, when the tap closes the screen, the one under it, which
     * gets the closed screen's result back.
     */
    public static Activity tap(Application app, Activity activity, View view) throws Exception {
        view.performClick();
        Intent next = settle(activity);
        if (next != null) {
            return follow(app, next);
        }
        if (!activity.isFinishing()) {
            return activity;
        }
        SCREENS.pop();
        Activity under = SCREENS.peek();
        shadowOf(under).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        next = settle(under);
        return next != null ? follow(app, next) : under;
    }

    @SuppressWarnings("unchecked")
    private static Activity follow(Application app, Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            SCREENS.push(activity);
            intent = settle(activity);
        }
        return activity;
    }

    /**
     * Idles the main looper until the activity starts another one, or its screen stays the same.
     * Of activities started together (a task stack), the last is returned; the others go to
     * {@link #UNDER}, as Android creates them only when the user goes back to them.
     */
    public static Intent settle(Activity activity) throws InterruptedException {
        String last = "";
        long stableSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                UNDER.clear();
                for (Intent under; (under = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    UNDER.add(under);
                }
                return next;
            }
            String now = tree(activity.getWindow().getDecorView(), "");
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1500) {
                break;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static String tree(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // a generated id
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(tree(group.getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }

    /** Draws the activity's whole window (decor view) into a bitmap and writes it as a PNG. */
    static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
