/*
 * Immutable bundle of proxy method types, request parameters and a return-JSON descriptor,
 * supplied once through the only constructor. Every field is public and final, so callers read the
 * set directly and nothing can change it after construction. The class is abstract yet declares no
 * abstract methods, so it is used only through subclasses that pass a fixed combination of values.
 */
package app.ui.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;

public abstract class ProxyMethodSet {

    /**
     * The nullable method types may be absent, so code reading them must check for null before
     * use.
     */
    @Nullable
    @SuppressWarnings("WeakerAccess")
    public final IProxyMethodType facebookLoginMethodType;

    @Nullable
    @SuppressWarnings("WeakerAccess")
    public final IProxyMethodType secondaryMethodType;

    @Nullable
    @SuppressWarnings("WeakerAccess")
    public final IProxyMethodType tertiaryMethodType;

    /**
     * Login, register and password reset are always required.
     */
    @SuppressWarnings("WeakerAccess")
    @NonNull
    public final IProxyMethodType loginMethodType;

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final IProxyMethodType registerMethodType;

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final IProxyMethodType resetPasswordMethodType;

    /**
     * Of the parameters, the access token, email and password are required, while the two optional
     * ones may be null.
     */
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final RMNMethodParam accessTokenParam;

    @Nullable
    @SuppressWarnings("WeakerAccess")
    public final RMNMethodParam optionalParam;

    @SuppressWarnings("WeakerAccess")
    @Nullable
    public final RMNMethodParam secondaryOptionalParam;

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final RMNMethodParam emailParam;

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final RMNMethodParam passwordParam;

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final RMNMethodReturnJSON returnJson;

    public ProxyMethodSet(@Nullable IProxyMethodType facebookLoginType, @Nullable IProxyMethodType secondaryType, @Nullable IProxyMethodType tertiaryType,
                          @NonNull IProxyMethodType login, @NonNull IProxyMethodType register, @NonNull IProxyMethodType resetPassword,
                          @NonNull RMNMethodParam accessTokenParam, @Nullable RMNMethodParam optionalParam, @Nullable RMNMethodParam secondaryOptionalParam,
                          @NonNull RMNMethodParam emailParam, @NonNull RMNMethodParam passwordParam, @NonNull RMNMethodReturnJSON returnJson) {
        this.facebookLoginMethodType = facebookLoginType;
        this.secondaryMethodType = secondaryType;
        this.tertiaryMethodType = tertiaryType;
        this.loginMethodType = login;
        this.registerMethodType = register;
        this.resetPasswordMethodType = resetPassword;
        this.accessTokenParam = accessTokenParam;
        this.optionalParam = optionalParam;
        this.secondaryOptionalParam = secondaryOptionalParam;
        this.emailParam = emailParam;
        this.passwordParam = passwordParam;
        this.returnJson = returnJson;
    }
}
