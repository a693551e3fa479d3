/*
 * Drives the account screens of a signed-in user against the HTTP server of the ScreensStandIn
 * rule: e-mail and password changes, info edits, settings, the header and its links, avatars and
 * logout. Each test first signs in through MRLoginController or the sign-in screen, builds a
 * screen with Robolectric and acts on its views. waitFor then runs the main looper until the
 * asynchronous answer has arrived. setUp logs out locally before each test, so no cached details
 * of another user remain.
 */
package com.ralnevel.ui.screens.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import com.calvavik.api.v2.main.oauth.OAuthAccountManager;
import com.calvavik.api.v2.ralnevel.general.MRApiType;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils_common.DateUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralnevel.R;
import com.ralnevel.ui.screens.ScreensStandIn;
import com.ralnevel.ui.screens.login.MRLoginController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import app.ui.navigation.NavigatorBase;
import app.ui.navigation.ScreenView;

/**
 * The account screens a signed-in user reaches from the settings: e-mail, password, personal
 * info and the newsletter, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Rule
    public final ScreensStandIn server = new ScreensStandIn();
    /**
     * Rebuilt in setUp for each test, over the Robolectric application.
     */
    private ContextContainer cc;

    @Before
    public void setUp() {
        cc = new ContextContainer(RuntimeEnvironment.getApplication());
        // Each test starts signed out, without the user details an earlier test's user left in the cache.
        new com.ralnevel.binding.LogoutHandler(cc).onLogout(false);
    }

    /**
     * waitUntil loops for up to 30 s and does not fail on timeout. The extra idle runs what the
     * last answer posted, and the assertion after waitFor is what fails.
     */
    static void waitFor(BooleanSupplier done) {
        ScreensStandIn.waitUntil(done::getAsBoolean);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the login controller, as the sign-in screen does. */
    static void signIn(ContextContainer cc, String email, String password) {
        // The proxy gives every ScreenView method no behaviour: String methods return "" and all
        // others return null. A called method with a primitive return type would throw on that
        // null.
        ScreenView view = (ScreenView) Proxy.newProxyInstance(ScreenView.class.getClassLoader(),
                new Class<?>[]{ScreenView.class},
                (p, m, a) -> m.getReturnType() == String.class ? "" : null);
        // A one-element array lets the anonymous navigator set the flag, because locals it
        // captures must be effectively final.
        boolean[] done = {false};
        NavigatorBase navigator = new NavigatorBase() {
            @Override
            public void openScreen(String tag, ContextContainer container) {
            }

            // showDialog is taken as the end of the login flow and sets the flag waitFor waits on;
            // openScreen does nothing.
            @Override
            public void showDialog(com.calvavik.ui.wrappers.ScreenWrapper wrapper) {
                done[0] = true;
            }
        };
        // The null arguments and the false flag are passed as they stand. The login's answer
        // arrives later, so the flag is awaited before the connection is checked.
        new MRLoginController(cc, view, false, navigator, null, null, null, null).login(email, password);
        waitFor(() -> done[0]);
        assertTrue(OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR));
    }

    private String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns null when the field shows no error, so assertEquals can compare it directly with
     * null.
     */
    private static String error(EditText field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void changeEmailChecksLocallyThenShowsServerCodesOnTheirFields() {
        signIn(cc, "demo@example.com", "secret123");
        Activity a = Robolectric.buildActivity(AccountUpdateEmailActivity.class,
                AccountUpdateEmailActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        EditText email = a.findViewById(R.id.editTextEmail);
        EditText password = a.findViewById(R.id.editTextPassword);

        // The local checks run first and set their errors at once on click: first the empty
        // e-mail, then the empty password.
        a.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(str(R.string.account_email_empty_error), error(email));

        email.setText("lea@example.com");
        a.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(str(R.string.account_password_empty_error), error(password));

        // 803: the address is another user's, shown on the e-mail field.
        email.setError(null);
        password.setText("secret123");
        a.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> email.getError() != null);
        assertEquals(str(R.string.account_update_error_email_duplicate), error(email));

        // 820: wrong password, shown on the password field.
        email.setText("demo2@example.com");
        password.setText("nope-nope");
        a.findViewById(R.id.buttonSubmit).performClick();
        // The password field still shows the empty-password error, so the wait looks for a
        // different text rather than any error.
        waitFor(() -> password.getError() != null && !password.getError().toString().equals(str(R.string.account_password_empty_error)));
        assertEquals(str(R.string.account_update_error_email_password), error(password));

        // With the right password and a new address the update succeeds and the screen finishes.
        password.setText("secret123");
        a.findViewById(R.id.buttonSubmit).performClick();
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePasswordChecksLocallyThenShowsServerCodesOnTheirFields() {
        signIn(cc, "lea@example.com", "secret456");
        Activity a = Robolectric.buildActivity(AccountUpdatePasswordActivity.class,
                AccountUpdatePasswordActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        EditText old = a.findViewById(R.id.editTextOldPassword);
        EditText fresh = a.findViewById(R.id.editTextNewPassword);
        EditText confirm = a.findViewById(R.id.editTextNewPasswordConfirm);

        // With every field empty, the old password field reports first.
        a.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(str(R.string.account_password_empty_error), error(old));

        old.setText("secret456");
        fresh.setText("abc");
        confirm.setText("abd");
        // abc and abd differ, so the mismatch is caught locally on the confirmation field, with no
        // request.
        a.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(str(R.string.account_password_match_error), error(confirm));

        // 809: too short for the server, on the confirmation field.
        confirm.setError(null);
        confirm.setText("abc");
        a.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> confirm.getError() != null);
        assertEquals(str(R.string.account_update_error_short_password), error(confirm));

        // 820: wrong old password, on the old password field.
        old.setError(null);
        old.setText("wrong-one");
        fresh.setText("secret789");
        confirm.setText("secret789");
        a.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> old.getError() != null);
        assertEquals(str(R.string.account_update_error_password), error(old));
    }

    @Test
    public void editInfoShowsEachValueInItsOwnFieldAndSavesTheChange() {
        signIn(cc, "demo@example.com", "secret123");
        Activity a = Robolectric.buildActivity(AccountEditInfoActivity.class,
                AccountEditInfoActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        EditText lastName = a.findViewById(R.id.accountLastName);
        EditText zip = a.findViewById(R.id.accountZipCode);
        // The fields fill once the user details arrive, and a non-empty last name marks that.
        waitFor(() -> lastName.getText().length() > 0);
        // Kept to check later that saving the last name leaves the other fields as they were
        // loaded.
        String loadedZip = zip.getText().toString();
        // J25: the login and the public description are labelled as what they hold.
        EditText login = a.findViewById(R.id.accountMobilePhone), about = a.findViewById(R.id.accountAddress2);
        assertEquals("demo", login.getText().toString());
        assertEquals("Login", login.getHint().toString());
        assertEquals("Bargain hunter.", about.getText().toString());
        assertEquals("About you (public)", about.getHint().toString());

        lastName.setText("Newname");
        a.findViewById(R.id.validateButton).performClick();
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());

        // A second screen loads the user again, and waiting for Newname shows that the save
        // reached the server.
        Activity again = Robolectric.buildActivity(AccountEditInfoActivity.class,
                AccountEditInfoActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        EditText lastName2 = again.findViewById(R.id.accountLastName);
        waitFor(() -> "Newname".contentEquals(lastName2.getText()));
        assertEquals("Newname", lastName2.getText().toString());
        assertEquals(loadedZip, ((EditText) again.findViewById(R.id.accountZipCode)).getText().toString());
    }

    private CompoundButton openSettingsSwitch() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).setup().resume().get();
        CompoundButton sw = a.findViewById(R.id.switchNewsletter);
        // The test takes the switch becoming visible as the sign that the newsletter state has
        // loaded.
        waitFor(() -> sw.getVisibility() == View.VISIBLE);
        return sw;
    }

    /** Whether the stand-in has demo@example.com on the app's newsletter (9). */
    private static boolean subscribed() throws Exception {
        // Asks the server directly, outside the app; the @ is percent-encoded in the form body.
        return ScreensStandIn.call("newsletter/check/", "email=demo%40example.com&id_newsletter=9")
                .getJSONObject("element").getBoolean("result");
    }

    /** J28: the switch shows the stand-in's state; off unsubscribes, on subscribes again, and each answer is taken as the success it is. */
    @Test
    public void newsletterSwitchShowsTheServerStateAndTapsChangeIt() throws Exception {
        signIn(cc, "demo@example.com", "secret123");
        CompoundButton sw = openSettingsSwitch();
        // This account starts out subscribed on the server, so the switch starts checked.
        assertTrue(sw.isChecked());

        // The first pass turns the switch off and checks the unsubscribe; the second turns it on
        // again.
        for (boolean on : new boolean[]{false, true}) {
            // Resetting the toasts means any toast seen afterwards comes from this tap.
            ShadowToast.reset();
            sw.performClick();
            // subscribed() throws checked exceptions, which waitUntil's Callable allows.
            ScreensStandIn.waitUntil(() -> subscribed() == on);
            assertEquals(on, subscribed());
            // A failure would show its message and turn the switch back.
            ScreensStandIn.waitUntil(1_500, () -> ShadowToast.getTextOfLatestToast() != null);
            // This wait is expected to run its 1.5 s and time out: no toast, and a switch that
            // keeps the new state, mean success.
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(on, sw.isChecked());
        }
    }

    /**
     * J23: signed out, the sign-in link opens the sign-in screen, which closes once signed in; the
     * header then shows the user (name, member since, version), and each link opens its screen.
     */
    @Test
    public void accountHeaderShowsTheUserAndItsLinksOpenTheirScreens() throws Exception {
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class,
                AccountActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup();
        Activity a = account.get();
        // Signed out, the header shows the sign-in link. Its click starts the sign-in screen,
        // whose intent signInOnScreen opens.
        a.findViewById(R.id.textViewLogin).performClick();
        Activity signIn = ScreensStandIn.signInOnScreen(shadowOf(a).getNextStartedActivity(), "demo@example.com", "secret123");
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        // Pausing and resuming takes the screen through onResume again, after which the signed-in
        // user's name is expected.
        account.pause().resume();
        TextView name = a.findViewById(R.id.textViewUserName);
        waitFor(() -> "demo".contentEquals(name.getText()));
        assertEquals("demo", name.getText().toString());
        // The stand-in's demo user joined 400 days ago.
        assertEquals(a.getString(R.string.member_since, DateUtils.formatDate(System.currentTimeMillis() - 400L * 86_400_000)),
                ((TextView) a.findViewById(R.id.textViewUserSeniority)).getText().toString());
        // The version line's expected text ends in a newline.
        assertEquals(a.getString(R.string.version, a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName) + "\n",
                ((TextView) a.findViewById(R.id.textViewAppVersion)).getText().toString());
        // Once the user is signed in, the sign-in link is gone.
        assertEquals(View.GONE, a.findViewById(R.id.textViewLogin).getVisibility());

        // Clicked in this order, and the expected string below has one entry for each id.
        int[] links = {R.id.textViewUpdateInfo, R.id.textViewSettings, R.id.textViewCalculator, R.id.textViewRating,
                R.id.textViewWebLinkOne, R.id.textViewWebLinkTwo, R.id.textViewWebLinkThree};
        StringBuilder opened = new StringBuilder();
        for (int link : links) {
            a.findViewById(link).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            // The regex drops everything up to the last dot, leaving the simple class name.
            // Intents with a url extra add their trackingTag, for example WebActivity(terms).
            opened.append(next.getComponent().getShortClassName().replaceAll(".*\\.", ""))
                    .append(next.hasExtra("url") ? "(" + next.getStringExtra("trackingTag") + ")" : "").append(' ');
        }
        assertEquals("AccountEditInfoActivity SettingsActivity CalculatorActivity RatingActivity "
                + "WebActivity(terms) WebActivity(privacy) WebActivity(legal) ", opened.toString());
    }

    /**
     * J24: the storage permission's answer reaches the account screen; a picture picked in a gallery
     * app, confirmed on the chooser screen, goes to user/update; the header shows it, and the next
     * visit loads the stand-in's copy through the image loader.
     */
    @Test
    public void aPickedAvatarIsConfirmedUploadedAndShown() throws Exception {
        signIn(cc, "demo@example.com", "secret123");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A gallery activity of another package is registered with an image ACTION_GET_CONTENT
        // filter, so the chooser intent has an app to resolve to.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        // A 400×300 PNG in the cache directory is the picture the gallery hands back.
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity a = Robolectric.buildActivity(AccountActivity.class, AccountActivity.Companion.createIntent(app)).setup().get();
        ImageView avatar = a.findViewById(R.id.imageViewAvatar);
        // The user's name shows that the header has loaded before the avatar is tapped.
        waitFor(() -> "demo".contentEquals(((TextView) a.findViewById(R.id.textViewUserName)).getText()));
        // With a camera the storage permission is asked first; its answer (refused) reaches the
        // screen, which then opens the gallery chooser.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        avatar.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The refusal is delivered by hand, as if the user had answered the permission dialog.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        // The picker is started for result with request code 200, and the test answers it with the
        // file URI of the picture.
        assertEquals(200, chooser.requestCode);
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        confirmAndUpload(a);

        // The avatar URL is read straight from the server and must point under its img/ path,
        // which shows the upload arrived.
        String url = ScreensStandIn.call("user/getDetails/", "access_token="
                + OAuthAccountManager.getInstance().getAccessToken(MRApiType.MR)).getJSONObject("element").getString("avatar_url");
        assertTrue(url, url.startsWith(server.baseUrl() + "img/"));
        Activity again = Robolectric.buildActivity(AccountActivity.class, AccountActivity.Companion.createIntent(app)).setup().get();
        ImageView loaded = again.findViewById(R.id.imageViewAvatar);
        // A new account screen loads the avatar through the image loader, and a BitmapDrawable
        // marks it as loaded.
        waitFor(() -> loaded.getDrawable() instanceof BitmapDrawable);
        assertTrue(String.valueOf(loaded.getDrawable()), loaded.getDrawable() instanceof BitmapDrawable);
    }

    /** Confirms the picture on the chooser screen the account screen opened; the upload succeeds and the header shows it. */
    private void confirmAndUpload(Activity a) {
        // The account screen starts AvatarChooserActivity for result, and the test builds that
        // activity from the same intent.
        ShadowActivity.IntentForResult confirm = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AvatarChooserActivity.class.getName(), confirm.intent.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(AvatarChooserActivity.class, confirm.intent).setup().get();
        preview.findViewById(R.id.buttonValidate).performClick();
        assertTrue(preview.isFinishing());
        // The chooser's result code and intent go back to the account screen as a returned result,
        // which starts the upload.
        shadowOf(a).receiveResult(confirm.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // The success toast marks the end of the upload.
        waitFor(() -> str(R.string.avatar_update_succeeded).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(str(R.string.avatar_update_succeeded), ShadowToast.getTextOfLatestToast());
        assertTrue(((ImageView) a.findViewById(R.id.imageViewAvatar)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * J24 with a camera and the storage permission: the capture is given a file of the app's
     * FileProvider, and the picture the camera writes there goes on as a picked one.
     */
    @Test
    public void aCameraPictureGoesOnAsAPickedOne() throws Exception {
        signIn(cc, "demo@example.com", "secret123");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // With the permission already granted, the avatar tap is expected to go straight to the
        // capture intent, with no request shown.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device, the public Pictures directory lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity a = Robolectric.buildActivity(AccountActivity.class, AccountActivity.Companion.createIntent(app)).setup().get();
        waitFor(() -> "demo".contentEquals(((TextView) a.findViewById(R.id.textViewUserName)).getText()));

        a.findViewById(R.id.imageViewAvatar).performClick();
        // The capture intent carries EXTRA_OUTPUT, a URI under the app's FileProvider authority.
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getString(R.string.file_provider_authority), output.getAuthority());
        // A 300×400 JPEG is written through the content resolver to the output URI, where the
        // camera would write it.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes with no data, so the screen must read the picture from the output URI it
        // gave.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        confirmAndUpload(a);
    }

    /** The account screen's user fetch pending when the screen is destroyed is cancelled with it, so its answer never reaches it. */
    @Test
    public void theUserFetchPendingWhenTheAccountScreenIsDestroyedIsCancelled() {
        signIn(cc, "demo@example.com", "secret123");
        // There is no assertion: the test passes when the idle after destroy throws nothing.
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class,
                AccountActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup();
        // Back on the screen, the user is fetched again (answered from the cache); the screen closes before the answer is read.
        account.pause().resume().pause().stop().destroy();
        // Read by the destroyed fragment, the answer would throw on its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J28: the push token share is offered to an admin only; it shares this device's token as text. */
    @Test
    public void onlyAnAdminIsOfferedThePushTokenShare() {
        signIn(cc, "lea@example.com", "secret456");
        // This account is not an admin. The switch loads, but the token share stays hidden.
        CompoundButton loaded = openSettingsSwitch();
        assertEquals(View.VISIBLE, loaded.getVisibility());
        assertNotEquals(View.VISIBLE, loaded.getRootView().findViewById(R.id.textViewDebugFCMTokenAdmin).getVisibility());

        // The next user after a sign-out (which clears the cached user details) is an admin.
        new com.ralnevel.binding.LogoutHandler(cc).onLogout(false);
        signIn(cc, "admin@example.com", "secret789");
        View adminShare = openSettingsSwitch().getRootView().findViewById(R.id.textViewDebugFCMTokenAdmin);
        waitFor(() -> adminShare.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, adminShare.getVisibility());
        // Drains the application's queue of started activities, so the next read returns only the
        // share's intent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        adminShare.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must contain the device's messaging token, which is read from the token
        // task's result.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(FirebaseMessaging.getInstance().getToken().getResult()));
    }

    @Test
    public void logoutRevokesTheTokenClearsTheAccountAndGoesHome() {
        signIn(cc, "demo@example.com", "secret123");
        // Registers a device with token "1". The server's devices map (token -> id_user) is then
        // checked for user 1.
        com.calvavik.api.v2.ralnevel.notifications.MRPushNotificationManager.getInstance(cc).registerDevice("1");
        waitFor(() -> server.devices().containsValue(1));
        assertTrue(server.devices().containsValue(1));

        boolean[] done = {false};
        // This proxy returns null for every call and sets the flag on hideProgress, the call taken
        // as the end of logout.
        AccountView view = (AccountView) Proxy.newProxyInstance(AccountView.class.getClassLoader(),
                new Class<?>[]{AccountView.class}, (p, m, a) -> {
                    if (m.getName().equals("hideProgress")) done[0] = true;
                    return null;
                });
        // The null arguments are passed as they stand. The wait needs both hideProgress and the
        // device's removal on the server.
        new AccountPresenter(cc, view, null, null, new com.ralnevel.binding.LogoutHandler(cc)).logout();
        waitFor(() -> done[0] && !server.devices().containsValue(1));

        assertFalse(OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR));
        assertFalse(server.devices().containsValue(1));
        // The Home intent is read from the shadow application's queue of started activities.
        android.content.Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.ralnevel.ui.screens.home.HomeActivity", home.getComponent().getClassName());
    }
}
