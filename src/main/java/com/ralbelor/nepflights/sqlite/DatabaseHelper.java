/*
 * Stores flights in a single SQLite table of twelve text columns keyed by flight id, and maps
 * `Flight` objects to and from its rows. `createEntry` and `editFlight` write rows, `deleteFlight`
 * clears the table, and `getAllEntry`, `getFlightFromKeyId` and `getEntryCount` read it back. The
 * readers copy cursor columns 0 to 11 by position, so they depend on `SELECT *` returning columns
 * in the order `CREATE_TABLE_FLIGHTS` declares them. Any change of `DATABASE_VERSION` drops and
 * rebuilds the table, discarding stored flights.
 */
package com.ralbelor.nepflights.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralbelor.nepflights.misc.Flight;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper{
	//Database version
	private static final int DATABASE_VERSION = 4;
	
	//Database name
	public static final String DATABASE_NAME = "flightBuzz.db";
	
	public static final String TABLE_FLIGHTS = "FLIGHTS_LIST";

	
	public static final String KEY_ID = "flight_id";
	public static final String KEY_AIRLINE_NAME = "airline_name";
	public static final String KEY_CARRIER_FS_CODE = "carrier_fs_code";
	public static final String KEY_FLIGHT_NUMBER = "flight_number";
	public static final String KEY_DEPT_AIRPORT_NAME = "departure_airport_name";
	public static final String KEY_DEPT_AIRPORT_ICAO = "departure_airport_icao";
	public static final String KEY_DEPT_DATE_LOCAL = "departure_date_local";
	public static final String KEY_DEPT_DATE_NST = "departure_date_nst";
	public static final String KEY_ARVL_AIRPORT_NAME = "arrival_airport_name";
	public static final String KEY_ARVL_AIRPORT_ICAO = "arrival_airport_icao";
	public static final String KEY_ARVL_DATE_LOCAL = "arrival_date_local";
	public static final String KEY_ARVL_DATE_NST = "arrival_date_nst";
	
	/**
	 * The column order here fixes the positions 0 to 11 that the cursor readers and the editFlight
	 * placeholders rely on; inserting or reordering a column shifts every one of them.
	 */
	public static final String CREATE_TABLE_FLIGHTS = "CREATE TABLE " + TABLE_FLIGHTS
            + "(" + KEY_ID + " TEXT PRIMARY KEY, " + KEY_AIRLINE_NAME + " TEXT, "
			+ KEY_CARRIER_FS_CODE + " TEXT, " + KEY_FLIGHT_NUMBER + " TEXT, " 
    		+ KEY_DEPT_AIRPORT_NAME + " TEXT, " + KEY_DEPT_AIRPORT_ICAO + " TEXT, "
    		+ KEY_DEPT_DATE_LOCAL + " TEXT, " + KEY_DEPT_DATE_NST + " TEXT, "
    		+ KEY_ARVL_AIRPORT_NAME + " TEXT, " + KEY_ARVL_AIRPORT_ICAO + " TEXT, "
    		+ KEY_ARVL_DATE_LOCAL + " TEXT, " + KEY_ARVL_DATE_NST + " TEXT)"; 
	

	public DatabaseHelper(Context context) {
		// A null cursor factory selects the default; onCreate or onUpgrade runs only when a
		// database handle is first requested.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}		

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_FLIGHTS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Whatever path the switch takes, the drop and create after it always leave a fresh empty
		// table. For example, going from 1 to 4 drops it in case 1, falls through to drop it again
		// in case 2, then drops it once more below.
		if (oldVersion != newVersion) {
			switch (oldVersion) {
			case 1:
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLIGHTS);
				onCreate(db);
			case 2:
				 db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLIGHTS);
				 onCreate(db);
				 break;
			default:
				
				break;
			}
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLIGHTS);
				onCreate(db);
		}
	}
	
	/**
	 * Builds one row from the flight's getters. The result of insert is not checked, so a
	 * duplicate flight id leaves the existing row unchanged and reports nothing to the caller.
	 */
	public void createEntry(Flight flight)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ID, flight.getFlightId());
		values.put(KEY_AIRLINE_NAME, flight.getAirlineName());
		values.put(KEY_CARRIER_FS_CODE, flight.getCarrierFsCode());
		values.put(KEY_FLIGHT_NUMBER, flight.getFlightNumber());
		values.put(KEY_DEPT_AIRPORT_NAME, flight.getDepartureAirportName());
		values.put(KEY_DEPT_AIRPORT_ICAO, flight.getDepartureAirportIcao());
		values.put(KEY_DEPT_DATE_LOCAL, flight.getDepartureDateLocal());
		values.put(KEY_DEPT_DATE_NST, flight.getDepartureDateNst());
		values.put(KEY_ARVL_AIRPORT_NAME, flight.getArrivalAirportName());
		values.put(KEY_ARVL_AIRPORT_ICAO, flight.getArrivalAirportIcao());
		values.put(KEY_ARVL_DATE_LOCAL, flight.getArrivalDateLocal());
		values.put(KEY_ARVL_DATE_NST, flight.getArrivalDateNst());
		db.insert(TABLE_FLIGHTS, null, values);
	}
	
	public List<Flight> getAllEntry()
	{
		// Reads every row in no stated order.
		String selectQuery = "SELECT  * FROM " + TABLE_FLIGHTS;
		return genericGetFlights(selectQuery);
	}
	
	/**
	 * Returns null rather than an empty list when the query yields no rows. If an exception occurs
	 * before the list exists, it also returns null. If the exception occurs part way through the
	 * rows, it returns the rows read so far.
	 */
	private List<Flight> genericGetFlights(String selectQuery)
	{
		Cursor cursor = null;
		ArrayList<Flight> flightList = null;
		try {
			cursor = this.getWritableDatabase().rawQuery(selectQuery, null);
			Log.e("DtabaseHelper -> genericGetFlights()", "size:"+ cursor.getCount());
			// The list is created only for a non-empty cursor, which is why the empty case comes
			// back as null.
			if(cursor.getCount() > 0) flightList = new ArrayList<Flight>();
			if (cursor.moveToFirst()) {
				do {
					Flight flight = new Flight();
					flight.setFlightId(cursor.getString(0));
					flight.setAirlineName(cursor.getString(1));
					flight.setCarrierFsCode(cursor.getString(2));
					flight.setFlightNumber(cursor.getString(3));
					flight.setDepartureAirportName(cursor.getString(4));
					flight.setDepartureAirportIcao(cursor.getString(5));
					flight.setDepartureDateLocal(cursor.getString(6));
					flight.setDepartureDateNst(cursor.getString(7));
					flight.setArrivalAirportName(cursor.getString(8));
					flight.setArrivalAirportIcao(cursor.getString(9));
					flight.setArrivalDateLocal(cursor.getString(10));
					flight.setArrivalDateNst(cursor.getString(11));
					
					flightList.add(flight);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e("Exception [DatabaseHelper]", "" + e.getMessage());
			
		} finally {
			// The cursor is closed on every path, including after an exception. The database
			// handle stays open.
			if (cursor != null)
				cursor.close();
		}
		return flightList;
	}

	public void closeDB() {
		// This call opens the database if it is not already open, just so it can be closed.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}
	
	private String getDateTime() {
		// Formats the instant at epoch millisecond 0 in the device's time zone. For example, in
		// UTC it gives "1970-01-01 00:00:00".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date(0);
		return dateFormat.format(date);
	}
	
	public void deleteFlight() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// A null where-clause deletes every row. Closing afterwards means the next call
			// reopens the database. Failures are printed, not thrown.
			db.delete(TABLE_FLIGHTS, null, null);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getEntryCount()
	{
		// Counts rows by fetching them all and reading the cursor's size.
		String countQuery = "SELECT  * FROM " + TABLE_FLIGHTS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		// read the count before the cursor is closed
		int count = cursor.getCount();
		cursor.close();
		Log.e("DatabaseHelper -> getEntryCount()", "count:"+ count);
		return count;
	}
	
	public void editFlight(final String flight_id, final String airline_name,
			final String carrier_fs_code, final String flight_number, final String departure_airport_name,
			final String departure_airport_icao, final String departure_date_local,
			final String departure_date_nst, final String arrival_airport_name,
			final String arrival_airport_icao, final String arrival_date_local,
			final String arrival_date_icao)
	{
		// The thirteen placeholders bind by position. flight_id fills both the first SET slot and
		// the WHERE clause, so the key is rewritten with its own value. arrival_date_icao is
		// stored in the arrival NST column. If no row has that id, nothing changes.
		String updateQuery = "UPDATE " + TABLE_FLIGHTS + " SET " + KEY_ID + " = ?,  "
					  + KEY_AIRLINE_NAME + " = ?, " + KEY_CARRIER_FS_CODE + " = ?, "
					  + KEY_FLIGHT_NUMBER + " = ?, " 
					  + KEY_DEPT_AIRPORT_NAME + " = ?, " 
					  + KEY_DEPT_AIRPORT_ICAO + " = ?, " + KEY_DEPT_DATE_LOCAL + " = ?, "
					  + KEY_DEPT_DATE_NST + " = ?, "
					  + KEY_ARVL_AIRPORT_NAME + " = ?, " 
					  + KEY_ARVL_AIRPORT_ICAO + " = ?, " 
					  + KEY_ARVL_DATE_LOCAL + " = ?, " + KEY_ARVL_DATE_NST + " = ? "
					  + " WHERE " + KEY_ID + " = ?";
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(updateQuery, new Object[] { flight_id, airline_name, carrier_fs_code,
					flight_number, departure_airport_name, departure_airport_icao, departure_date_local,
					departure_date_nst, arrival_airport_name, arrival_airport_icao, arrival_date_local,
					arrival_date_icao, flight_id });
	}
	
	public Flight getFlightFromKeyId(final int id)
	{
		// The int is spliced in as quoted text and compared with the TEXT key. For example, id 42
		// matches only a stored id of exactly "42", not "042". LIMIT 1 caps the result at one row.
		String selectQuery = "SELECT  * FROM " + TABLE_FLIGHTS + " WHERE "
				+ KEY_ID + " = '" + id + "' ORDER BY "+ KEY_ID + " DESC LIMIT 1";
		Cursor cursor = null;
		Flight flight = null;
		try {
			cursor = this.getWritableDatabase().rawQuery(selectQuery, null);
			// With no match, flight stays null and is returned as null.
			if(cursor.getCount() > 0) flight = new Flight();
			if (cursor.moveToFirst()) {
				do {
					flight.setFlightId(cursor.getString(0));
					flight.setAirlineName(cursor.getString(1));
					flight.setCarrierFsCode(cursor.getString(2));
					flight.setFlightNumber(cursor.getString(3));
					flight.setDepartureAirportName(cursor.getString(4));
					flight.setDepartureAirportIcao(cursor.getString(5));
					flight.setDepartureDateLocal(cursor.getString(6));
					flight.setDepartureDateNst(cursor.getString(7));
					flight.setArrivalAirportName(cursor.getString(8));
					flight.setArrivalAirportIcao(cursor.getString(9));
					flight.setArrivalDateLocal(cursor.getString(10));
					flight.setArrivalDateNst(cursor.getString(11));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e("Exception [DatabaseHelper]", "" + e.getMessage());
			
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return flight;
	}


 }
