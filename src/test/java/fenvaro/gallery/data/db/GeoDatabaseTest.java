/*
 * A Room database built under one file name is written, closed and reopened. This shows the table
 * is created, that its rows survive a reopen, and that clearAllTables empties it. The row goes in
 * through raw SQL on the open helper, with no DAO in between.
 */
package fenvaro.gallery.data.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeoDatabaseTest {
    /**
     * Each call targets the same "geo.db" file, so the second open finds what the first one wrote.
     */
    private static GeoDatabase open() {
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), GeoDatabase.class, "geo.db").build();
    }

    private static long count(SupportSQLiteDatabase db) {
        try (Cursor c = db.query("SELECT COUNT(*) FROM GeoEntity")) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void createsTheGeoTableKeepsRowsAcrossOpensAndClears() throws InterruptedException {
        GeoDatabase first = open();
        first.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO GeoEntity (id, lastModify, isVideo, lat, lng, noGpsInfo, locality) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{7, 1000L, 0, 48.85, 2.35, 0, "Paris"});
        first.close();

        GeoDatabase again = open(); // the stored schema passes the identity and table checks
        SupportSQLiteDatabase db = again.getOpenHelper().getWritableDatabase();
        assertEquals(1, count(db));
        // The join makes the clear finish before the row count is read again.
        Thread clear = new Thread(again::clearAllTables); // not allowed on the main thread
        clear.start();
        clear.join();
        assertEquals(0, count(db));
        again.close();
    }
}
