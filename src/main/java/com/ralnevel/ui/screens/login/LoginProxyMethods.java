/*
 * Declares the user login proxy method set by passing fixed method, parameter and return keys to
 * ProxyMethodSet.
 */
package com.ralnevel.ui.screens.login;

import com.calvavik.api.v2.ralnevel.general.MRMethodParameters;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsUser;

import app.ui.navigation.ProxyMethodSet;

/**
 * User login proxy methods
 */
public class LoginProxyMethods extends ProxyMethodSet {

    /**
     * Passes twelve positional values to ProxyMethodSet, so their order matters: six proxy methods
     * with two null slots, five parameter keys with two null slots, then the user-id return key.
     */
    public LoginProxyMethods() {
        super(
                ProxyMethodsUser.LOGIN_VIA_FACEBOOK,
                null,
                null,
                ProxyMethodsUser.LOGIN,
                ProxyMethodsUser.REGISTER_THEN_LOGIN,
                ProxyMethodsUser.RESET_PASSWORD,
                MRMethodParameters.ACCESS_TOKEN,
                null,
                null,
                MRMethodParameters.EMAIL,
                MRMethodParameters.PASSWORD,
                MRMethodReturns.USER_ID
        );
    }
}
