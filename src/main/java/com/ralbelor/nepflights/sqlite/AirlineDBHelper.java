/*
 * Keeps a table of airlines (an auto-numbered id, name, carrier code and logo string) in the
 * database file whose name and version come from FlightDBHelper. Callers get the one shared
 * instance from getInstance and use getAirlineId to turn an airline into a row id. That method
 * inserts a row the first time a name and code pair is seen, and on later lookups it replaces a
 * stored non-empty logo that differs from the given one. Rows come back as Airline objects through
 * one cursor-reading method, and the table can also be cleared or counted, and the database
 * closed.
 */
package com.ralbelor.nepflights.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralbelor.nepflights.misc.Airline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AirlineDBHelper extends SQLiteOpenHelper {
    public static final String TABLE_AIRLINE = "AIRLINE_LIST";

    public static final String AIRLINE_KEY_ID = "airline_id";
    public static final String KEY_AIRLINE_NAME = "airline_name";
    public static final String KEY_CARRIER_FS_CODE = "carrier_fs_code";
    public static final String KEY_AIRLINE_LOGO = "airline_logo";
    /**
     * Maps carrier codes to logo addresses; it is filled by setScrapedImages, which getAirlineId
     * calls before each insert.
     */
    public HashMap<String,String> airlinesLogo = new HashMap<>();
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static AirlineDBHelper airlineDBHelper = null;
    private Context context;

    /**
     * Column order here sets the cursor positions 0 to 3 that genericGetAirlines reads, so adding
     * or reordering columns means updating those indexes too.
     */
    public static final String CREATE_TABLE_AIRLINE = "CREATE TABLE " + TABLE_AIRLINE + "("
            + AIRLINE_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_AIRLINE_NAME + " TEXT, "
            + KEY_CARRIER_FS_CODE + " TEXT, "
            + KEY_AIRLINE_LOGO + " TEXT)";

    public AirlineDBHelper(Context context) {
        // Uses FlightDBHelper's name and version, so this helper opens the same database file as
        // the other helpers. SQLiteOpenHelper runs onCreate or onUpgrade only in whichever helper
        // first opens the file after it is created or its version changes.
        super(context, FlightDBHelper.DATABASE_NAME, null, FlightDBHelper.DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Puts a fixed set of carrier code to logo address pairs into airlinesLogo; calling it again
     * overwrites the same keys, so the map does not grow.
     */
    public void setScrapedImages()
    {
        airlinesLogo.put("TK","https://lh3.googleusercontent.com/-5WZWgQM3QlA/AAAAAAAAAAI/AAAAAAAAHK4/uaZjwe6zTLM/photo.jpg");
        airlinesLogo.put("KB","http://upload.wikimedia.org/wikipedia/en/5/54/Drukair_logo.png");
        airlinesLogo.put("B3*","http://tinyurl.com/klockwl");
        airlinesLogo.put("G9","http://cdn.momondo.net/logos/airlines/g9-small@2x.png");
        airlinesLogo.put("AI","http://tinyurl.com/l6478ua");
        airlinesLogo.put("YT","http://www.deuralitravel.com.np/files/pics/43.jpg");
        airlinesLogo.put("BHA","http://www.ch-aviation.com/portal/stock/2491.jpg");
        airlinesLogo.put("RA","http://tinyurl.com/k2hdt7u");
        airlinesLogo.put("9W","http://tinyurl.com/oeeuktj");
        airlinesLogo.put("CA","http://www.digyourowngrave.com/content/air_china_logo.jpg");
        airlinesLogo.put("CZ","http://tinyurl.com/lnfo4he");
        airlinesLogo.put("QR","http://sta.nusatrip.net/static/img/front/V2/icon-flight/QR.png");
        airlinesLogo.put("MH","http://hub.travelportux.com/air-supplier-logos/air_MH_128x128.png");
        airlinesLogo.put("TG","http://tinyurl.com/q7cjces");
        airlinesLogo.put("6E","http://tinyurl.com/ljxvzgd");
        airlinesLogo.put("D7","http://kanalnews.co/wp-content/uploads/2014/12/air-asia-logo-120x134.jpg");
        airlinesLogo.put("MU","http://tinyurl.com/lquq4xb");
        airlinesLogo.put("BG","http://tinyurl.com/kvqdyah");
        airlinesLogo.put("EY","http://tinyurl.com/pp357j2");
        airlinesLogo.put("FZ","http://tinyurl.com/o4529xa");
        airlinesLogo.put("WY","http://cdn.momondo.net/logos/airlines/wy-small@2x.png");
        airlinesLogo.put("MXD","http://cdn.momondo.net/logos/airlines/od-small@2x.png");
        airlinesLogo.put("KA","http://attractivetravelnepal.com/images/airlines_logo/dragon-air.jpg");
    }

    /**
     * The context from the first call is kept for the life of the process, and later arguments are
     * ignored.
     */
    public static AirlineDBHelper getInstance(Context context) {

        if(airlineDBHelper==null)
        {
            airlineDBHelper=new AirlineDBHelper(context);
        }
        return airlineDBHelper ;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Table creation is handed to FlightDBHelper.createTables along with this table's CREATE
        // statement.
        FlightDBHelper.createTables(context, db, CREATE_TABLE_AIRLINE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        Log.e("AirlineDBHelper -> onUpgrade()","old: "+oldVersion+", new: "+newVersion);
        // Cases 1 and 2 have no break and run on into the statements after the switch. Every path
        // therefore ends with the airline table dropped and recreated, which discards all stored
        // airlines on any version change.
        if (oldVersion != newVersion) {
            switch (oldVersion) {
                case 1:
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_AIRLINE + ";");
                    // create new tables
                    onCreate(db);
                case 2:
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_AIRLINE + ";");
                    // create new tables
                    onCreate(db);
                default:
                    break;
            }

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_AIRLINE + ";");
            // create new tables
            onCreate(db);
        }
    }

    /**
     * Null arguments are stored as SQL NULL. Returns the new row id, or -1 if SQLite reports the
     * insert as failed.
     */
    public long createEntry(String airline_name, String carrier_fs_code, String airlineLogo) {
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_AIRLINE_NAME, airline_name);
        values.put(KEY_CARRIER_FS_CODE, carrier_fs_code);
        values.put(KEY_AIRLINE_LOGO, airlineLogo);

        // insert row
        long insert_id = db.insert(TABLE_AIRLINE, null, values);

        return insert_id;
    }


    public List<Airline> getAllEntry() {


        String selectQuery = "SELECT  * FROM " + TABLE_AIRLINE;

        return genericGetAirlines(selectQuery);

    }

    /**
     * The id is an int, so it is concatenated as a plain number. Because it is the primary key,
     * the list holds at most one airline, or is null when no row matches.
     */
    public List<Airline> getAirlineFromId(int id) {


        String selectQuery = "SELECT  * FROM " + TABLE_AIRLINE + " WHERE " + AIRLINE_KEY_ID + "=" + id;


        return genericGetAirlines(selectQuery);

    }

    /**
     * Returns null, not an empty list, when the query finds no rows or throws before any row is
     * read. An exception in the middle of the loop returns the rows read so far. Columns are read
     * by position in the order of CREATE_TABLE_AIRLINE.
     */
    private List<Airline> genericGetAirlines(String selectQuery) {
        SQLiteDatabase db;
        Cursor cursor = null;
        List<Airline> airlineList = null;

        try {
            db = this.getWritableDatabase();

            cursor = db.rawQuery(selectQuery, null);

            // The list is created only when rows exist; with an empty cursor moveToFirst returns
            // false, so the loop never adds to a null list.
            if (cursor.getCount() > 0) {
                airlineList = new ArrayList<Airline>();
            }
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Airline airline = new Airline();
                    airline.setAirlineId(cursor.getInt(0));
                    airline.setAirlineName(cursor.getString(1));
                    airline.setCarrierFsCode(cursor.getString(2));
                    airline.setAirlineLogo(cursor.getString(3));
                    airlineList.add(airline);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e("Exception [AirlineDBHelper]", "" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return airlineList;

    }

    public void closeDB() {
        // getReadableDatabase opens the database if it is not already open, so this call may open
        // it just to close it. Later calls through the helper reopen it.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    public void deleteAirline() {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // A null where clause deletes every row. AUTOINCREMENT keeps counting from the
            // previous highest id, so new rows do not reuse old ids.
            db.delete(TABLE_AIRLINE, null, null);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getEntryCount() {
        // Counts by fetching every row and reading the cursor size.
        String countQuery = "SELECT  * FROM " + TABLE_AIRLINE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        Log.e("AirlineDBHelper -> getEntryCount()","count:"+count);
        return count;

    }

    /**
     * Returns the number of rows changed, 0 or 1 since the id is the primary key. The database is
     * closed after the update.
     */
    public int editAirlineLogo(int airlineId,String airlineLogo) {

        SQLiteDatabase db;

        db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_AIRLINE_LOGO, airlineLogo);

        // update row
        int updatedRows = db.update(TABLE_AIRLINE, values, AIRLINE_KEY_ID + " = ?",
                new String[]{String.valueOf(airlineId)});
        db.close();
        return updatedRows;


    }

    /**
     * Looks up by name and carrier code only. String.valueOf turns a null argument into the text
     * "null", which matches the NULL that createEntry stores for it.
     */
    public int getAirlineId(String airlineName, String carrierFsCode, String airlineLogo) {
        String query = "SELECT " + AIRLINE_KEY_ID + " FROM " + TABLE_AIRLINE +
                " WHERE ifnull(" + KEY_AIRLINE_NAME + ", 'null') = ? AND ifnull(" + KEY_CARRIER_FS_CODE + ", 'null') = ?";
        // Matches only when the stored logo differs from the given one and is not empty. A stored
        // NULL logo makes the <> test NULL, so that row is not matched. Example: stored "a", given
        // "b" matches, and the row is updated to "b"; stored "" never matches.
        String logoChangeQuery = "SELECT " + AIRLINE_KEY_ID + " FROM " + TABLE_AIRLINE +
                " WHERE ifnull(" + KEY_AIRLINE_NAME + ", 'null') = ? AND ifnull(" + KEY_CARRIER_FS_CODE + ", 'null') = ? AND " + KEY_AIRLINE_LOGO + " <> ?" + " AND " + KEY_AIRLINE_LOGO + " <> '' ";
        String[] queryArgs = {String.valueOf(airlineName), String.valueOf(carrierFsCode)};
        String[] logoChangeArgs = {String.valueOf(airlineName), String.valueOf(carrierFsCode), String.valueOf(airlineLogo)};
        SQLiteDatabase db;
        Cursor cursor = null;
        int id = 0;
        try {
            db = this.getWritableDatabase();
            cursor = db.rawQuery(query, queryArgs);
            // No row with this name and code yet: insert it, and the id becomes the new row id, or
            // -1 if the insert failed.
            if (cursor.getCount() <= 0) {

                setScrapedImages();
                id = (int) createEntry(airlineName, carrierFsCode, airlineLogo);
            } else {
                if (cursor.moveToFirst()) {
                    // If several rows share the name and code, the id of the first row returned is
                    // used, and only that row can have its logo updated.
                    id = cursor.getInt(0);
                }
                Cursor logoChangeCursor = db.rawQuery(logoChangeQuery, logoChangeArgs);
                if (logoChangeCursor.getCount() > 0) {
                    int updatedRows = editAirlineLogo(id,airlineLogo);
                    Log.e("AirlineDBHelper -> getAirlineId()","id: "+id+", updatedRows:"+updatedRows+", logoChangeCursor: "+logoChangeCursor.getCount());
                }
                logoChangeCursor.close();


            }
        } catch (Exception e) {
            // After an exception the method returns whatever id was set before it, which is 0 if
            // none was.
            Log.e("Exception [AirlineDBHelper]", "" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return id;
    }

}
