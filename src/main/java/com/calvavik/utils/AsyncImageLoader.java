/*
 * Sends every image load through one shared Picasso instance, created on first use from the view's
 * context. The short loadImage overloads pass defaults to the full one: placeholder 0, no callback
 * and no network policy. The full one builds the request, adds only the parts given and loads into
 * the view.
 */
package com.calvavik.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads images from URLs into image views, off the main thread, through Picasso. The key tags
 * the request.
 */
public final class AsyncImageLoader {

    /**
     * Null until the first getPicasso call; then set once under the class lock and reused for
     * every load.
     */
    private static Picasso picasso;

    private AsyncImageLoader() {
    }

    /**
     * The Picasso instance, built on the application context and made Picasso's singleton
     * (Picasso's own start-up provider does not run everywhere).
     */
    public static synchronized Picasso getPicasso(Context context) {
        if (picasso == null) {
            Picasso built = new Picasso.Builder(context.getApplicationContext()).build();
            try {
                // setSingletonInstance throws IllegalStateException when Picasso already holds a
                // singleton. The instance just built is then shut down and the existing one
                // adopted, so only one stays in use.
                Picasso.setSingletonInstance(built);
                picasso = built;
            } catch (IllegalStateException alreadySet) {
                built.shutdown();
                picasso = Picasso.get();
            }
        }
        return picasso;
    }

    public static void loadImage(ImageView imageView, @Nullable Object key, @Nullable String url) {
        loadImage(imageView, key, url, 0, null, null);
    }

    public static void loadImage(ImageView imageView, @Nullable Object key, @Nullable String url,
                                 @DrawableRes int placeholder) {
        loadImage(imageView, key, url, placeholder, null, null);
    }

    public static void loadImage(ImageView imageView, @Nullable Object key, @Nullable String url,
                                 @Nullable Callback callback) {
        loadImage(imageView, key, url, 0, callback, null);
    }

    public static void loadImage(ImageView imageView, @Nullable Object key, @Nullable String url,
                                 @DrawableRes int placeholder, @Nullable Callback callback) {
        loadImage(imageView, key, url, placeholder, callback, null);
    }

    /**
     * An empty URL loads nothing: the view shows the placeholder, or is cleared.
     */
    public static void loadImage(ImageView imageView, @Nullable Object key, @Nullable String url,
                                 @DrawableRes int placeholder, @Nullable Callback callback,
                                 @Nullable NetworkPolicy networkPolicy) {
        RequestCreator request = getPicasso(imageView.getContext())
                .load(TextUtils.isEmpty(url) ? null : url);
        // 0 means no placeholder; every shorter overload that takes none passes 0.
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        if (key != null) {
            // Tagged requests can be paused, resumed or cancelled together through Picasso's tag
            // methods.
            request.tag(key);
        }
        if (networkPolicy != null) {
            request.networkPolicy(networkPolicy);
        }
        // Loading into the view also cancels any earlier request still pending for that same view;
        // the callback may be null.
        request.into(imageView, callback);
    }
}
