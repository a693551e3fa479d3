package com.ralnevel.ui.screens.account;

import androidx.annotation.Nullable;

import com.calvavik.api.v2.ralnevel.model.User;

/**
 * An Interface for listening if the {@link User} object has been loaded.
 */
public interface UserListener {

    /**
     * Notify on user load.
     *
     * @param user the user, null otherwise.
     */
    void onUserLoaded(@Nullable User user);

}
