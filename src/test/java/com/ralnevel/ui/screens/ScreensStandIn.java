package com.ralnevel.ui.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputClear;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsUser;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRUtil;
import com.calvavik.api.v2.ralnevel.user.MRPinnedObjectsManager;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.ralnevel.R;
import com.ralnevel.standin.ApiStandIn;
import com.ralnevel.ui.screens.login.MRSignInActivity;
import com.ralnevel.ui.screens.onboarding.OnboardingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.UnaryOperator;

/**
 * Runs the API stand-in for each test where the app's MR URLs point (they are fixed when MRUtil
 * first loads); each test starts signed out (a token of an earlier test is unknown to this server),
 * and a user signed in during the test is signed out after it.
 */
public final class ScreensStandIn extends ExternalResource {

    private ApiStandIn server;

    @Override
    protected void before() {
        server = start();
        signOut();
    }

    @Override
    protected void after() {
        // The app's requests still running end here, their answers read: left running, one would
        // reach the next test's server with this test's token, or its end would be dropped with the
        // main looper's reset and an identical request of the next test would wait on it forever.
        waitUntil(10_000, () -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        signOut();
        server.stop();
    }

    private static void signOut() {
        ContextContainer cc = new ContextContainer(RuntimeEnvironment.getApplication());
        OAuthAccountManager.getInstance().invalidateAccessTokensLocally(cc, MRApiType.MR);
        // The user's pins and cached details go with the session, as the app's logout drops them.
        MRPinnedObjectsManager.getInstance(cc).onLogOut();
        CacheBundleInputClear details = new CacheBundleInputClear(cc, CacheMethodsUser.GET_DETAILS);
        details.getMethodType().getCache(cc).executeCacheActionClear(null, details);
    }

    /** Stops the stand-in before the test ends: the app's calls then find no server. */
    public void stop() {
        server.stop();
    }

    /**
     * From now on the stand-in, at the same address, serves its data set as edit changes it: the
     * server's data changed (its in-memory state, such as sign-ins, starts afresh).
     */
    public void changeData(UnaryOperator<String> edit) throws IOException {
        Path data = Files.createTempFile("data", ".json");
        Files.writeString(data, edit.apply(Files.readString(Path.of("stubs/com/ralnevel/standin/data.json"))));
        server.stop();
        System.setProperty("coupons.standin.data", data.toString());
        try {
            server = ApiStandIn.start(URI.create(server.baseUrl()).getPort());
        } finally {
            System.clearProperty("coupons.standin.data");
        }
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    /** The devices registered for push notifications on the stand-in: token -> id_user. */
    public Map<String, Integer> devices() {
        return server.devices();
    }

    /** The hits of the stand-in's tracking endpoint, as it received them. */
    public List<Map<String, String>> tracked() {
        return server.tracked();
    }

    /** Whether the tracking endpoint received that event (its event_name) with that value. */
    public boolean tracked(String event, String value) {
        return tracked().stream().anyMatch(h -> event.equals(h.get("event_name")) && value.equals(h.get("event_value")));
    }

    private static ApiStandIn start() {
        ApiStandIn server = ApiStandIn.start(0).setSystemProperties();
        if (!MRUtil.URL_MR_API.startsWith(server.baseUrl())) {
            server.stop();
            server = ApiStandIn.start(URI.create(MRUtil.URL_MR_API).getPort()).setSystemProperties();
        }
        MRUtil.URL_MR = server.baseUrl();
        return server;
    }

    /** Signs the user in on the stand-in through its OAuth calls and keeps the app's access token (returned). */
    public static String signIn(ContextContainer cc, String email, String password) throws Exception {
        String token = call("oauth/requestToken/", "").getJSONObject("element").getString("oauth_token");
        call("user/login/", "oauth_token=" + token + "&email=" + email + "&password=" + password);
        String access = call("oauth/accessToken/", "oauth_token=" + token).getJSONObject("element").getString("access_token");
        OAuthAccountManager.getInstance().saveAccessTokenLocally(cc, MRApiType.MR, access);
        return access;
    }

    /**
     * The user (onboarding seen) signs in on the sign-in screen that intent opens; returns that
     * screen once it has closed.
     */
    public static Activity signInOnScreen(Intent toSignIn, String email, String password) {
        OnboardingActivity.Companion.markOnboardingOpened(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(MRSignInActivity.class, toSignIn).setup().get();
        ((EditText) screen.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.editTextPassword)).setText(password);
        screen.findViewById(R.id.buttonSignIn).performClick();
        waitUntil(screen::isFinishing);
        return screen;
    }

    /** Runs the main looper until the condition holds (at most 30 s): the app's calls answer on it. Says whether it holds. */
    public static boolean waitUntil(Callable<Boolean> done) {
        return waitUntil(30_000, done);
    }

    /** The same, at most millis ms; the condition's checked exceptions come wrapped. */
    public static boolean waitUntil(long millis, Callable<Boolean> done) {
        long end = System.currentTimeMillis() + millis;
        try {
            boolean held;
            while (!(held = done.call()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return held;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ids of the signed-in user's pins of this model ("coupon", "merchant") on the stand-in. */
    public static List<Integer> pinnedIds(String model) throws Exception {
        JSONArray pins = call("pinnedObject/getList/", "model=" + model + "&access_token="
                + OAuthAccountManager.getInstance().getAccessToken(MRApiType.MR)).getJSONObject("array").getJSONArray("pinned_objects");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < pins.length(); i++) {
            ids.add(pins.getJSONObject(i).getInt("model_id"));
        }
        return ids;
    }

    /** One MR API call on the stand-in (form: the call's own fields); its answer's response object. */
    public static JSONObject call(String method, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(MRUtil.URL_MR_API + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("client_id=t&client_secret=t&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("response");
        }
    }
}
