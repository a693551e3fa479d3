/*
 * Checks three data-layer pieces that need no server, under Robolectric. Request parameters are
 * turned into the strings the API receives, and the SQLite wrapper's replace overwrites a row that
 * has the same key. Background tasks still run at the same time after many earlier ones were
 * cancelled.
 */
package com.calvavik.iosadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import analytics.tracking.params.ParamDefinition;
import app.convert.BooleanConverter;
import app.convert.NumberConverter;
import com.calvavik.iosadapters.android.content.ContentValuesWrapper;
import com.calvavik.iosadapters.android.database.AndroidDatabaseCursorWrapper;
import com.calvavik.iosadapters.android.database.sqlite.SQLiteDatabaseWrapper;
import com.calvavik.iosadapters.android.os.BackgroundTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The parts of the data layer that stand on their own: parameter formatting, the SQLite wrapper and
 * the background tasks that requests run on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StorageAndParamsTest {

    @Test
    public void parametersAreFormattedAsTheApiTakesThem() {
        // A definition gives the same string as its converter: booleans become "1" and "0".
        assertEquals("1", new ParamDefinition("optin", new BooleanConverter()).convert(true));
        assertEquals("0", new BooleanConverter().convert(Boolean.FALSE));
        // An Integer 3 comes out as "3.0", so whole numbers are written in floating-point form.
        assertEquals("3.0", new ParamDefinition("page", new NumberConverter()).convert(3));
        assertEquals("2.5", new NumberConverter().convert(2.5f));
        // The number converter declines Long, so a long value cannot be given to it.
        assertFalse(new NumberConverter().accepts(Long.class));
    }

    @Test
    public void rowsReplacedThroughTheWrapperAreReadBack() {
        // A null path gives an in-memory database, which is lost when it is closed.
        SQLiteDatabaseWrapper db = new SQLiteDatabaseWrapper(SQLiteDatabase.create(null));
        db.execSql("CREATE TABLE model (id TEXT PRIMARY KEY, json TEXT)");
        ContentValuesWrapper values = new ContentValuesWrapper();
        values.put("id", "7");
        values.put("json", "{\"a\":1}");
        // The same ContentValuesWrapper is reused, so the second replace has the same id "7" and
        // only a new json.
        db.replaceOrThrow("model", null, values);
        values.put("json", "{\"a\":2}");
        db.replaceOrThrow("model", null, values);

        // Exactly one row must match; a second row would mean replace inserted instead of
        // overwriting.
        AndroidDatabaseCursorWrapper cursor = db.query("model", null, "id = ?", new String[] {"7"}, null, null, null);
        assertTrue(cursor.moveToNext());
        assertEquals("{\"a\":2}", cursor.getString(cursor.getColumnIndex("json")));
        assertFalse(cursor.moveToNext());
        cursor.close();
        db.close();
    }

    /**
     * Builds a task whose background step first counts down release to signal that it started. It
     * then waits up to 3 s for waitFor, so it returns true only if waitFor reached zero in time.
     * The one-element array lets the anonymous class hand its result back to the test.
     */
    private static BackgroundTask task(CountDownLatch waitFor, CountDownLatch release, boolean[] result) {
        return new BackgroundTask() {
            @Override
            protected boolean runInBackground() {
                release.countDown();
                try {
                    return waitFor.await(3, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute2(boolean res) {
                result[0] = res;
            }
        };
    }

    /** Cancelled tasks end their count, so later tasks still run side by side on the thread pool. */
    @Test
    public void tasksRunSideBySideAfterManyWereCancelled() {
        // The waitFor latches start at zero, so these 130 tasks would finish at once; each is
        // cancelled right after execute.
        for (int i = 0; i < 130; i++) {
            task(new CountDownLatch(0), new CountDownLatch(1), new boolean[1]).execute().cancel(false);
        }
        // Runs the main-thread callbacks queued by the cancelled tasks before the real check
        // starts.
        shadowOf(Looper.getMainLooper()).idle();

        CountDownLatch secondStarted = new CountDownLatch(1);
        boolean[] firstSawSecond = new boolean[1];
        // The first task waits on secondStarted, which the second task counts down when it begins.
        // If tasks ran one after another, the first would time out after 3 s and report false.
        BackgroundTask first = task(secondStarted, new CountDownLatch(1), firstSawSecond).execute();
        task(new CountDownLatch(0), secondStarted, new boolean[1]).execute();
        // onPostExecute2 runs on the main looper, so the loop keeps idling it for up to 5 s until
        // the result arrives.
        long end = System.currentTimeMillis() + 5_000;
        while (!firstSawSecond[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(firstSawSecond[0]);

        // A task is found in a collection by equality.
        assertTrue(new ArrayList<>(List.of(first)).remove(first));
    }
}
