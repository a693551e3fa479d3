/*
 * Opens MerchantActivity through its own createIntent for merchants in the server's data and
 * checks what a user sees. The tests cover names, offer rows, the more menu, the layout without a
 * logo, favouriting behind a sign-in wall, and the offer filter. open() waits until the subtitle
 * has text, taken as the sign that the page has loaded. filterOnShoes drives a real
 * MerchantFilterActivity built from the intent the page started, then hands its result back to the
 * page. Offer lists are compared by coupon id, read from the list controller's items, so other row
 * types are skipped.
 */
package com.ralnevel.ui.screens.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ralnevel.ui.screens.ScreensStandIn.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.BaseListView;
import com.ralnevel.R;
import com.ralnevel.cache.TagFilterItem;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.cashback.CashbackActivity;
import com.ralnevel.ui.screens.filter.filter_merchant.MerchantFilterActivity;
import com.ralnevel.ui.screens.login.MRSignInActivity;

import app.core.ui.mvp.list.ListViewController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The merchant page as the app opens it (MerchantActivity.createIntent), on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MerchantScreenTest {

    @Rule
    public final ScreensStandIn server = new ScreensStandIn();

    /**
     * Returns the controller rather than the activity, so a test can later drive lifecycle steps
     * such as pause and resume.
     */
    private static ActivityController<MerchantActivity> open(int merchantId) throws Exception {
        ActivityController<MerchantActivity> page = Robolectric.buildActivity(MerchantActivity.class,
                MerchantActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), merchantId)).setup();
        TextView subtitle = page.get().findViewById(R.id.textViewSubtitle);
        waitUntil(() -> subtitle.length() > 0);
        return page;
    }

    /**
     * Keeps only BaseCoupon items, in list order, so the result compares directly with
     * List.of(...).
     */
    private static List<Integer> couponIds(BaseListView list) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : list.getBaseListViewController().getItems()) {
            if (item instanceof BaseCoupon) ids.add(((BaseCoupon) item).getCouponId());
        }
        return ids;
    }

    /** The user ticks Shoes in the page's filter and applies it; the page's offer list, once it shows offer 102. */
    private static BaseListView filterOnShoes(MerchantActivity page) throws Exception {
        // The button is shown asynchronously, so the wait's result is asserted before the button
        // is clicked.
        assertTrue(waitUntil(() -> page.findViewById(R.id.buttonFilter).getVisibility() == View.VISIBLE));
        page.findViewById(R.id.buttonFilter).performClick();
        // The page starts the filter for a result; the same intent is reused below to route the
        // filter's result back.
        Intent toFilter = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity filter = Robolectric.buildActivity(MerchantFilterActivity.class, toFilter).setup().get();
        BaseListView list = filter.findViewById(R.id.filterItemListView);
        // Tag rows load asynchronously, and checking too early would silently do nothing, because
        // ifPresent skips a missing Shoes tag.
        waitUntil(() -> list.getBaseListViewController().getItems().stream().anyMatch(i -> i instanceof TagFilterItem));
        list.getBaseListViewController().getItems().stream().filter(i -> i instanceof TagFilterItem)
                .filter(i -> "Shoes".equals(((TagFilterItem) i).getLabel())).findFirst().ifPresent(tag -> ((TagFilterItem) tag).setChecked(true));
        filter.findViewById(R.id.filterButton).performClick();
        // The filter's result code and data are passed back to the page by hand through
        // receiveResult.
        shadowOf(page).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        BaseListView offers = page.findViewById(R.id.offerListView);
        // Only offer 102 carries the Shoes tag in the server's starting data, so the filtered list
        // must be exactly [102].
        waitUntil(() -> couponIds(offers).equals(List.of(102)));
        return offers;
    }

    /**
     * Reads the message text of the newest dialog; this throws a NullPointerException if no dialog
     * has been shown.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** J8: details and offers, info and share from the "more" button, the cashback row. */
    @Test
    public void detailsOffersInfoShareAndCashback() throws Exception {
        MerchantActivity page = open(1).get();
        assertEquals("Nordlicht Mode", ((TextView) page.findViewById(R.id.textViewMerchantName)).getText().toString());
        RecyclerView rows = ((BaseListView) page.findViewById(R.id.offerListView)).getRecyclerView();
        // Waits for at least three row views: the row at position 0, which opens the cashback
        // screen, and the merchant's two offers after it.
        waitUntil(() -> rows.getChildCount() >= 3);
        assertEquals("15% off the new collection",
                ((TextView) rows.getChildAt(1).findViewById(R.id.textViewNameOffer)).getText().toString());

        page.findViewById(R.id.buttonMore).performClick();
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with each menu item, as a tap on that item would
        // call it.
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.action_info));
        assertEquals("Clothes and shoes.", dialogMessage());
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.action_share));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT, and its text must include
        // the merchant's name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Nordlicht Mode"));

        rows.getChildAt(0).performClick();
        assertEquals(CashbackActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * J8: Kumo Travel has no logo; its page lists its running offer (108 has ended) and keeps its name
     * shown, with its name and "N offers" line beside the logo card, not under it.
     */
    @Test
    public void aMerchantWithoutLogoListsItsOffersUnderItsName() throws Exception {
        MerchantActivity page = open(4).get();
        BaseListView offers = page.findViewById(R.id.offerListView);
        waitUntil(() -> !couponIds(offers).isEmpty());
        assertEquals(List.of(107), couponIds(offers));
        assertEquals(View.VISIBLE, page.findViewById(R.id.textViewMerchantName).getVisibility());
        // The logo card is searched for among the list's siblings, and the last CardView found is
        // kept.
        ViewGroup screen = (ViewGroup) offers.getParent();
        View card = null;
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof CardView) card = screen.getChildAt(i);
        }
        assertEquals(R.id.imageViewLogo, ((ViewGroup) card).getChildAt(0).getId());
        int[] at = new int[2];
        card.getLocationOnScreen(at);
        // Gives the card's right edge in screen coordinates, scaling its width by scaleX; for
        // example, left 16 with width 100 at scale 0.5 gives 66.
        float cardRight = at[0] + card.getWidth() * card.getScaleX();
        for (int text : new int[] {R.id.textViewMerchantName, R.id.textViewSubtitle}) {
            page.findViewById(text).getLocationOnScreen(at);
            // Each text view's left edge must not fall before the card's right edge, so the texts
            // sit beside the card rather than under it.
            assertTrue(page.getResources().getResourceEntryName(text) + " starts under the logo card", at[0] >= cardRight);
        }
    }

    /** J8: the favourite needs an account (the wall says so); after sign-in the pending save is sent. */
    @Test
    public void theFavouriteAsksForSignInThenIsPinned() throws Exception {
        ActivityController<MerchantActivity> controller = open(2);
        MerchantActivity page = controller.get();
        ImageButton like = page.findViewById(R.id.buttonLike);
        like.performClick();
        AlertDialog wall = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.prompt_fav_connect_message), dialogMessage());
        // Accepting the wall starts the sign-in screen; the main looper is idled first so the
        // click's handling has run.
        wall.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MRSignInActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The session is created through the helper rather than through the started sign-in
        // screen. A pause and resume then lets the page notice the session and send the pending
        // save.
        ScreensStandIn.signIn(new ContextContainer(page), "demo@example.com", "secret123");
        controller.pause().resume();
        // pinnedIds reads the server's pinned merchants, which must be exactly merchant 2.
        waitUntil(() -> ScreensStandIn.pinnedIds("merchant").contains(2));
        assertEquals(List.of(2), ScreensStandIn.pinnedIds("merchant"));
        assertEquals(page.getString(R.string.merchant_favorite_add_message, "Piko Electronics"), ShadowToast.getTextOfLatestToast());
        // The like button's drawable must have been created from the "on" resource, checked by its
        // resource id.
        assertEquals(R.drawable.action_like_on, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    /**
     * J9: Nordlicht Mode's two offers have a tag each, so its page shows the filter button; the
     * filter's choice comes back to the page, which lists that tag's offers and shows the count.
     */
    @Test
    public void theFilterResultCountsOnTheBadge() throws Exception {
        MerchantActivity page = open(1).get();
        assertEquals(List.of(102), couponIds(filterOnShoes(page)));
        // The filter button's drawable is a layer list whose second layer, at index 1, is the
        // count badge.
        Drawable badge = ((LayerDrawable) ((ImageButton) page.findViewById(R.id.buttonFilter)).getDrawable()).getDrawable(1);
        assertTrue(badge.isVisible());
        StringBuilder drawn = new StringBuilder();
        badge.setBounds(0, 0, 40, 40);
        // This Canvas subclass collects every string the badge draws into drawn, so the badge's
        // content can be compared as text; the expected text is "1".
        badge.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        assertEquals("1", drawn.toString());
    }

    /** The server's offers change (offer 101 is tagged Shoes too): a pull to refresh lists them under the same filter. */
    @Test
    public void aRefreshFiltersTheNewOffers() throws Exception {
        MerchantActivity page = open(1).get();
        ListViewController offers = filterOnShoes(page).getBaseListViewController();
        // Every "tags": [1], entry in the server's data becomes [1, 5]; per the expectation below,
        // this makes offer 101 a Shoes offer too.
        server.changeData(data -> data.replace("\"tags\": [1],", "\"tags\": [1, 5],"));
        offers.onPullToRefresh();
        // isLoading turning false marks the end of the refresh. Both 101 and 102 must then be
        // listed under the kept filter and counted in the subtitle.
        waitUntil(() -> !offers.isLoading());
        assertEquals(List.of(101, 102), couponIds(page.findViewById(R.id.offerListView)));
        assertEquals("2 offers", ((TextView) page.findViewById(R.id.textViewSubtitle)).getText().toString());
    }
}
