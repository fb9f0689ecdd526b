/*
 * Shows one flight on a Google map: onCreate reads the flight id from the launching intent, loads
 * the flight row and its stored position fixes through the SQLite helpers, and asks the map
 * fragment for its map. When the map arrives, onMapReady adds the airport markers, the map-type
 * spinner, the route polyline and a rotated plane marker, then stores the map in a field. The
 * inner adapter builds each info window by switching on the marker's title, and reads the newest
 * fix for the plane marker. The share path merges a map snapshot with the window into a JPEG, so
 * it needs onMapReady to have run first.
 */
package com.ralbelor.nepflights.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelor.nepflights.misc.Flight;
import com.ralbelor.nepflights.misc.Location;
import com.ralbelor.nepflights.sqlite.FlightDBHelper;
import com.ralbelor.nepflights.sqlite.LocationDBHelper;
import com.facebook.CallbackManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FlightGoogleMapActivity extends Activity implements OnMapReadyCallback {
    /**
     * Spinner position of the chosen map type (0 to 3). Being static, it outlives this activity
     * instance within the process, so a map opened later starts on the type picked last.
     */
    private static int MAP_TYPE = 0;
    private GoogleMap googleMap;
    /**
     * Stored fixes for the flight, oldest first as the code reads them: the last element is
     * treated as the current position. It may be null or hold fewer than two entries, and
     * onMapReady checks for both.
     */
    private ArrayList<Location> locations;
    private Flight flight;
    private Button shareButton;
    private CallbackManager callbackManager;
    /**
     * Key used both for the initial loads and again by the info window adapter, which reloads the
     * flight row each time a window is built.
     */
    private String flightId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_map);

        ((FlightBuzzApp) getApplication()).getTracker(FlightBuzzApp.TrackerName.APP_TRACKER);

        LocationDBHelper locationDBHelper = LocationDBHelper.getInstance(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras with this key; a missing extras bundle throws
        // here.
        flightId = bundle.getString("flight_id");
        // The cast needs the helper to hand back an ArrayList, or null, which onMapReady handles;
        // any other List type throws ClassCastException.
        locations = (ArrayList<Location>) locationDBHelper.getLocationFromFlightId(flightId);

        FlightDBHelper flightDBHelper = FlightDBHelper.getInstance(getApplicationContext());
        // onMapReady parses coordinate strings from this row, so it must not be null and its
        // airport latitude and longitude must be numeric strings.
        flight = flightDBHelper.getFlightFromKeyId(flightId);
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Map setup is asynchronous; nothing that uses the googleMap field may run before
        // onMapReady has stored it.
        mapFragment.getMapAsync(this);


        shareButton = (Button)findViewById(R.id.shareButton);
        // The button starts hidden; its click handler calls shareScreenshots, which dereferences
        // the googleMap field.
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareScreenshots();
            }
        });
    }

    protected void onStart() {
        super.onStart();
        // Paired with the stop report in onStop so analytics sees the activity's visible span.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    protected void onResume() {
        Log.e("FlightGoogleMapAcitivity -> oNResume()", "resumed googlemap");
        super.onResume();
    }

    protected void onPause() {
        Log.e("FlightGoogleMapAcitivity -> OnPause()", "Paused googlemap");
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        // The two airport markers are told apart later only by these exact title strings, which
        // getInfoContents compares against.
        googleMap.setMyLocationEnabled(true);

        googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(flight.getDeparture_airport_lat()), Double.parseDouble(flight.getDeparture_airport_lon()))).title("source_airport"));
        googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(flight.getArrival_airport_lat()), Double.parseDouble(flight.getArrival_airport_lon()))).title("destination_airport"));

        TextView flightNumber = (TextView) findViewById(R.id.flightNumber);
        flightNumber.setText(flight.getCarrierFsCode() + "-" + flight.getFlightNumber());

        Spinner spinner = (Spinner) findViewById(R.id.mapTypeChooseSpinner);
        final ArrayAdapter<CharSequence> mapTypeSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.map_type, R.layout.spinner_item);

        mapTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(mapTypeSpinnerAdapter);
        // Restores the last choice from the static field; the listener below writes the field back
        // for positions 0 to 3 and ignores any other.
        spinner.setSelection(MAP_TYPE);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // With fewer than two fixes no route, plane marker or bearing is drawn; only the airport
        // markers and an adapter without a fix are set up.
        if (locations != null) {
            if (locations.size() >= 2) {
                double latit1, longit1, latit2, longit2;

                latit1 = locations.get(locations.size() - 1).getLatitude();
                longit1 = locations.get(locations.size() - 1).getLongitude();
                int currentPos = 2;
                // The last element is taken as the current position. The loop below walks further
                // back until it finds a fix whose position differs from it, so the bearing is
                // measured between two distinct points; it stops at the first fix when all share
                // one position.
                latit2 = locations.get(locations.size() - currentPos).getLatitude();
                longit2 = locations.get(locations.size() - currentPos).getLongitude();

                //while loop that takes care of duplicate values
                while (latit1 == latit2 && longit1 == longit2 && currentPos < locations.size()) {
                    currentPos++;
                    latit2 = locations.get(locations.size() - currentPos).getLatitude();
                    longit2 = locations.get(locations.size() - currentPos).getLongitude();
                }

                // Captured before the degree-to-radian conversion below, because LatLng expects
                // degrees while the trigonometry needs radians.
                LatLng plane_latlng = new LatLng(latit1, longit1);
                latit1 = latit1 * (Math.PI / 180);
                latit2 = latit2 * (Math.PI / 180);
                longit1 = longit1 * (Math.PI / 180);
                longit2 = longit2 * (Math.PI / 180);

                // Centres on the newest fix at zoom 5 even when the flight has landed and the
                // plane marker later moves to the arrival airport.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(plane_latlng, 5.0f));
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.geodesic(true);
                polylineOptions.color(getResources().getColor(R.color.action_bar_color));
                // The line runs departure airport, then every fix in list order, then the arrival
                // airport only when the status string is exactly "Landed".
                polylineOptions.add(new LatLng(Double.parseDouble(flight.getDeparture_airport_lat()), Double.parseDouble(flight.getDeparture_airport_lon())));

                for (Location location : locations) {
                    double lat = location.getLatitude();
                    double longi = location.getLongitude();
                    LatLng polyPointLatLng = new LatLng(lat, longi);
                    polylineOptions.add(polyPointLatLng);
                }

                if (flight.getFlightStatus().equals("Landed")) {
                    // A landed plane is drawn at the arrival airport, but its rotation still comes
                    // from the last two distinct fixes.
                    plane_latlng = new LatLng(Double.parseDouble(flight.getArrival_airport_lat()), Double.parseDouble(flight.getArrival_airport_lon()));
                    polylineOptions.add(plane_latlng);
                }
                googleMap.addPolyline(polylineOptions);
                // Standard initial-bearing formula from point 1 (the newest fix) to point 2 (the
                // earlier fix); atan2 yields theta in degrees within -180 to 180, with 0 meaning
                // north.
                double y = Math.sin(longit2 - longit1) * Math.cos(latit2);
                double x = Math.cos(latit1) * Math.sin(latit2) - Math.sin(latit1) * Math.cos(latit2) * Math.cos(longit2 - longit1);
                double theta = Math.atan2(y, x) * (180 / Math.PI);
                // The cast applies before the modulo, giving an int from 0 to 359 that is then
                // used as the icon rotation. Worked values: theta 0 gives 630 % 360 = 270; theta
                // 90 gives 720 % 360 = 0; theta -90 gives 540 % 360 = 180.
                int bearing = (int) (360.0 + theta + 270.0) % 360;
                int x_position = 0;
                int y_position = 0;
                // Picks the info-window anchor corner of the icon per quarter of the rotation:
                // 0-89 top-left, 90-179 bottom-left, 180-269 bottom-right, 270-359 top-right.
                // Since bearing is always 0 to 359, one branch always matches.
                if (bearing >= 0 && bearing < 90) {
                    x_position = 0;
                    y_position = 0;
                } else if (bearing >= 90 && bearing < 180) {
                    x_position = 0;
                    y_position = 1;
                } else if (bearing >= 180 && bearing < 270) {
                    x_position = 1;
                    y_position = 1;
                } else if (bearing >= 270 && bearing <= 359) {
                    x_position = 1;
                    y_position = 0;
                }
                // The anchor at the icon centre makes the rotation turn about the plane's middle,
                // and flat keeps the icon's rotation tied to the map rather than the screen.
                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.plane_full))
                        .anchor(0.5f, 0.5f)
                        .flat(true)
                        .rotation(bearing)
                        .title("Plane")
                        .snippet("")
                        .position(plane_latlng);

                //setting InfoWindowAdapter
                CustomMarkerAdapter customMarkerAdapter = new CustomMarkerAdapter(locations.get(locations.size() - 1));
                // The adapter holds the newest fix, which its fallback branch reads for the plane
                // window's speed, altitude and time.
                googleMap.setInfoWindowAdapter(customMarkerAdapter);
                Marker marker = googleMap.addMarker(markerOptions);
                marker.setInfoWindowAnchor(x_position, y_position);

            } else {
                // Built without a fix; this is only valid because no plane marker is added on this
                // path, so only the airport branches of getInfoContents are reached.
                CustomMarkerAdapter customMarkerAdapter = new CustomMarkerAdapter();
                googleMap.setInfoWindowAdapter(customMarkerAdapter);
            }
        } else {
            CustomMarkerAdapter customMarkerAdapter = new CustomMarkerAdapter();
            googleMap.setInfoWindowAdapter(customMarkerAdapter);
        }
        // Stored only now, at the end, so the field stays null until the map is fully set up;
        // shareScreenshots depends on it.
        this.googleMap = googleMap;
    }

    //converts string to date time giving NST
    private String findNepalTimeFromGMT(String time, String initial_format, String final_format) {
        // Both formats use the device's default time zone, so the input is parsed as if it were in
        // local time and then shifted by a fixed offset. On a ParseException the method returns
        // the empty string.
        SimpleDateFormat sdf = new SimpleDateFormat(initial_format);
        SimpleDateFormat nDate = new SimpleDateFormat(final_format);
        String returnStr = "";
        try {
            Calendar cal = Calendar.getInstance();
            Date date = sdf.parse(time);
            cal.setTime(date);
            // The shift goes through Calendar so it rolls over the day boundary: 10:00 becomes
            // 15:45 the same day, while 20:00 becomes 01:45 on the next day.
            int minutes_to_add_in_date = 345; // 5*60 + 45 ==5.75 hr for NST time difference with GMT
            cal.add(Calendar.MINUTE, minutes_to_add_in_date);
            returnStr = nDate.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return returnStr;
    }

    private void shareScreenshots() {
        // The snapshot arrives later on a callback, so all file work happens inside it rather than
        // after the snapshot call.
        GoogleMap.SnapshotReadyCallback snapshotReadyCallback = new GoogleMap.SnapshotReadyCallback() {
            Bitmap bitmap_one, bitmap_two;

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                try {
                    // Window size is read from the default display and used to force a layout of
                    // the root view, so the drawing cache covers the full window.
                    int height =  FlightGoogleMapActivity.this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
                    int width = FlightGoogleMapActivity.this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
                    Log.e("FlightGoogleMapActivity -> onSnapShotReady()", "height: " + height + ", width:" + width);
                    View v1 = FlightGoogleMapActivity.this.getWindow().getDecorView().getRootView();
                    v1.setDrawingCacheEnabled(true);
                    v1.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    v1.layout(0, 0, width, height);
                    v1.buildDrawingCache(true);
                    bitmap_one = v1.getDrawingCache();

                    // A fresh bitmap of the cached view's size and config receives the window
                    // first and then the map snapshot at the top-left, so the map image covers
                    // that corner of the window image.
                    bitmap_two = Bitmap.createBitmap(bitmap_one.getWidth(), bitmap_one.getHeight(), bitmap_one.getConfig());
                    Canvas canvas = new Canvas(bitmap_two);
                    canvas.drawBitmap(bitmap_one, new Matrix(), null);
                    canvas.drawBitmap(snapshot, 0, 0, null);
                    // disabling the cache recycles bitmap_one, so only once it is drawn
                    v1.setDrawingCacheEnabled(false);
                    v1.destroyDrawingCache();


                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + "/FlightStatsNepal/screenshots");
                    dir.mkdirs();
                    // A fixed name, so each share overwrites the previous screenshot in the same
                    // folder.
                    String fileName = "FlightGoogleMapActivity.jpeg";
                    File yourFile = new File(dir, fileName);
                    FileOutputStream out = new FileOutputStream(yourFile);
                    bitmap_two.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // Throws if onMapReady has not yet stored the map.
        googleMap.snapshot(snapshotReadyCallback);

        // This check runs right after the snapshot is requested and is independent of the
        // callback; it only shows a toast and does not stop the write.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
        } else {
            Toast.makeText(this, "SD Card not available!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds info windows, choosing the content by marker title: the two airport titles, titles
     * starting with an opening parenthesis, and everything else, which is treated as the plane.
     */
    private class CustomMarkerAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * Null when the no-argument constructor is used; only the plane branch reads it.
         */
        private Location location;

        public CustomMarkerAdapter(Location location) {
            this.location = location;
        }

        public CustomMarkerAdapter() {
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null here lets the map draw its default window frame around the view
            // returned by getInfoContents.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View v;
            String type = marker.getTitle();
            Log.e("FlightGoogleMapActivity -> getInfoContents()", "title: " + type);
            // Reloads the flight row on every window request instead of using the activity's
            // field, so each window shows the current database contents.
            FlightDBHelper flightDBHelper = FlightDBHelper.getInstance(getApplicationContext());
            Flight flight = flightDBHelper.getFlightFromKeyId(flightId);
            if (type.equals("source_airport")) {

                LinearLayout layout = new LinearLayout(FlightGoogleMapActivity.this);
                v = layout;
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(llp);

                TextView airplaneName = new TextView(FlightGoogleMapActivity.this);
                airplaneName.setLayoutParams(llp);
                airplaneName.setTextColor(getResources().getColor(R.color.orange));
                airplaneName.setText(flight.getDepartureAirportName());
                layout.addView(airplaneName);
            } else if (type.equals("destination_airport")) {

                LinearLayout layout = new LinearLayout(FlightGoogleMapActivity.this);
                v = layout;
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(llp);

                TextView airplaneName = new TextView(FlightGoogleMapActivity.this);
                airplaneName.setLayoutParams(llp);
                airplaneName.setTextColor(getResources().getColor(R.color.orange));
                airplaneName.setText(flight.getArrivalAirportName());
                layout.addView(airplaneName);
            } else if (type.startsWith("(")) {
                LinearLayout layout = new LinearLayout(FlightGoogleMapActivity.this);
                v = layout;
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(llp);

                TextView airplaneName = new TextView(FlightGoogleMapActivity.this);
                airplaneName.setLayoutParams(llp);
                airplaneName.setTextColor(getResources().getColor(R.color.orange));
                airplaneName.setText(type);
                layout.addView(airplaneName);
            } else {
                // Plane branch: needs a non-null location, so it relies on the plane marker only
                // existing when the adapter was built with the newest fix.
                v = getLayoutInflater().inflate(R.layout.custom_marker, null);
                ImageView planeImageView = (ImageView) v.findViewById(R.id.planeImageView);
                ImageView timeImageView = (ImageView) v.findViewById(R.id.timeImageView);
                ImageView dateImageView = (ImageView) v.findViewById(R.id.dateImageView);
                TextView planeNameText = (TextView) v.findViewById(R.id.planeNameText);
                TextView altitudeText = (TextView) v.findViewById(R.id.altitudeText);
                TextView speedText = (TextView) v.findViewById(R.id.speedText);
                TextView timeText = (TextView) v.findViewById(R.id.timeText);
                TextView dateText = (TextView) v.findViewById(R.id.dateText);

                timeImageView.setImageResource(R.drawable.calendar_in_map);
                dateImageView.setImageResource(R.drawable.clock_in_map);
                planeImageView.setImageResource(R.drawable.plane_full);
                planeNameText.setText(flight.getCarrierFsCode() + "-" + flight.getFlightNumber());
                // Speed and altitude are shown as stored, with knot and foot units appended.
                speedText.setText(" " + location.getSpeed() + " knt");
                altitudeText.setText(" " + location.getAltitude() + " ft");
                // Both texts come from the same shifted time: the first call keeps only the day,
                // month and year, the second only the 12-hour clock time with AM or PM.
                timeText.setText(findNepalTimeFromGMT(location.getTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                dateText.setText(findNepalTimeFromGMT(location.getTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a") + " NST");
            }

            return v;
        }
    }
}
