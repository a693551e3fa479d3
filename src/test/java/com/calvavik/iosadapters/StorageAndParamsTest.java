package com.calvavik.iosadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import analytics.tracking.params.ParamDefinition;
import app.convert.BooleanConverter;
import app.convert.NumberConverter;
import com.calvavik.iosadapters.android.content.ContentValuesWrapper;
import com.calvavik.iosadapters.android.database.AndroidDatabaseCursorWrapper;
import com.calvavik.iosadapters.android.database.sqlite.SQLiteDatabaseWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The parts of the data layer that stand on their own: parameter formatting and the SQLite wrapper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StorageAndParamsTest {

    @Test
    public void parametersAreFormattedAsTheApiTakesThem() {
        assertEquals("1", new ParamDefinition("optin", new BooleanConverter()).convert(true));
        assertEquals("0", new BooleanConverter().convert(Boolean.FALSE));
        assertEquals("3.0", new ParamDefinition("page", new NumberConverter()).convert(3));
        assertEquals("2.5", new NumberConverter().convert(2.5f));
        assertFalse(new NumberConverter().accepts(Long.class));
    }

    @Test
    public void rowsReplacedThroughTheWrapperAreReadBack() {
        SQLiteDatabaseWrapper db = new SQLiteDatabaseWrapper(SQLiteDatabase.create(null));
        db.execSql("CREATE TABLE model (id TEXT PRIMARY KEY, json TEXT)");
        ContentValuesWrapper values = new ContentValuesWrapper();
        values.put("id", "7");
        values.put("json", "{\"a\":1}");
        db.replaceOrThrow("model", null, values);
        values.put("json", "{\"a\":2}");
        db.replaceOrThrow("model", null, values);

        AndroidDatabaseCursorWrapper cursor = db.query("model", null, "id = ?", new String[] {"7"}, null, null, null);
        assertTrue(cursor.moveToNext());
        assertEquals("{\"a\":2}", cursor.getString(cursor.getColumnIndex("json")));
        assertFalse(cursor.moveToNext());
        cursor.close();
        db.close();
    }
}
