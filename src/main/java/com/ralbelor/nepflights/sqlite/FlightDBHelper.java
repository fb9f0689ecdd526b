/*
 * Stores flight rows in the FLIGHTS_LIST table of the shared SQLite file and turns them back into
 * full Flight objects by resolving each row's airline and airport ids through the airline and
 * airport helpers. Writes go through createEntry, which swaps the airline and airport details for
 * ids, and through the edit and update methods. Reads go through genericGetFlights or
 * getFlightFromKeyId, which read cursor columns by position. getSortedFlightsQuery builds the SQL
 * for the dashboard lists, and getDesiredList, getSingleFlight and getIndexAccToDate run that same
 * query as a full list, one row at an offset, or a row count. One instance from getInstance holds
 * the other helpers, and onCreate and onUpgrade create or rebuild the six tables in the file.
 */
package com.ralbelor.nepflights.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralbelor.nepflights.misc.Airline;
import com.ralbelor.nepflights.misc.Airport;
import com.ralbelor.nepflights.misc.Flight;
import com.ralbelor.nepflights.ui.FlightBuzzApp;
import com.ralbelor.nepflights.ui.NewDashboardActivity;
import com.ralbelor.nepflights.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * As a SQLiteOpenHelper, the framework calls onCreate on a new file and onUpgrade when the stored
 * version is below DATABASE_VERSION (4). Both happen on the first getReadableDatabase or
 * getWritableDatabase call, not in the constructor.
 */
public class FlightDBHelper extends SQLiteOpenHelper {
    // Database version
    public static final int DATABASE_VERSION = 4;


    // Database name
    public static final String DATABASE_NAME = "flightBuzz.db";

    // Table Names
    public static final String TABLE_FLIGHTS = "FLIGHTS_LIST";


    // column names
    public static final String KEY_ID = "flight_id";
    /**
     * These names are the FLIGHTS_LIST columns. Their order in CREATE_TABLE_FLIGHTS is the order
     * genericGetFlights and getFlightFromKeyId read by index 0 to 13, so a new column must go at
     * the end or the readers must change with it.
     */
    public static final String KEY_FLIGHT_NUMBER = "flight_number";
    public static final String KEY_AIRLINE_ID = "airline_id";
    public static final String KEY_DEPARTURE_AIRPORT_ID = "departure_airport_id";
    public static final String KEY_ARRIVAL_AIRPORT_ID = "arrival_airport_id";
    /**
     * The _local and _nst dates are stored as text. The time-sorted queries and getIndexAccToDate
     * pass the _local ones to SQLite datetime(), which yields NULL for text it cannot parse, such
     * as anything not in a form like yyyy-MM-dd HH:mm:ss.
     */
    public static final String KEY_DEPT_DATE_LOCAL = "departure_date_local";
    public static final String KEY_DEPT_DATE_NST = "departure_date_nst";
    public static final String KEY_ARVL_DATE_LOCAL = "arrival_date_local";
    public static final String KEY_ARVL_DATE_NST = "arrival_date_nst";
    public static final String KEY_FLIGHT_STATUS = "flight_status";
    public static final String KEY_ARRIVAL_DATE_DISPLAY = "arrival_date_display";
    public static final String KEY_DEPARTURE_DATE_DISPLAY = "departure_date_display";
    /**
     * The delay columns are written only by createEntry and by updateDepartureDelay and
     * updateArrivalDelay; editFlight leaves them as they are.
     */
    public static final String KEY_DEPARTURE_DELAY = "delay_departure";
    public static final String KEY_ARRIVAL_DELAY = "delay_arrival";

    private static final String ALL_COLUMNS = " a." + KEY_ID + "," + "a." + KEY_FLIGHT_NUMBER + ","
            + "a." + KEY_AIRLINE_ID + "," + "a." + KEY_DEPARTURE_AIRPORT_ID + "," + "a." + KEY_ARRIVAL_AIRPORT_ID + ", "
            + "a." + KEY_DEPT_DATE_LOCAL + "," + "a." + KEY_DEPT_DATE_NST + "," + "a." + KEY_ARVL_DATE_LOCAL + ","
            + "a." + KEY_ARVL_DATE_NST + "," + "a." + KEY_FLIGHT_STATUS + ", " + "a." + KEY_ARRIVAL_DATE_DISPLAY + ", " +
            "a." + KEY_DEPARTURE_DATE_DISPLAY + ", " + "a." + KEY_DEPARTURE_DELAY + ", " + "a." + KEY_ARRIVAL_DELAY + " ";


    // Table Create Statements
    public static final String CREATE_TABLE_FLIGHTS = "CREATE TABLE " + TABLE_FLIGHTS
            + "(" + KEY_ID + " TEXT PRIMARY KEY, "
            + KEY_FLIGHT_NUMBER + " TEXT, "
            + KEY_AIRLINE_ID + " INTEGER, "
            + KEY_DEPARTURE_AIRPORT_ID + " INTEGER, "
            + KEY_ARRIVAL_AIRPORT_ID + " INTEGER, "
            + KEY_DEPT_DATE_LOCAL + " TEXT, "
            + KEY_DEPT_DATE_NST + " TEXT, "
            + KEY_ARVL_DATE_LOCAL + " TEXT, "
            + KEY_ARVL_DATE_NST + " TEXT, "
            + KEY_FLIGHT_STATUS + " TEXT, "
            + KEY_ARRIVAL_DATE_DISPLAY + " TEXT, "
            + KEY_DEPARTURE_DATE_DISPLAY + " TEXT, "
            + KEY_DEPARTURE_DELAY + " TEXT, "
            + KEY_ARRIVAL_DELAY + " TEXT, "
            + "FOREIGN KEY(" + KEY_AIRLINE_ID + ") REFERENCES AIRLINE_LIST(airline_id), "
            + "FOREIGN KEY(" + KEY_DEPARTURE_AIRPORT_ID + ") REFERENCES AIRPORT_LIST(airport_id), "
            + "FOREIGN KEY(" + KEY_ARRIVAL_AIRPORT_ID + ") REFERENCES AIRPORT_LIST(airport_id))";




    /**
     * The single shared instance, created lazily by getInstance and never reset. It keeps whatever
     * Context the first caller passed.
     */
    private static FlightDBHelper flightDBHelper;
    /**
     * The constructor is public, so a second instance can still be built beside the singleton.
     * Each instance gets the other five table helpers once through their getInstance methods, and
     * the methods below reuse them.
     */
    public FlightDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

        airlineDb = AirlineDBHelper.getInstance(context);
        airportDb = AirportDBHelper.getInstance(context);
        flightTrackDb = FlightTrackDBHelper.getInstance(context);
        locationDb = LocationDBHelper.getInstance(context);
        otherAppsDb = RalbelorAppsDBHelper.getInstance(context);
    }
    /**
     * The first call decides the instance. Later calls ignore their context argument and return
     * that same object.
     */
    public static FlightDBHelper getInstance(Context context) {
        if (flightDBHelper == null) {
            flightDBHelper = new FlightDBHelper(context);
        }
        return flightDBHelper;
    }

    // vars
    private Context context;
    private SQLiteDatabase db;
    /**
     * airlineDb and airportDb turn a flight's airline and airport details into ids on insert, and
     * turn ids back into Airline and Airport objects on read. locationDb and flightTrackDb are
     * cleared by deleteFlight.
     */
    private AirlineDBHelper airlineDb;
    private AirportDBHelper airportDb;
    private FlightTrackDBHelper flightTrackDb;
    private LocationDBHelper locationDb;
    private RalbelorAppsDBHelper otherAppsDb;


    /**
     * Creates all six tables from the other helpers' CREATE statements. FLIGHTS_LIST is created
     * last, after the airline and airport tables that its foreign keys name. It runs for a new
     * file and again after every drop in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables
        db.execSQL(AirlineDBHelper.CREATE_TABLE_AIRLINE);
        db.execSQL(AirportDBHelper.CREATE_TABLE_AIRPORT);
        db.execSQL(LocationDBHelper.CREATE_TABLE_LOCATION);
        db.execSQL(FlightTrackDBHelper.CREATE_TABLE_FLIGHT_TRACK);
        db.execSQL(RalbelorAppsDBHelper.CREATE_TABLE_OTHER_APPS);
        db.execSQL(CREATE_TABLE_FLIGHTS);


    }

    /**
     * The onCreate of each helper that shares flightBuzz.db. Whichever helper opens a new file
     * first creates every table in it, as onCreate above does; a helper's onUpgrade recreates only
     * its own table.
     */
    static void createTables(Context context, SQLiteDatabase db, String createOwnTable) {
        // A stored version of 0 means the file was just created, so the singleton's onCreate makes
        // every table. Otherwise the file already exists and only the calling helper's own table
        // is added.
        if (db.getVersion() == 0) {
            getInstance(context).onCreate(db);
        } else {
            db.execSQL(createOwnTable);
        }
    }

    /**
     * Raising DATABASE_VERSION brings every installed file here. Whatever the old version, the
     * drops after the switch always run, so an upgrade always ends with the six tables empty and
     * recreated, and all stored rows are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.e("FlightDBHelper -> onUpgrade()", "old: " + oldVersion + ", new: " + newVersion);
        // on database upgrade, drop older tables
        // and create fresh tables
        if (oldVersion != newVersion) {

            // drop all tables
            switch (oldVersion) {
                // Case 1 has no break. From version 1 the drop-and-create runs here, again in case
                // 2, and once more after the switch; each pass starts with DROP TABLE IF EXISTS,
                // so the repeats only rebuild the same empty tables.
                case 1:
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLIGHTS);
                    db.execSQL("DROP TABLE IF EXISTS AIRLINE_LIST");
                    db.execSQL("DROP TABLE IF EXISTS AIRPORT_LIST");
                    db.execSQL("DROP TABLE IF EXISTS FLIGHT_TRACK");
                    db.execSQL("DROP TABLE IF EXISTS OTHER_APPS");
                    db.execSQL("DROP TABLE IF EXISTS LOCATION");
                    // create new tables
                    onCreate(db);
                // Case 2 repeats the same drop-and-create and then breaks out to the final pass
                // below.
                case 2:
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLIGHTS);
                    db.execSQL("DROP TABLE IF EXISTS AIRLINE_LIST");
                    db.execSQL("DROP TABLE IF EXISTS AIRPORT_LIST");
                    db.execSQL("DROP TABLE IF EXISTS FLIGHT_TRACK");
                    db.execSQL("DROP TABLE IF EXISTS OTHER_APPS");
                    db.execSQL("DROP TABLE IF EXISTS LOCATION");
                    // create new tables
                    onCreate(db);
                    break;
                // Any other old version, such as 3, skips straight to the final pass.
                default:
                    break;
            }
            // destroying all tables
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLIGHTS);
            // This pass runs whatever the switch did, which is why every upgrade path ends in the
            // same state.
            db.execSQL("DROP TABLE IF EXISTS AIRLINE_LIST");
            db.execSQL("DROP TABLE IF EXISTS AIRPORT_LIST");
            db.execSQL("DROP TABLE IF EXISTS FLIGHT_TRACK");
            db.execSQL("DROP TABLE IF EXISTS OTHER_APPS");
            db.execSQL("DROP TABLE IF EXISTS LOCATION");

            // create new tables
            onCreate(db);
        }
    }

    // CRUD operations
    // for FLIGHTS_LIST table
    // ---for general flights list----
    public void createEntry(Flight flightDetails) {

        // opening database
        SQLiteDatabase db = getWritableDatabase();


        // Builds one FLIGHTS_LIST row from the Flight. The airline and airport columns hold the
        // ids the other helpers return, not the details themselves.
        ContentValues values = new ContentValues();

        values.put(KEY_ID, flightDetails.getFlightId());
        // getAirlineId receives the name, carrier code and logo. The id it returns becomes the
        // foreign key that genericGetFlights later resolves with getAirlineFromId.
        values.put(KEY_AIRLINE_ID, airlineDb.getAirlineId(flightDetails.getAirlineName(),
                flightDetails.getCarrierFsCode(),
                flightDetails.getAirlineLogo()));
        // The departure and arrival airports each pass their own name, ICAO, city, city code,
        // country, country code, time zone and coordinates to the same getAirportId call.
        values.put(KEY_DEPARTURE_AIRPORT_ID, airportDb.getAirportId(flightDetails.getDepartureAirportName(),
                flightDetails.getDepartureAirportIcao(),
                flightDetails.getDepartureCity(),
                flightDetails.getDeparture_airport_city_code(), flightDetails.getDeparture_airport_country_name(),
                flightDetails.getDeparture_airport_country_code(), flightDetails.getDeparture_airport_time_zone_region_name(),
                flightDetails.getDeparture_airport_lat(), flightDetails.getDeparture_airport_lon()));

        values.put(KEY_ARRIVAL_AIRPORT_ID, airportDb.getAirportId(flightDetails.getArrivalAirportName(),
                flightDetails.getArrivalAirportIcao(),
                flightDetails.getArrivalCity(),
                flightDetails.getArrival_airport_city_code(), flightDetails.getArrival_airport_country_name(),
                flightDetails.getArrival_airport_country_code(), flightDetails.getArrival_airport_time_zone_region_name(),
                flightDetails.getArrival_airport_lat(), flightDetails.getArrival_airport_lon()));

        values.put(KEY_FLIGHT_NUMBER, flightDetails.getFlightNumber());
        values.put(KEY_DEPT_DATE_LOCAL, flightDetails.getDepartureDateLocal());
        values.put(KEY_DEPT_DATE_NST, flightDetails.getDepartureDateNst());
        values.put(KEY_ARVL_DATE_LOCAL, flightDetails.getArrivalDateLocal());
        values.put(KEY_ARVL_DATE_NST, flightDetails.getArrivalDateNst());
        values.put(KEY_FLIGHT_STATUS, flightDetails.getFlightStatus());
        values.put(KEY_ARRIVAL_DATE_DISPLAY, flightDetails.getArrival_date_display());
        values.put(KEY_DEPARTURE_DATE_DISPLAY, flightDetails.getDeparture_date_display());
        values.put(KEY_DEPARTURE_DELAY, flightDetails.getDelay_departure());
        // flight_id is the TEXT primary key. SQLiteDatabase.insert on an id that already exists
        // fails, returns -1 and leaves the stored row unchanged; use the edit and update methods
        // to change an existing flight.
        values.put(KEY_ARRIVAL_DELAY, flightDetails.getDelay_arrival());


        // insert row
        db.insert(TABLE_FLIGHTS, null, values);
    }

    // general get All flights query
    public List<Flight> getAllEntry() {
        // SELECT * returns the columns in CREATE order, which is the positional order
        // genericGetFlights reads.
        String selectQuery = "SELECT " + "* FROM " + TABLE_FLIGHTS;
        // Returns null, not an empty list, when the table is empty or the query fails.
        return genericGetFlights(selectQuery);
    }

    // general get flights query (sort by name or time)
    public String getSortedFlightsQuery( int scope, String sortType, String searchQuery, int arvl_dept_all, String extraWhereClauses) {
        // For any scope other than INTL_FLIGHT and DOMESTIC_FLIGHT, compareStrName stays a single
        // space and adds no carrier filter.
        String compareStrName = " ";
        StringBuilder sb = new StringBuilder(" AND (");
        // International scope keeps flights whose carrier code differs from every domestic code.
        // With codes AB and CD this yields " AND ( b.carrier_fs_code!='AB' AND
        // b.carrier_fs_code!='CD') ".
        if (scope == NewDashboardActivity.INTL_FLIGHT) {
            for (int i = 0; i < NewDashboardActivity.domesticAirlinesCarriesFSCode.length; i++) {
                String code = NewDashboardActivity.domesticAirlinesCarriesFSCode[i];
                sb.append(" " + "b.carrier_fs_code" + "!='" + code + "'");
                // The joiner is left off after the last code, so the group closes without a
                // trailing AND.
                sb.append(i == NewDashboardActivity.domesticAirlinesCarriesFSCode.length - 1 ? "" : " AND ");
            }
            sb.append(") ");
            compareStrName = sb.toString();
        } else if (scope == NewDashboardActivity.DOMESTIC_FLIGHT) {
            // Domestic scope is the opposite: the code must equal one of the domestic codes. The
            // codes are joined by OR inside the parentheses, so the whole group still ANDs with
            // the rest of the WHERE.
            for (int i = 0; i < NewDashboardActivity.domesticAirlinesCarriesFSCode.length; i++) {
                String code = NewDashboardActivity.domesticAirlinesCarriesFSCode[i];
                sb.append(" " + "b.carrier_fs_code" + "='" + code + "'");
                sb.append(i == NewDashboardActivity.domesticAirlinesCarriesFSCode.length - 1 ? "" : " OR ");
            }
            sb.append(") ");
            compareStrName = sb.toString();
        }
        // selectQuery stays null if sortType matches neither resource string, or if arvl_dept_all
        // is not 0, 1 or 2. Running a null query fails, so getDesiredList and getSingleFlight then
        // return empty lists and getEntryCount returns 0.
        String selectQuery = null;
        String  extraSearchOption = "";

        // escape quotes so the search text stays inside the LIKE literals
        searchQuery = searchQuery.replace("'", "''");

        // A dash search also matches carrier code and flight number separately. For "AB-12" this
        // adds OR (flight_number LIKE '%12%' AND carrier_fs_code LIKE '%AB%'). For "AB-", split
        // keeps the trailing empty piece, so the flight number part becomes LIKE '%%' and matches
        // any number; a lone "-" matches every flight.
        if (searchQuery.contains("-")) {
            // Only the first two pieces are used. For "AB-12-3" the flight number part is 12 and
            // the carrier part is AB.
            String[] searchParts = searchQuery.split("-", -1);
            Log.e("FlightDBHelper()", "splitd size: " + searchParts.length);

            extraSearchOption = " OR (" + "a." + KEY_FLIGHT_NUMBER + " LIKE '%" + (searchParts.length == 1 ? "" : searchParts[1]) + "%' AND " +
                    "b.carrier_fs_code" + " LIKE '%" + searchParts[0] + "%') ";
        }

        // sortType is compared with localized string resources through the application context.
        // Callers must pass exactly the text of sort_by_name or sort_by_time.
        if (sortType.equals(FlightBuzzApp.getContext().getString(R.string.sort_by_name))) {
            // arvl_dept_all picks the set of flights: 0 for the name sort here is every flight, 1
            // is flights arriving at TribhuwanIntlIcao, and 2 is flights departing it.
            if (arvl_dept_all == 0) {
                // The 14 flight columns come first in CREATE order, so genericGetFlights'
                // positions hold; it does not read the trailing airline_name. extraWhereClauses
                // sits right before ORDER BY with no space between, so a clause must end with a
                // space.
                selectQuery = "select  a." + KEY_ID
                        + ",a." + KEY_FLIGHT_NUMBER + ","
                        + "a." + KEY_AIRLINE_ID + ","
                        + "a." + KEY_DEPARTURE_AIRPORT_ID + ","
                        + "a." + KEY_ARRIVAL_AIRPORT_ID + ","
                        + " a." + KEY_DEPT_DATE_LOCAL + ","
                        + "a." + KEY_DEPT_DATE_NST + ","
                        + "a." + KEY_ARVL_DATE_LOCAL + ","
                        + "a." + KEY_ARVL_DATE_NST + ","
                        + "a." + KEY_FLIGHT_STATUS + ","
                        + " a." + KEY_ARRIVAL_DATE_DISPLAY + ", "
                        + "a." + KEY_DEPARTURE_DATE_DISPLAY + ", "
                        + "a." + KEY_DEPARTURE_DELAY + ", "
                        + "a." + KEY_ARRIVAL_DELAY + " "
                        + ",b.airline_name"
                        + " from " + TABLE_FLIGHTS + " a inner join AIRLINE_LIST b"
                        + " WHERE a." + KEY_AIRLINE_ID + "=" + "b.airline_id" + " "
                        + compareStrName
                        + "AND (b.airline_name LIKE '%" + searchQuery + "%'" +
                        " OR b.carrier_fs_code LIKE '%" + searchQuery + "%'" +
                        " OR a." + KEY_FLIGHT_NUMBER + " LIKE '%" + searchQuery + "%' " +
                        extraSearchOption +
                        ") " + extraWhereClauses
                        + "ORDER BY "
                        + "b.airline_name ASC";
            } else if (arvl_dept_all == 1) {
                // Subquery a keeps only flights whose arrival airport has the ICAO
                // TribhuwanIntlIcao. Its select * also carries airport columns, but the outer
                // select names the 14 flight columns, so the positions stay fixed.
                selectQuery = "select  " +
                        "a." + KEY_ID
                        + ",a." + KEY_FLIGHT_NUMBER + ","
                        + "a." + KEY_AIRLINE_ID + ","
                        + "a." + KEY_DEPARTURE_AIRPORT_ID + ","
                        + "a." + KEY_ARRIVAL_AIRPORT_ID + ", "
                        + "a." + KEY_DEPT_DATE_LOCAL + ","
                        + "a." + KEY_DEPT_DATE_NST + ","
                        + "a." + KEY_ARVL_DATE_LOCAL + ","
                        + "a." + KEY_ARVL_DATE_NST + ","
                        + "a." + KEY_FLIGHT_STATUS + ", "
                        + "a." + KEY_ARRIVAL_DATE_DISPLAY + ", "
                        + "a." + KEY_DEPARTURE_DATE_DISPLAY + ", "
                        + "a." + KEY_DEPARTURE_DELAY + ", "
                        + "a." + KEY_ARRIVAL_DELAY + " "
                        + " from (" + "select * from " + TABLE_FLIGHTS + " m" + " INNER JOIN AIRPORT_LIST n" + " where "
                        + "m." + KEY_ARRIVAL_AIRPORT_ID + "=" + "n.airport_id" + " AND n.airport_icao='"
                        + NewDashboardActivity.TribhuwanIntlIcao + "'" + ") a"
                        + " INNER JOIN AIRLINE_LIST b"
                        + " where " + "a." + KEY_AIRLINE_ID + "=" + "b.airline_id"
                        + " AND (b.carrier_fs_code LIKE '%" + searchQuery + "%'" +
                        " OR b.airline_name LIKE '%" + searchQuery + "%'" +
                        " OR a." + KEY_FLIGHT_NUMBER + " LIKE '%" + searchQuery + "%'" +
                        extraSearchOption +
                        ") " + compareStrName +
                        extraWhereClauses +
                        "  ORDER BY "
                        + "b.airline_name ASC";
            } else if (arvl_dept_all == 2) {
                // Same as mode 1, but it matches on the departure airport, so only flights leaving
                // TribhuwanIntlIcao remain.
                selectQuery = "select  " +
                        "a." + KEY_ID
                        + ",a." + KEY_FLIGHT_NUMBER + ","
                        + "a." + KEY_AIRLINE_ID + ","
                        + "a." + KEY_DEPARTURE_AIRPORT_ID + ","
                        + "a." + KEY_ARRIVAL_AIRPORT_ID + ", "
                        + "a." + KEY_DEPT_DATE_LOCAL + ","
                        + "a." + KEY_DEPT_DATE_NST + ","
                        + "a." + KEY_ARVL_DATE_LOCAL + ","
                        + "a." + KEY_ARVL_DATE_NST + ","
                        + "a." + KEY_FLIGHT_STATUS + ", "
                        + "a." + KEY_ARRIVAL_DATE_DISPLAY + ", "
                        + "a." + KEY_DEPARTURE_DATE_DISPLAY + ", "
                        + "a." + KEY_DEPARTURE_DELAY + ", "
                        + "a." + KEY_ARRIVAL_DELAY + " "
                        + " from (" + "select * from " + TABLE_FLIGHTS + " m" + " INNER JOIN AIRPORT_LIST n" + " where "
                        + "m." + KEY_DEPARTURE_AIRPORT_ID + "=" + "n.airport_id" + " AND n.airport_icao='"
                        + NewDashboardActivity.TribhuwanIntlIcao + "'" + ") a"
                        + " INNER JOIN AIRLINE_LIST b"
                        + " where a." + KEY_AIRLINE_ID + "=" + "b.airline_id"
                        + " AND (b.carrier_fs_code LIKE '%" + searchQuery + "%'" +
                        " OR b.airline_name LIKE '%" + searchQuery + "%'" +
                        " OR a." + KEY_FLIGHT_NUMBER + " LIKE '%" + searchQuery + "%'" +
                        extraSearchOption +
                        ") " + compareStrName +
                        extraWhereClauses +
                        "  ORDER BY "
                        + "b.airline_name ASC";
            }
        } else if (sortType.equals(FlightBuzzApp.getContext().getString(R.string.sort_by_time))) {
            if (arvl_dept_all == 0) {
                // x is the UNION of (flight_id, departure time) for flights leaving
                // TribhuwanIntlIcao and (flight_id, arrival time) for flights arriving there. It
                // is joined back to FLIGHTS_LIST and sorted by that merged date, so departures and
                // arrivals interleave on one timeline. UNION drops only identical (id, date)
                // pairs.
                selectQuery = "select  a." + KEY_ID
                        + ",a." + KEY_FLIGHT_NUMBER + ","
                        + "a." + KEY_AIRLINE_ID + ","
                        + "a." + KEY_DEPARTURE_AIRPORT_ID + ","
                        + "a." + KEY_ARRIVAL_AIRPORT_ID + ", "
                        + "a." + KEY_DEPT_DATE_LOCAL + ","
                        + "a." + KEY_DEPT_DATE_NST + ","
                        + "a." + KEY_ARVL_DATE_LOCAL + ","
                        + "a." + KEY_ARVL_DATE_NST + ","
                        + "a." + KEY_FLIGHT_STATUS + ", "
                        + "a." + KEY_ARRIVAL_DATE_DISPLAY + ", "
                        + "a." + KEY_DEPARTURE_DATE_DISPLAY + ", "
                        + "a." + KEY_DEPARTURE_DELAY + ", "
                        + "a." + KEY_ARRIVAL_DELAY + " "
                        + " from (" +
                        "select * from (" +
                        "select " + KEY_ID + "," + "departure_date_local" + " as date from " + "(" +
                        "select * from " + TABLE_FLIGHTS + " m" + " INNER JOIN AIRPORT_LIST n" +
                        " where m." + KEY_DEPARTURE_AIRPORT_ID + "=n.airport_id" + ")" +
                        " where airport_icao='" + NewDashboardActivity.TribhuwanIntlIcao + "'" + " UNION "
                        + "select " + KEY_ID + "," + "arrival_date_local" + " as date from " + "(" +
                        "select * from " + TABLE_FLIGHTS + " k" + " INNER JOIN AIRPORT_LIST l" +
                        " where k." + KEY_ARRIVAL_AIRPORT_ID + "=" + "l.airport_id" + ")" +
                        " where airport_icao='" + NewDashboardActivity.TribhuwanIntlIcao + "'" + ") x" +
                        " INNER JOIN " + TABLE_FLIGHTS + " y" +
                        " where x." + KEY_ID + "=" + "y." + KEY_ID + ") a" +
                        " INNER JOIN AIRLINE_LIST b where " +
                        "a." + KEY_AIRLINE_ID + "=b.airline_id" + " and (b.carrier_fs_code LIKE '%" + searchQuery + "%'" +
                        " OR b.airline_name LIKE '%" + searchQuery + "%'" +
                        " OR a." + KEY_FLIGHT_NUMBER + " LIKE '%" + searchQuery + "%'" +
                        extraSearchOption +
                        ") " + extraWhereClauses + compareStrName +
                        " ORDER BY datetime(a.date)"
                        + " ASC";
            } else if (arvl_dept_all == 1) {
                // Arrivals at TribhuwanIntlIcao sorted by datetime(arrival_date_local). Rows whose
                // date does not parse give NULL, which SQLite puts first in ascending order.
                selectQuery = "select  " +
                        "a." + KEY_ID
                        + ",a." + KEY_FLIGHT_NUMBER + ","
                        + "a." + KEY_AIRLINE_ID + ","
                        + "a." + KEY_DEPARTURE_AIRPORT_ID + ","
                        + "a." + KEY_ARRIVAL_AIRPORT_ID + ", "
                        + "a." + KEY_DEPT_DATE_LOCAL + ","
                        + "a." + KEY_DEPT_DATE_NST + ","
                        + "a." + KEY_ARVL_DATE_LOCAL + ","
                        + "a." + KEY_ARVL_DATE_NST + ","
                        + "a." + KEY_FLIGHT_STATUS + ", "
                        + "a." + KEY_ARRIVAL_DATE_DISPLAY + ", "
                        + "a." + KEY_DEPARTURE_DATE_DISPLAY + ", "
                        + "a." + KEY_DEPARTURE_DELAY + ", "
                        + "a." + KEY_ARRIVAL_DELAY + " "
                        + " from (" + "select * from " + TABLE_FLIGHTS + " m" + " INNER JOIN AIRPORT_LIST n" + " where "
                        + "m." + KEY_ARRIVAL_AIRPORT_ID + "=" + "n.airport_id" + " AND n.airport_icao='"
                        + NewDashboardActivity.TribhuwanIntlIcao + "'" + ") a"
                        + " INNER JOIN AIRLINE_LIST b"
                        + " where " + "a." + KEY_AIRLINE_ID + "=" + "b.airline_id"
                        + " AND (b.carrier_fs_code LIKE '%" + searchQuery + "%'" +
                        " OR b.airline_name LIKE '%" + searchQuery + "%'" +
                        " OR a." + KEY_FLIGHT_NUMBER + " LIKE '%" + searchQuery + "%'" +
                        extraSearchOption +
                        ") " + compareStrName +
                        extraWhereClauses +
                        " ORDER BY datetime(a."
                        + KEY_ARVL_DATE_LOCAL + ")"
                        + " ASC";
            } else if (arvl_dept_all == 2) {
                // Departures from TribhuwanIntlIcao, sorted the same way by departure_date_local.
                selectQuery = "select  " +
                        "a." + KEY_ID
                        + ",a." + KEY_FLIGHT_NUMBER + ","
                        + "a." + KEY_AIRLINE_ID + ","
                        + "a." + KEY_DEPARTURE_AIRPORT_ID + ","
                        + "a." + KEY_ARRIVAL_AIRPORT_ID + ", "
                        + "a." + KEY_DEPT_DATE_LOCAL + ","
                        + "a." + KEY_DEPT_DATE_NST + ","
                        + "a." + KEY_ARVL_DATE_LOCAL + ","
                        + "a." + KEY_ARVL_DATE_NST + ","
                        + "a." + KEY_FLIGHT_STATUS + ", "
                        + "a." + KEY_ARRIVAL_DATE_DISPLAY + ", "
                        + "a." + KEY_DEPARTURE_DATE_DISPLAY + ", "
                        + "a." + KEY_DEPARTURE_DELAY + ", "
                        + "a." + KEY_ARRIVAL_DELAY + " "
                        + " from (" + "select * from " + TABLE_FLIGHTS + " m" + " INNER JOIN AIRPORT_LIST n" + " where "
                        + "m." + KEY_DEPARTURE_AIRPORT_ID + "=" + "n.airport_id" + " AND n.airport_icao='"
                        + NewDashboardActivity.TribhuwanIntlIcao + "'" + ") a"
                        + " INNER JOIN AIRLINE_LIST b"
                        + " where " + "a." + KEY_AIRLINE_ID + "=" + "b.airline_id"
                        + " AND (b.carrier_fs_code LIKE '%" + searchQuery + "%'" +
                        " OR b.airline_name LIKE '%" + searchQuery + "%'" +
                        " OR a." + KEY_FLIGHT_NUMBER + " LIKE '%" + searchQuery + "%'" +
                        extraSearchOption +
                        ") " + compareStrName +
                        extraWhereClauses +
                        "  ORDER BY datetime(a."
                        + KEY_DEPT_DATE_LOCAL + ")"
                        + " ASC";
            }
        }

        // Callers may add to this string: getSingleFlight appends LIMIT and OFFSET after the ORDER
        // BY.
        return selectQuery;
    }

    /**
     * Returns the whole dashboard list in query order. A null from genericGetFlights becomes an
     * empty list, so callers never receive null.
     */
    public List<Flight> getDesiredList( int scope, String sortType, String searchQuery, int arvl_dept_all) {
        String selectQuery = getSortedFlightsQuery( scope, sortType, searchQuery, arvl_dept_all, "");

        List<Flight> list = genericGetFlights(selectQuery);
        if (list == null)
            return new ArrayList<>();
        else
            return list;
    }

    public List<Flight> getSingleFlight( int scope, String sortType, String searchQuery, int arvl_dept_all, int position) {

        String selectQuery = getSortedFlightsQuery( scope, sortType, searchQuery, arvl_dept_all, "");
        // The offset is zero-based. Position 0 is the first row in the same order getDesiredList
        // returns, and position n picks row n of that order.
        selectQuery += " limit 1 offset " + position;
        List<Flight> rawLists = genericGetFlights(selectQuery);
        // The list is empty when position is past the end, when the table is empty, or when the
        // query fails.
        if (rawLists == null)
            rawLists = new ArrayList<>();

        return rawLists;
    }

    public int getIndexAccToDate( int scope, String sortType, String searchQuery, int arvl_dept_all, String date) {
        String whereClause = null;
        // Counts the flights that sort strictly before date, which is the zero-based index of the
        // first flight at or after it. With local times 08:00, 09:30 and 11:00 and a date of 10:00
        // the same day, the count is 2, the index of the 11:00 flight.
        if (arvl_dept_all == 0) {
            // Mode 0 compares the merged date column, which only the time-sorted mode 0 query
            // defines. This mode therefore needs sortType sort_by_time; otherwise the query fails
            // and the count is 0.
            whereClause = " AND datetime(date)<datetime('" + date + "') ";
        } else if (arvl_dept_all == 1) {
            // Both sides must parse in datetime(). A NULL on either side makes the comparison
            // false, so that row is not counted.
            whereClause = " AND datetime(" + KEY_ARVL_DATE_LOCAL + ")<datetime('" + date + "') ";
        }  else if (arvl_dept_all == 2) {
            whereClause = " AND datetime(" + KEY_DEPT_DATE_LOCAL + ")<datetime('" + date + "') ";
        }
        String selectQuery = getSortedFlightsQuery(scope, sortType, searchQuery, arvl_dept_all, whereClause);

        // getEntryCount counts the returned rows, so the full joined query runs just to get its
        // size.
        return getEntryCount(selectQuery);
    }

    public boolean isNotTodaysDate() {
        // There is no ORDER BY, so the row read is whichever one SQLite returns first. The answer
        // holds for the whole table only when every row shares the same arrival day.
        String selectQuery = "SELECT " + "* FROM " + TABLE_FLIGHTS + " LIMIT 1";
        List<Flight> firstEntry = genericGetFlights(selectQuery);
        Date today = Calendar.getInstance().getTime();
        // Today is formatted in the device's default time zone. The first word of
        // arrival_date_local must use the same yyyy-MM-dd form to compare equal.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr;
        // An empty table or a failed read both return true.
        if (firstEntry == null || firstEntry.size() == 0) {
            return true;
        }
        // split(" ")[0] keeps everything before the first space; a value with no space is kept
        // whole.
        String dbDate = firstEntry.get(0).getArrivalDateLocal().split(" ")[0];
        todayStr = sdf.format(today);

        if (dbDate.equals(todayStr)) {

            return false;
        }

        return true;
    }

    // runs the query and builds a Flight for each row, resolving airline and airports by id
    private List<Flight> genericGetFlights(String selectQuery) {
        // Stays null unless the cursor has rows, so callers must handle null for no results.
        List<Flight> flightList = null;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = getWritableDatabase();
            // Columns are read by position, so the query must list the 14 FLIGHTS_LIST columns
            // first in CREATE order. Any extra columns after them are ignored.
            cursor = db.rawQuery(selectQuery, null);
            int totalEntry = cursor.getCount();
            if (totalEntry > 0) {
                flightList = new ArrayList<>();
            }
            String flightId, flightNumber, departureDateLocal, departureDateNst, arrivalDateNst, flightStatus, arrivalDateDisplay, departureDateDisplay;
            String arrivalDateLocal, delayDeparture, delayArrival;
            Airline airline;
            Airport departureAirport, arrivalAirport;

            if (cursor.moveToFirst()) {
                do {
                    Flight temp = new Flight();
                    int airlineID = cursor.getInt(2);
                    int departureAirportID = cursor.getInt(3);
                    int arrivalAirportID = cursor.getInt(4);
                    // Each row triggers three more lookups. get(0) throws if a lookup returns an
                    // empty list; the catch below then ends the loop, and the flights built before
                    // that row are returned.
                    airline = airlineDb.getAirlineFromId(airlineID).get(0);
                    departureAirport = airportDb.getAirportFromId(departureAirportID).get(0);
                    arrivalAirport = airportDb.getAirportFromId(arrivalAirportID).get(0);

                    flightId = cursor.getString(0);
                    flightNumber = cursor.getString(1);

                    temp.setFlightId(flightId);
                    temp.setFlightNumber(flightNumber);

                    // airline details start here -----------------------------------------
                    temp.setAirlineName(airline.getAirlineName());
                    temp.setCarrierFsCode(airline.getCarrierFsCode());
                    temp.setAirlineLogo(airline.getAirlineLogo());
                    // airline details end here -------------------------------------------
                    // departure airport details start here ----------------------------------
                    temp.setDepartureAirportName(departureAirport.getAirportName());
                    temp.setDepartureAirportIcao(departureAirport.getAirportIcao());
                    temp.setDepartureCity(departureAirport.getAirportCity());
                    temp.setDeparture_airport_city_code(departureAirport.getAirportCityCode());
                    temp.setDeparture_airport_country_name(departureAirport.getAirportCountry());
                    temp.setDeparture_airport_country_code(departureAirport.getAirportCountryCode());
                    temp.setDeparture_airport_time_zone_region_name(departureAirport.getAirportTimezone());
                    // The Flight setters take text here, so the coordinates are concatenated with
                    // an empty string.
                    temp.setDeparture_airport_lat(departureAirport.getLatitude() + "");
                    temp.setDeparture_airport_lon(departureAirport.getLongitude() + "");


                    // departure airport details end here -----------------------------------
                    departureDateLocal = cursor.getString(5);
                    departureDateNst = cursor.getString(6);

                    temp.setDepartureDateLocal(departureDateLocal);
                    temp.setDepartureDateNst(departureDateNst);

                    // arrival airport details start here -------------------------------------
                    temp.setArrivalAirportName(arrivalAirport.getAirportName());
                    temp.setArrivalAirportIcao(arrivalAirport.getAirportIcao());
                    temp.setArrivalCity(arrivalAirport.getAirportCity());
                    temp.setArrival_airport_city_code(arrivalAirport.getAirportCityCode());
                    temp.setArrival_airport_country_name(arrivalAirport.getAirportCountry());
                    temp.setArrival_airport_country_code(arrivalAirport.getAirportCountryCode());
                    temp.setArrival_airport_time_zone_region_name(arrivalAirport.getAirportTimezone());
                    temp.setArrival_airport_lat(arrivalAirport.getLatitude() + "");
                    temp.setArrival_airport_lon(arrivalAirport.getLongitude() + "");

                    // arrival airport details end here -----------------------------------------
                    arrivalDateLocal = cursor.getString(7);
                    arrivalDateNst = cursor.getString(8);


                    temp.setArrivalDateLocal(arrivalDateLocal);
                    temp.setArrivalDateNst(arrivalDateNst);

                    flightStatus = cursor.getString(9);
                    temp.setFlightStatus(flightStatus);

                    arrivalDateDisplay = cursor.getString(10);
                    temp.setArrival_date_display(arrivalDateDisplay);

                    departureDateDisplay = cursor.getString(11);
                    temp.setDeparture_date_display(departureDateDisplay);

                    delayDeparture = cursor.getString(12);
                    temp.setDelay_departure(delayDeparture);

                    delayArrival = cursor.getString(13);
                    temp.setDelay_arrival(delayArrival);

                    flightList.add(temp);

                } while (cursor.moveToNext());
            }


        } catch (Exception e) {
            // A failure is only logged. The caller gets the partial list or null, with no sign
            // that an error happened.
            Log.e("Exception [FlightDBHelper]", "err:" + e.getMessage());
        } finally {
            // The cursor is closed on every path; the database connection stays open for the other
            // methods.
            if (cursor != null) {
                cursor.close();
            }
        }

        return flightList;
    }


    /**
     * Closes the helper's connection. SQLiteOpenHelper reopens it on the next getReadableDatabase
     * or getWritableDatabase call, so later calls on this helper still work.
     */
    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        java.sql.Date date = new java.sql.Date(0);

        return dateFormat.format(date);
    }

    public void editFlightStatus(String id, String flight_status) {
        try {
            SQLiteDatabase db = getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put(KEY_FLIGHT_STATUS, flight_status);
            // Changes only the status of the row with that id; an unknown id updates nothing. The
            // connection is closed afterwards and reopened by the next call, and any error is
            // silently dropped.
            db.update(TABLE_FLIGHTS, cv, KEY_ID + "=?", new String[]{id});

            db.close();
        } catch (Exception e) {

        }
    }

    public void deleteFlight() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // A null where clause deletes every flight row. Location and track data are cleared
            // afterwards. An exception at any step skips the steps after it and is only printed.
            db.delete(TABLE_FLIGHTS, null, null);
            db.close();

            locationDb.deleteAll();
            flightTrackDb.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // getting the row count of the given query
    public int getEntryCount( String countQuery) {

        // Returns how many rows the query yields, not a COUNT(*) value. A failed query also
        // returns 0, so an error and an empty result look the same.
        int count = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null) {
                Cursor cursor = db.rawQuery(countQuery, null);
                Log.e("FlightDBHelper -> getEntryCount()", "count:" + cursor.getCount());
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("FlightDBHelper -> getEntryCount()", "exception: " + e.getMessage());
        }

        return count;

    }

    // edits the flight details
    public void editFlight(String flight_id, String airline_id,
                           String flight_number, String departure_airport_id,
                           String arrival_airport_id, String departure_date_local,
                           String departure_date_nst, String arrival_date_local,
                           String arrival_date_nst, String flight_status) {
        // Rewrites the key, airline, airports, number, dates and status, leaving the display dates
        // and delays unchanged. The ids are bound as strings; INTEGER column affinity stores
        // numeric text as integers, so they still match the ids genericGetFlights reads.
        String updateQuery = "UPDATE " + TABLE_FLIGHTS + " SET "
                + KEY_ID + " = ?,  "

                + KEY_AIRLINE_ID + " = ?, "
                + KEY_DEPARTURE_AIRPORT_ID + " = ?, "
                + KEY_ARRIVAL_AIRPORT_ID + " = ?, "
                + KEY_FLIGHT_NUMBER + " = ?, "

                + KEY_DEPT_DATE_LOCAL + " = ?, "
                + KEY_DEPT_DATE_NST + " = ?, "
                + KEY_ARVL_DATE_LOCAL + " = ?, "
                + KEY_ARVL_DATE_NST + " = ?, "
                + KEY_FLIGHT_STATUS + " = ?"

                + "  WHERE " + KEY_ID + " = ?";
        // Unlike editFlightStatus, this method catches nothing, so SQL errors reach the caller.
        SQLiteDatabase db = getWritableDatabase();
        // Values bind to the ? marks in order, so this array must follow the SET list. flight_id
        // appears twice, as the new key and in the WHERE.
        db.execSQL(updateQuery, new Object[]{flight_id, airline_id, departure_airport_id,
                arrival_airport_id, flight_number, departure_date_local, departure_date_nst,
                arrival_date_local, arrival_date_nst, flight_status, flight_id});
    }

    /**
     * Sets only the departure delay for one id. The values are bound, so quotes in the text need
     * no escaping, and an unknown id changes nothing.
     */
    public void updateDepartureDelay(String flightId, String departureGateDelay) {
        String updateQuery = "UPDATE " + TABLE_FLIGHTS +
                " SET " + KEY_DEPARTURE_DELAY + " = ? " +
                " WHERE " + KEY_ID + " = ?";
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(updateQuery, new Object[]{departureGateDelay, flightId});
    }

    /**
     * Same as updateDepartureDelay, but it writes the arrival delay column.
     */
    public void updateArrivalDelay(String flightId, String arrivalGateDelay) {
        String updateQuery = "UPDATE " + TABLE_FLIGHTS +
                " SET " + KEY_ARRIVAL_DELAY + " = ? " +
                " WHERE " + KEY_ID + " = ?";
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(updateQuery, new Object[]{arrivalGateDelay, flightId});
    }

    public Flight getFlightFromKeyId( String id) {
        String selectQuery;

        // flight_id is the primary key, so at most one row matches and the ORDER BY and LIMIT do
        // not change the result.
        selectQuery = "SELECT  * FROM " + TABLE_FLIGHTS + " WHERE " +
                KEY_ID + " = ?" + " ORDER BY " + KEY_ID + " DESC LIMIT 1";

        Cursor cursor = null;
        // Null when no row has that id, or when the read fails before any row is found.
        Flight temp = null;

        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{id});
            if (cursor.getCount() > 0) {
                // The Flight is created before the lookups. If a lookup in the loop fails, the
                // caller still gets this object with only the fields set before the failure.
                temp = new Flight();
            }
            String flightId, flightNumber, departureDateLocal, departureDateNst, arrivalDateNst, flightStatus, arrivalDateDisplay, departureDateDisplay;
            String arrivalDateLocal, delayDeparture, delayArrival;
            Airline airline;
            Airport departureAirport, arrivalAirport;

            if (cursor.moveToFirst()) {
                do {
                    // Uses the same positional mapping as genericGetFlights: 0 is the id, 1 the
                    // number, 2 to 4 the airline and airport ids, 5 to 8 the four dates, 9 the
                    // status, 10 and 11 the display dates, and 12 and 13 the delays.
                    int airlineID = cursor.getInt(2);
                    int departureAirportID = cursor.getInt(3);
                    int arrivalAirportID = cursor.getInt(4);
                    airline = airlineDb.getAirlineFromId(airlineID).get(0);
                    departureAirport = airportDb.getAirportFromId(departureAirportID).get(0);
                    arrivalAirport = airportDb.getAirportFromId(arrivalAirportID).get(0);

                    flightId = cursor.getString(0);
                    flightNumber = cursor.getString(1);


                    temp.setFlightId(flightId);
                    temp.setFlightNumber(flightNumber);

                    // airline details start here -----------------------------------------
                    temp.setAirlineName(airline.getAirlineName());
                    temp.setCarrierFsCode(airline.getCarrierFsCode());
                    temp.setAirlineLogo(airline.getAirlineLogo());
                    // airline details end here -------------------------------------------
                    // departure airport details start here ----------------------------------
                    temp.setDepartureAirportName(departureAirport.getAirportName());
                    temp.setDepartureAirportIcao(departureAirport.getAirportIcao());
                    temp.setDepartureCity(departureAirport.getAirportCity());
                    temp.setDeparture_airport_city_code(departureAirport.getAirportCityCode());
                    temp.setDeparture_airport_country_name(departureAirport.getAirportCountry());
                    temp.setDeparture_airport_country_code(departureAirport.getAirportCountryCode());
                    temp.setDeparture_airport_time_zone_region_name(departureAirport.getAirportTimezone());
                    temp.setDeparture_airport_lat(departureAirport.getLatitude() + "");
                    temp.setDeparture_airport_lon(departureAirport.getLongitude() + "");

                    departureDateLocal = cursor.getString(5);
                    departureDateNst = cursor.getString(6);

                    temp.setDepartureDateLocal(departureDateLocal);
                    temp.setDepartureDateNst(departureDateNst);

                    // arrival airport details start here -------------------------------------
                    temp.setArrivalAirportName(arrivalAirport.getAirportName());
                    temp.setArrivalAirportIcao(arrivalAirport.getAirportIcao());
                    temp.setArrivalCity(arrivalAirport.getAirportCity());
                    temp.setArrival_airport_city_code(arrivalAirport.getAirportCityCode());
                    temp.setArrival_airport_country_name(arrivalAirport.getAirportCountry());
                    temp.setArrival_airport_country_code(arrivalAirport.getAirportCountryCode());
                    temp.setArrival_airport_time_zone_region_name(arrivalAirport.getAirportTimezone());
                    temp.setArrival_airport_lat(arrivalAirport.getLatitude() + "");
                    temp.setArrival_airport_lon(arrivalAirport.getLongitude() + "");

                    // arrival airport details end here -----------------------------------------
                    arrivalDateLocal = cursor.getString(7);
                    arrivalDateNst = cursor.getString(8);

                    flightStatus = cursor.getString(9);
                    temp.setFlightStatus(flightStatus);

                    arrivalDateDisplay = cursor.getString(10);
                    temp.setArrival_date_display(arrivalDateDisplay);

                    departureDateDisplay = cursor.getString(11);
                    temp.setDeparture_date_display(departureDateDisplay);


                    temp.setArrivalDateLocal(arrivalDateLocal);
                    temp.setArrivalDateNst(arrivalDateNst);

                    delayDeparture = cursor.getString(12);
                    temp.setDelay_departure(delayDeparture);

                    delayArrival = cursor.getString(13);
                    temp.setDelay_arrival(delayArrival);

                } while (cursor.moveToNext());
            }


        } catch (Exception e) {
            Log.e("Exception [FlightDBHelper]", "err: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return temp;
    }
}
