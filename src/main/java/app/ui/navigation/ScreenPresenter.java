package app.ui.navigation;

import androidx.annotation.NonNull;

/**
 * The presenter of a sign-in or sign-up screen: it signs the user in and says what the screen
 * offers meanwhile.
 */
public interface ScreenPresenter {

    boolean isLoading();

    boolean isLoginEnabled();

    void setLoginEnabled(boolean enabled);

    boolean isPasswordVisible();

    void setPasswordVisible(boolean visible);

    boolean isSocialVisible();

    void setSocialVisible(boolean visible);

    /**
     * Signs in (or up) with these credentials.
     */
    void login(@NonNull String email, @NonNull String password);

    /**
     * Signs in with the access token of the user's social account.
     */
    void loginWithFacebook(@NonNull String accessToken);
}
