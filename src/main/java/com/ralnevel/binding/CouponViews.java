/*
 * Binds one coupon's data onto Android views: the exclusive, verified, validity and saved markers,
 * the author line, the offer-type label and an expiry-prefixed description. The public bind
 * methods share private helpers, so setOfferTypeText's label and color choice and formatExpiry's
 * date text are reused by every path that needs them. No state is kept: each method is static and
 * writes only to the views passed in.
 */
package com.ralnevel.binding;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralnevel.R;
import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.submodel.AuthorInfo;
import com.calvavik.api.v2.common.model.submodel.OfferKind;
import com.calvavik.api.v2.common.model.submodel.OfferType;
import com.calvavik.ui.views.expandable_textview.ExpandableTextView;
import com.calvavik.utils.AndroidUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper class to bind coupon data to views.
 */
public class CouponViews {

  /**
   * exclusiveView follows isExclusive. The label always gets the non-exclusive style here because
   * false is passed as the exclusive flag.
   */
  public static void bindAll(final TextView authorText,
                              final View authorVerifiedView,
                              final TextView tagText,
                              View exclusiveView,
                              final BaseCoupon coupon) {

    // exclusiveView is used without a null check, so callers must always supply it.
    if (coupon.isExclusive()) {
      exclusiveView.setVisibility(View.VISIBLE);
    } else {
      exclusiveView.setVisibility(View.GONE);
    }

    // setAuthorText returns early on a null authorText, but setVerifiedVisibility has no such
    // guard and needs a real view.
    setAuthorText(authorText, coupon);
    setVerifiedVisibility(authorVerifiedView, coupon);

    // offer type label
    setOfferTypeText(tagText, coupon.isFinished(), false, coupon.getOfferKind(), coupon.getOfferType());
  }

  /**
   * validityText is hidden unless the coupon is finished or expires within one day. savedView may
   * be null and shows only when the coupon is saved and showSaved is set.
   */
  public static void bindBadges(@NonNull final TextView validityText,
                                @Nullable final View savedView,
                                @NonNull final BaseCoupon coupon,
                                final boolean isSaved,
                                final boolean showSaved) {

    setExpiringVisibility(validityText, coupon);

    // setVisibleIf ignores a null savedView, which is what lets layouts without a saved marker
    // pass null.
    setVisibleIf(savedView, isSaved && showSaved);
  }

  public static void bindCard(@NonNull final TextView authorText,
                              @NonNull final View authorVerifiedView,
                              @NonNull final BaseCoupon coupon) {

    setVerifiedVisibility(authorVerifiedView, coupon);
    // The offer label is written into the view passed as authorText. Passing isExclusive here
    // gives the exclusive text, color and icon when the coupon has that flag.
    setOfferTypeText(authorText, coupon.isFinished(), coupon.isExclusive(), coupon.getOfferKind(), coupon.getOfferType());
  }

  public static void setDescription(final ExpandableTextView textView,
                                    final BaseCoupon coupon) {

    Context context = textView.getContext();
    boolean isExpired = coupon.isFinished();
    // A finished coupon uses the expired pattern. A null end date falls back to a date 90 days
    // ahead inside formatExpiry.
    String expiryText = formatExpiry(context, isExpired, coupon.getDateEndValidity());
    // The result reads as the expiry text, a space, a bullet character, a space, then the
    // description.
    String fullText = expiryText + " \u2022 " + coupon.getDescription();
    textView.setText(fullText);
  }

  public static void setOfferTypeText(TextView labelView, boolean isExpired, boolean exclusive,
                                      OfferKind offerKind, OfferType offerType) {
    Context context = labelView.getContext();
    // 0 means no color has been chosen yet. Only an expired coupon sets it here, so the disabled
    // color wins over both the exclusive and the online colors.
    int textColor = 0;
    if (isExpired) {
      textColor = ContextCompat.getColor(context, R.color.button_background_disabled);
    }
    // Clears drawables first so that an icon from an earlier bind, such as the exclusive one, does
    // not stay on a non-exclusive label. The exclusive branch then adds its icon at the start
    // edge.
    labelView.setCompoundDrawables(null, null, null, null);

    if (exclusive) {

      if (textColor == 0) {
        textColor = ContextCompat.getColor(context, R.color.exclusive);
      }

      labelView.setText(R.string.coupon_tag_exclu);
      labelView.setTextColor(textColor);
      labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.exclu, 0, 0, 0);
    } else {
      // For example, ONLINE with CODE_PROMO gives the online-code label, while any kind other than
      // ONLINE returns 0.
      int labelRes = offerTypeLabelRes(offerKind, offerType);
      // 0: the kind has no label, so the text is left empty
      labelView.setText(labelRes == 0 ? "" : context.getText(labelRes));

      if (textColor == 0) {
        textColor = ContextCompat.getColor(context, R.color.online);
      }
      labelView.setTextColor(textColor);
    }
  }

    /*
     * --------------------------- Helper methods ---------------------------
     */

  private static void setVisibleIf(@Nullable View view, boolean show) {
    // A null view is skipped without error, so optional views can be omitted.
    if (view == null) {
      return;
    }
    if (show) {
      view.setVisibility(View.VISIBLE);
    } else {
      view.setVisibility(View.GONE);
    }
  }

  private static void setAuthorText(TextView authorText, BaseCoupon coupon) {
    if (authorText == null) {
      return;
    }
    Context context = authorText.getContext();
    authorText.setText("");
    String authorLogin = null;
    AuthorInfo user = coupon.getAuthorInfo();
    if (user != null) {
      authorLogin = user.getLogin();
    }
    // A missing author info or an empty login falls back to the default user string. The chosen
    // name goes through AndroidUtil.ellipsizeText with a limit of 30, then into the by_author
    // pattern.
    String author = context.getString(R.string.by_author,
        AndroidUtil.ellipsizeText(TextUtils.isEmpty(authorLogin) ?
            context.getString(R.string.coupon_row_default_user) : authorLogin, 30));
    authorText.setText(author);
  }

  private static void setVerifiedVisibility(View validatedViews, BaseCoupon coupon) {
    if (coupon.isVerified()) {
      validatedViews.setVisibility(View.VISIBLE);
    } else {
      validatedViews.setVisibility(View.GONE);
    }
  }

  private static void setExpiredLabel(final TextView validityText, final boolean expired, final Date endDate) {
    if (validityText == null) {
      // Unlike setAuthorText, a null view here is rejected with an exception rather than skipped.
      throw new IllegalArgumentException();
    }
    Context context = validityText.getContext();
    validityText.setText("");
    // Finished and soon-to-expire coupons both get the expired color and the clock icon; only the
    // text pattern chosen by formatExpiry differs.
    validityText.setTextColor(ContextCompat.getColor(context, R.color.expired));
    validityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clock, 0, 0, 0);
    validityText.setText(formatExpiry(context, expired, endDate));
  }

  private static void setExpiringVisibility(final TextView validityText, final BaseCoupon coupon) {

    // if not too close to expiry, just hide it
    if (!coupon.isExpiringSoon(DateUtils.DAY_IN_MILLIS) && !coupon.isFinished()) {
      validityText.setVisibility(View.GONE);
      return;
    }
    validityText.setVisibility(View.VISIBLE);
    setExpiredLabel(validityText, coupon.isFinished(), coupon.getDateEndValidity());
  }

  private static String formatExpiry(final Context context, final boolean expired, final Date expiry) {
    // Selects the string pattern; the formatted date is its single format argument.
    final int pattern = expired ? R.string.saved_offer_expired : R.string.expiration_date;

    // default expiration date (90 days from now) when no date is provided
    Date dateToShow = expiry == null ? new Date(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS * 90) : expiry;
    // Formats with the French locale as day, month and two-digit year separated by slashes. A new
    // formatter is created on each call.
    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yy", Locale.FRANCE);
    return context.getString(pattern, dateFormatter.format(dateToShow));
  }

  /**
   * Gets the offer type specific label
   *
   * @return the resource id representing the label string
   */
  private static int offerTypeLabelRes(final OfferKind type, final OfferType subType) {
    // ONLINE with CODE_PROMO maps to the code label and ONLINE with CARTE_CADEAU to the gift-card
    // label. Any other ONLINE subtype, including null, maps to the deal label. Every other kind
    // returns 0, which setOfferTypeText shows as empty text.
    if (type == OfferKind.ONLINE) {
      if (subType == OfferType.CODE_PROMO) {
        return R.string.coupon_type_online_code;
      } else if (subType == OfferType.CARTE_CADEAU) {
        return R.string.coupon_type_gift_card;
      }
      return R.string.coupon_type_online_deal;
    }
    return 0;
  }
}
