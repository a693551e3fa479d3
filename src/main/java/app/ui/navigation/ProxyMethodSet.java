package app.ui.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.proxy.IProxyMethodType;

/**
 * Immutable set of method types, parameters and return JSON; every field is assigned once in the
 * constructor and cannot change afterwards.
 */
public abstract class ProxyMethodSet {

    /**
     * These three types may be null, so callers must check each one before use.
     */
    @Nullable
    @SuppressWarnings("WeakerAccess")
    public final IProxyMethodType primaryMethodType;

    @Nullable
    @SuppressWarnings("WeakerAccess")
    public final IProxyMethodType secondaryMethodType;

    @Nullable
    @SuppressWarnings("WeakerAccess")
    public final IProxyMethodType tertiaryMethodType;

    /**
     * Create, update and delete are always required.
     */
    @SuppressWarnings("WeakerAccess")
    @NonNull
    public final IProxyMethodType createMethodType;

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final IProxyMethodType updateMethodType;

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final IProxyMethodType deleteMethodType;

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final RMNMethodParam primaryParam;

    /**
     * Either optional parameter may be null on its own.
     */
    @Nullable
    @SuppressWarnings("WeakerAccess")
    public final RMNMethodParam optionalParam;

    @SuppressWarnings("WeakerAccess")
    @Nullable
    public final RMNMethodParam secondaryOptionalParam;

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final RMNMethodParam requestParam;

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final RMNMethodParam bodyParam;

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public final RMNMethodReturnJSON returnJson;

    public ProxyMethodSet(@Nullable IProxyMethodType primaryType, @Nullable IProxyMethodType secondaryType, @Nullable IProxyMethodType tertiaryType,
                          @NonNull IProxyMethodType create, @NonNull IProxyMethodType update, @NonNull IProxyMethodType delete,
                          @NonNull RMNMethodParam primaryParam, @Nullable RMNMethodParam optionalParam, @Nullable RMNMethodParam secondaryOptionalParam,
                          @NonNull RMNMethodParam requestParam, @NonNull RMNMethodParam bodyParam, @NonNull RMNMethodReturnJSON returnJson) {
        this.primaryMethodType = primaryType;
        this.secondaryMethodType = secondaryType;
        this.tertiaryMethodType = tertiaryType;
        this.createMethodType = create;
        this.updateMethodType = update;
        this.deleteMethodType = delete;
        this.primaryParam = primaryParam;
        this.optionalParam = optionalParam;
        this.secondaryOptionalParam = secondaryOptionalParam;
        this.requestParam = requestParam;
        this.bodyParam = bodyParam;
        this.returnJson = returnJson;
    }
}
