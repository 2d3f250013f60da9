/*
 * Creates and upgrades the SQLite database that holds the one-column mute table used by DBManager.
 * The framework calls onCreate the first time the database is opened, and calls onUpgrade when the
 * stored version is below DB_VERSION. onUpgrade drops the table and reruns onCreate, so a saved
 * value is lost on upgrade. isUpdated reports whether this instance created the table.
 */
package com.welrevel.game.threekingdom.uc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welrevel.game.threekingdom.uc.util.Util;

public class DBHelper extends SQLiteOpenHelper {
    private static final String        TAG     = DBHelper.class.getName();
    
    private static final String        DB_NAME = "threekingdom.db";
    private static final int           DB_VERSION = 1;

    public static final String TABLE = "music";

    public static final String C_MUTE = "mute";
    private Context context;

    /**
     * Set only after the CREATE statement succeeds in this instance, so it stays false when the
     * database already existed or creation failed.
     */
    private boolean updated = false;
    
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            StringBuilder sql = new StringBuilder();
            // Builds "CREATE TABLE music (mute TINYINT UNIQUE)"; UNIQUE rejects a second row with
            // the same mute value.
            sql.append("CREATE TABLE ").append(TABLE).append(" (").append(
                    C_MUTE).append(" TINYINT ").append("UNIQUE").append(
                    ")");

            db.execSQL(sql.toString());

            updated = true;
            Log.d(TAG, "onCreated sql: " + sql);
        } catch (Throwable t) {
            Util.longToast(context, t.getMessage());
            Log.d(TAG, t.getMessage());
        }
    }

    public boolean isUpdated() {
        return updated;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);

        Log.d(TAG, "onUpdated");

        onCreate(db);
    }

}
