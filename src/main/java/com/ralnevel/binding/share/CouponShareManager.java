/*
 * Supplies BaseShareManager with the share content for one coupon: a default text built from the
 * quoted title and the merchant name, an email subject that names the merchant when one is known,
 * and a website link carrying campaign query parameters. The coupon and the merchant name are
 * fixed at construction, and the three overridden methods read only these and the arguments they
 * receive.
 */
package com.ralnevel.binding.share;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralnevel.R;
import com.calvavik.api.v2.cloud.general.CloudApiType;
import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.ui.screens.AnimatedActivity;
import com.calvavik.utils.BaseShareManager;
import com.calvavik.utils_common.TrackingUtils;
import com.calvavik.utils_common.UrlUtils;
import com.calvavik.utils_common.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

public class CouponShareManager extends BaseShareManager {

  private final BaseCoupon coupon;
  private final String merchantName;

  public CouponShareManager(@NonNull AnimatedActivity activity, @NonNull BaseCoupon coupon) {
    super(activity, true);
    this.coupon = coupon;

    BaseMerchant merchant = coupon.getMerchant();
    // A null merchant becomes an empty name. Later checks use TextUtils.isEmpty, which covers both
    // this empty string and a null name.
    this.merchantName = merchant != null ? merchant.getName() : "";
  }

  private String buildTitleText() {
    // put the title in between quotes
    String titleText = "";
    // Example: a title of Summer Sale with merchant Shop Co gives the title in quotes, then "chez
    // Shop Co", because "summersale" does not contain "shopco".
    if (coupon.getTitle() != null && !coupon.getTitle().equals("")) {
      titleText = "\"" + coupon.getTitle() + "\" ";
    }

    // put the merchant name only if it's not already in the title
    if (!TextUtils.isEmpty(merchantName) && !isMerchantInTitle()) {
      titleText = titleText + "chez " + merchantName + " ";
    }

    // Each appended piece ends with a space, so any non-empty result has exactly one trailing
    // space, which the substring below removes.
    if (titleText.equals(""))
      return "";

    // truncate last " " from the title
    return titleText.substring(0, titleText.length() - 1);
  }

  private boolean isMerchantInTitle() {
    if (merchantName == null || coupon.getTitle() == null)
      return false;
    // The comparison ignores case and spaces, so Shop Co matches a title containing SHOPCO.
    String lowerTitle = coupon.getTitle().toLowerCase().replaceAll(" ", "");
    String lowerMerchant = merchantName.toLowerCase().replaceAll(" ", "");
    return lowerTitle.contains(lowerMerchant);
  }

  @Override
  protected String getDefaultShareText(Resources resources, String couponUrl) {
    return resources.getString(R.string.offer_share_default_text, buildTitleText(), couponUrl);
  }

  @Override
  protected String getEmailSubject(Resources resources) {
    if (TextUtils.isEmpty(merchantName)) {
      return resources.getString(R.string.offer_share_email_subject);
    } else {
      // The merchant name is inserted with String.format, so the resource needs a matching
      // placeholder.
      return String.format(resources.getString(R.string.offer_share_email_subject_with_merchant), merchantName);
    }
  }

  @Override
  protected String getLongUrl(Context context) {
    Map<String, String> campaignParams = new HashMap<>();
    campaignParams.put("utm_medium", "application");
    campaignParams.put("utm_source", CloudApiType.CLOUD.getClientId());
    campaignParams.put("utm_term", TrackingUtils.getUtmTerm(context));
    // The path joins the merchant and coupon tracking ids with a dash, then the three utm
    // parameters are added as the query.
    String url = UrlUtils.appendQueryParameters("https://www.deal-site.example/m-" + coupon.getTrackingMerchantId() + "-" + coupon.getTrackingCouponId(), campaignParams);
    ErrorLogger.d("Generated DS website share URL : " + url);
    return url;
  }
}
