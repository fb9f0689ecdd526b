/*
 * Builds the about screen once in onCreate: it reports a screen view, fills the version line from
 * the package info, then lists the stored other apps in two-line rows whose taps open each app's
 * url. Google Analytics is told when the activity starts and stops, so it can follow the screen's
 * session.
 */
package com.ralbelor.nepflights.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelor.nepflights.misc.OtherApps;
import com.ralbelor.nepflights.sqlite.RalbelorAppsDBHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the app's name and version, and the maker's other apps as stored in OTHER_APPS; a tap on
 * one opens its url.
 */
public class AboutActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		// The cast requires the running application object to be the app's own application class,
		// which supplies the tracker.
		Tracker tracker = ((FlightBuzzApp) getApplication()).getTracker(FlightBuzzApp.TrackerName.APP_TRACKER);
		tracker.setScreenName("About page");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		TextView versionText = (TextView) findViewById(R.id.aboutVersion);
		try {
			// If the package lookup fails, the version text keeps the layout's value.
			versionText.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AboutActivity -> onCreate()", "" + e.getMessage());
		}

		// Reads the database on the main thread. The file is opened here if no other helper has
		// opened it yet.
		List<OtherApps> stored = RalbelorAppsDBHelper.getInstance(getApplicationContext()).getAllEntry();
		// getAllEntry gives null for an empty table or a failed read. An empty list keeps both the
		// adapter and the click handler working with no rows.
		final List<OtherApps> otherApps = (stored == null) ? new ArrayList<OtherApps>() : stored;

		ListView otherAppsList = (ListView) findViewById(R.id.otherAppsList);
		otherAppsList.setAdapter(new ArrayAdapter<OtherApps>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1, otherApps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates or reuses the two-line row and sets text1 from the item's
				// toString(). The next two lines overwrite that with the title and the
				// description.
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(android.R.id.text1)).setText(otherApps.get(position).getTitle());
				((TextView) row.findViewById(android.R.id.text2)).setText(otherApps.get(position).getDesc());
				return row;
			}
		});
		otherAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The url is used as stored. If no installed app can handle it, including an empty
				// url, startActivity throws ActivityNotFoundException.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(otherApps.get(position).getUrl())));
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop; the two calls must stay balanced for session
		// tracking.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
