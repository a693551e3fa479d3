/*
 * Starts CashbackActivity for merchant 4 through its intent factory and checks the rendered
 * screen. The footer text must carry exactly one foreground colour span, covering exactly the
 * cashback_footer_colored string. Tapping the cashback button must start an ACTION_VIEW intent
 * whose link parameter points at that merchant.
 */
package com.ralnevel.ui.screens.cashback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.ralnevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The cashback screen as the merchant page opens it (CashbackActivity.createIntent). */
@RunWith(RobolectricTestRunner.class)
public class CashbackScreenTest {

    @Test
    public void theFooterPhraseIsColouredAndTheButtonOpensThePartnerLink() {
        Intent intent = CashbackActivity.intents.createIntent(RuntimeEnvironment.getApplication(), 4);
        Activity activity = Robolectric.buildActivity(CashbackActivity.class, intent).setup().get();

        // The cast throws ClassCastException if the footer was set as plain text, so styling is
        // checked before any span lookup.
        Spanned footer = (Spanned) ((TextView) activity.findViewById(R.id.textViewFooter)).getText();
        ForegroundColorSpan[] spans = footer.getSpans(0, footer.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        String phrase = activity.getString(R.string.cashback_footer_colored);
        // The span's start and end must cut out the whole phrase, not just overlap it.
        assertEquals(phrase, footer.subSequence(footer.getSpanStart(spans[0]), footer.getSpanEnd(spans[0])).toString());

        activity.findViewById(R.id.buttonCashback).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The trailing ? pins the id to exactly 4, so a link for merchant/42 would not pass. The
        // intent's data string is the failure message.
        assertTrue(opened.getDataString(), opened.getData().getQueryParameter("link")
                .startsWith("https://www.partner.example/merchant/4?"));
    }
}
