package core.common.app.network.errors;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.utils_common.HttpStatusUtils;

import app.core.ui.feedback.errors.ErrorKey;
import app.core.ui.feedback.errors.ErrorType;

/**
 * The message to show for a failed request.
 */
public final class ProxyErrorHelper {

    private ProxyErrorHelper() {
    }

    /**
     * In this order: the maintenance message when the server is down for maintenance; for an error
     * answer, the message of its error code, else the server's own message; for a request that did
     * not reach the server, the network message; else (or when there is no such message)
     * defaultMessage, or the table's generic message when defaultMessage is null.
     */
    @Nullable
    public static String getErrorMessage(ProxyBundleOutput output, ErrorMessageResolver resolver,
                                         @Nullable String defaultMessage) {
        String fallback = defaultMessage != null ? defaultMessage : resolver.getMessage(ErrorKey.DEFAULT, null);
        if (HttpStatusUtils.isMaintenance(output.getHttpStatusCode())) {
            return resolver.getMessage(new ErrorKey(ErrorType.MAINTENANCE), fallback);
        }
        if (output.getStatus() == ProxyBundleOutput.ProxyOutputStatus.ERROR) {
            String serverMessage = output.getErrorMessage();
            return resolver.getMessage(new ErrorKey(output.getErrorCode()),
                    TextUtils.isEmpty(serverMessage) ? fallback : serverMessage);
        }
        if (output.getStatus() == ProxyBundleOutput.ProxyOutputStatus.REQUEST_FAILED) {
            return resolver.getMessage(new ErrorKey(ErrorType.NETWORK_PROBLEM), fallback);
        }
        return fallback;
    }
}
