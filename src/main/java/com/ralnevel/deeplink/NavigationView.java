package com.ralnevel.deeplink;

import androidx.annotation.NonNull;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ScreenWrapper;

/**
 * Navigation view interface. Defines methods to show, hide and configure a navigation view.
 */
public interface NavigationView {

    /**
     * Define title for view.
     *
     * @param container ScreenWrapper holds view widget.
     * @param title     text to show as title
     */
    void setTitle(@NonNull ScreenWrapper container, @NonNull String title);

    /**
     * Define subtitle for view
     *
     * @param container    ScreenWrapper holds view widget.
     * @param subtitleText text to show under title
     */
    void setSubtitle(@NonNull ScreenWrapper container, @NonNull String subtitleText);

    /**
     * Returns whether this view applies to the given context container.
     */
    boolean canHandle(@NonNull ContextContainer cc);

    /**
     * Shows the view inside the given screen wrapper.
     */
    void show(@NonNull ScreenWrapper container);

    /**
     * Define icon for view.
     * @param container ScreenWrapper holds view widget.
     */
    void setIconRes(@NonNull ScreenWrapper container, int resId);

    /**
     * define background of view.
     *
     * @param container ScreenWrapper holds view widget.
     */
    void setBackgroundRes(@NonNull ScreenWrapper container, int resId);

    /**
     * Hides the view from the given screen wrapper. This is the counterpart of show.
     */
    void hide(@NonNull ScreenWrapper container);
}
