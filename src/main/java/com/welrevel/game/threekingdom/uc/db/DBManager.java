/*
 * Wraps the writable database from DBHelper to store and read one mute flag as 1 or 0. The
 * constructor opens the database at once, which runs table creation on first use. After that,
 * insertMute adds a row, updateMute overwrites every row and isMute reads the first one; closeDB
 * releases the connection.
 */
package com.welrevel.game.threekingdom.uc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
    private DBHelper         helper;
    private SQLiteDatabase   db;
    private Context          context;

    public DBManager(Context context) {
        this.context = context;
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public Context getContext() {
        return context;
    }

    public void insertMute(boolean mute) throws Throwable {
        ContentValues cv = new ContentValues();
        putMute(mute, cv);
        db.insert(DBHelper.TABLE, null, cv);
    }

    /**
     * With no where clause every row is rewritten; on an empty table nothing changes, so a row
     * must first exist from insertMute.
     */
    public void updateMute(boolean mute) throws Throwable {
        ContentValues cv = new ContentValues();
        putMute(mute, cv);
        db.update(DBHelper.TABLE, cv, null, null);
    }

    private void putMute(boolean mute, ContentValues cv) {
        cv.put(DBHelper.C_MUTE, convertMute(mute));
    }

    private byte convertMute(boolean mute){
        return mute?(byte)1:(byte)0;
    }
    
    /**
     * Only 1 maps to true; any other stored value, for example 2, reads as false.
     */
    private boolean convertMute(byte mute){
        return mute==1;
    }
    
    /**
     * Returns null when the table has no row, otherwise the flag from the first row the cursor
     * yields.
     */
    public Boolean isMute() throws Throwable {
        Cursor cursor = db.query(DBHelper.TABLE, new String[] { DBHelper.C_MUTE },
                null, null, null, null, null);

        Boolean mute = null;
        if (cursor.moveToNext()) {
            mute = convertMute((byte)cursor.getShort(cursor
                    .getColumnIndex(DBHelper.C_MUTE)));
        }
        cursor.close();
        
        return mute;
    }

    public void closeDB() {
        if (db != null)
            db.close();
    }

}
