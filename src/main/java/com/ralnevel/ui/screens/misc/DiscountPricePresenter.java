/*
 * Computes a discounted price from three text inputs and two percent-or-amount toggles, then shows
 * the final price and the total discount as euro strings. Each text change and each toggle change
 * calls updatePrices. That method reads all inputs again on every call, so no computed values are
 * kept between calls. Users may type a comma or a dot: text is turned into dots for parsing and
 * into commas for display. initialize must run once after construction, because it sets the toggle
 * defaults, registers this presenter on all five widgets, seeds the first discount and runs the
 * first computation.
 */
package com.ralnevel.ui.screens.misc;

import androidx.annotation.NonNull;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.wrappers.EditTextWrapper;
import com.calvavik.ui.wrappers.TextViewWrapper;
import com.calvavik.ui.wrappers.RadioGroupWrapper;
import com.calvavik.utils_common.ErrorLogger;

import app.core.ui.mvp.BasePresenter;
import app.core.ui.mvp.BaseView;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Presenter for discounted price computation
 */

public class DiscountPricePresenter extends BasePresenter
        implements EditTextWrapper.TextChangeListener, RadioGroupWrapper.OnCheckedChangeListener {

    // Patterns for decimal separator conversion
    private final Pattern dotPattern = Pattern.compile("\\.");
    /**
     * Turns a typed comma into a dot so Double.parseDouble accepts it, e.g. "12,5" becomes "12.5".
     */
    private final Pattern commaPattern = Pattern.compile(",");
    /**
     * Matches either separator, so isTextValid counts commas and dots together.
     */
    private final Pattern separatorPattern = Pattern.compile("[,.]");

    // Price formatters
    private final DecimalFormat decimalFormat = new DecimalFormat("###0.##");
    /**
     * DecimalFormat(String) formats with the default locale's symbols, keeps at most two decimals
     * and drops trailing zeros; dotToComma then swaps any dot, so 12.5 formats as "12.5€" under a
     * dot locale and is shown as "12,5€".
     */
    private final DecimalFormat euroFormat = new DecimalFormat("###0.##\u20ac");

    private final EditTextWrapper priceInput, discount1Input, discount2Input;
    private final RadioGroupWrapper discount1Toggle, discount2Toggle;
    private final TextViewWrapper priceLabel, totalDiscountLabel;
    /**
     * updatePrices compares only the two percent ids with the toggles, so any other checked button
     * makes that input an absolute amount; the amount id is used only by initialize.
     */
    private final int discount1PercentId, discount1AmountId, discount2PercentId;
    /**
     * initialize writes this into the first discount input only when it is above zero.
     */
    private final float defaultDiscount1;
    /**
     * Decides which button of the first toggle initialize leaves checked.
     */
    private final boolean discount1InPercent;

    public DiscountPricePresenter(ContextContainer aContextContainer, BaseView aView,
                                  EditTextWrapper aPriceInput, EditTextWrapper aDiscount1Input,
                                  EditTextWrapper aDiscount2Input,
                                  RadioGroupWrapper aDiscount1Toggle, RadioGroupWrapper aDiscount2Toggle,
                                  TextViewWrapper aPriceLabel, TextViewWrapper aTotalDiscountLabel,
                                  int aDiscount1PercentId, int aDiscount1AmountId,
                                  int aDiscount2PercentId,
                                  float aDefaultDiscount1, boolean aDiscount1InPercent) {
        super(aView, new BasePresenter.Dependencies(aContextContainer));
        priceInput = aPriceInput;
        discount1Input = aDiscount1Input;
        discount2Input = aDiscount2Input;
        discount1Toggle = aDiscount1Toggle;
        discount2Toggle = aDiscount2Toggle;
        priceLabel = aPriceLabel;
        totalDiscountLabel = aTotalDiscountLabel;
        discount1PercentId = aDiscount1PercentId;
        discount1AmountId = aDiscount1AmountId;
        discount2PercentId = aDiscount2PercentId;
        defaultDiscount1 = aDefaultDiscount1;
        discount1InPercent = aDiscount1InPercent;
    }

    /**
     * A discount is read as a percent of the original price when its percent button is checked,
     * and as an amount otherwise; both are subtracted from the original price, not one after the
     * other. Example: price 100, first discount 10 percent, second 5 as an amount, giving 10 + 5
     * off, final 85 and total 15.
     */
    private void updatePrices() {

        // Get values
        String valueStr = commaToDot(priceInput.getText()),
                discount1ValueStr = commaToDot(discount1Input.getText()),
                discount2ValueStr = commaToDot(discount2Input.getText());

        // Zero is the fallback for any field that is empty or fails to parse, so an empty price
        // gives 0 for both outputs.
        double value = 0, discount1Value = 0, discount2Value = 0;

        // Try and parse
        try {
            value = Double.parseDouble(valueStr);
            // Negative input is clamped to zero, not rejected.
            if (value < 0)
                value = 0;
        } catch (NumberFormatException e) {
            ErrorLogger.d("Badly formatted price : " + valueStr);
        }

        try {
            discount1Value = Double.parseDouble(discount1ValueStr);
            if (discount1Value < 0)
                discount1Value = 0;
        } catch (NumberFormatException e) {
            ErrorLogger.d("Badly formatted discount1 : " + discount1ValueStr);
        }

        try {
            discount2Value = Double.parseDouble(discount2ValueStr);
            if (discount2Value < 0)
                discount2Value = 0;
        } catch (NumberFormatException e) {
            ErrorLogger.d("Badly formatted discount2 : " + discount2ValueStr);
        }

        // Adapt depending on discount types
        if (discount1Toggle.isChecked(discount1PercentId)) {
            // Capping at 100 percent keeps one discount from exceeding the price.
            if (discount1Value > 100)
                discount1Value = 100;
            // The percent becomes an amount of the original price, e.g. 10 percent of 100 gives
            // 10.
            discount1Value = value * (discount1Value / 100f);
        }

        if (discount2Toggle.isChecked(discount2PercentId)) {
            if (discount2Value > 100)
                discount2Value = 100;
            // The second percent is also taken of the original price, not of the price left after
            // the first discount.
            discount2Value = value * (discount2Value / 100f);
        }

        // Final price
        double finalPrice = value - discount1Value - discount2Value;
        // Two discounts can together exceed the price, e.g. two 100 percent discounts on 100 give
        // -100, which is shown as 0.
        if (finalPrice < 0)
            finalPrice = 0;

        // Total discount amount
        double totalDiscountValue = discount1Value + discount2Value;
        // Matches the zero floor above: in the same example the total of 200 is shown as 100.
        if (totalDiscountValue > value)
            totalDiscountValue = value;

        // Output
        getPriceView().showPrice(priceLabel, dotToComma(euroFormat.format(finalPrice)));
        // The final price is shown through the view, while the discount label is set directly.
        totalDiscountLabel.setText(dotToComma(euroFormat.format(totalDiscountValue)));
    }

    @NonNull private DiscountPriceView getPriceView() {
        // The view passed to the constructor must implement DiscountPriceView, otherwise this cast
        // throws ClassCastException on the first update.
        return (DiscountPriceView) view;
    }

    private String commaToDot(String aString) {
        return commaPattern.matcher(aString).replaceAll(".");
    }

    private String dotToComma(String aString) {
        return dotPattern.matcher(aString).replaceAll(",");
    }

    @Override
    public void onTextChanged(EditTextWrapper aBox, String aString) {
        // If a dot was typed, the box is rewritten with commas so it shows the display form; the
        // update then runs on the current inputs.
        if (aString.contains(".")) {
            aBox.setText(dotToComma(aBox.getText()));
        }
        // All three inputs share this listener and aBox is not used to pick a field, because
        // updatePrices re-reads every input.
        updatePrices();
    }

    /**
     * Counting stops once it reaches two, the first count that fails; "1,5" passes, while "1,5."
     * is rejected because commas and dots count together.
     */
    @Override
    public boolean isTextValid(String aString) {

        // Allow at most one decimal separator
        boolean result = true;

        Matcher matcher = separatorPattern.matcher(aString);
        int count = 0;
        while (matcher.find() && count < 2)
            count++;
        if (count >= 2)
            result = false;

        return result;
    }

    @Override
    public void onCheckedChanged(RadioGroupWrapper aSwitch, int checkedId) {
        // Any toggle change recomputes both outputs from the current inputs.
        updatePrices();
    }

    public void onResume() { }

    public void onPause() { }

    public void onDestroy() { }

    public void initialize() {

        // Default values
        discount1Toggle.check(discount1PercentId);
        // The toggles get their defaults before the listeners are attached, so these checks happen
        // while the presenter is not yet listening; the first toggle is set again later from
        // discount1InPercent, and the closing updatePrices fills both labels even if no listener
        // fired.
        discount2Toggle.check(discount2PercentId);

        // Register listeners
        priceInput.setTextChangeListener(this);
        discount1Input.setTextChangeListener(this);
        discount2Input.setTextChangeListener(this);
        discount1Toggle.setOnCheckedChangeListener(this);
        discount2Toggle.setOnCheckedChangeListener(this);

        // Set first discount if needed
        if (defaultDiscount1 > 0)
            discount1Input.setText(dotToComma(decimalFormat.format(defaultDiscount1)));
        // Overrides the default check above. For an amount, the first toggle moves to
        // discount1AmountId.
        if (discount1InPercent)
            discount1Toggle.check(discount1PercentId);
        else
            discount1Toggle.check(discount1AmountId);

        // Update prices
        updatePrices();
    }
}
