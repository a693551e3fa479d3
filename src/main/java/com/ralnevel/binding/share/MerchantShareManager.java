/*
 * Shares a merchant page. The constructor rejects a null activity, a null merchant, an empty mail
 * header or an empty merchant name, so later methods can rely on a non-empty name. The long URL
 * points to the merchant's page on the website, carrying the same three utm campaign parameters as
 * the coupon share.
 */
package com.ralnevel.binding.share;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ralnevel.R;
import com.calvavik.api.v2.cloud.general.CloudApiType;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.ui.screens.AnimatedActivity;
import com.calvavik.utils.BaseShareManager;
import com.calvavik.utils_common.TrackingUtils;
import com.calvavik.utils_common.UrlUtils;
import com.calvavik.utils_common.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

public class MerchantShareManager extends BaseShareManager {
  private final BaseMerchant merchant;
  private final String merchantName;

  public MerchantShareManager(AnimatedActivity activity, BaseMerchant merchant, String defaultShareHeaderByMail) {
    super(activity, true);
    // These checks run only after super has already received the activity.
    if (activity == null) {
      throw new IllegalArgumentException();
    }
    if (merchant == null) {
      throw new IllegalArgumentException();
    }
    if (TextUtils.isEmpty(defaultShareHeaderByMail)) {
      throw new IllegalArgumentException();
    }
    this.merchant = merchant;
    this.merchantName = merchant.getName();
    // The name is read once and checked here, after the merchant null check, so getName is never
    // called on null.
    if(TextUtils.isEmpty(merchantName)) {
      throw new IllegalArgumentException();
    }
  }

  @Override
  protected String getDefaultShareText(Resources resources, String mrWebsiteMerchantUrl) {
    // The text uses the URL passed in by the base class, together with the stored merchant name.
    return resources.getString(R.string.merchant_share_default_text, merchantName, mrWebsiteMerchantUrl);
  }

  @Override
  protected String getEmailSubject(Resources resources) {
    // The subject is fixed and does not include the merchant name, unlike the coupon email
    // subject.
    return resources.getString(R.string.merchant_share_email_subject);
  }

  @Override
  protected String getLongUrl(Context context) {
    Map<String, String> campaignParams = new HashMap<>();
    campaignParams.put("utm_medium", "application");
    campaignParams.put("utm_source", CloudApiType.CLOUD.getClientId());
    campaignParams.put("utm_term", TrackingUtils.getUtmTerm(context));
    // Only the merchant tracking id follows the page prefix; there is no coupon part.
    String url = UrlUtils.appendQueryParameters("https://www.deal-site.example/m-" + merchant.getTrackingMerchantId(), campaignParams);
    ErrorLogger.d("Generated DS website share URL : " + url);
    return url;
  }
}
