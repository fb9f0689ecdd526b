/*
 * Keeps one flight's tracking snapshot (delay minutes, terminals, gates, status and sets of
 * published, scheduled, estimated and actual times) as a row in the FLIGHT_TRACK table. It hands
 * the flight's position list to LocationDBHelper, which stores the points in the LOCATION table of
 * the same database file. getInstance returns one shared helper, createEntry writes a row, and
 * getFlightTrackFromId reads it back through a parameterised SELECT * whose columns are mapped by
 * the POS_ constants. Apart from the generated key, every column is TEXT, so numeric values travel
 * as strings.
 */
package com.ralbelor.nepflights.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralbelor.nepflights.misc.FlightTrack;
import com.ralbelor.nepflights.misc.Location;

import java.util.ArrayList;

/**
 * Opens the database named by FlightDBHelper.DATABASE_NAME, so it shares one SQLite file with
 * LocationDBHelper; its onCreate passes only its own CREATE statement to
 * FlightDBHelper.createTables.
 */
public class FlightTrackDBHelper extends SQLiteOpenHelper {

    /**
     * Filled lazily by getInstance and then reused, so the Context given on the first call is the
     * one kept.
     */
    private static FlightTrackDBHelper flightTrackDBHelper = null;
    /* DATABASE VERSION */
    private static final int DATABASE_VERSION = 4;
    /**
     * Used by onCreate for FlightDBHelper.createTables and to reach the LocationDBHelper that
     * receives position rows.
     */
    private Context context;
    /* TABLES */
    public static final String TABLE_FLIGHT_TRACK = "FLIGHT_TRACK";

    /*FLIGHT_TRACK TABLE COLUMNS*/
    public static final String KEY_ID = "flight_track_id";
    /**
     * Not unique in the schema: createEntry inserts without checking for an existing row, and
     * lookups select by this column rather than by KEY_ID.
     */
    public static final String KEY_FLIGHT_ID = "flight_id";
    public static final String KEY_DEPT_GATE_DELAY_MIN = "departure_gate_delay_minutes";
    public static final String KEY_DEPT_RUNWAY_DELAY_MIN = "departure_runway_delay_minutes";
    public static final String KEY_ARVL_GATE_DELAY_MIN = "arrival_gate_delay_minutes";
    public static final String KEY_ARVL_RUNWAY_DELAY_MIN = "arrival_runway_delay_minutes";
    public static final String KEY_SCHEDULED_BLOCK_MIN = "scheduled_block_minutes";
    public static final String KEY_ARVL_TERMINAL = "arrival_terminal";
    public static final String KEY_DEPT_TERMINAL = "departure_terminal";
    public static final String KEY_DEPT_GATE = "departure_gate";
    public static final String KEY_ARVL_GATE = "arrival_gate";
    public static final String KEY_ACTUAL_STATUS = "status";
    public static final String KEY_PUBLISHED_DEPT = "opt_publishedDeparture_local";
    public static final String KEY_PUBLISHED_ARVL = "opt_publishedArrival_local";
    public static final String KEY_SCHEDULED_GATE_DEPT = "opt_scheduledGateDeparture_local";
    public static final String KEY_SCHEDULED_GATE_ARVL = "opt_scheduledGateArrival_local";
    public static final String KEY_ESTIMATED_GATE_DEPT = "opt_estimatedGateDeparture_local";
    public static final String KEY_ESTIMATED_GATE_ARVL = "opt_estimatedGateArrival_local";
    public static final String KEY_ACTUAL_GATE_DEPT = "opt_actualGateDeparture_local";
    public static final String KEY_ACTUAL_GATE_ARVL = "opt_actualGateArrival_local";
    public static final String KEY_FLIGHT_PLANNED_DEPT = "opt_flightPlanPlannedDeparture_local";
    public static final String KEY_FLIGHT_PLANNED_ARVL = "opt_flightPlanPlannedArrival_local";
    public static final String KEY_ESTIMATED_RUNWAY_DEPT = "opt_estimatedRunwayDeparture_local";
    public static final String KEY_ESTIMATED_RUNWAY_ARVL = "opt_estimatedRunwayArrival_local";
    public static final String KEY_ACTUAL_RUNWAY_DEPT = "opt_actualRunwayDeparture_local";
    public static final String KEY_ACTUAL_RUNWAY_ARVL = "opt_actualRunwayArrival_local";
    public static final String KEY_CURRENT_DATE = "current_datetime";

    /*FLIGHT_TRACK COLUMN POSITION*/
    public static final int POS_ID = 0;
    /**
     * Zero-based indexes into a SELECT * over FLIGHT_TRACK, so they must follow the column order
     * of CREATE_TABLE_FLIGHT_TRACK; for example, flight_id is the second column, so its index is
     * 1, and inserting or reordering a column there shifts every later index.
     */
    public static final int POS_KEY_FLIGHT_ID = 1;
    public static final int POS_DEPT_GATE_DELAY_MIN = 2;
    public static final int POS_DEPT_RUNWAY_DELAY_MIN = 3;
    public static final int POS_ARVL_GATE_DELAY_MIN = 4;
    public static final int POS_ARVL_RUNWAY_DELAY_MIN = 5;
    public static final int POS_SCHEDULED_BLOCK_MIN = 6;
    public static final int POS_ARVL_TERMINAL = 7;
    public static final int POS_DEPT_TERMINAL = 8;
    public static final int POS_DEPT_GATE = 9;
    public static final int POS_ARVL_GATE = 10;
    public static final int POS_ACTUAL_STATUS = 11;
    public static final int POS_PUBLISHED_DEPT = 12;
    public static final int POS_PUBLISHED_ARVL = 13;
    public static final int POS_SCHEDULED_GATE_DEPT = 14;
    public static final int POS_SCHEDULED_GATE_ARVL = 15;
    public static final int POS_ESTIMATED_GATE_DEPT = 16;
    public static final int POS_ESTIMATED_GATE_ARVL = 17;
    public static final int POS_ACTUAL_GATE_DEPT = 18;
    public static final int POS_ACTUAL_GATE_ARVL = 19;
    public static final int POS_FLIGHT_PLANNED_DEPT = 20;
    public static final int POS_FLIGHT_PLANNED_ARVL = 21;
    public static final int POS_ESTIMATED_RUNWAY_DEPT = 22;
    public static final int POS_ESTIMATED_RUNWAY_ARVL = 23;
    public static final int POS_ACTUAL_RUNWAY_DEPT = 24;
    public static final int POS_ACTUAL_RUNWAY_ARVL = 25;
    public static final int POS_CURRENT_DATE = 26;

    /* FLIGHT_TRACK TABLE CREATE STATEMENT*/
    public static final String CREATE_TABLE_FLIGHT_TRACK = "CREATE TABLE " + TABLE_FLIGHT_TRACK + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_FLIGHT_ID + " TEXT NOT NULL, "
            + KEY_DEPT_GATE_DELAY_MIN + " TEXT, " + KEY_DEPT_RUNWAY_DELAY_MIN + " TEXT, "
            + KEY_ARVL_GATE_DELAY_MIN + " TEXT, " + KEY_ARVL_RUNWAY_DELAY_MIN + " TEXT, "
            + KEY_SCHEDULED_BLOCK_MIN + " TEXT, " + KEY_ARVL_TERMINAL + " TEXT, " + KEY_DEPT_TERMINAL + " TEXT, "
            + KEY_DEPT_GATE + " TEXT, " + KEY_ARVL_GATE +  " TEXT, " + KEY_ACTUAL_STATUS +  " TEXT, "
            + KEY_PUBLISHED_DEPT + " TEXT, " + KEY_PUBLISHED_ARVL + " TEXT, "
            + KEY_SCHEDULED_GATE_DEPT + " TEXT, " + KEY_SCHEDULED_GATE_ARVL + " TEXT, "
            + KEY_ESTIMATED_GATE_DEPT + " TEXT, " + KEY_ESTIMATED_GATE_ARVL + " TEXT, "
            + KEY_ACTUAL_GATE_DEPT + " TEXT, " + KEY_ACTUAL_GATE_ARVL + " TEXT, "
            + KEY_FLIGHT_PLANNED_DEPT + " TEXT, " + KEY_FLIGHT_PLANNED_ARVL + " TEXT, "
            + KEY_ESTIMATED_RUNWAY_DEPT + " TEXT, " + KEY_ESTIMATED_RUNWAY_ARVL + " TEXT, "
            + KEY_ACTUAL_RUNWAY_DEPT + " TEXT, " + KEY_ACTUAL_RUNWAY_ARVL + " TEXT, "
            + KEY_CURRENT_DATE + " TEXT)";

    /**
     * Builds the helper on the first call and returns the same object afterwards; Context
     * arguments passed on later calls are ignored.
     */
    public static FlightTrackDBHelper getInstance(Context context){
        if (flightTrackDBHelper == null) {
            flightTrackDBHelper = new FlightTrackDBHelper(context);
        }
        return flightTrackDBHelper;
    }

    /**
     * Public alongside getInstance, so separate instances over the same database can exist next to
     * the shared one.
     */
    public FlightTrackDBHelper(Context context){
        super(context,FlightDBHelper.DATABASE_NAME,null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * SQLiteOpenHelper runs this only when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //creating required tables
        FlightDBHelper.createTables(context, db, CREATE_TABLE_FLIGHT_TRACK);
    }

    /**
     * Called when the stored version is below DATABASE_VERSION (4); every path ends by dropping
     * FLIGHT_TRACK and recreating it, so stored tracks are discarded rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            // An old version of 1 runs case 1 and then case 2, because case 1 has no break;
            // version 3 matches no case; in every case the statements after the switch rebuild the
            // table once more.
            switch (oldVersion) {
                case 1:
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLIGHT_TRACK);
                    onCreate(db);

                case 2:
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLIGHT_TRACK);
                    onCreate(db);
                    break;
            }
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLIGHT_TRACK);
            onCreate(db);
        }
    }

    /**
     * Fills only the flight id and the nine delay, terminal and gate columns, so status and all
     * time columns stay NULL; it appends the given locations without clearing ones already stored
     * for the flight, and a null list throws at the loop.
     */
    public long createEntry(String flightid, String departureGateDelayMinutes, String departureRunwayDelayMinutes,
                            String arrivalGateDelayMinutes, String arrivalRunwayDelayMinutes, String scheduledBlockMinutes,
                            String arrivalTerminal, String departureTerminal, String departureGate, String arrivalGate,
                            ArrayList<Location> locations){

        long insert_id;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_FLIGHT_ID, flightid);
        values.put(KEY_DEPT_GATE_DELAY_MIN, departureGateDelayMinutes);
        values.put(KEY_DEPT_RUNWAY_DELAY_MIN, departureRunwayDelayMinutes);
        values.put(KEY_ARVL_GATE_DELAY_MIN, arrivalGateDelayMinutes);
        values.put(KEY_ARVL_RUNWAY_DELAY_MIN, arrivalRunwayDelayMinutes);
        values.put(KEY_SCHEDULED_BLOCK_MIN, scheduledBlockMinutes);
        values.put(KEY_ARVL_TERMINAL, arrivalTerminal);
        values.put(KEY_DEPT_TERMINAL, departureTerminal);
        values.put(KEY_DEPT_GATE, departureGate);
        values.put(KEY_ARVL_GATE, arrivalGate);

        // insert returns the new row id, or -1 if SQLite rejects the row, for example a null
        // flight id under the NOT NULL constraint; the location writes below run in either case.
        insert_id = db.insert(TABLE_FLIGHT_TRACK, null, values);

        //creating the location entry from flight track
        LocationDBHelper locationDBHelper = new LocationDBHelper(this.context);
        // Each position becomes its own LOCATION row, linked by the flight id string rather than
        // by insert_id.
        for(Location location: locations){
            locationDBHelper.createEntry(flightid, location);
        }

        return insert_id;
    }

    /* METHOD TO CREATE FLIGHT TRACK ENTRY IN DATABASE */
    public long createEntry(String flightId, FlightTrack flightTrack) {
        // Writes the flight id argument plus 25 values from the FlightTrack getters, covering
        // every non-key column of the table.
        long insert_id;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_FLIGHT_ID, flightId);
        values.put(KEY_DEPT_GATE_DELAY_MIN, flightTrack.getDepartureGateDelayMinutes());
        values.put(KEY_DEPT_RUNWAY_DELAY_MIN, flightTrack.getDepartureRunwayDelayMinutes());
        values.put(KEY_ARVL_GATE_DELAY_MIN, flightTrack.getArrivalGateDelayMinutes());
        values.put(KEY_ARVL_RUNWAY_DELAY_MIN, flightTrack.getArrivalRunwayDelayMinutes());
        values.put(KEY_SCHEDULED_BLOCK_MIN, flightTrack.getScheduledBlockMinutes());
        values.put(KEY_ARVL_TERMINAL, flightTrack.getArrivalTerminal());
        values.put(KEY_DEPT_TERMINAL, flightTrack.getDepartureTerminal());
        values.put(KEY_DEPT_GATE, flightTrack.getDepartureGate());
        values.put(KEY_ARVL_GATE, flightTrack.getArrivalGate());
        values.put(KEY_ACTUAL_STATUS, flightTrack.getStatus());
        values.put(KEY_PUBLISHED_DEPT, flightTrack.getPublishedDeparture());
        values.put(KEY_PUBLISHED_ARVL, flightTrack.getPublishedArrival());
        values.put(KEY_SCHEDULED_GATE_DEPT, flightTrack.getScheduledGateDeparture());
        values.put(KEY_SCHEDULED_GATE_ARVL, flightTrack.getScheduledGateArrival());
        values.put(KEY_ESTIMATED_GATE_DEPT, flightTrack.getEstimatedGateDeparture());
        values.put(KEY_ESTIMATED_GATE_ARVL, flightTrack.getEstimatedGateArrival());
        values.put(KEY_ACTUAL_GATE_DEPT, flightTrack.getActualGateDeparture());
        values.put(KEY_ACTUAL_GATE_ARVL, flightTrack.getActualGateArrival());
        values.put(KEY_FLIGHT_PLANNED_DEPT, flightTrack.getFlightPlanPlannedDeparture());
        values.put(KEY_FLIGHT_PLANNED_ARVL, flightTrack.getFlightPlanPlannedArrival());
        values.put(KEY_ESTIMATED_RUNWAY_DEPT, flightTrack.getEstimatedRunwayDeparture());
        values.put(KEY_ESTIMATED_RUNWAY_ARVL, flightTrack.getEstimatedRunwayArrival());
        values.put(KEY_ACTUAL_RUNWAY_DEPT, flightTrack.getActualRunwayDeparture());
        values.put(KEY_ACTUAL_RUNWAY_ARVL, flightTrack.getActualRunwayArrival());
        values.put(KEY_CURRENT_DATE, flightTrack.getCurrentDate());

        // Adds a fresh row on each call; earlier rows for this flight id stay in place, so
        // repeated saves leave several rows for getFlightTrackFromId to read.
        insert_id = db.insert(TABLE_FLIGHT_TRACK, null, values);

        //creating the location entry from flight track
        LocationDBHelper locationDBHelper = LocationDBHelper.getInstance(this.context);
        ArrayList<Location> locations = flightTrack.getPosition();

        // Old positions are replaced only when a list is supplied: clearLocationOfFlight removes
        // this flight's LOCATION rows before the new ones go in; with a null list the stored
        // positions are kept and only an error is logged.
        if(locations != null) {
            locationDBHelper.clearLocationOfFlight(flightId);
            for (Location location : locations) {
                locationDBHelper.createEntry(flightId, location);
            }
        }else{
            Log.e("FlightTrackDbHelper -> createEntry()", "locations are null");
        }

        return insert_id;
    }


    /**
     * METHOD TO GET FLIGHT TRACK FROM FLIGHT ID.
     */
    public FlightTrack getFlightTrackFromId(String flightId) {

        // The ? placeholder binds the flight id as a value, so quotes or other characters in it
        // are matched literally instead of becoming part of the SQL.
        String selectQuery = "SELECT * FROM " + TABLE_FLIGHT_TRACK
                + " WHERE " + KEY_FLIGHT_ID + "=?";

        return genericGetFlightTrack(selectQuery, new String[]{flightId});
    }


    /**
     * Returns null when no row matches or an exception occurs, and otherwise one FlightTrack
     * filled from the rows. The generated key, the flight id and the position list are not set on
     * the result; positions come from LocationDBHelper.getLocationFromFlightId.
     */
    private FlightTrack genericGetFlightTrack(String selectQuery, String[] selectionArgs){
        FlightTrack flightTrack = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, selectionArgs);

            // The object is created only when at least one row exists, which makes the empty case
            // return null instead of a blank FlightTrack.
            if(cursor.getCount() > 0){
                flightTrack = new FlightTrack();
            }

            // Every matching row writes into the same object, so when a flight has several rows
            // the values of whichever row the cursor returns last are the ones kept; the query
            // sets no ORDER BY.
            if (cursor.moveToFirst()) {
                 do {
                     flightTrack.setDepartureGateDelayMinutes(cursor.getString(POS_DEPT_GATE_DELAY_MIN));
                     flightTrack.setDepartureRunwayDelayMinutes(cursor.getString(POS_DEPT_RUNWAY_DELAY_MIN));
                     flightTrack.setArrivalGateDelayMinutes(cursor.getString(POS_ARVL_GATE_DELAY_MIN));
                     flightTrack.setArrivalRunwayDelayMinutes(cursor.getString(POS_ARVL_RUNWAY_DELAY_MIN));
                     flightTrack.setScheduledBlockMinutes(cursor.getString(POS_SCHEDULED_BLOCK_MIN));
                     flightTrack.setArrivalTerminal(cursor.getString(POS_ARVL_TERMINAL));
                     flightTrack.setDepartureTerminal(cursor.getString(POS_DEPT_TERMINAL));
                     flightTrack.setDepartureGate(cursor.getString(POS_DEPT_GATE));
                     flightTrack.setArrivalGate(cursor.getString(POS_ARVL_GATE));
                     flightTrack.setStatus(cursor.getString(POS_ACTUAL_STATUS));
                     flightTrack.setPublishedDeparture(cursor.getString(POS_PUBLISHED_DEPT));
                     flightTrack.setPublishedArrival(cursor.getString(POS_PUBLISHED_ARVL));
                     flightTrack.setScheduledGateDeparture(cursor.getString(POS_SCHEDULED_GATE_DEPT));
                     flightTrack.setScheduledGateArrival(cursor.getString(POS_SCHEDULED_GATE_ARVL));
                     flightTrack.setEstimatedGateDeparture(cursor.getString(POS_ESTIMATED_GATE_DEPT));
                     flightTrack.setEstimatedGateArrival(cursor.getString(POS_ESTIMATED_GATE_ARVL));
                     flightTrack.setActualGateDeparture(cursor.getString(POS_ACTUAL_GATE_DEPT));
                     flightTrack.setActualGateArrival(cursor.getString(POS_ACTUAL_GATE_ARVL));
                     flightTrack.setFlightPlanPlannedDeparture(cursor.getString(POS_FLIGHT_PLANNED_DEPT));
                     flightTrack.setFlightPlanPlannedArrival(cursor.getString(POS_FLIGHT_PLANNED_ARVL));
                     flightTrack.setEstimatedRunwayDeparture(cursor.getString(POS_ESTIMATED_RUNWAY_DEPT));
                     flightTrack.setEstimatedRunwayArrival(cursor.getString(POS_ESTIMATED_RUNWAY_ARVL));
                     flightTrack.setActualRunwayDeparture(cursor.getString(POS_ACTUAL_RUNWAY_DEPT));
                     flightTrack.setActualRunwayArrival(cursor.getString(POS_ACTUAL_RUNWAY_ARVL));
                     flightTrack.setCurrentDate(cursor.getString(POS_CURRENT_DATE));

                 } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, and the method then returns whatever was built
            // so far, which may be null or partly filled.
            Log.e("Exception [FlightTrackDBHelper]", "" + e.getMessage());
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return flightTrack;
    }

    /**
     * Removes every FLIGHT_TRACK row but leaves LOCATION rows alone; LocationDBHelper.deleteAll
     * clears those.
     */
    public void deleteAll(){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_FLIGHT_TRACK, null, null);
            // Closes this helper's connection; the next getWritableDatabase call on the helper
            // opens it again.
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
