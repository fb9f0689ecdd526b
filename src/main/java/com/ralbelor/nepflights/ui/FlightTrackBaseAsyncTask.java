/*
 * Fetches one flight's track from the web service off the UI thread, behind a progress dialog the
 * user cannot cancel. A valid response is parsed into flightTrack, stored, and used to update the
 * flight's status; an unusable one falls back to the stored track. The protected fields
 * flightTrack, flightId and context are what FlightTrackAsyncTask reads in its own onPostExecute.
 * This class's own onPostExecute simply opens FlightTrackActivity for the flight.
 */
package com.ralbelor.nepflights.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ralbelor.backend.lib.HttpConnection;
import com.ralbelor.nepflights.misc.FlightTrack;
import com.ralbelor.nepflights.misc.ParseJSON;
import com.ralbelor.nepflights.misc.SdcardHelper;
import com.ralbelor.nepflights.sqlite.FlightDBHelper;
import com.ralbelor.nepflights.sqlite.FlightTrackDBHelper;

public class FlightTrackBaseAsyncTask extends AsyncTask<Void, Integer, String> {

	/**
	 * Null until doInBackground sets it from the response or the local store, and still null when
	 * offline.
	 */
	protected FlightTrack flightTrack;
	protected String flightId;
	protected Context context;
	protected ProgressDialog progressDialog;
	/**
	 * Result when the track shown comes from the local database.
	 */
	private static final String LOCAL_TRACK = "LOCAL_TRACK";

	public FlightTrackBaseAsyncTask(Context context, String flightId) {
		this.context = context;
		this.flightId = flightId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Tracking this flight");
		progressDialog.show();
	}

	@Override
	protected String doInBackground(Void... voids) {

		String response = null;

		// When offline, nothing is read, not even the local store, and null is returned.
		if (HttpConnection.getConnectionAvailable(context)) {
			HttpConnection connection = HttpConnection.getSingletonConn();
			response = connection.getJSONusingGET("http://api.example/apiv0-0-1/api_flight_track.php?id=" + flightId
					+ "&apikey=YOUR_API_KEY");
			FlightTrackDBHelper flightTrackDBHelper = FlightTrackDBHelper.getInstance(context.getApplicationContext());

			// Both checks must pass before parsing; if either fails, the stored-track fallback
			// runs instead.
			if (ParseJSON.isJSONValid(response) && ParseJSON.isValidationCorrect(response)) {
				flightTrack = ParseJSON.getFlightTrackStatus(response);
				flightTrackDBHelper.createEntry(flightId, flightTrack);
				ParseJSON.setFlightStatusMapper();
				FlightDBHelper flightDBHelper = FlightDBHelper.getInstance(context);
				// The mapped status text is saved first; for a scheduled (S) flight with a
				// non-empty departure gate delay, it is then overwritten with Delayed.
				flightDBHelper.editFlightStatus(flightId, ParseJSON.flightStatusMapper.get(flightTrack.getStatus()));
				
				String delay;
				if (flightTrack.getStatus().equals("S")) {
					delay = flightTrack.getDepartureGateDelayMinutes();
				} else {
					delay = flightTrack.getArrivalGateDelayMinutes();
				}
				if (flightTrack.getStatus().equals("S") && delay != null
						&& !delay.isEmpty()) {
					flightDBHelper.editFlightStatus(flightId, "Delayed");
				}
				
				// Runs only after the track and status writes, and receives the application
				// context.
				SdcardHelper sdcardHelper = new SdcardHelper();
				sdcardHelper.saveDbInSdcard(context.getApplicationContext());
			} else {
				// get saved data from local database
				flightTrack = flightTrackDBHelper.getFlightTrackFromId(flightId);
				// A null result makes onPostExecute report tracking as unavailable. When a stored
				// track exists, LOCAL_TRACK is returned in place of the unusable response.
				if (flightTrack == null) {
					response = null;
				} else {
					// local data found, so onPostExecute carries on with it
					response = LOCAL_TRACK;
					Log.e("FlightTrackAsyncTask -> onBackground()", "Problem with webservice, showing local data !");
				}
			}

		}

		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// Opens the track screen whatever the result, even null.
		Intent intent = new Intent(context, FlightTrackActivity.class);
		intent.putExtra("flight_id", flightId);
		context.startActivity(intent);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		for (int value : values) {
			Log.e("FlightTrackBaseAsyncTask -> onProgressUpdate()", "values: " + value);
		}

		// Only the first value is read, so each progress update needs at least one value.
		progressDialog.setProgress(values[0]);

	}

}
