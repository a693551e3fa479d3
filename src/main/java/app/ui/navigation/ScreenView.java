/*
 * View contract for a screen that supplies its text, toggles toolbar and button visibility, and
 * shows progress, toasts and errors. It also sets and reads title and message resources.
 */
package app.ui.navigation;

import androidx.annotation.NonNull;

import com.calvavik.ui.wrappers.ResourceStringWrapper;

import app.core.ui.mvp.BaseView;

public interface ScreenView extends BaseView {

    @NonNull
    String getTitle();

    @NonNull
    String getHint();

    @NonNull
    String getMessage();

    @NonNull
    String getSubtitle();

    @NonNull
    String getButtonText();

    /**
     * Takes one visibility flag per element, so every call sets all three toolbar elements at
     * once.
     */
    void setToolbarState(boolean primaryVisible, boolean secondaryVisible, boolean tertiaryVisible);

    void setButtonsVisible(boolean positiveVisible, boolean neutralVisible, boolean negativeVisible);

    void setTitleResource(ResourceStringWrapper titleResource);

    void setMessageResource(ResourceStringWrapper messageResource);

    void hideProgress();

    void showProgress();

    void showToast(String message);

    void showError(String message);

    ResourceStringWrapper getTitleResource();

    ResourceStringWrapper getMessageResource();
}
