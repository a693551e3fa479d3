package com.ralnevel.deeplink;

import androidx.annotation.NonNull;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.ScreenWrapper;

/**
 * Opens the screens a deep link leads to, over the given screen.
 */
public interface NavigationView {

    /**
     * Opens the offers of an event.
     *
     * @param container ScreenWrapper holds view widget.
     * @param eventId   id of the event
     */
    void openEvent(@NonNull ScreenWrapper container, @NonNull String eventId);

    /**
     * Opens a web address
     *
     * @param container    ScreenWrapper holds view widget.
     * @param url          the address to open
     */
    void openUrl(@NonNull ScreenWrapper container, @NonNull String url);

    /**
     * Returns whether this view applies to the given context container.
     */
    boolean canHandle(@NonNull ContextContainer cc);

    /**
     * Opens Home.
     */
    void openHome(@NonNull ScreenWrapper container);

    /**
     * Opens an offer.
     * @param container ScreenWrapper holds view widget.
     */
    void openOffer(@NonNull ScreenWrapper container, int offerId);

    /**
     * Opens a merchant.
     *
     * @param container ScreenWrapper holds view widget.
     */
    void openMerchant(@NonNull ScreenWrapper container, int merchantId);

    /**
     * Opens the cashback screen.
     */
    void openCashback(@NonNull ScreenWrapper container);
}
