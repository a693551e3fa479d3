/*
 * Clears the signed-in user's local state when a logout is reported through
 * LogoutListener.onLogout. The ContextContainer given at construction is passed to every manager
 * it calls. The MR OAuth tokens are dropped locally first, then the Facebook, Google and Apple
 * tokens. The push registration, the user-details and newsletter-check caches, the pinned objects
 * and the persisted filters follow, in that order.
 */
package com.ralnevel.logout;

import androidx.annotation.NonNull;

import com.ralnevel.cache.FilterManager;
import com.calvavik.api.v2.common.user.LogoutListener;
import com.calvavik.api.v2.main.cache.cachebundleinput.CacheBundleInputClear;
import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsNewsletter;
import com.calvavik.api.v2.ralnevel.cache.methods.CacheMethodsUser;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.api.v2.ralnevel.notifications.MRPushNotificationManager;
import com.calvavik.api.v2.ralnevel.user.MRPinnedObjectsManager;
import com.calvavik.iosadapters.android.content.ContextContainer;

public class BaseLogoutHandler implements LogoutListener {

  /**
   * Protected so that subclasses can reach the same container that the logout steps use.
   */
  @NonNull
  protected final ContextContainer contextContainer;

  public BaseLogoutHandler(@NonNull ContextContainer contextContainer) {
    this.contextContainer = contextContainer;
  }

  @Override
  public void onLogout(boolean wasOauthWallDisplayed) {
    // invalidate the OAuth tokens locally
    OAuthAccountManager.getInstance().invalidateAccessTokensLocally(contextContainer, MRApiType.MR);
    OAuthAccountManager.getInstance().invalidateRequestTokensLocally(contextContainer, MRApiType.MR);

    // invalidate tokens on social platform handlers
    OAuthAccountManager.getInstance().facebookTokenHandler.invalidateAccessToken(contextContainer);
    OAuthAccountManager.getInstance().googleTokenHandler.invalidateAccessToken(contextContainer);
    OAuthAccountManager.getInstance().appleTokenHandler.invalidateAccessToken(contextContainer);

    // unregister push notifications
    MRPushNotificationManager.getInstance(contextContainer).unregisterDevice(null);

    // clean user specific caches
    CacheBundleInputClear cacheBundleInput = new CacheBundleInputClear(contextContainer, CacheMethodsUser.GET_DETAILS);
    // The clear runs on the cache returned by the input's own method type, so each input clears
    // only its own method's cache; the same variable is then reused for the newsletter check.
    cacheBundleInput.getMethodType().getCache(contextContainer).executeCacheActionClear(null, cacheBundleInput);
    cacheBundleInput = new CacheBundleInputClear(contextContainer, CacheMethodsNewsletter.CHECK);
    cacheBundleInput.getMethodType().getCache(contextContainer).executeCacheActionClear(null, cacheBundleInput);

    // Pinned objects and persisted filters are reset as well, so the next user does not inherit
    // them.
    MRPinnedObjectsManager.getInstance(contextContainer).onLogOut();

    // clean filter manager
    FilterManager.getInstance(contextContainer).clearPersistedFilters();
  }
}
