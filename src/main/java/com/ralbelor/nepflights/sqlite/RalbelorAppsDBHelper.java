/*
 * Manages the OTHER_APPS table in the shared database file. createAllEntry replaces every row in
 * one transaction, getAllEntry reads them back as holders, and getEntryCount counts them. It opens
 * the same file name and version as FlightDBHelper and hands table creation to
 * FlightDBHelper.createTables, so both helpers must agree on version and schema. getInstance hands
 * out one static instance, though the public constructor can still make others.
 */
package com.ralbelor.nepflights.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralbelor.nepflights.misc.OtherApps;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the OTHER_APPS table in flightBuzz.db at schema version 4: the maker's other apps, as
 * the last successful pull left them.
 */
public class RalbelorAppsDBHelper extends SQLiteOpenHelper {
    public static final String TABLE_OTHER_APPS = "OTHER_APPS";

    public static final String KEY_ID = "_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESC = "desc";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_URL = "url";

    /**
     * FlightDBHelper creates the table with it too. The column order fixes the indexes read in
     * genericGetOtherApps: 0 id, 1 title, 2 desc, 3 image, 4 url.
     */
    public static final String CREATE_TABLE_OTHER_APPS = "CREATE TABLE " + TABLE_OTHER_APPS + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_TITLE + " TEXT, "
            + KEY_DESC + " TEXT, " + KEY_IMAGE + " TEXT, " + KEY_URL + " TEXT)";

    private static RalbelorAppsDBHelper ralbelorAppsDBHelper = null;
    /**
     * Kept for onCreate, which passes it to the shared creation routine.
     */
    private Context context;

    public RalbelorAppsDBHelper(Context context) {
        // Same name and version as FlightDBHelper. The callbacks here run only when this helper is
        // the one that first creates or upgrades the file.
        super(context, FlightDBHelper.DATABASE_NAME, null, FlightDBHelper.DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Returns one shared helper, and only the context from the first call is kept.
     */
    public static RalbelorAppsDBHelper getInstance(Context context) {
        if (ralbelorAppsDBHelper == null) {
            ralbelorAppsDBHelper = new RalbelorAppsDBHelper(context);
        }
        return ralbelorAppsDBHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Passes this table's statement and the stored context to FlightDBHelper.createTables.
        FlightDBHelper.createTables(context, db, CREATE_TABLE_OTHER_APPS);
    }

    /**
     * Any version change ends with an empty, freshly created table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only inequality is tested, so a downgrade also takes this path. Either way, the table
        // stays empty until createAllEntry runs again.
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_OTHER_APPS);
            onCreate(db);
        }
    }

    /**
     * Replaces the stored list with the given one.
     */
    public void createAllEntry(ArrayList<OtherApps> otherAppsList) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting inside the transaction means the table holds either the old list or the
            // whole new one, never a mix. An empty input list leaves the table empty.
            db.delete(TABLE_OTHER_APPS, null, null);
            for (OtherApps otherApps : otherAppsList) {
                ContentValues values = new ContentValues();
                values.put(KEY_TITLE, otherApps.getTitle());
                values.put(KEY_DESC, otherApps.getDesc());
                values.put(KEY_IMAGE, otherApps.getImage());
                values.put(KEY_URL, otherApps.getUrl());
                // _id comes from AUTOINCREMENT, so ids keep growing across replacements rather
                // than restarting at 1.
                db.insert(TABLE_OTHER_APPS, null, values);
            }
            // Without this mark, endTransaction rolls back. An exception in the loop therefore
            // leaves the old rows in place and propagates to the caller.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null rather than an empty list when the table is empty or the query throws.
     */
    public List<OtherApps> getAllEntry() {
        String selectQuery = "SELECT  * FROM " + TABLE_OTHER_APPS;
        // Starting from null is why an empty table returns null.
        List<OtherApps> otherAppsList = null;
        Cursor cursor = null;
        try {
            // Opening can create or upgrade the file. An exception from that or from the query is
            // caught below; if rows were already read, they are returned.
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            // A positive count means moveToFirst also succeeds, so the list is never null inside
            // the loop.
            if (cursor.getCount() > 0) {
                otherAppsList = new ArrayList<>();
            }
            if (cursor.moveToFirst()) {
                do {
                    OtherApps otherApps = new OtherApps();
                    // Index 0 is _id and is skipped. Because the query selects *, these indexes
                    // depend on the column order in CREATE_TABLE_OTHER_APPS.
                    otherApps.setTitle(cursor.getString(1));
                    otherApps.setDesc(cursor.getString(2));
                    otherApps.setImage(cursor.getString(3));
                    otherApps.setUrl(cursor.getString(4));
                    otherAppsList.add(otherApps);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("Exception [RalbelorAppsDBHelper]", "" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return otherAppsList;
    }

    /**
     * Counts by loading every row into a cursor.
     */
    public int getEntryCount() {
        String countQuery = "SELECT  * FROM " + TABLE_OTHER_APPS;
        SQLiteDatabase db = this.getReadableDatabase();
        // Unlike getAllEntry, a failure here is not caught and reaches the caller.
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        Log.e("RalbelorAppsDBHelper -> getEntryCount()", "count:" + count);
        return count;
    }
}
