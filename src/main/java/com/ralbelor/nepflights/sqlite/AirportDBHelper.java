/*
 * Keeps a table of airports (name, ICAO code, city, city code, country, country code, time zone
 * region, latitude and longitude) in the same database file as the other helpers, through one
 * shared instance. getAirportId turns an airport into a row id and inserts a row only the first
 * time a name, ICAO and city combination is seen. getAllEntry and getAirportFromId read rows back
 * as Airport objects through genericGetAirports, and editAirport rewrites every column of one row,
 * found by its id. The table can also be cleared or counted, and the database closed.
 */
package com.ralbelor.nepflights.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralbelor.nepflights.misc.Airport;

import java.util.ArrayList;
import java.util.List;

public class AirportDBHelper extends SQLiteOpenHelper {
    public static final String TABLE_AIRPORT = "AIRPORT_LIST";

    public static final String AIRPORT_KEY_ID = "airport_id";
    public static final String KEY_AIRPORT_NAME = "airport_name";
    public static final String KEY_AIRPORT_ICAO = "airport_icao";
    public static final String KEY_AIRPORT_CITY = "airport_city";
    public static final String KEY_AIRPORT_CITY_CODE = "city_code";
    public static final String KEY_AIRPORT_COUNTRY_NAME = "country_name";
    public static final String KEY_AIRPORT_COUNTRY_CODE = "country_code";
    public static final String KEY_AIRPORT_TIMEZONE_REGION = "timezone_region";
    public static final String KEY_AIRPORT_LATITUDE = "latitude";
    public static final String KEY_AIRPORT_LONGITUDE = "longitude";

    /**
     * Latitude and longitude have REAL affinity, so the numeric text that createEntry passes in is
     * stored as a number. Column order sets the cursor positions 0 to 9 that genericGetAirports
     * reads.
     */
    public static final String CREATE_TABLE_AIRPORT = "CREATE TABLE " + TABLE_AIRPORT + "("
            + AIRPORT_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_AIRPORT_NAME + " TEXT, "
            + KEY_AIRPORT_ICAO + " TEXT, "
            + KEY_AIRPORT_CITY + " TEXT, "
            + KEY_AIRPORT_CITY_CODE + " TEXT, "
            + KEY_AIRPORT_COUNTRY_NAME + " TEXT, "
            + KEY_AIRPORT_COUNTRY_CODE + " TEXT, "
            + KEY_AIRPORT_TIMEZONE_REGION + " TEXT, "
            + KEY_AIRPORT_LATITUDE + " REAL, "
            + KEY_AIRPORT_LONGITUDE + " REAL)";

    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static AirportDBHelper airportDBHelper = null;
    private Context context;

    public AirportDBHelper(Context context) {
        // Opens the same file as the other helpers, so onCreate or onUpgrade here runs only if
        // this helper is the first to open the file after it is created or its version changes.
        super(context, FlightDBHelper.DATABASE_NAME, null, FlightDBHelper.DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The context from the first call is kept, and later arguments are ignored.
     */
    public static AirportDBHelper getInstance(Context context) {

        if(airportDBHelper==null)
        {
            airportDBHelper=new AirportDBHelper(context);
        }
        return airportDBHelper ;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Table creation is handed to FlightDBHelper.createTables along with this table's CREATE
        // statement.
        FlightDBHelper.createTables(context, db, CREATE_TABLE_AIRPORT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Cases 1 and 2 have no break and run on into the statements after the switch. Every path
        // ends with the airport table dropped and recreated, so stored airports are discarded on
        // any version change.
        if (oldVersion != newVersion) {
            switch (oldVersion) {
                case 1:
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_AIRPORT);

                    // create new tables
                    onCreate(db);
                case 2:
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_AIRPORT);

                    // create new tables
                    onCreate(db);
                default:
                    break;
            }

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_AIRPORT);

            // create new tables
            onCreate(db);
        }
    }

    /**
     * Latitude and longitude arrive as strings and are converted by the column's REAL affinity
     * when stored. Null arguments become SQL NULL. Returns the new row id, or -1 if the insert
     * failed.
     */
    public long createEntry(String airport_name, String airport_icao, String airport_city, String cityCode, String countryName, String countryCode, String regionName, String latitude, String longitude) {
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_AIRPORT_NAME, airport_name);
        values.put(KEY_AIRPORT_ICAO, airport_icao);
        values.put(KEY_AIRPORT_CITY, airport_city);
        values.put(KEY_AIRPORT_CITY_CODE, cityCode);
        values.put(KEY_AIRPORT_COUNTRY_NAME, countryName);
        values.put(KEY_AIRPORT_COUNTRY_CODE, countryCode);
        values.put(KEY_AIRPORT_TIMEZONE_REGION, regionName);
        values.put(KEY_AIRPORT_LATITUDE, latitude);
        values.put(KEY_AIRPORT_LONGITUDE, longitude);
        // insert row
        long insert_id = db.insert(TABLE_AIRPORT, null, values);

        return insert_id;
    }

    public List<Airport> getAllEntry() {

        String selectQuery = "SELECT  * FROM " + TABLE_AIRPORT ;

        return genericGetAirports(selectQuery);

    }

    public List<Airport> getAirportFromId(int id) {

        // The id is the primary key, so the result holds at most one airport, or is null when none
        // matches.
        String selectQuery = "SELECT  * FROM " + TABLE_AIRPORT +" WHERE "+AIRPORT_KEY_ID+"="+id;

        return genericGetAirports(selectQuery);

    }

    /**
     * Returns null for no rows, or after an exception thrown before any row is read. Columns are
     * read by position in the order of CREATE_TABLE_AIRPORT, with positions 8 and 9 read as
     * doubles.
     */
    private List<Airport> genericGetAirports(String selectQuery) {
        SQLiteDatabase db;
        Cursor cursor = null;
        List<Airport> airportList = null;
        try {
            db = this.getWritableDatabase();

            cursor = db.rawQuery(selectQuery, null);
            if (cursor.getCount() > 0) {
                // Created only when rows exist; an empty cursor fails moveToFirst, so the loop
                // never touches a null list.
                airportList = new ArrayList<>();
            }
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Airport airport = new Airport();
                    airport.setAirportId(cursor.getInt(0));
                    airport.setAirportName(cursor.getString(1));
                    airport.setAirportIcao(cursor.getString(2));
                    airport.setAirportCity(cursor.getString(3));
                    airport.setAirportCityCode(cursor.getString(4));
                    airport.setAirportCountry(cursor.getString(5));
                    airport.setAirportCountryCode(cursor.getString(6));
                    airport.setAirportTimezone(cursor.getString(7));
                    airport.setLatitude(cursor.getDouble(8));
                    airport.setLongitude(cursor.getDouble(9));

                    airportList.add(airport);
                } while (cursor.moveToNext());
            }


        } catch (Exception e) {
            Log.e("Exception [AirportDBHelper]", "" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return airportList;
    }

    public void closeDB() {
        // getReadableDatabase opens the database if needed before this closes it. Later calls
        // through the helper reopen it.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    public void deleteAirport() {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // A null where clause removes every row. AUTOINCREMENT ids keep counting from the
            // previous maximum.
            db.delete(TABLE_AIRPORT, null, null);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getEntryCount() {
        // Counts by fetching every row and reading the cursor size.
        String countQuery = "SELECT  * FROM " + TABLE_AIRPORT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        Log.e("AirportDBHelper -> getEntryCount()","count:"+count);
        return count;

    }


    /**
     * Rewrites all columns of the row whose id matches. The key is set to its own value, so it
     * stays the same. Returns nothing, so callers cannot tell whether any row matched.
     */
    public void editAirport(int airport_id, String airport_name, String airport_icao, String airport_city, String cityCode, String country, String countryCode, String regionTimezone, String longitude, String latitude) {

        String updateQuery = "UPDATE " + TABLE_AIRPORT + " SET " +
                AIRPORT_KEY_ID + " = ?, " +
                KEY_AIRPORT_NAME + " = ?, " +
                KEY_AIRPORT_ICAO + " = ?, " +
                KEY_AIRPORT_CITY + " = ?, " +
                KEY_AIRPORT_CITY_CODE + " = ?, " +
                KEY_AIRPORT_COUNTRY_NAME + " = ?, " +
                KEY_AIRPORT_COUNTRY_CODE + " = ?, " +
                KEY_AIRPORT_TIMEZONE_REGION + " = ?, " +
                KEY_AIRPORT_LATITUDE + " = ?, " +
                KEY_AIRPORT_LONGITUDE + " = ? " +

                " WHERE " + AIRPORT_KEY_ID + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();

        // The id is bound first and again last, matching the first and last placeholders. The text
        // fields go through String.valueOf, so a null is stored as the text "null", while latitude
        // and longitude are bound as given.
        db.execSQL(updateQuery, new Object[]{airport_id, String.valueOf(airport_name), String.valueOf(airport_icao),
                String.valueOf(airport_city), String.valueOf(cityCode), String.valueOf(country),
                String.valueOf(countryCode), String.valueOf(regionTimezone), latitude, longitude, airport_id});
    }

    /**
     * Matches on name, ICAO and city only. On a match the other arguments are ignored and the
     * stored row is not updated. A null argument is bound as the text "null", which matches the
     * NULL that createEntry stores for it.
     */
    public int getAirportId(String airportName, String airportIcao, String airportCity, String cityCode, String country, String countryCode, String regionTimezone, String latitude, String longitude) {
        String query = "SELECT " + AIRPORT_KEY_ID + " FROM " + TABLE_AIRPORT +
                " WHERE ifnull(" + KEY_AIRPORT_NAME + ", 'null') = ? AND ifnull(" + KEY_AIRPORT_ICAO + ", 'null') = ? AND ifnull(" + KEY_AIRPORT_CITY + ", 'null') = ?";
        String[] queryArgs = {String.valueOf(airportName), String.valueOf(airportIcao), String.valueOf(airportCity)};
        SQLiteDatabase db;
        Cursor cursor = null;
        int id = 0;
        try {
            db = this.getWritableDatabase();
            cursor = db.rawQuery(query, queryArgs);
            // No matching row: insert one, and the id becomes the new row id, or -1 if the insert
            // failed.
            if (cursor.getCount() <= 0) {

                id = (int) createEntry(airportName, airportIcao, airportCity, cityCode, country, countryCode, regionTimezone, latitude, longitude);
            } else {
                if (cursor.moveToFirst()) {
                    // If several rows match, the id of the first row returned is used.
                    id = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            // After an exception the method returns 0, because the id is assigned only as a query
            // result is handled.
            Log.e("Exception [AirportDBHelper]", "" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return id;
    }

}
