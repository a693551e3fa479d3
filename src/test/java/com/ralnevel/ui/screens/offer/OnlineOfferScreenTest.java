/*
 * Drives OnlineOfferActivity through Robolectric, started from the intent createIntent builds,
 * with the ScreensStandIn rule active. open runs the full lifecycle and polls until the title view
 * has text, which the tests treat as the sign that the details have arrived. tap goes through the
 * toolbar menu and then drains the main looper, so handlers, dialogs and started activities can be
 * seen. The main looper's clock is advanced by hand with idleFor to step through the timed reveal,
 * copy and site opening. Started activities are read one at a time from the shadow's queue, so
 * each check takes the next intent in order.
 */
package com.ralnevel.ui.screens.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ralnevel.ui.screens.ScreensStandIn.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.ralnevel.R;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.login.MRSignInActivity;
import com.ralnevel.ui.screens.merchant.MerchantActivity;
import com.ralnevel.ui.screens.misc.CalculatorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The offer screen as the app opens it (OnlineOfferActivity.createIntent), on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineOfferScreenTest {

    @Rule
    public final ScreensStandIn server = new ScreensStandIn();

    /**
     * setup takes the activity through create, start, resume and visible before the poll for the
     * title.
     */
    private static ActivityController<OnlineOfferActivity> open(int couponId) throws Exception {
        ActivityController<OnlineOfferActivity> screen = Robolectric.buildActivity(OnlineOfferActivity.class,
                OnlineOfferActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), couponId)).setup();
        TextView title = screen.get().findViewById(R.id.coupon_title);
        waitUntil(() -> title.length() > 0);
        return screen;
    }

    /** Taps a toolbar menu item as the user does; returns the item. */
    private static MenuItem tap(OnlineOfferActivity offer, int id) {
        Menu menu = ((Toolbar) offer.findViewById(R.id.toolBar)).getMenu();
        // performIdentifierAction runs the same item handler that a user's tap on the toolbar menu
        // would run.
        menu.performIdentifierAction(id, 0);
        // Runs the posted work the handler queued, such as dialogs, toasts and started activities,
        // before the item is returned.
        shadowOf(Looper.getMainLooper()).idle();
        // The item is looked up after the looper has drained, so its title, icon and visibility
        // reflect the new state.
        return menu.findItem(id);
    }

    /** J11: an exclusive, verified offer says so; the code is revealed, copied to the clipboard, then the merchant's site opens. */
    @Test
    public void theCodeIsRevealedCopiedThenTheSiteOpens() throws Exception {
        OnlineOfferActivity offer = open(101).get();
        TextView exclusive = offer.findViewById(R.id.textViewExclu), verified = offer.findViewById(R.id.verifiedText);
        assertTrue(exclusive.isShown() && verified.isShown());
        assertEquals("Exclusive", exclusive.getText().toString());
        assertEquals("Verified", verified.getText().toString());
        offer.findViewById(R.id.couponButton).performClick();
        FrameLayout overlay = offer.findViewById(R.id.animatedCouponLayout);
        // The button fills the overlay frame with a CouponCodeAnimationView as its first child,
        // showing coupon 101's code.
        assertTrue(overlay.getChildAt(0) instanceof CouponCodeAnimationView);
        assertEquals("NORD15", ((TextView) overlay.findViewById(R.id.firstPageCouponCodeTextView)).getText().toString());

        // After 2 s the code is already on the clipboard but nothing has been started yet; a
        // further 4 s (6 s in all) brings the ACTION_VIEW intent for the site.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ClipboardManager clipboard = offer.getSystemService(ClipboardManager.class);
        assertEquals("NORD15", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(offer).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent site = shadowOf(offer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The outgoing link carries the coupon id, 101 here.
        assertTrue(site.getDataString(), site.getDataString().startsWith("https://www.couponsite.example/out/coupon/101/"));
        assertTrue(offer.findViewById(R.id.couponButton).isEnabled());
    }

    /**
     * J11, J12: the button and the save entry, tapped by a signed-in user as soon as the screen is
     * created (its details cannot have arrived yet), are let pass; the offer then shows.
     */
    @Test
    public void tapsBeforeTheDetailsArrive() throws Exception {
        // Signing in first means the early save tap is not stopped by the sign-in wall.
        ScreensStandIn.signIn(new ContextContainer(RuntimeEnvironment.getApplication()), "demo@example.com", "secret123");
        ActivityController<OnlineOfferActivity> screen = Robolectric.buildActivity(OnlineOfferActivity.class,
                OnlineOfferActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), 101)).create();
        OnlineOfferActivity offer = screen.get();
        offer.findViewById(R.id.couponButton).performClick();
        // The shadow's clickMenuItem dispatches the item to the activity without going through the
        // toolbar.
        shadowOf(offer).clickMenuItem(R.id.action_save);
        // The rest of the lifecycle runs only after both taps.
        screen.start().postCreate(null).resume().visible();
        TextView title = offer.findViewById(R.id.coupon_title);
        waitUntil(() -> title.length() > 0);
        // The early taps must leave the button enabled and the screen open.
        assertTrue(offer.findViewById(R.id.couponButton).isEnabled() && !offer.isFinishing());
    }

    /** J11: an offer whose merchant has no logo opens. */
    @Test
    public void anOfferOfAMerchantWithoutLogoOpens() throws Exception {
        // Coupon 107 belongs to a merchant with no logo; its title showing means the screen
        // loaded.
        assertEquals("Flash sale: weekends from 99 EUR", ((TextView) open(107).get().findViewById(R.id.coupon_title)).getText().toString());
    }

    /** J12: the location entry, shown once the offer has loaded, leaves the screen open. */
    @Test
    public void theLocationEntryLeavesTheScreenOpen() throws Exception {
        OnlineOfferActivity offer = open(101).get();
        // The location item is visible only after the offer has loaded, which open already waits
        // for.
        assertTrue(tap(offer, R.id.action_location).isVisible());
        assertTrue(!offer.isFinishing());
    }

    /** J12: bookmark behind the sign-in wall, then saved and removed on the stand-in; share, merchant, calculator. */
    @Test
    public void theOfferMenu() throws Exception {
        ActivityController<OnlineOfferActivity> screen = open(101);
        OnlineOfferActivity offer = screen.get();
        // No user is signed in here, so saving raises the sign-in wall dialog instead of
        // bookmarking.
        tap(offer, R.id.action_save);
        AlertDialog wall = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(offer.getString(R.string.prompt_fav_connect_message),
                ((TextView) wall.findViewById(android.R.id.message)).getText().toString());
        // The wall's positive button starts MRSignInActivity.
        wall.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toSignIn = shadowOf(offer).getNextStartedActivity();
        assertEquals(MRSignInActivity.class.getName(), toSignIn.getComponent().getClassName());

        // signed in, the sign-in screen closes; back on the offer, the pending bookmark is saved
        assertEquals(Activity.RESULT_OK, shadowOf(ScreensStandIn.signInOnScreen(toSignIn, "demo@example.com", "secret123")).getResultCode());
        // A pause and resume brings the offer back to the foreground, and that resume runs the
        // pending bookmark.
        screen.pause().resume();
        // pinnedIds("coupon") reads the bookmarked coupon ids; 101 appears once the save has gone
        // through.
        waitUntil(() -> ScreensStandIn.pinnedIds("coupon").contains(101));
        assertEquals(offer.getString(R.string.offer_saved), ShadowToast.getTextOfLatestToast());
        MenuItem save = ((Toolbar) offer.findViewById(R.id.toolBar)).getMenu().findItem(R.id.action_save);
        assertEquals(offer.getString(R.string.menu_title_remove_offer), save.getTitle().toString());
        // The saved state swaps both the title and the icon resource; the removal below swaps them
        // back.
        assertEquals(R.drawable.save_white, shadowOf(save.getIcon()).getCreatedFromResId());

        tap(offer, R.id.action_save);
        waitUntil(() -> ScreensStandIn.pinnedIds("coupon").isEmpty());
        assertEquals(List.of(), ScreensStandIn.pinnedIds("coupon"));
        assertEquals(offer.getString(R.string.offer_unsaved), ShadowToast.getTextOfLatestToast());
        assertEquals(offer.getString(R.string.menu_title_save_offer), save.getTitle().toString());
        assertEquals(R.drawable.save_off_white, shadowOf(save.getIcon()).getCreatedFromResId());

        tap(offer, R.id.action_share);
        Intent chooser = shadowOf(offer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share action opens a chooser whose wrapped intent carries the text in EXTRA_TEXT,
        // which includes the merchant's name.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Nordlicht Mode"));

        tap(offer, R.id.action_about);
        Intent merchant = shadowOf(offer).getNextStartedActivity();
        assertEquals(MerchantActivity.class.getName(), merchant.getComponent().getClassName());
        // The offer's merchant id, 1, is passed as the idMerchant extra; -1 is only the fallback.
        assertEquals(1, merchant.getIntExtra("idMerchant", -1));

        tap(offer, R.id.action_calc);
        assertEquals(CalculatorActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!offer.isFinishing());
    }
}
