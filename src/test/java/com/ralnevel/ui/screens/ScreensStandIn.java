package com.ralnevel.ui.screens;

import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRUtil;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.ralnevel.standin.ApiStandIn;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Runs the API stand-in for each test where the app's MR URLs point (they are fixed when MRUtil
 * first loads); a user signed in during the test is signed out after it.
 */
public final class ScreensStandIn extends ExternalResource {

    private ApiStandIn server;

    @Override
    protected void before() {
        server = start();
    }

    @Override
    protected void after() {
        OAuthAccountManager.getInstance().invalidateAccessTokensLocally(
                new ContextContainer(RuntimeEnvironment.getApplication()), MRApiType.MR);
        server.stop();
    }

    public String baseUrl() {
        return server.baseUrl();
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

    /** One MR API call on the stand-in (form: the call's own fields); its answer's response object. */
    public static JSONObject call(String method, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(MRUtil.URL_MR_API + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("client_id=t&client_secret=t&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("response");
        }
    }
}
