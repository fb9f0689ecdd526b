/*
 * Fetches the list of other apps from the web service off the UI thread and stores it locally,
 * falling back to the stored list when offline. The returned string acts as a status. It is the
 * raw response when online, an empty string offline when stored entries exist, and null when the
 * context is null or no stored list comes back. The parsed or stored list stays in the protected
 * otherAppsList.
 */
package com.ralbelor.nepflights.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralbelor.backend.lib.HttpConnection;
import com.ralbelor.nepflights.misc.OtherApps;
import com.ralbelor.nepflights.misc.ParseJSON;
import com.ralbelor.nepflights.misc.SdcardHelper;
import com.ralbelor.nepflights.sqlite.RalbelorAppsDBHelper;

import java.util.ArrayList;

public class OtherRalbelorAppsRetrieverOnce extends AsyncTask<String, Void, String> {

	protected Context context;

	protected ArrayList<OtherApps> otherAppsList;

	protected RalbelorAppsDBHelper otherAppsDBHelper;

	public OtherRalbelorAppsRetrieverOnce(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... urls) {

		String response = "";
		if (context != null) {
			// Obtained before the connection check because the offline branch reads from it.
			otherAppsDBHelper = RalbelorAppsDBHelper.getInstance(context
					.getApplicationContext());

			if (HttpConnection.getConnectionAvailable(context)) {
				response = HttpConnection.getSingletonConn().getJSONusingGET(
						"http://api.example/api_other_apps.php");
				// Invalid JSON stores nothing, but the database copy below still runs.
				if (ParseJSON.isJSONValid(response)) {
					otherAppsList = ParseJSON.getOtherApps(response);
					otherAppsDBHelper.createAllEntry(otherAppsList);
				}

				SdcardHelper sdcardHelper = new SdcardHelper();
				sdcardHelper.saveDbInSdcard(context.getApplicationContext());
			} else {
				otherAppsList = (ArrayList<OtherApps>) otherAppsDBHelper.getAllEntry();
				// A non-null list, even an empty one, keeps the empty-string result; only null
				// marks failure.
				if (otherAppsList == null) {
					response = null;
				} else {
					Log.e("OtherRalbeLorAppsretrieverOnce -> onBackground()",
							"Problem with webservice, showing local data !");
				}
			}
		} else {
			Log.e("OtherRalbeLorAppsretrieverOnce -> onBackground()",
					"context is null");
			response = null;
		}
		return response;
	}

}
