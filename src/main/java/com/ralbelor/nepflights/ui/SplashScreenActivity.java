/*
 * Shows a looping rotation animation while a background task loads today's flights, then opens
 * NewDashboardActivity, or shows a toast when no data exists; the splash finishes either way. The
 * task fetches JSON from URL, and valid JSON replaces every stored flight through storeInDB. Any
 * exception, invalid response or missing connection falls back to asking the flight table for its
 * entries. The result string is only a marker: non-null means flights are available.
 */
package com.ralbelor.nepflights.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralbelor.backend.lib.HttpConnection;
import com.ralbelor.nepflights.misc.Flight;
import com.ralbelor.nepflights.misc.ParseJSON;
import com.ralbelor.nepflights.misc.SdcardHelper;
import com.ralbelor.nepflights.misc.ShortCut;
import com.ralbelor.nepflights.sqlite.FlightDBHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SplashScreenActivity extends Activity {
	/**
	 * Marker returned when flights are available; callers test only whether it is null, never its
	 * value.
	 */
	private static String dataFound = "DATA_FOUND";
	private ImageView imageViewSplashScreen;
	private DataPullerAtStart dataPuller;
	/**
	 * Passed as the only URL to the data task; being public and non-final, it can be changed
	 * before the task starts.
	 */
	public static String URL = "json-today-flight.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash_screen);

		imageViewSplashScreen = (ImageView) findViewById(R.id.imageViewSplashScreen);
		// createNewShortCut is called on every onCreate, before data loading begins.
		ShortCut sc = new ShortCut(getApplicationContext());
		sc.createNewShortCut();
		
		dataPuller = new DataPullerAtStart(this, imageViewSplashScreen);
		dataPuller.executeThread();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class DataPullerAtStart extends AsyncTask<String, Void, String> {
		private Context context;
		private ImageView imageViewSplashScreen;

		public DataPullerAtStart(Context context, ImageView imageViewSplashScreen) {
			this.imageViewSplashScreen = imageViewSplashScreen;
			this.context = context;
		}

		public void executeThread() {
			execute(URL);
		}

		@Override
		protected void onPreExecute() {
			if (imageViewSplashScreen != null) {
				Animation animRotate = AnimationUtils.loadAnimation(
						SplashScreenActivity.this, R.anim.plane_rotate);
				imageViewSplashScreen.startAnimation(animRotate);
				animRotate.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// restart the animation so it keeps looping
						imageViewSplashScreen.startAnimation(animation);

					}

					@Override
					public void onAnimationStart(Animation animation) {

					}
				});
			}
		}

		@Override
		protected String doInBackground(String... urls) {
			String retVal = "";
			// Each URL is fetched in turn, but only the last result is returned; executeThread
			// passes just URL.
			for (String url : urls) {

				retVal = retrieveDataFromServer(context, url);

			}

			return retVal;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			Intent intent = new Intent(SplashScreenActivity.this,
					NewDashboardActivity.class);
			// Null means neither the server nor the local table produced flights.
			if (result != null) {
				SplashScreenActivity.this.startActivity(intent);
			} else {
				Toast.makeText(
						SplashScreenActivity.this,
						"Oops it seems you have not updated from the server yet.",
						Toast.LENGTH_SHORT).show();
			}

			// Called in both branches, so pressing back from the dashboard does not return to the
			// splash.
			SplashScreenActivity.this.finish();
		}

	}

	private String retrieveDataFromServer(Context context, String url) {
		HttpConnection connection = HttpConnection.getSingletonConn();
		try {
			// shouldCallWebservice always returns true, so only connectivity decides whether the
			// server is tried.
			if (shouldCallWebservice()
					&& HttpConnection.getConnectionAvailable(context)) {
				JSONObject tempObject = new JSONObject();
				String connected = connection.getJSONFromUrl(tempObject,
						url);
				if (ParseJSON.isJSONValid(connected)) {// valid json
					storeInDB(this, connected);
					return dataFound;
				}
			}
		} catch (Exception e) {
			// Exceptions from the fetch or the store are logged, and the method still falls back
			// to the local table.
			Log.e("Exception caught", "" + e.getMessage());
			e.printStackTrace();
		}
		/*
		 * no valid data from the server.. checking in db
		 */
		return checkInDB();
	}

	private String checkInDB() {
		FlightDBHelper db = FlightDBHelper.getInstance(this);
		List<Flight> flightArrayList = db.getAllEntry();
		// Reports data whenever a list comes back, even an empty one; only null counts as none.
		return flightArrayList != null ? dataFound : null;
	}

	private boolean shouldCallWebservice() {
		return true;// should call webservice

	}

	/**
	 * Also stores the flights that DataPullerFromWithin pulls from the dashboard.
	 */
	static void storeInDB(Context context, String connected) {
		ArrayList<Flight> fList = new ParseJSON().parse(connected);
		FlightDBHelper flightDb = FlightDBHelper.getInstance(context);
		// Existing flights are deleted before the parsed ones are inserted, so the table holds
		// only the latest set; the database copy runs last.
		flightDb.deleteFlight();
		for (Flight flight : fList) {
			flightDb.createEntry(flight);
		}
		SdcardHelper sdcardHelper = new SdcardHelper();
		sdcardHelper.saveDbInSdcard(context.getApplicationContext());
	}

	private String getDataFromAssets() {
		// Reads the bundled flightsJSON.txt, stores it the same way as a server response, and
		// returns the text.
		String json = null;

		AssetManager am = this.getAssets();
		InputStream inputStream;
		try {
			inputStream = am.open("flightsJSON.txt");
			// get the size (how many bytes) from the JSON file
			int size = inputStream.available();

			// create a byte[] to hold the JSON
			byte[] buffer = new byte[size];

			// read the JSON into the buffer
			inputStream.read(buffer);
			inputStream.close();

			// convert the buffer (byte[]) into a String
			json = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}

		storeInDB(this, json);
		return json;
	}
}
