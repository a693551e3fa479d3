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
  public final ViewWrapper filterButton;
  public final ViewWrapper likeButton;
  public final ViewWrapper moreButton;

  public MerchantNameBinder(TextViewWrapper merchantName, ViewWrapper filterButton, ViewWrapper likeButton,
                            ViewWrapper moreButton, TextViewWrapper secondaryView) {
    this.nameView = merchantName;
    this.filterButton = filterButton;
    this.likeButton = likeButton;
    this.moreButton = moreButton;
    this.secondaryView = secondaryView;
  }

  /**
   * Shows the merchant's name exactly as returned. The merchant must be non-null. The buttons
   * and the secondary view are never touched here.
   */
  public void setMerchantName(BaseMerchant merchant) {
    this.nameView.setText(merchant.getName());
  }
}
