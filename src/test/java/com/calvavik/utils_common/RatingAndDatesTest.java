/*
 * Checks RatingPrompt's rule across home-screen starts and DateUtils' day/month/year dates. Each
 * start records 'R' for the rating prompt, 'P' for push consent and '.' at its end. The shared
 * container keeps the counts between calls within one test.
 */
package com.calvavik.utils_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.calvavik.iosadapters.android.content.ContextContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

/** The rating prompt's rule on the home screen's starts, and the dates the account screens type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RatingAndDatesTest {

    /**
     * One container for the whole test, so start counts and answers carry over between the steps.
     */
    private final ContextContainer container = new ContextContainer(RuntimeEnvironment.getApplication());
    private final StringBuilder shown = new StringBuilder();
    private final RatingPrompt.Listener listener = new RatingPrompt.Listener() {
        @Override
        public void showRating() {
            shown.append('R');
        }

        @Override
        public void showPushNotificationConsent() {
            shown.append('P');
        }
    };

    private void starts(int count, boolean askPush) {
        for (int i = 0; i < count; i++) {
            RatingPrompt.show(container, askPush, listener);
            shown.append('.');
        }
    }

    @Test
    public void ratingOnEveryFifthStartUntilAnsweredAndPushConsentAskedOnce() {
        // In ten starts the consent comes only on the first and rating on starts 5 and 10, which
        // puts STARTS_BEFORE_RATING at 5.
        starts(RatingPrompt.STARTS_BEFORE_RATING * 2, true);
        assertEquals("P....R.....R.", shown.toString());

        shown.setLength(0);
        // Starts 11 and 12 show nothing. After remindLater, rating comes on the fifth start after
        // it, not the third, so reminding restarts the count.
        starts(2, false);
        RatingHelper.remindLater(container);
        starts(RatingPrompt.STARTS_BEFORE_RATING, false);
        assertEquals("......R.", shown.toString());

        shown.setLength(0);
        RatingHelper.rate(container);
        // After rate, neither rating nor consent shows again, even with askPush true.
        starts(RatingPrompt.STARTS_BEFORE_RATING * 2, true);
        assertEquals("..........", shown.toString());
    }

    @Test
    public void typedDatesReadBackAsWrittenAndOthersAreRejected() {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the time fields, so the date is at midnight and equals what parseDate
        // returns.
        calendar.clear();
        calendar.set(1990, Calendar.FEBRUARY, 28);
        Date birthday = calendar.getTime();

        assertEquals("28/02/1990", DateUtils.formatDate(birthday.getTime()));
        // Surrounding spaces are ignored.
        assertEquals(birthday, DateUtils.parseDate(" 28/02/1990 "));
        // A day that does not exist is rejected rather than rolled over into March.
        assertNull(DateUtils.parseDate("30/02/1990"));
        assertNull(DateUtils.parseDate("1990-02-28"));
        // Null input gives null rather than an exception.
        assertNull(DateUtils.parseDate(null));
    }
}
