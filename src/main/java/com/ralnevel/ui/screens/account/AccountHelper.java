/*
 * Wraps the user-detail and overlay steps of the account screens in static calls. fetchUser asks
 * for the user details from the cache and then the network, stores network answers in the cache,
 * and passes the returned User to a UserListener. updateUserEmail reads only the cached user, sets
 * its email and writes it back over the old entry, with no network call. showUpdateOverlay and
 * dismissUpdateOverlay use the same tag, so a dismiss finds the overlay that a show added.
 */
package com.ralnevel.ui.screens.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.core.ui.dialog.ProgressOverlayFragment;
import app.core.ui.dialog.util.OverlayUtils;

import com.ralnevel.R;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputAdd;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnJSON;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyActionsPool;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsUser;
import com.calvavik.api.v2.ralnevel.general.MRMethodReturns;
import com.calvavik.api.v2.ralnevel.model.User;
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsUser;
import com.calvavik.iosadapters.android.content.ContextContainer;

public final class AccountHelper {

    public static void dismissUpdateOverlay(AppCompatActivity activity) {
        // The tag must match the one in showUpdateOverlay, or the overlay is not found and stays
        // on screen.
        OverlayUtils.dismiss(activity, "TAG_UPDATE_OVERLAY_FRAGMENT");
    }

    public static void fetchUser(ContextContainer container, UserListener listener) {
        // With a null pool the request runs on its own, so no pool cancellation can stop the
        // callback.
        fetchUser(container, listener, null);
    }

    /**
     * The same, run in the caller's pool when one is given: cancelling the pool drops the answer.
     */
    public static void fetchUser(ContextContainer container, UserListener listener, @Nullable ProxyActionsPool actionsPool) {
        // try local first, then server
        ProxyBundleInput userInput = new ProxyBundleInput(
                        container,
                        ProxyMethodsUser.GET_DETAILS,
                        ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_THEN_NETWORK,
                        ProxyBundleInput.ProxyNetworkOption.ADD_IN_CACHE,
                        null);
        // The listener casts the USER_ELEMENT entry to User without checking the output status,
        // and hands whatever it holds to the caller's listener.
        IProxyListener userListener =
                        new IProxyListener() {
                            @Override
                            public void onProxyActionExecuted(
                                    ProxyBundleInput input, ProxyBundleOutput output) {
                                User result =
                                        (User) output.getResponseObject(MRMethodReturns.USER_ELEMENT);
                                listener.onUserLoaded(result);
                            }
                        };
        // Inside a pool the request is tracked by that pool, so cancelling the pool covers it.
        if (actionsPool != null) {
            actionsPool.executeProxyAction(userListener, userInput);
        } else {
            userInput.executeProxyAction(userListener);
        }
    }

    public static void showUpdateOverlay(@NonNull AppCompatActivity activity) {
        ProgressOverlayFragment fragment = new ProgressOverlayFragment();
        fragment.setMessage(R.string.account_updating);
        OverlayUtils.show(activity, "TAG_UPDATE_OVERLAY_FRAGMENT", fragment);
    }

    public static void updateUserEmail(@NonNull final ContextContainer container, final String email) {
        // TextUtils.isEmpty is true for both null and "", so either one leaves the cache
        // untouched.
        if (TextUtils.isEmpty(email)) {
            return;
        }

        // read the cached user details only
        new ProxyBundleInput(
                        container,
                        ProxyMethodsUser.GET_DETAILS,
                        ProxyBundleInput.ProxySourcesOption.GET_FROM_CACHE_ONLY,
                        ProxyBundleInput.ProxyNetworkOption.NO_CACHE,
                        null)
                .executeProxyAction(
                        new IProxyListener() {
                            @Override
                            public void onProxyActionExecuted(
                                    ProxyBundleInput input, ProxyBundleOutput output) {
                                // The same return key is used to read the user and to store it
                                // back, so the write lands on the entry that was read.
                                RMNMethodReturnJSON json = MRMethodReturns.USER_ELEMENT;
                                User user = (User) output.getResponseObject(json);
                                // With no cached user there is nothing to change, and the network
                                // is not asked.
                                if (user == null) {
                                    return;
                                }

                                CacheBundleInputAdd update =
                                        new CacheBundleInputAdd(
                                                container,
                                                CacheMethodsUser.GET_DETAILS,
                                                CacheBundleInputAdd.AddOption.REPLACE_IF_EXISTING);
                                // The email is set on the object read from the cache;
                                // REPLACE_IF_EXISTING then overwrites the stored copy with it.
                                user.setEmail(email);
                                update.addObjectToStore(json, user);
                                // The cache comes from the add input's method type; passing a null
                                // listener means the outcome of the write is not reported.
                                update.getMethodType().getCache(container).executeCacheActionAdd(null, update);
                            }
                        });
    }

    /**
     * A private constructor keeps the class static-only.
     */
    private AccountHelper() {

    }
}
