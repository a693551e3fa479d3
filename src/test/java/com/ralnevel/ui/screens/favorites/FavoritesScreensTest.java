package com.ralnevel.ui.screens.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvavik.api.v2.common.model.BaseCoupon;
import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.ralnevel.user.MRPinnedObjectsManager;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.ui.views.listview.BaseListView;
import com.ralnevel.R;
import com.ralnevel.favorites.ui.SavedOffersFragment;
import com.ralnevel.pinnedmerchants.MerchantFavoritesFragment;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.login.MRSignInActivity;
import com.ralnevel.ui.screens.login.MRSignUpActivity;
import com.ralnevel.ui.screens.merchant.MerchantActivity;
import com.ralnevel.ui.screens.offer.OnlineOfferActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Favourites (J20-J22): the promotion signed out, then the two tabs of a signed-in user whose pins
 * are on the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesScreensTest {

    @Rule
    public final ScreensStandIn standIn = new ScreensStandIn();

    private ActivityController<FavoritesActivity> screen;
    private FavoritesActivity activity;

    private static void waitFor(BooleanSupplier done) {
        ScreensStandIn.waitUntil(done::getAsBoolean);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Signs in, pins the models on the stand-in, opens Favourites on the tab; its list once loaded. */
    private BaseListView open(int tab, Class<? extends Fragment> fragment, String model,
                              String... ids) throws Exception {
        ContextContainer cc = new ContextContainer(RuntimeEnvironment.getApplication());
        String token = ScreensStandIn.signIn(cc, "demo@example.com", "secret123");
        for (String id : ids) {
            ScreensStandIn.call("pinnedObject/add/", "access_token=" + token + "&type=save_for_later&model=" + model + "&ids[]=" + id);
        }
        // The pins are synced as the session handler does after a sign-in.
        MRPinnedObjectsManager pins = MRPinnedObjectsManager.getInstance(cc);
        pins.onLogIn();
        waitFor(() -> pins.getOffersSaves().size() + pins.getMerchantsSave().size() == ids.length);
        screen = Robolectric.buildActivity(FavoritesActivity.class,
                FavoritesActivity.Navigator.createIntent(RuntimeEnvironment.getApplication())).setup();
        activity = screen.get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        BaseListView list = (BaseListView) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment::isInstance).findFirst().get().getView();
        waitFor(() -> list.getBaseListViewController().getItemCount() == ids.length);
        assertEquals(ids.length, list.getBaseListViewController().getItemCount());
        return list;
    }

    /** The row at that position, once the list has laid its rows out. */
    private static View row(BaseListView list, int position) {
        RecyclerView rows = list.getRecyclerView();
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 3000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row, or in edit mode its action (delete) icon. */
    private static void tapRow(BaseListView list, int position) {
        View row = row(list, position);
        View action = row.findViewById(R.id.imageViewAction) != null ? row.findViewById(R.id.imageViewAction)
                : row.findViewById(R.id.actionView);
        (action.getVisibility() == View.VISIBLE ? action : row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void menu(Activity a, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = a.findViewById(R.id.toolBar);
        assertTrue(toolbar.getMenu().findItem(item).isVisible());
        toolbar.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Edit mode, a tap takes the first row out, validating deletes it: the stand-in keeps only the other one. */
    private void removeFirst(BaseListView list, String model, Function<Object, Object> id) throws Exception {
        menu(activity, R.id.action_edit);
        tapRow(list, 0);
        assertEquals(1, list.getBaseListViewController().getItemCount());
        Object kept = id.apply(list.getBaseListViewController().getItem(0));
        menu(activity, R.id.action_edit_validate);
        ScreensStandIn.waitUntil(() -> ScreensStandIn.pinnedIds(model).equals(List.of(kept)));
        assertEquals(List.of(kept), ScreensStandIn.pinnedIds(model));
    }

    /** J20: signed out, the promotion's buttons open sign-in and sign-up. */
    @Test
    public void promotionOpensSignInAndSignUp() {
        Activity a = Robolectric.buildActivity(FavoritesPromotionActivity.class,
                FavoritesPromotionActivity.Navigator.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        a.findViewById(R.id.loginButton).performClick();
        assertEquals(MRSignInActivity.class.getName(), next(a));
        a.findViewById(R.id.createAccountButton).performClick();
        assertEquals(MRSignUpActivity.class.getName(), next(a));
    }

    /** J21: the saved offers tab lists the pinned coupons, opens one, and removes one on the stand-in. */
    @Test
    public void savedOffersOpenAndRemove() throws Exception {
        BaseListView list = open(0, SavedOffersFragment.class, "coupon", "101", "103");

        tapRow(list, 0);
        assertEquals(OnlineOfferActivity.class.getName(), next(activity));

        removeFirst(list, "coupon", o -> ((BaseCoupon) o).getCouponId());
    }

    /** J21: an in-store offer among the saved offers is listed (its kind has no type label); tapped, it opens no screen. */
    @Test
    public void aSavedInStoreOfferIsListed() throws Exception {
        BaseListView list = open(0, SavedOffersFragment.class, "coupon", "106");
        View row = row(list, 0);
        assertEquals("Vallee Gourmet • A gift box from 40 EUR", ((TextView) row.findViewById(R.id.textViewNameOffer)).getText().toString());
        tapRow(list, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** J21: the row of the offer taken out shows the ended offer next, with its end date. */
    @Test
    public void aReusedRowShowsTheEndedOffersDate() throws Exception {
        BaseListView list = open(0, SavedOffersFragment.class, "coupon", "108", "101");
        removeFirst(list, "coupon", o -> ((BaseCoupon) o).getCouponId());
        TextView ended = row(list, 0).findViewById(R.id.textViewDistanceOrExpiration);
        assertTrue(ended.isShown());
        assertTrue(ended.getText().toString(), ended.getText().toString().startsWith("Ended on"));
    }

    /** J22: the merchants tab lists the pinned merchants, opens one, deletes the selected one on the stand-in. */
    @Test
    public void merchantFavoritesEditAndDeleteSelected() throws Exception {
        BaseListView list = open(1, MerchantFavoritesFragment.class, "merchant", "1", "2");

        tapRow(list, 0);
        assertEquals(MerchantActivity.class.getName(), next(activity));

        removeFirst(list, "merchant", o -> ((BaseMerchant) o).getMerchantId());
    }

    /** The tab strip draws as Favourites' colorizer says: a transparent underline, separators in the tabs' colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTabStripDrawsTheColorizersColours() {
        activity = Robolectric.buildActivity(FavoritesActivity.class,
                FavoritesActivity.Navigator.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        strip.draw(new Canvas(drawn));
        int right = strip.getChildAt(0).getRight();
        assertEquals(Color.TRANSPARENT, drawn.getPixel(right / 2, strip.getHeight() - 2));
        assertEquals(Color.red(activity.getColor(R.color.theme)), Color.red(drawn.getPixel(right, strip.getHeight() / 2)));
    }

    /** The stand-in's hits of the saved offers' view event (each list load sends one). */
    private long views() {
        return standIn.tracked().stream().filter(h -> "coupons_views".equals(h.get("event_name"))).count();
    }

    /** J21: the list load pending when the screen is destroyed is cancelled with it; the closed list sends no view event. */
    @Test
    public void savedOffersLoadPendingAtDestroyIsCancelled() throws Exception {
        open(0, SavedOffersFragment.class, "coupon", "101", "103");
        ScreensStandIn.waitUntil(() -> views() > 0);
        long shown = views();
        // Back on the screen, the list reloads (answered from the cache); the screen closes before the answer is read.
        screen.pause().resume().pause().stop().destroy();
        ScreensStandIn.waitUntil(1_500, () -> views() > shown);
        assertEquals(shown, views());
    }

    /** J22: the cell that showed a logo, reused for a merchant without one, shows its name and no logo. */
    @Test
    public void aReusedCellShowsTheNameOfAMerchantWithoutLogo() throws Exception {
        BaseListView list = open(1, MerchantFavoritesFragment.class, "merchant", "4", "1");
        View name = row(list, 0).findViewById(R.id.textViewMerchantNamePlaceholder);
        // Picasso hands its results over on the clock: it is moved on while waiting
        assertTrue(ScreensStandIn.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !name.isShown();
        }));
        removeFirst(list, "merchant", o -> ((BaseMerchant) o).getMerchantId());
        View cell = row(list, 0);
        assertTrue(cell.findViewById(R.id.textViewMerchantNamePlaceholder).isShown());
        assertFalse(cell.findViewById(R.id.logoImageView).isShown());
    }
}
