/*
 * View callbacks receiving a selected action string and back presses.
 */
package app.ui.navigation;

import androidx.annotation.NonNull;

import app.core.ui.mvp.BaseView;

public interface ActionListener extends BaseView {

    void onItemSelected(@NonNull String action);

    void onBackPressed();
}
