/*
 * Drives RatingActivity, started from IntentFactory with a manual flag, by clicking its layouts,
 * then checks which activity it starts and whether it finishes. On the not-happy path, the
 * CommentActivity intent captured from the rating screen is used to build the comment screen,
 * which is filled in and sent. The test then polls until the comment screen is finishing or a
 * toast appears. On the happy path, the test checks the panel swap and an intent with the market
 * scheme. The manual flag hides the title and changes the primary button's text.
 */
package com.ralnevel.ui.screens.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralnevel.R;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.comment.CommentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rating prompt: happy → the store, not happy → the comment form sent as a suggestion. */
@RunWith(RobolectricTestRunner.class)
public class RatingAndCommentTest {

    @Rule
    public final ScreensStandIn server = new ScreensStandIn();

    /**
     * manual selects the hand-opened variant; setup takes the screen through its full lifecycle.
     */
    private static RatingActivity open(boolean manual) {
        return Robolectric.buildActivity(RatingActivity.class,
                RatingActivity.IntentFactory.createIntent(RuntimeEnvironment.getApplication(), manual)).setup().get();
    }

    @Test
    public void notHappyOpensTheCommentFormWhichSendsTheSuggestion() {
        RatingActivity rating = open(false);
        // A click on the choice layout is the not-happy answer; it finishes the rating screen and
        // starts the comment form.
        rating.findViewById(R.id.ratingChoiceLayout).performClick();
        assertTrue(rating.isFinishing());
        Intent intent = shadowOf(rating).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the captured intent, so the comment screen gets whatever extras the rating
        // screen put in it.
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ((EditText) comment.findViewById(R.id.commentEditText)).setText("More shoe shops please");
        comment.findViewById(R.id.commentSendButton).performClick();
        // Waits for either outcome, so the toast and finishing checks below run even if sending
        // does not finish the screen.
        ScreensStandIn.waitUntil(() -> comment.isFinishing() || ShadowToast.getLatestToast() != null);
        assertEquals(comment.getString(R.string.comment_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isFinishing());
    }

    @Test
    public void happyShowsTheThanksPanelWhoseButtonOpensTheStore() {
        RatingActivity rating = open(false);
        rating.findViewById(R.id.ratingStepLayout).performClick();
        // The rating container becomes INVISIBLE rather than GONE when the thanks buttons appear.
        assertEquals(View.INVISIBLE, rating.findViewById(R.id.ratingContainer).getVisibility());
        assertEquals(View.VISIBLE, rating.findViewById(R.id.ratingButtonsLayout).getVisibility());
        rating.findViewById(R.id.ratingSecondaryButton).performClick();
        // The store is opened through a URI with the market scheme.
        assertEquals("market", shadowOf(rating).getNextStartedActivity().getData().getScheme());
        assertTrue(rating.isFinishing());
    }

    @Test
    public void openedByHandItHasNoRemindButtonAndNoThanksSaysLater() {
        RatingActivity manual = open(true);
        // When opened by hand, the title view is GONE and the primary button shows the manual
        // "later" text.
        assertEquals(View.GONE, manual.findViewById(R.id.ratingTitleText).getVisibility());
        assertEquals(manual.getString(R.string.rating_later_manual),
                ((Button) manual.findViewById(R.id.ratingPrimaryButton)).getText().toString());
        RatingActivity prompted = open(false);
        assertEquals(View.VISIBLE, prompted.findViewById(R.id.ratingTitleText).getVisibility());
        // In the prompted variant, a click on the title finishes the screen.
        prompted.findViewById(R.id.ratingTitleText).performClick();
        assertTrue(prompted.isFinishing());
    }
}
