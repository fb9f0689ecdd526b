/*
 * Shows live flights on a Google map and lets the user share a screenshot of it. A background task
 * fetches the sky view JSON, parses it into a list of SkyView objects and then asks for the map
 * again, so that onMapReady places a rotated marker for each flight found in the local database,
 * plus a tower marker. Each plane marker is titled "index:flightId". The info window adapter and
 * the info window click listener read that title back to show flight details or to start tracking.
 * The share button opens a popup with three targets, and each one combines the window capture with
 * a map snapshot, saves a JPEG on external storage and hands it to Facebook, Twitter or Google+.
 * Lifecycle callbacks close the progress dialogs, report analytics start and stop, forward
 * Facebook results and delete the saved JPEG.
 */
package com.ralbelor.nepflights.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelor.backend.lib.HttpConnection;
import com.ralbelor.nepflights.misc.Flight;
import com.ralbelor.nepflights.misc.ParseJSON;
import com.ralbelor.nepflights.misc.SkyView;
import com.ralbelor.nepflights.sqlite.FlightDBHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The activity is its own OnMapReadyCallback, so the same object can be passed to getMapAsync both
 * from onCreate and from the puller's onPostExecute, and each delivery reruns onMapReady.
 */
public class LiveFlightsActivity extends FragmentActivity implements
		OnMapReadyCallback {

	/**
	 * Flights from the last fetch, assigned on the main thread in onPostExecute; the index of each
	 * entry is the number stored before the colon in its marker title, which getInfoContents uses
	 * to look the entry up again.
	 */
	private ArrayList<SkyView> skyViews;
	private GoogleMap googleMap;
	/**
	 * Dialog shown while the sky view is fetched; onPause, onStop and onPostExecute each dismiss
	 * it if it is showing and then set it to null, so code that touches it must check for null.
	 */
	private ProgressDialog progressDialog;
	private ProgressDialog mDialog;
	private CallbackManager callbackManager;
	/**
	 * Static, so the request token obtained on the worker thread in loginToTwitter outlives this
	 * activity instance.
	 */
	private static RequestToken requestToken;
	private Twitter twitter;
	private static final String TWITTER_CALLBACK_URL = "oauth://t4jsample";
	private Button shareButton;
	private Bitmap bitmap;
	private QuickAction quickAction;
	private static final int ID_FACEBOOK = 1;
	private static final int ID_TWITTER = 2;
	private static final int ID_GOOGLEPLUS = 3;
	private static final String shareTitle = "Live SkyView";
	private static final String shareText = " Current Skyview from #FlightStatsNepal https://play.google.com/store/apps/details?id=com.ralbelor.nepflights.ui";
	/**
	 * Static spinner position, so a new instance of the activity reopens with the last map type
	 * chosen; the listener only ever writes values 0 to 3 here.
	 */
	private static int MAP_TYPE = 0;
	private static int SELECT_PHOTO = 100;
	private String providerName;
	/**
	 * Static caption prefix, set from the first flight's time in onMapReady; it stays empty until
	 * data has loaded, and the share texts simply start with it.
	 */
	private static String timeOfScreenshot = "";
	/**
	 * Dialog covering the snapshot-and-share work; it is dismissed in the individual share
	 * branches, in the callback's catch block and in onStop.
	 */
	private ProgressDialog progressDialogForSharing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_flights);

		// sending analytics report data
		FlightBuzzApp application = (FlightBuzzApp) getApplication();
		// The tracker is requested for its side effect on the application; the returned object is
		// not kept here.
		application.getTracker(FlightBuzzApp.TrackerName.APP_TRACKER);

		// The fetch is queued before the map is requested, but the task only starts after onCreate
		// returns, because it is posted to the main looper.
		pullLiveFlightsDatas();
		
		shareButton = (Button) findViewById(R.id.shareButton);

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// quickAction is built by showQuickPopupMenu at the end of onCreate, so it already
				// exists by the time any click can arrive.
				quickAction.show(v);
				quickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_LEFT);
			}
		});

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// First map request; skyViews is normally still null at this point, so this delivery only
		// sets up the map type spinner, and the markers come from the second request made in
		// onPostExecute.
		mapFragment.getMapAsync(this);
		// facebook() runs here so that callbackManager is non-null before onActivityResult
		// forwards results to it.
		facebook();
		showQuickPopupMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("LiveFlightsActivity -> onDestroy()", "onDestroy()");
		try {
			File sdCard = Environment.getExternalStorageDirectory();
			// This is the same path that shareAlternateScreenshots writes LiveFlights.jpeg to, so
			// the shared screenshot is removed when the activity is destroyed.
			File dir = new File(sdCard.getAbsolutePath() + "/FlightStatsNepal"
					+ "/LiveFlights.jpeg");
			if (dir.exists()) {
				// The canonical file is deleted first; if that fails, Context.deleteFile is tried
				// with only the file name, which looks in the app's private files directory rather
				// than on external storage.
				boolean deleted = dir.getCanonicalFile().delete();
				if (deleted) {
					Log.e("LiveFlightsActivity -> onDestroy()",
							"file delete -> success !!" + dir.getPath());
				} else {
					Log.e("LiveFlightsActivity -> onDestroy()",
							"file delete -> failed !!" + dir.getPath());
					boolean deleted2 = getApplicationContext().deleteFile(
							dir.getName());
					Log.e("LiveFlightsActivity -> onDestroy()", "Delete -> "
							+ deleted2 + " at" + dir.getPath());
				}
			}

		} catch (Exception e) {
			// Any failure during cleanup is only logged, so destruction continues.
			Log.e("LiveFlightsActivity -> onDestroy()", "" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps the fetch dialog from staying attached to a window that is going
		// away; setting it to null tells onPostExecute there is nothing left to dismiss.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		progressDialog = null;
	}

	/**
	 * Builds the popup behind the share button: three icon-only items whose ids are passed
	 * unchanged to shareAlternateScreenshots, while any other id does nothing.
	 */
	private void showQuickPopupMenu() {
		ActionItem facebookItem = new ActionItem(ID_FACEBOOK, null, getResources()
				.getDrawable(R.drawable.facebook_64));
		ActionItem twitterItem = new ActionItem(ID_TWITTER, null, getResources()
				.getDrawable(R.drawable.twitter_64));
		ActionItem gPlusItem = new ActionItem(ID_GOOGLEPLUS, null, getResources()
				.getDrawable(R.drawable.google_plus_64));
		twitterItem.setSticky(true);
		facebookItem.setSticky(true);
		gPlusItem.setSticky(true);
		quickAction = new QuickAction(this, QuickAction.VERTICAL);
		quickAction.addActionItem(facebookItem);
		quickAction.addActionItem(twitterItem);
		quickAction.addActionItem(gPlusItem);
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {

						if (actionId == ID_FACEBOOK) {
							shareAlternateScreenshots(ID_FACEBOOK);
						} else if (actionId == ID_TWITTER) {
							shareAlternateScreenshots(ID_TWITTER);
						} else if (actionId == ID_GOOGLEPLUS) {
							shareAlternateScreenshots(ID_GOOGLEPLUS);
						}
					}
				});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook login and share dialog results arrive through onActivityResult, and the
		// callbacks registered in facebook() only run if they are forwarded here.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void facebook() {
		// The SDK is initialised before the CallbackManager is created and the login button is
		// wired up, because both depend on it.
		FacebookSdk.sdkInitialize(getApplicationContext());

		callbackManager = CallbackManager.Factory.create();

		LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
		// Only a successful login is acted on, by logging the access token; cancel and error are
		// ignored.
		loginButton.registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.e("LiveFlightActivity -> onSuccess()",
								"loginresult: " + loginResult.getAccessToken());
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException exception) {
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();

		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Leaving the screen closes the sharing dialog and the popup; this also covers the
		// Facebook branch, whose dialog is not dismissed inside the snapshot callback.
		if (progressDialogForSharing != null) {
			progressDialogForSharing.dismiss();
		}

		if (quickAction != null) {
			quickAction.dismiss();
		}

		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		progressDialog = null;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onMapReady(final GoogleMap googleMap) {
		this.googleMap = googleMap;
		googleMap.setMyLocationEnabled(true);

		Spinner mapTypeChooseSpinner = (Spinner) findViewById(R.id.mapTypeChooseSpinner);

		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.map_type, R.layout.spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		mapTypeChooseSpinner.setAdapter(adapter);

		// Restores the spinner to the static map type chosen on an earlier visit.
		mapTypeChooseSpinner.setSelection(MAP_TYPE);

		mapTypeChooseSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {

						// Positions map to map types as 0 normal, 1 satellite, 2 terrain and 3
						// hybrid; any other position clears the map but leaves MAP_TYPE unchanged,
						// so that choice is not restored next time.
						if (position == 0) {
							googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							MAP_TYPE = 0;
						} else if (position == 1) {
							googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
							MAP_TYPE = 1;
						} else if (position == 2) {
							googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
							MAP_TYPE = 2;
						} else if (position == 3) {
							googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
							MAP_TYPE = 3;

						} else {
							googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

		// Incremented for every flight, including those with no database row and therefore no
		// marker, so the number in a title always equals that flight's index in skyViews.
		int position = 0;
		if (skyViews != null) {
			if (!skyViews.isEmpty()) {

				// The first flight's current-location time is read as yyyy-MM-dd HH:mm:ss and
				// shifted by 345 minutes to become the caption prefix; a time of 10:00:00 becomes
				// 03:45 PM followed by its day and month.
				timeOfScreenshot = findNepalTimeFromGMT(skyViews.get(0)
						.getCurrentLocation().getTime(),
						"yyyy-MM-dd HH:mm:ss", "hh:mm a, dd MMM");

				for (SkyView sky : skyViews) {
					LatLng latlng = new LatLng(sky.getCurrentLocation()
							.getLatitude(), sky.getCurrentLocation()
							.getLongitude());

					FlightDBHelper flightDBHelper = FlightDBHelper
							.getInstance(getApplicationContext());
					// A flight gets a marker only if the local database has a row for its id.
					Flight flightTemp = flightDBHelper.getFlightFromKeyId(sky.getFlightId());
					// Marker rotation starts from the reported heading, truncated to whole
					// degrees.
					int rotation = (int) sky.getHeading();
					double theta = 0;
					// get the rotation of plane
					if (sky.getCurrentLocation() != null
							&& sky.getPreviousLocation() != null) {
						// Both positions are converted to radians, and the initial-bearing formula
						// from the current point toward the previous one gives theta = atan2(y,
						// x), which lies between -180 and 180 degrees once converted.
						double longit1 = sky.getCurrentLocation()
								.getLongitude();
						double latit1 = (sky.getCurrentLocation().getLatitude());
						double longit2 = (sky.getPreviousLocation()
								.getLongitude());
						double latit2 = (sky.getPreviousLocation()
								.getLatitude());
						latit1 = Math.toRadians(latit1);
						latit2 = Math.toRadians(latit2);
						longit1 = Math.toRadians(longit1);
						longit2 = Math.toRadians(longit2);

						double dLon = (longit2 - longit1);

						double y = Math.sin(dLon) * Math.cos(latit2);
						double x = Math.cos(latit1) * Math.sin(latit2)
								- Math.sin(latit1) * Math.cos(latit2)
								* Math.cos(dLon);

						theta = Math.atan2(y, x);

						// Adding 270 shifts the range to 90 to 450, and the modulo folds it into 0
						// to 359; a bearing of 45 gives 315, and -90 gives 180.
						theta = (Math.toDegrees(theta) + 270) % 360;
						theta = ((int) (theta + 360)) % 360;
						// The heading is turned back by 90 degrees in the same way, so 90 becomes
						// 0 and 0 becomes 270; adding 360 first keeps the sum positive for any
						// heading above -630.
						rotation = (rotation + 360 + 270) % 360;
					}

					Log.e("LiveFlightsActivity -> OnMapReady()",
							"rotation: "
									+ rotation
									+ " and theta: " + theta);

					if (flightTemp != null) {
						// Planes departing from the airport whose code is
						// NewDashboardActivity.TribhuwanIntlIcao get the green icon and all others
						// the orange one; a centre anchor with flat(true) lets the icon lie on the
						// map and turn around its middle.
						MarkerOptions options = new MarkerOptions()
								.icon(BitmapDescriptorFactory.fromResource((flightTemp == null) ? R.drawable.grey : ((flightTemp.getDepartureAirportIcao()
										.equals(NewDashboardActivity.TribhuwanIntlIcao)) ? R.drawable.green : R.drawable.orange)))
								.anchor(0.5f, 0.5f).flat(true).rotation(rotation)
								.title("Plane").snippet("").position(latlng);

						Marker marker = googleMap.addMarker(options);

						// Places the info window near the icon's top-left corner instead of the
						// default top centre.
						marker.setInfoWindowAnchor(0.1f, 0.1f);

						// plane markers are titled "index:flightId" for the info window
						marker.setTitle(position + ":" + sky.getFlightId());

					}
					position++;
				}

				// The no-argument adapter is enough because getInfoContents reads the index and
				// flight id from the title of whichever marker is opened.
				CustomMarkerAdapter customMarkerAdapter = new CustomMarkerAdapter();
				googleMap.setInfoWindowAdapter(customMarkerAdapter);

				// control tower marker, titled "" so it gets the airport info window
				googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(27.69991, 85.35657))
						.title("")
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.tower)));

				// Tapping a plane's info window starts tracking that flight if the database has
				// it; the tower marker's empty title has no colon, so it returns early.
				googleMap
						.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick(Marker marker) {
								String type = marker.getTitle();
								if (type == null || !type.contains(":")) {
									return;
								}
								Integer.parseInt(type.split(":")[0]);

								String flightId = type.split(":")[1];
								FlightDBHelper flightDBHelper = FlightDBHelper
										.getInstance(getApplicationContext());
								Flight checkFlight = flightDBHelper
										.getFlightFromKeyId(flightId);
								if (checkFlight != null) {
									Log.e("LiveFlightsActivity -> button click()",
											"track button is clicked for "
													+ flightId);

									// Tracking runs as an async task built from this activity and
									// the flight id taken from the title.
									FlightTrackBaseAsyncTask task = new FlightTrackBaseAsyncTask(
											LiveFlightsActivity.this, flightId);

									task.execute();
								} else {
									Toast.makeText(
											LiveFlightsActivity.this,
											"Tracking flights outside TIA is not accessible",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		}
	}

	/**
	 * Supplies only the content of each info window; returning null from getInfoWindow keeps the
	 * map's default frame around that content.
	 */
	private class CustomMarkerAdapter implements GoogleMap.InfoWindowAdapter {

		/**
		 * Both fields are overwritten from the opened marker on every getInfoContents call, so
		 * values passed to the two-argument constructor are replaced.
		 */
		private SkyView skyView;
		private String flightId;

		public CustomMarkerAdapter(SkyView sky, String flightId) {
			skyView = sky;
			this.flightId = flightId;
		}

		public CustomMarkerAdapter() {
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {

			LinearLayout baseLayout;

			// A non-empty title means a plane marker titled index:flightId; the empty-titled tower
			// marker takes the else branch.
			if (marker.getTitle() != null && !marker.getTitle().equals("")) {
				String type = marker.getTitle();
				// The index selects the SkyView that produced the marker, which holds only while
				// skyViews is still the list the markers were built from.
				int position = Integer.parseInt(type.split(":")[0]);

				flightId = type.split(":")[1];
				skyView = skyViews.get(position);

				if (flightId == null) {
					Log.e("LiveFlightsActivity -> getInfoContents()",
							"flightId is null");
				}
				if (skyViews == null) {
					Log.e("LiveFlightsActivity -> getInfoContents()",
							"skyViews is null");
				}
				if (skyViews == null) {
					Log.e("LiveFlightsActivity -> getInfoContents()",
							"skyView is null");
				}
				Log.e("FlightGoogleMapActivity -> getInfoContents()",
						"title: " + type);

				FlightDBHelper flightDBHelper = FlightDBHelper
						.getInstance(getApplicationContext());
				Flight flight = flightDBHelper.getFlightFromKeyId(flightId);

				baseLayout = (LinearLayout) LiveFlightsActivity.this.getLayoutInflater()
						.inflate(R.layout.custom_marker, null);

				ImageView planeImageView = (ImageView) baseLayout
						.findViewById(R.id.planeImageView);
				TextView planeNameText = (TextView) baseLayout
						.findViewById(R.id.planeNameText);
				TextView altitudeText = (TextView) baseLayout
						.findViewById(R.id.altitudeText);
				TextView speedText = (TextView) baseLayout
						.findViewById(R.id.speedText);
				TextView timeText = (TextView) baseLayout
						.findViewById(R.id.timeText);
				TextView dateText = (TextView) baseLayout
						.findViewById(R.id.dateText);

				// The icon colour follows the same departure-airport rule as the marker, with grey
				// when the database has no row for the flight.
				planeImageView
						.setImageResource((flight == null) ? R.drawable.grey
								: ((flight.getDepartureAirportIcao()
										.equals(NewDashboardActivity.TribhuwanIntlIcao)) ? R.drawable.green
										: R.drawable.orange));
				if (flight != null) {
					// The time and date text views are reused here to show the departure and
					// arrival cities.
					planeNameText.setText(flight.getCarrierFsCode() + "-"
							+ flight.getFlightNumber());
					timeText.setText(flight.getDepartureCity());
					dateText.setText(flight.getArrivalCity());
					Log.e("LiveFlightsActivity -> getInfoContents()",
							"flightNumber: " + flight.getFlightId() + " and "
									+ flightId);
				} else {
					planeNameText.setText("" + skyView.getCallsign());
					Log.e("LiveFlightsActivity -> getInfoContents()",
							"flightNumber is null");
				}

				// A speed or altitude of exactly zero is shown as N/A; any other value is shown
				// with " MPh" or " ft" appended.
				if (skyView.getCurrentLocation().getSpeed() == 0) {
					speedText.setText("N/A");
				} else {
					speedText.setText(" "
							+ skyView.getCurrentLocation().getSpeed() + " MPh");
				}

				if (skyView.getCurrentLocation().getAltitude() == 0) {
					altitudeText.setText("N/A");
				} else {
					altitudeText.setText(" "
							+ skyView.getCurrentLocation().getAltitude() + " ft");
				}

			} else {
				// all the layouts must be of viewgroup as baseline
				baseLayout = new LinearLayout(LiveFlightsActivity.this);
				// The tower marker gets a single orange label inside a LinearLayout, both sized to
				// wrap their content.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				baseLayout.setLayoutParams(lp);

				// inner layout for marking text
				TextView airplaneName = new TextView(LiveFlightsActivity.this);
				airplaneName.setLayoutParams(lp);
				airplaneName.setTextColor(getResources().getColor(
						R.color.orange));
				airplaneName.setText("Tribhuwan Int'l Airport");

				baseLayout.addView(airplaneName);
			}
			return baseLayout;
		}
	}

	/**
	 * Starts the fetch through a Handler with zero delay, which queues it behind messages already
	 * waiting on the main thread instead of running it inside the caller.
	 */
	private void pullLiveFlightsDatas() {
		Handler timedHandler = new Handler();
		timedHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				LiveFlightsPuller skyViewPuller = new LiveFlightsPuller(LiveFlightsActivity.this);
				skyViewPuller.execute();
			}
		}, 0);
	}

	/**
	 * Fetches and parses the sky view off the main thread; the context passed in must be a
	 * LiveFlightsActivity, because onPostExecute casts it to request the map again.
	 */
	private class LiveFlightsPuller extends AsyncTask<Void, Void, ArrayList<SkyView>> {

		private Context context;

		public LiveFlightsPuller(Context c) {
			context = c;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute or a
			// lifecycle callback dismisses it.
			progressDialog = new ProgressDialog(context);

			progressDialog.setCancelable(false);
			progressDialog.setMessage("Fetching the Flights SkyView ");
			progressDialog.show();
		}

		@Override
		protected ArrayList<SkyView> doInBackground(Void... params) {
			// Without a connection no request is made, and the current skyViews value is returned
			// unchanged, which is null on a first load.
			if (HttpConnection.getConnectionAvailable(context)) {
				String liveFlightStr = HttpConnection.getSingletonConn()
						.getJSONusingGET("http://flights.example/apiv0-0-1/api_skyview.php?apikey=YOUR_API_KEY");
				// The raw response string is handed to ParseJSON.getSkyView to build the list.
				return ParseJSON.getSkyView(liveFlightStr);
			}
			return skyViews;
		}

		@Override
		protected void onPostExecute(ArrayList<SkyView> result) {
			super.onPostExecute(result);
			// Set here on the main thread, so the first onMapReady, queued before this, never sees it.
			skyViews = result;

			if (progressDialog != null) {
				// Dismissal is attempted only while the dialog still exists and is showing, since
				// onPause or onStop may already have cleared it.
				if (progressDialog.getContext() != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
			progressDialog = null;

			if (context != null) {
				SupportMapFragment mapFragment = (SupportMapFragment) ((LiveFlightsActivity) context)
						.getSupportFragmentManager()
						.findFragmentById(R.id.map);
				if (mapFragment != null) {
					// Asking for the map again reruns onMapReady, now with skyViews set, and that
					// run places the markers.
					mapFragment.getMapAsync((LiveFlightsActivity) context);
				}
			}

		}
	}

	/**
	 * Parses value with sourceFormat, adds 345 minutes (5 h 45 min) and formats the result with
	 * targetFormat, with both formatters in the device's default time zone; 20:30:00 becomes 02:15
	 * AM on the following day, and a parse failure is printed and returns an empty string.
	 */
	private String findNepalTimeFromGMT(String value, String sourceFormat,
			String targetFormat) {
		String returnStr = "";
		SimpleDateFormat sourceFormatter = new SimpleDateFormat(sourceFormat);
		SimpleDateFormat targetFormatter = new SimpleDateFormat(targetFormat);
		try {
			Calendar cal = Calendar.getInstance();
			Date date = sourceFormatter.parse(value);
			cal.setTime(date);
			// Nepal time is GMT+5:45
			cal.add(Calendar.MINUTE, 345);
			returnStr = targetFormatter.format(cal.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return returnStr;
	}

	/**
	 * Works in two stages: this method shows a dialog and asks the map for a snapshot, and the
	 * callback builds the image and sends it to the target given by shareActionId.
	 */
	private void shareAlternateScreenshots(final int shareActionId) {

		progressDialogForSharing = new ProgressDialog(LiveFlightsActivity.this);
		progressDialogForSharing.setCancelable(false);
		progressDialogForSharing.setMessage("Preparing to share the screenshot");
		progressDialogForSharing.show();


		GoogleMap.SnapshotReadyCallback snapshotReadyCallback = new GoogleMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				try {

					int height = getWindow().getWindowManager()
							.getDefaultDisplay().getHeight();
					int width = getWindow().getWindowManager()
							.getDefaultDisplay().getWidth();

					Log.e("FlightGoogleMapActivity -> onSnapShotReady()",
							"height: " + height + ", width:" + width);
					//get the whole activities/fragment view and display in a bitmap
					View view = getWindow().getDecorView().getRootView();
					// The decor view is measured unspecified and laid out at the display's width
					// and height before its drawing cache is built, so the capture covers the
					// whole window.
					view.setDrawingCacheEnabled(true);
					view.measure(View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
					view.layout(0, 0, width, height);
					view.buildDrawingCache(true);
					Bitmap backBitmap = view.getDrawingCache();
					// draw the map snapshot over the captured window
					Bitmap bmOverlay = Bitmap.createBitmap(backBitmap.getWidth(),backBitmap.getHeight(), backBitmap.getConfig());
					Canvas canvas = new Canvas(bmOverlay);
					canvas.drawBitmap(backBitmap, new Matrix(), null);
					canvas.drawBitmap(snapshot, 0, 0, null);
					// disabling the cache recycles backBitmap, so only once it is drawn
					view.setDrawingCacheEnabled(false);
					view.destroyDrawingCache();

					File sdCard = Environment.getExternalStorageDirectory();
					File dir = new File(sdCard.getAbsolutePath() + "/FlightStatsNepal");
					// The folder is created if needed, and LiveFlights.jpeg is overwritten on
					// every share at quality 90.
					dir.mkdirs();
					String fileName = "LiveFlights.jpeg";
					File outFile = new File(dir, fileName);
					FileOutputStream outStream = new FileOutputStream(outFile);
					bmOverlay.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
					outStream.flush();
					outStream.close();

					switch (shareActionId) {
						case ID_FACEBOOK:
							// Facebook counts as installed when any text/plain ACTION_SEND handler
							// has "facebook" in its package or activity name; in that case the
							// dialog shares the composed bitmap, captioned with the time and the
							// title.
							if(checkIfAppInstalled("facebook")) {
								ShareDialog shareDialog = new ShareDialog(LiveFlightsActivity.this);
								SharePhoto photo = new SharePhoto.Builder()
										.setBitmap(bmOverlay)
										.setCaption(timeOfScreenshot + " " + shareTitle)
										.setImageUrl(Uri
												.parse("http://media.example/flight/logos/turkish_airlines.jpg"))
										.build();
								SharePhotoContent content = new SharePhotoContent.Builder()
										.addPhoto(photo).build();

								new ShareLinkContent.Builder()
										.setContentUrl(Uri.parse("https://developers.facebook.com"))
										.build();

								shareDialog.show(content);
							}
							else {
								Toast.makeText(LiveFlightsActivity.this,"Facebook is not installed",Toast.LENGTH_SHORT).show();
								if(progressDialogForSharing != null)
								{
									progressDialogForSharing.dismiss();
								}

							}
							break;
						case ID_TWITTER:
							// find a Twitter client among the apps that handle text shares
							Intent twitIntent = new Intent(Intent.ACTION_SEND);
							twitIntent.setType("text/plain");

							// The JPEG is copied into the media store, and the content URI string
							// it returns is what the chosen app receives as EXTRA_STREAM.
							String photoUriTwitterStr = MediaStore.Images.Media.insertImage(
									getContentResolver(),
									outFile.getAbsolutePath(), null, null);

							Log.e("twitter photo path", "photoUriTwitterStr: "+photoUriTwitterStr+", yourfile:"+outFile.getAbsolutePath());
							Uri photoUriTwitter = Uri
									.parse(photoUriTwitterStr);
							boolean found = false;

							List<ResolveInfo> resInfo = getPackageManager()
									.queryIntentActivities(twitIntent, 0);
							System.out.println("resinfo: " + resInfo);

							if (!resInfo.isEmpty()) {
								for (ResolveInfo info : resInfo) {
									if (info.activityInfo.packageName
											.toLowerCase().contains("twitter")
											|| info.activityInfo.name
											.toLowerCase().contains("twitter")) {
										twitIntent.setType("*/*");
										twitIntent.putExtra(Intent.EXTRA_SUBJECT,
												shareTitle);
										twitIntent.putExtra(Intent.EXTRA_TEXT, timeOfScreenshot + shareText);
										twitIntent.putExtra(
												Intent.EXTRA_STREAM,
												photoUriTwitter);
										twitIntent
												.setPackage(info.activityInfo.packageName);
										found = true;
										break;
									}

								}
							}
							// with no app for text shares at all, found stays false too
							if (found) {
								startActivity(twitIntent);
							} else {
								Toast.makeText(LiveFlightsActivity.this,
										"Twitter is not installed",
										Toast.LENGTH_SHORT).show();
							}
							if(progressDialogForSharing != null)
							{
								progressDialogForSharing.dismiss();
							}
							break;
						case ID_GOOGLEPLUS:
							// For Google+ the same media store copy is sent as image/jpeg with the
							// caption text, with the intent restricted to the Google+ package.
							String path = MediaStore.Images.Media.insertImage(
									getContentResolver(),
									outFile.getAbsolutePath(), null, null);
							// Launch the Google+ share dialog
							Intent shareIntent = ShareCompat.IntentBuilder
									.from(LiveFlightsActivity.this).setText(timeOfScreenshot + shareText)
									.setType("image/jpeg")
									.setStream(Uri.parse(path)).getIntent()
									.setPackage("com.google.android.apps.plus");
							startActivity(shareIntent);
							if(progressDialogForSharing != null)
							{
								progressDialogForSharing.dismiss();
							}
							break;
						default:
							break;
					}

				} catch (Exception e) {
					e.printStackTrace();
					// the share could not be made, e.g. the chosen app is not installed
					Toast.makeText(LiveFlightsActivity.this, "Sorry, the screenshot could not be shared", Toast.LENGTH_SHORT).show();
					// Every exception thrown in the callback, including file write errors, ends
					// here and closes the sharing dialog.
					progressDialogForSharing.dismiss();
				}

			}
		};



		// The snapshot is delivered asynchronously to the callback; googleMap is assigned only in
		// onMapReady, so the map must be ready before the share popup is used.
		googleMap.snapshot(snapshotReadyCallback);
	}

	/**
	 * A variant of the share that captures the window before asking for the map snapshot, stores a
	 * copy in the bitmap field, writes screen.jpeg and always opens the Facebook share dialog.
	 */
	private void shareScreenshots() {
		View view = getWindow().getDecorView().getRootView();
		view.setDrawingCacheEnabled(true);
		// capture bitmap out of cached drawable
		// build the drawing cache
		int height = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		int width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		// Measure the width and height of the assigned view with
		// specified measure spec.
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		// Put a bounding box around this view and measure the
		// dimensions of those bounds.
		view.layout(0, 0, width, height);
		view.buildDrawingCache(true);

		bitmap = Bitmap.createBitmap(view.getDrawingCache());

		view.setDrawingCacheEnabled(false);
		view.destroyDrawingCache();

		GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
			Bitmap bMap;

			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				try {

					bMap = snapshot;
					// get drawing cache for view object

					view.setDrawingCacheEnabled(true);
					// capture bitmap out of cached drawable
					Bitmap backBitmap = view.getDrawingCache();

					// The background here comes from the drawing cache rebuilt at snapshot time,
					// not from the bitmap field filled above.
					Bitmap bmOverlay = Bitmap.createBitmap(
							backBitmap.getWidth(), backBitmap.getHeight(),
							backBitmap.getConfig());
					Canvas canvas = new Canvas(bmOverlay);
					canvas.drawBitmap(backBitmap, new Matrix(), null);
					canvas.drawBitmap(bMap, 0, 0, null);

					view.destroyDrawingCache();
					File sdCard = Environment.getExternalStorageDirectory();
					File dir = new File(sdCard.getAbsolutePath()
							+ "/FlightStatsNepal");
					dir.mkdirs();
					String fileName = "screen.jpeg";
					File outFile = new File(dir, fileName);
					FileOutputStream outStream = new FileOutputStream(outFile);
					bmOverlay.compress(Bitmap.CompressFormat.JPEG, 90,
							outStream);
					outStream.flush();
					outStream.close();

					ShareDialog shareDialog = new ShareDialog(
							LiveFlightsActivity.this);
					SharePhoto photo = new SharePhoto.Builder()
							.setBitmap(bmOverlay).build();
					SharePhotoContent content = new SharePhotoContent.Builder()
							.addPhoto(photo).build();

					shareDialog.show(content);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};
		googleMap.snapshot(callback);

		// This storage check runs after the snapshot has been requested, so it only shows a
		// warning, and the callback still tries to write the file.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			Toast.makeText(LiveFlightsActivity.this, "SD Card not available!",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds a Twitter client from the consumer key and secret string resources; a worker thread
	 * then requests an OAuth token for the callback URL and opens the authentication URL with a
	 * view intent.
	 */
	private void loginToTwitter() {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(getString(R.string.twitter_app_id));
		builder.setOAuthConsumerSecret(getString(R.string.twitter_app_secret));

		Configuration configuration = builder.build();

		TwitterFactory factory = new TwitterFactory(configuration);
		twitter = factory.getInstance();

		// The token request performs network I/O, so it runs on its own thread rather than on the
		// main thread.
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					requestToken = twitter
							.getOAuthRequestToken(TWITTER_CALLBACK_URL);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(requestToken.getAuthenticationURL())));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Exception is request tokens into twitter",
							e.getMessage() + "");
				}
			}
		});
		th.start();

	}

	/**
	 * Returns true at the first text/plain ACTION_SEND handler whose lower-cased package or
	 * activity name contains name, and false otherwise; only the candidates are lower-cased, so
	 * name must already be lower case to match, as in "facebook".
	 */
	private boolean checkIfAppInstalled(String name) {

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		boolean found = false;

		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
				sendIntent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.packageName.toLowerCase()
						.contains(name)
						|| info.activityInfo.name.toLowerCase().contains(
								name)) {
					return true;
				}
			}
		}
		return found;
	}
}
