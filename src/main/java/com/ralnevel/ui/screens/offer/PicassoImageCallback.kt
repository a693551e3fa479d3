/*
 * Picasso callback that hides the merchant name once the logo image loads, and leaves it shown
 * when loading fails.
 */
package com.ralnevel.ui.screens.offer

import com.calvavik.ui.wrappers.TextViewWrapper
import com.calvavik.ui.wrappers.Visibility
import com.squareup.picasso.Callback

class PicassoImageCallback(private val merchantNameWrapper: TextViewWrapper) : Callback {

  override fun onSuccess() {
    merchantNameWrapper.setVisibility(Visibility.GONE)
  }

  override fun onError(e: Exception) {
    // Nothing to do
  }
}
