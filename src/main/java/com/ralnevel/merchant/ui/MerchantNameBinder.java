package com.ralnevel.merchant.ui;

import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.ui.wrappers.TextViewWrapper;
import com.calvavik.ui.wrappers.ViewWrapper;

/**
 * Binds the merchant name to its view.
 */
public class MerchantNameBinder {

  // views
  private final TextViewWrapper nameView;
  public TextViewWrapper secondaryView;
  public final ViewWrapper couponShare;
  public final ViewWrapper emailShare;
  public final ViewWrapper linkShare;

  public MerchantNameBinder(TextViewWrapper merchantName, ViewWrapper couponShare, ViewWrapper emailShare,
                            ViewWrapper linkShare, TextViewWrapper secondaryView) {
    this.nameView = merchantName;
    this.couponShare = couponShare;
    this.emailShare = emailShare;
    this.linkShare = linkShare;
    this.secondaryView = secondaryView;
  }

  /**
   * Shows the merchant's name exactly as returned. The merchant must be non-null. The share views
   * and the secondary view are never touched here.
   */
  public void setMerchantName(BaseMerchant merchant) {
    this.nameView.setText(merchant.getName());
  }
}
