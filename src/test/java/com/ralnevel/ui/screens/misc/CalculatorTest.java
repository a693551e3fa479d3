/*
 * Opens the calculator with the intent CalculatorActivity builds from a starting value and a flag,
 * then types into its fields and reads the two result labels after each change. There is no
 * waiting between typing and reading, so the results must update as soon as a field's text is set.
 */
package com.ralnevel.ui.screens.misc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralnevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The discount calculator, opened as the offer menu opens it (CalculatorActivity.createIntent). */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    /**
     * The value and flag go straight into createIntent; with the flag true, the value appears in
     * the first input, as the first test checks.
     */
    private Activity open(double value, boolean rate) {
        Intent intent = CalculatorActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), value, rate);
        return Robolectric.buildActivity(CalculatorActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void theOffersDiscountIsFilledInAndEveryKeystrokeGivesThePrice() {
        Activity a = open(25, true);
        assertEquals("25", text(a, R.id.firstInput));

        // A price of 80 with 25% off gives 80 × 0.75 = 60 to pay and 20 saved.
        type(a, R.id.valueInput, "80");
        assertEquals("60€", text(a, R.id.firstResultText));
        assertEquals("20€", text(a, R.id.secondResultText));

        // The two percentages add up: 25 + 10 = 35%, so 80 × 0.65 = 52 to pay and 28 saved.
        type(a, R.id.secondInput, "10");
        assertEquals("52€", text(a, R.id.firstResultText));
        assertEquals("28€", text(a, R.id.secondResultText));
    }

    @Test
    public void badInputRules() {
        Activity a = open(0, true);
        type(a, R.id.valueInput, "80");

        // "." is shown as ","; a second separator is refused
        type(a, R.id.firstInput, "12.5");
        // A comma-style 12,5% off 80 gives 80 × 0.875 = 70, which is checked once the bad second
        // separator has been refused.
        assertEquals("12,5", text(a, R.id.firstInput));
        type(a, R.id.firstInput, "12,5,1");
        assertEquals("12,5", text(a, R.id.firstInput));
        assertEquals("70€", text(a, R.id.firstResultText));

        // percent capped at 100, negatives count as 0
        type(a, R.id.firstInput, "150");
        type(a, R.id.secondInput, "-5");
        // The 150 is capped at 100, so the price drops to 0, and the −5 counts as 0, which leaves
        // the saving at the full 80.
        assertEquals("0€", text(a, R.id.firstResultText));
        assertEquals("80€", text(a, R.id.secondResultText));

        // amounts beyond the price: price 0, discount clamped to the price
        ((RadioButton) a.findViewById(R.id.button_eur1)).setChecked(true);
        ((RadioButton) a.findViewById(R.id.button_eur2)).setChecked(true);
        // With both amounts in euros, 50 + 45 = 95 exceeds the 80 price, so the price bottoms out
        // at 0 and the saving is clamped to 80.
        type(a, R.id.firstInput, "50");
        type(a, R.id.secondInput, "45");
        assertEquals("0€", text(a, R.id.firstResultText));
        assertEquals("80€", text(a, R.id.secondResultText));
    }
}
