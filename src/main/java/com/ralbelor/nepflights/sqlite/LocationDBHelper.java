/*
 * Stores a flight's position points (latitude, longitude, altitude, speed and time) as LOCATION
 * rows, linked to a flight only by the flight id string. Points are added one per createEntry call
 * and read back as a list by getLocationFromFlightId. They can be cleared for one flight or all at
 * once. When FlightTrackDBHelper saves a track that has positions, it calls clearLocationOfFlight
 * and then createEntry for each point.
 */
package com.ralbelor.nepflights.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralbelor.nepflights.misc.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Like FlightTrackDBHelper, it opens FlightDBHelper.DATABASE_NAME at version 4, and its onCreate
 * passes only the LOCATION statement to FlightDBHelper.createTables.
 */
public class LocationDBHelper extends SQLiteOpenHelper {
    /* DATABASE VERSION */
    private static final int DATABASE_VERSION = 4;

    /* TABLES */
    public static final String TABLE_LOCATION = "LOCATION";

    /**
     * Shared instance from getInstance; the Context given on the first call is the one kept.
     */
    private static LocationDBHelper locationDBHelper = null;
    private Context context;
    /* LOCATION TABLE COLUMNS */
    public static final String KEY_ID = "id";
    public static final String KEY_FLIGHT_ID = "flight_id";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_ALTITUDE = "altitude";
    public static final String KEY_SPEED = "speed";
    public static final String KEY_TIME = "time";

    /* LOCATION TABLE CREATE STATEMENT*/
    public static final String CREATE_TABLE_LOCATION = "CREATE TABLE " + TABLE_LOCATION + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_FLIGHT_ID + " TEXT, "
            + KEY_LATITUDE + " REAL, " + KEY_LONGITUDE + " REAL, " + KEY_ALTITUDE + " INTEGER, "
            + KEY_SPEED + " INTEGER, " + KEY_TIME + " TEXT)";

    public LocationDBHelper(Context context){
        super(context,FlightDBHelper.DATABASE_NAME,null, DATABASE_VERSION);
        this.context = context;
    }

    public static LocationDBHelper getInstance(Context context){
        if (locationDBHelper == null) {
            locationDBHelper = new LocationDBHelper(context);
        }
        return locationDBHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //CREATING REQUIRED TABLES
        FlightDBHelper.createTables(context, db, CREATE_TABLE_LOCATION);
    }

    /**
     * Any version change ends with LOCATION dropped and recreated after the switch, so stored
     * positions are discarded; an old version of 1 also runs case 2, because case 1 has no break.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            switch (oldVersion) {
                case 1:
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
                    onCreate(db);

                case 2:
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
                    onCreate(db);
                    break;
            }
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
            onCreate(db);
        }
    }

    /**
     * CREATING LOCATION ENTRIES
     * */
    public long createEntry(String flightid, Location location){
        // Latitude and longitude go into REAL columns, and altitude and speed into INTEGER
        // columns; unlike FLIGHT_TRACK, flight_id has no NOT NULL constraint here, so a null id is
        // accepted.
        long insert_id;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_FLIGHT_ID, flightid);
        values.put(KEY_LONGITUDE, location.getLongitude());
        values.put(KEY_LATITUDE, location.getLatitude());
        values.put(KEY_ALTITUDE, location.getAltitude());
        values.put(KEY_SPEED,location.getSpeed());
        values.put(KEY_TIME, location.getTime());

        insert_id = db.insert(TABLE_LOCATION, null, values);
       return insert_id;
    }

    /**
     * METHOD TO GET ALL LOCATIONS OF A FLIGHT FROM LOCATION TABLE.
     * */
    public List<Location> getLocationFromFlightId(String flightId) {
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATION + " WHERE " + KEY_FLIGHT_ID + "=?";

        return genericGetLocations(selectQuery, new String[]{flightId});
    }

    /**
     * Returns null rather than an empty list when no row matches or an exception occurs, so
     * callers must check for null; columns 0 and 1 (id and flight_id) are not read.
     */
    private List<Location> genericGetLocations(String selectQuery, String[] selectionArgs){
        List<Location> locationList = null;
        Cursor cursor = null;

        try{
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, selectionArgs);

            if(cursor.getCount() > 0){
                locationList = new ArrayList<Location>();
            }

            if (cursor.moveToFirst()) {
                do {
                    Location location = new Location();

                    // column positions follow CREATE_TABLE_LOCATION
                    location.setLatitude(cursor.getFloat(2));
                    // getFloat reads each stored REAL as a float, so coordinates come back with
                    // float precision.
                    location.setLongitude(cursor.getFloat(3));
                    location.setAltitude(cursor.getInt(4));
                    location.setSpeed(cursor.getInt(5));
                    location.setTime(cursor.getString(6));

                    locationList.add(location);
                } while (cursor.moveToNext());
            }

        }catch (Exception e){
            Log.e("Exception [LocationDBHelper]", "" + e.getMessage());
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return locationList;
    }
    /**
     * Counts the flight's rows by running the full SELECT, and deletes only when at least one row
     * exists.
     */
    public void clearLocationOfFlight(String flightId){
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATION + " WHERE " + KEY_FLIGHT_ID + "=?";
        int count = getEntryCount(selectQuery, new String[]{flightId});

        if(count > 0){
            deleteLocation(flightId);
        }
    }

    /**
     * The argument is matched against flight_id, so all of that flight's points are removed; the
     * connection is then closed and reopened by the next database call on the helper.
     */
    public void deleteLocation(String id){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_LOCATION, KEY_FLIGHT_ID + "=?", new String[]{id});
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Empties LOCATION for every flight and then closes the connection.
     */
    public void deleteAll(){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_LOCATION, null, null);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public int getEntryCountFromFlightId(String flightId){
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATION + " WHERE " + KEY_FLIGHT_ID + "=?";
        return getEntryCount(selectQuery, new String[]{flightId});
    }

    /**
     * Runs countQuery without bound arguments, so the query must not contain ? placeholders.
     */
    public int getEntryCount(String countQuery){
        return getEntryCount(countQuery, null);
    }

    /**
     * Counts by fetching every row the query matches and reading cursor.getCount, so any SELECT
     * works whatever its columns; on an exception it returns 0.
     */
    private int getEntryCount(String countQuery, String[] selectionArgs){
        int count = 0;
        try {
            SQLiteDatabase mDatabase = this.getReadableDatabase();
            Cursor cursor = mDatabase.rawQuery(countQuery, selectionArgs);
            Log.e("LocationDBHelper -> getEntryCount()", "count:" + cursor.getCount());
            count = cursor.getCount();
            cursor.close();
        }catch (Exception e){
            Log.e("LocationDBHelper -> getEntryCount()", "exception: " + e.getMessage());
        }
        return count;
    }
}
