package com.calvavik.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.ralnevel.R;
import com.calvavik.ui.screens.AnimatedActivity;

import app.core.ui.dialog.ProgressOverlayFragment;
import app.core.ui.dialog.util.OverlayUtils;

/**
 * Shares a page of the web site: the subclass gives its URL, the share text and the e-mail subject;
 * the user picks the app to share with. With showOverlay, a progress overlay covers the screen while
 * the share is prepared, until dismissShareOverlay.
 */
public abstract class BaseShareManager {

    private static final String TAG_SHARE_OVERLAY = "TAG_SHARE_OVERLAY_FRAGMENT";

    protected final AnimatedActivity activity;
    private final boolean showOverlay;

    protected BaseShareManager(AnimatedActivity activity, boolean showOverlay) {
        this.activity = activity;
        this.showOverlay = showOverlay;
    }

    protected abstract String getDefaultShareText(Resources resources, String url);

    protected abstract String getEmailSubject(Resources resources);

    protected abstract String getLongUrl(Context context);

    public void onShareButtonClicked() {
        if (showOverlay) {
            ProgressOverlayFragment overlay = new ProgressOverlayFragment();
            overlay.setMessage(R.string.share_preparing);
            OverlayUtils.show(activity, TAG_SHARE_OVERLAY, overlay);
        }
        Resources resources = activity.getResources();
        String url = getLongUrl(activity);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject(resources));
        share.putExtra(Intent.EXTRA_TEXT, getDefaultShareText(resources, url));
        activity.startActivity(Intent.createChooser(share, resources.getString(R.string.share_chooser_title)));
        dismissShareOverlay();
    }

    public void dismissShareOverlay() {
        OverlayUtils.dismiss(activity, TAG_SHARE_OVERLAY);
    }
}
