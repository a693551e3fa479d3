/*
 * Shares an event by title and a ready-made URL. The email subject and the default text both
 * insert the title, and the long URL is returned exactly as given.
 */
package com.ralnevel.binding.share;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ralnevel.R;
import com.calvavik.ui.screens.AnimatedActivity;
import com.calvavik.utils.BaseShareManager;

public class EventShareManager extends BaseShareManager {
  private final String eventTitle;
  private final String eventUrl;

  public EventShareManager(AnimatedActivity activity, String eventTitle, String eventUrl,
                           String shareByMailSubject, String defaultShareHeaderByMail) {
    super(activity, true);
    // Validation runs after super because Java requires the super call first. An empty or null
    // argument throws IllegalArgumentException.
    if (activity == null ||
            TextUtils.isEmpty(eventTitle) ||
            TextUtils.isEmpty(eventUrl) ||
            TextUtils.isEmpty(shareByMailSubject) ||
            TextUtils.isEmpty(defaultShareHeaderByMail)) {
      throw new IllegalArgumentException();
    }
    this.eventTitle = eventTitle;
    this.eventUrl = eventUrl;
  }

  @Override
  protected String getDefaultShareText(Resources resources, String eventUrl) {
    // The URL inserted here is the method's own parameter, which shadows the field of the same
    // name.
    return resources.getString(R.string.event_share_default_text, eventTitle, eventUrl);
  }

  @Override
  protected String getEmailSubject(Resources resources) {
    return resources.getString(R.string.event_share_email_subject, eventTitle);
  }

  @Override
  protected String getLongUrl(Context context) {
    // No campaign parameters are added, unlike the coupon and merchant managers.
    return eventUrl;
  }
}
