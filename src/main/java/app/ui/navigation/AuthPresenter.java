/*
 * Sends a sign-in screen's password-reset request, gated by a flag that start and resume turn on
 * and destroy turns off. The request parameters come from Dependencies. Nothing about the answer
 * is shown: a failure is only logged with its response code, and a success is accepted without
 * reading the body.
 */
package app.ui.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.api.v2.main.oauth.AsyncTaskRequestsManager;
import com.calvavik.api.v2.main.oauth.BundleRequest;
import com.calvavik.api.v2.main.oauth.HTTPMethod;
import com.calvavik.api.v2.main.oauth.IAsyncTaskRequestsListener;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ScreenWrapper;
import com.calvavik.utils_common.ErrorLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The account calls of a sign-in screen that need no signed-in user: the password reset.
 */
public class AuthPresenter {

    /**
     * Where and as whom the calls are made.
     */
    public static class Dependencies {
        @NonNull
        final ContextContainer contextContainer;
        @NonNull
        final String baseUrl;
        @Nullable
        final String clientId;
        @NonNull
        final String language;

        public Dependencies(@NonNull ContextContainer contextContainer, @NonNull String baseUrl,
                @Nullable String clientId, @NonNull String language) {
            this.contextContainer = contextContainer;
            this.baseUrl = baseUrl;
            this.clientId = clientId;
            this.language = language;
        }
    }

    @NonNull
    private final Dependencies dependencies;
    /**
     * False until start or resume runs; while it is false, requestPasswordReset sends nothing.
     */
    private boolean active;

    /**
     * @param screen the screen the calls are made for; the password reset shows nothing there
     */
    public AuthPresenter(@Nullable ScreenWrapper screen, @NonNull Dependencies dependencies) {
        this.dependencies = dependencies;
    }

    public void start() {
        active = true;
    }

    public void resume() {
        active = true;
    }

    /**
     * Leaves the flag on, so a reset can still be requested while the screen is paused.
     */
    public void pause() {
    }

    public void destroy() {
        active = false;
    }

    /**
     * Asks the server to send the user a link to choose a new password.
     */
    public void requestPasswordReset(@NonNull String email) {
        if (!active) {
            return;
        }
        // Insertion order is kept, so the form carries email, then lang, then client_id; client_id
        // is left out entirely when no client id was given.
        Map<String, String> args = new LinkedHashMap<>();
        args.put("email", email);
        args.put("lang", dependencies.language);
        if (dependencies.clientId != null) {
            args.put("client_id", dependencies.clientId);
        }
        // The path is appended to baseUrl as is, so baseUrl has to end with a slash; the form is
        // sent as a POST.
        BundleRequest request = new BundleRequest(MRApiType.MR, dependencies.baseUrl + "user/resetPassword/",
                HTTPMethod.POST, true, args, null);
        AsyncTaskRequestsManager.getInstance(dependencies.contextContainer).executeRequest(request, new IAsyncTaskRequestsListener() {
            @Override
            public void onRequestFailed(BundleRequest request, boolean timedOut, int responseCode) {
                // Only logged: the user gets no message, whether the request timed out or the
                // server refused it.
                ErrorLogger.log(AuthPresenter.this, "Password reset failed: " + responseCode);
            }

            @Override
            public boolean onRequestSucceededOutsideUIThread(BundleRequest request, String body) {
                // The response body is ignored; a success needs no further handling here.
                return true;
            }

            @Override
            public void onRequestSucceededInsideUIThread(BundleRequest request, boolean handled) {
            }

            @Override
            public void onRequestCancelled(BundleRequest request) {
            }
        });
    }
}
