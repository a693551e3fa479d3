package com.ralnevel.ui.screens.login;

import androidx.annotation.Nullable;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRUtil;
import com.calvavik.iosadapters.android.content.ContextContainer;

import app.core.analytics.tracking.TrackingEvent;
import app.core.ui.auth.methods.LoginMethodSet;
import app.ui.navigation.NavigatorBase;
import app.core.ui.base.navigation.ProxyScreenBase;
import app.ui.navigation.ScreenView;

/**
 * Handles user login
 */
public class UserLogin extends ProxyScreenBase {
    /**
     * Request token url
     */
    private static final String REQUEST_TOKEN_URL = MRUtil.URL_MR_API + "oauth/requestToken/";

    /**
     * Access token url
     */
    private static final String ACCESS_TOKEN_URL = MRUtil.URL_MR_API + "oauth/accessToken/";

    /**
     * Login url
     */
    private static final String LOGIN_URL = MRUtil.URL_MR_API + "user/login/";

    /**
     * Only isPopup and the four login method sets vary between callers. The URLs, API type and
     * proxy methods are fixed for this screen.
     */
    public UserLogin(ContextContainer contextContainer, ScreenView screenView, final boolean isPopup,
                     final NavigatorBase navigator,
                     final LoginMethodSet methodSetWithNewsletter, final LoginMethodSet methodSetWithoutNewsletter,
                     final LoginMethodSet loginForAdminMethodSet,
                     final LoginMethodSet loginByOneClickSet) {
        // All three OAuth URLs share MRUtil.URL_MR_API as their base. LoginProxyMethods supplies
        // the proxy methods and parameter keys for the flows.
        super(screenView,
                new ProxyScreenBase.Config(
                        contextContainer, MRApiType.MR,
                        REQUEST_TOKEN_URL, ACCESS_TOKEN_URL, LOGIN_URL,
                        isPopup, new LoginProxyMethods(),
                        navigator, methodSetWithNewsletter, methodSetWithoutNewsletter, null, null, loginForAdminMethodSet,
                        loginByOneClickSet
                )
        );
    }

    /**
     * Adds the terms and optional newsletter params
     */
    private void addOptionalLoginParams(final ProxyBundleInput dataEntry) {
        // Terms are always sent. The newsletter value is sent only when a choice was recorded, so
        // null leaves the parameter out rather than sending false.
        dataEntry.addParamValue(MRMethodParameters.TERMS_ACCEPTED, termsAccepted);
        if (newsletterAccepted != null) {
            dataEntry.addParamValue(MRMethodParameters.NEWSLETTER, newsletterAccepted);
        }
    }

    /**
     * Starts login process
     *
     * @param email    email
     * @param password password
     */
    public void login(final String email, final String password) {
        loginWithEmail(email, password);
    }

    @Override
    protected void prepareLoginInput(ProxyBundleInput h) {
        // Base parameters go in first, then the terms and newsletter values. Register does the
        // same.
        super.prepareLoginInput(h);
        addOptionalLoginParams(h);
    }

    @Override
    protected void prepareRegisterInput(ProxyBundleInput h) {
        super.prepareRegisterInput(h);
        addOptionalLoginParams(h);
    }

    @Nullable
    @Override
    protected TrackingEvent getTrackingEvent() {
        return null;
    }

    @Nullable
    @Override
    protected RMNMethodParam getExtraLoginParam() {
        return null;
    }
}
