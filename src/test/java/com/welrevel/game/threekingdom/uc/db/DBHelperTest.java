/*
 * Checks that when DBHelper fails to create its table, the database still opens, isUpdated stays
 * false, and the database's error is shown to the user as a long toast.
 */
package com.welrevel.game.threekingdom.uc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void aTableThatCannotBeMadeIsToldInALongToast() {
        Context context = RuntimeEnvironment.getApplication();
        // a database left without a version that already holds the table
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("threekingdom.db"), null);
        // With the file at version 0, the open helper runs its create step, and that step's CREATE
        // TABLE for music then clashes with this table.
        old.execSQL("CREATE TABLE music (mute TINYINT)");
        old.close();

        DBHelper helper = new DBHelper(context);
        helper.getWritableDatabase().close();

        assertFalse(helper.isUpdated());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // The toast begins with SQLite's own error text, so the cause reaches the user.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("table music already exists"));
    }
}
