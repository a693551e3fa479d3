package com.ralnevel.ui.screens.misc;

import com.calvavik.ui.wrappers.TextViewWrapper;

import app.core.ui.mvp.BaseView;

/**
 * View displaying the computed prices
 */

public interface DiscountPriceView extends BaseView {

    /**
     * Show a price
     * @param aLabel the label
     * @param aPriceStr the formatted price
     */
    void showPrice(TextViewWrapper aLabel, String aPriceStr);
}
