/*
 * Checks that NewFeatureDialogs shows the pager dialog of new features when VersionTracker reports
 * a new version, and that the dialog lasts through recreation. Each test builds a CommentActivity
 * and writes "0.1" as last_version into the app_version_tracker preferences. It shows the dialog,
 * idles the main looper so the fragment transaction runs, then finds the dialog by its tag.
 */
package com.ralnevel.newfeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.ralnevel.R;
import com.ralnevel.ui.screens.comment.CommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.common.utils.version.VersionTracker;

/** After an update, the new features of new_features.json are shown once in their pager dialog. */
@RunWith(RobolectricTestRunner.class)
public class NewFeaturesTest {

    @Test
    public void aNewVersionShowsItsFeaturesPagedWithTheIndicator() {
        AppCompatActivity activity = Robolectric.buildActivity(CommentActivity.class).setup().get();
        // Without a stored old version, isNewVersion is false; writing "0.1" as last_version turns
        // it true.
        assertFalse(VersionTracker.isNewVersion(activity));
        activity.getSharedPreferences("app_version_tracker", Context.MODE_PRIVATE)
                .edit().putString("last_version", "0.1").commit();
        assertTrue(VersionTracker.isNewVersion(activity));

        NewFeatureDialogs.showNewFeatures(activity);
        // The dialog is added through the fragment manager, so the looper must run before
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("new_features_dialog");
        View view = dialog.requireView();
        ViewPager pager = view.findViewById(R.id.pager);
        // The pager must hold more than one page, with the titles view visible beside it.
        assertTrue(pager.getAdapter().getCount() > 1);
        assertEquals(View.VISIBLE, view.findViewById(R.id.titles).getVisibility());
        // After the close button and an idle, isNewVersion is expected to be false, so the dialog
        // is not shown again.
        view.findViewById(R.id.buttonClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VersionTracker.isNewVersion(activity));
    }

    /** The open dialog, recreated by the system with its activity (a rotation), still pages through the features. */
    @Test
    public void theOpenDialogKeepsItsFeaturesWhenTheActivityIsRecreated() {
        ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class).setup();
        screen.get().getSharedPreferences("app_version_tracker", Context.MODE_PRIVATE)
                .edit().putString("last_version", "0.1").commit();
        NewFeatureDialogs.showNewFeatures(screen.get());
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity. The dialog found afterwards, under the same
        // tag, must still page through more than one feature.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("new_features_dialog");
        assertTrue(((ViewPager) dialog.requireView().findViewById(R.id.pager)).getAdapter().getCount() > 1);
    }
}
