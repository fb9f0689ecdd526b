/*
 * Runs one download on a background thread and reloads the dashboard with it. executeThread picks
 * the endpoint from the yesterday flag. doInBackground checks the network, fetches the JSON,
 * validates it and stores it through SplashScreenActivity.storeInDB. onPostExecute runs back on
 * the UI thread, closes the dialog and calls the dashboard's init. The context must be the
 * NewDashboardActivity itself, because onPostExecute casts it.
 */
package com.ralbelor.nepflights.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralbelor.backend.lib.HttpConnection;
import com.ralbelor.nepflights.misc.ParseJSON;

import org.json.JSONObject;


/**
 * Pulls one day's flights from inside the dashboard, yesterday's or today's, stores them as the
 * splash screen does, then has the dashboard show that day. With no connection or an invalid
 * answer nothing is stored and the dashboard stays as it is.
 */
public class DataPullerFromWithin extends AsyncTask<String, Void, String> {

	/**
	 * Relative endpoint for yesterday's flights; today's flights come from
	 * SplashScreenActivity.URL instead.
	 */
	public static String YESTERDAY_URL = "json-yesterday-flight.php";

	private Context context;
	private boolean yesterday;
	/**
	 * A pull to refresh has its own spinner, so it shows no progress dialog.
	 */
	private boolean refresh;
	private ProgressDialog progressDialog;

	public DataPullerFromWithin(Context context, boolean yesterday) {
		this(context, yesterday, false);
	}

	public DataPullerFromWithin(Context context, boolean yesterday, boolean refresh) {
		this.context = context;
		this.yesterday = yesterday;
		this.refresh = refresh;
	}

	/**
	 * An AsyncTask may be executed only once, so each pull needs a new instance.
	 */
	public void executeThread() {
		execute(yesterday ? YESTERDAY_URL : SplashScreenActivity.URL);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!refresh) {
			progressDialog = new ProgressDialog(context);
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading the flights");
			progressDialog.show();
		}
	}

	@Override
	protected String doInBackground(String... urls) {
		// A null result makes onPostExecute skip the reload. Storing happens only after the answer
		// is valid JSON, so a failed pull never touches the stored flights.
		if (!HttpConnection.getConnectionAvailable(context)) {
			return null;
		}
		String answer = HttpConnection.getSingletonConn().getJSONFromUrl(new JSONObject(), urls[0]);
		if (!ParseJSON.isJSONValid(answer)) {
			return null;
		}
		SplashScreenActivity.storeInDB(context, answer);
		return answer;
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is null for a refresh pull, which never created one.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (result == null) {
			Log.e("DataPullerFromWithin -> onPostExecute()", "no valid answer, the dashboard keeps its flights");
			return;
		}

		String[] days = NewDashboardActivity.todayAndYesterday();
		// Throws ClassCastException if the task was started from any other context.
		NewDashboardActivity dashboard = (NewDashboardActivity) context;
		dashboard.isYesterdayData = !yesterday;
		dashboard.init(yesterday ? days[1] : days[0], yesterday ? days[0] : days[1]);
	}
}
