/*
 * Shows the tracking screen for one flight, identified by the flight_id extra of the launching
 * intent. onCreate hands that id to load, which reads the matching Flight and FlightTrack records
 * from their SQLite helpers and binds the views. load then fills the status banner, the progress
 * slider, both airport panels and the anomaly note. The helper methods all read the shared flight
 * and flightTrack fields, so they only work after load has set them. A map button and a refresh
 * action in the menu pass the same flight id on to FlightGoogleMapActivity and
 * FlightTrackAsyncTask.
 */
package com.ralbelor.nepflights.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralbelor.nepflights.misc.Flight;
import com.ralbelor.nepflights.misc.FlightTrack;
import com.ralbelor.nepflights.misc.ParseJSON;
import com.ralbelor.nepflights.sqlite.FlightDBHelper;
import com.ralbelor.nepflights.sqlite.FlightTrackDBHelper;
import com.ralbelor.nepflights.sqlite.LocationDBHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FlightTrackActivity extends ActionBarActivity {

    /**
     * The views used here are looked up in load before any helper writes to them, so a helper
     * called before load would meet null fields.
     */
    private TextView
    timeTextDeparture, timeTextArrival,
    arrivalAirportCode, departureAirportCode,
    arrivalAirportName, departureAirportName,
    arrivalTerminal, arrivalGate,
    departureTerminal, departureGate, airplaneName,
    cityCountryDeparture, cityCountryArrival,
    timeLabelDeparture, timeLabelArrival,
    departureHourMin, arrivalHourMin,
    departureOtherTimePMAM, arrivalOtherTimePMAM,
    departureOtherTimeGMT, arrivalOtherTimeGMT,
    flightStatus, departureTimeNearSlider,
    flightDuration, departureLocationHeader,
    arrivalLocationHeader, dateTextDeparture, dateTextArrival;

    /**
     * flightId comes from the intent extra and is reused for the map screen and the refresh task;
     * todaysDate is set from the track record in showReasonForAnomaly.
     */
    private String flightId, todaysDate;
    /**
     * Track record for flightId, read in load; when it is null, load only logs and leaves the
     * panels with their layout text.
     */
    private FlightTrack flightTrack;
    /**
     * Flight record for the same id; load builds the action bar title from it before any check, so
     * it must be non-null.
     */
    private Flight flight;
    private FlightTrackDBHelper flightTrackDBHelper;
    private FlightDBHelper flightDBHelper;
    /**
     * anomalyNote is bound in load and shown or hidden by showReasonForAnomaly.
     */
    private LinearLayout baseLayoutDeparture, baseLayoutArrival,
    delayLayout, durationLayout, anomalyNote, baseLayoutDeparture1,
    baseLayoutArrival1, airportInfo;

    /**
     * Shows flight progress as 0, 50 or 100; load disables it so the user cannot drag it.
     */
    private SeekBar planeSlider;
    private Context context;
    private Button buttonViewGoogleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_track_1);

        // context supplies the resources for the status colours.
        context = this;
        // Analytics Tracker set up for FlightTrackActivity
        Tracker flightTrackActivityTracker = ((FlightBuzzApp) getApplication()).getTracker(FlightBuzzApp.TrackerName.APP_TRACKER);
        flightTrackActivityTracker.setScreenName("Tracking page");
        flightTrackActivityTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // An intent without any extras makes getExtras() return null and this line throw; a bundle
        // lacking flight_id yields null, load is skipped and the layout stays unfilled.
        flightId = getIntent().getExtras().getString("flight_id");

        if (flightId != null && context != null) {
            load(flightId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // GoogleAnalytics for reports
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stop GoogleAnalytics
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Fetches both records by the same id, sets the title, binds the views, then fills them only
     * if the track record exists. The lookups must come first because setUpFlightStatus,
     * setSeekbarValue and setSuitableDates write to view fields that stay null until bound here.
     * Each call reads the records from the database again, so calling it again redraws from the
     * current stored data.
     */
    public void load(String flightId) {
        flightTrackDBHelper = FlightTrackDBHelper.getInstance(getApplicationContext());
        flightDBHelper = FlightDBHelper.getInstance(getApplicationContext());
        flightTrack = flightTrackDBHelper.getFlightTrackFromId(flightId);
        flight = flightDBHelper.getFlightFromKeyId(flightId);
        /* e.g. XX-123 (AAA->BBB) */
        getSupportActionBar().setTitle(flight.getCarrierFsCode() + "-" + flight.getFlightNumber() + " ("
                + flight.getDeparture_airport_city_code() + "->" + flight.getArrival_airport_city_code() + ")");

        flightDuration = (TextView) findViewById(R.id.flightDuration);

        cityCountryDeparture = (TextView) findViewById(R.id.cityCountryDeparture);
        cityCountryArrival = (TextView) findViewById(R.id.cityCountryArrival);

        departureTerminal = (TextView) findViewById(R.id.departureTerminal);
        arrivalTerminal = (TextView) findViewById(R.id.arrivalTerminal);
        departureGate = (TextView) findViewById(R.id.departureGate);
        arrivalGate = (TextView) findViewById(R.id.arrivalGate);
        timeTextDeparture = (TextView) findViewById(R.id.timeTextDeparture);
        timeTextArrival = (TextView) findViewById(R.id.timeTextArrival);
        timeLabelDeparture = (TextView) findViewById(R.id.timeLabelDeparture);
        timeLabelArrival = (TextView) findViewById(R.id.timeLabelArrival);
        arrivalHourMin = (TextView) findViewById(R.id.arrivalHourMin);
        departureHourMin = (TextView) findViewById(R.id.departureHourMin);
        departureOtherTimePMAM = (TextView) findViewById(R.id.departureOtherTimePMAM);
        arrivalOtherTimePMAM = (TextView) findViewById(R.id.arrivalOtherTimePMAM);
        departureOtherTimeGMT = (TextView) findViewById(R.id.departureOtherTimeGMT);
        arrivalOtherTimeGMT = (TextView) findViewById(R.id.arrivalOtherTimeGMT);
        flightStatus = (TextView) findViewById(R.id.flightStatus);

        departureAirportCode = (TextView) findViewById(R.id.departureAirportCode);
        arrivalAirportCode = (TextView) findViewById(R.id.arrivalAirportCode);

        planeSlider = (SeekBar) findViewById(R.id.planeSlider);

        departureTimeNearSlider = (TextView) findViewById(R.id.departureTimeNearSlider);
        flightDuration = (TextView) findViewById(R.id.flightDuration);

        departureLocationHeader = (TextView) findViewById(R.id.departureLocationHeader);
        arrivalLocationHeader = (TextView) findViewById(R.id.arrivalLocationHeader);

        anomalyNote = (LinearLayout) findViewById(R.id.anomalyNote);

        // With no track record all filling is skipped; only a log line is written.
        if (flightTrack != null) {

            // Runs first; it sets the banner colour and delay text from the same status code that
            // setSeekbarValue reads next.
            setUpFlightStatus();

            planeSlider.setEnabled(false);
            setSeekbarValue();

            // The scheduled block minutes go through convertMinutesToHourMin, so they must be an
            // integer string or empty; for example "135" shows "2 hour 15 min".
            flightDuration.setText(convertMinutesToHourMin(flightTrack.getScheduledBlockMinutes()));

            departureTimeNearSlider.setVisibility(View.GONE);

            /* DEPARTURE SIDE OF THINGS */

            /* 1. Airport Code */
            departureAirportCode.setText(flight.getDeparture_airport_city_code());

            /* 2. Airport Name */
            departureLocationHeader.setText(flight.getDeparture_airport_city_code());
            // Reformats the scheduled gate time from the stored "yyyy-MM-dd HH:mm:ss" pattern to
            // day, month name, year and 12-hour time with AM/PM. This line always shows the
            // scheduled time, while setSuitableDates below picks the best available actual or
            // estimated time for the large clock.
            timeTextDeparture.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getScheduledGateDeparture(),
                    "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy hh:mm a"));

            /* 3. City, Country */
            cityCountryDeparture.setText(flight.getDepartureCity() + ", " + flight.getDeparture_airport_country_code());

            // set suitable dates according to timezones
            setSuitableDates(true, timeLabelDeparture, departureHourMin, departureOtherTimePMAM,
                    departureOtherTimeGMT);


            // Setting up departure Gate if available
            if (!flightTrack.getDepartureGate().isEmpty()) {
                // Reached only for a non-empty gate; an empty one leaves the layout's own text,
                // and the getter must not return null because isEmpty is called on it.
                departureGate.setText(flightTrack.getDepartureGate());
            }

            // Setting up departure Terminal if available
            if (!flightTrack.getDepartureTerminal().isEmpty()) {
                departureTerminal.setText(flightTrack.getDepartureTerminal());
            }

            /*END OF DEPARTURE SIDE OF THINGS */

            /* ARRIVAL SIDE OF THINGS */

            /* 1. Airport Code */
            arrivalAirportCode.setText(flight.getArrival_airport_city_code());

            /* 2. Airport Name */
            arrivalLocationHeader.setText(flight.getArrival_airport_city_code());
            // Same conversion as the departure side, applied to the scheduled gate arrival.
            timeTextArrival.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getScheduledGateArrival(),
                    "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy hh:mm a"));


            /* 3. City, Country */
            cityCountryArrival.setText(flight.getArrivalCity() + ", " + flight.getArrival_airport_country_code());

            // set suitable dates according to timezones
            setSuitableDates(false, timeLabelArrival, arrivalHourMin, arrivalOtherTimePMAM,
                    arrivalOtherTimeGMT);


            // Set Up Arrival Gate if available
            if (!flightTrack.getArrivalGate().isEmpty()) {
                arrivalGate.setText(flightTrack.getArrivalGate());
            }

            // Setting up Arrival Terminal if available
            if (!flightTrack.getArrivalTerminal().isEmpty()) {
                arrivalTerminal.setText(flightTrack.getArrivalTerminal());
            }

            /* END OF ARRIVAL SIDE OF THINGS */

            // Show reason for anomaly if available
            showReasonForAnomaly();

            // Button that should responds to the "View in google map" button
            buttonViewGoogleMap = (Button) findViewById(R.id.buttonViewGoogleMap);
            // The listener is attached only inside the non-null track branch, so without a track
            // record the button has no action.
            buttonViewGoogleMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // query the locationDB for entries of the current flight id
                    LocationDBHelper locationDBHelper = LocationDBHelper.getInstance(getApplicationContext());
                    locationDBHelper.getEntryCountFromFlightId(flightId);

                    // FlightGoogleMapActivity receives the id under the same "flight_id" key that
                    // onCreate reads.
                    Intent mapIntent = new Intent(FlightTrackActivity.this, FlightGoogleMapActivity.class);
                    // pass in the flight_id from the bundle containing the flight-id
                    mapIntent.putExtra("flight_id", flightId);

                    FlightTrackActivity.this.startActivity(mapIntent);

                }
            });

        } else {
            Log.e("FlightTrackActivity -> load()", "flightTrack is null somehow :(");
        }
    }

    /**
     * Maps the status code to one of three slider positions: C, DN, NO, U and S give 0, L gives
     * 100, and any other code gives 50, so status "A" lands at 50. equals is called on the status,
     * so it must not be null.
     */
    private void setSeekbarValue() {

        String flightStatus = flightTrack.getStatus();

        if (flightStatus.equals("C") ||
                flightStatus.equals("DN") ||
                flightStatus.equals("NO") ||
                flightStatus.equals("U") ||
                flightStatus.equals("S")) {
            planeSlider.setProgress(0);
        } else if (flightStatus.equals("L")) {
            planeSlider.setProgress(100);
        } else {
            planeSlider.setProgress(50);
        }
    }

    /**
     * Builds the banner text from the mapped status name plus, for most codes, a delay suffix. It
     * colours the banner by code: A and L green, S yellow, anything else red. It first fills the
     * static ParseJSON.flightStatusMapper from shared preferences if that is still null. It also
     * reloads both records if flightTrack is null. Nothing is shown unless both the track and the
     * map end up non-null.
     */
    private void setUpFlightStatus() {

        // The status-code map is static and is filled from shared preferences only while it is
        // still null, so later screens reuse it.
        if (ParseJSON.flightStatusMapper == null) {

        /* fill the hashmap */
            SharedPreferences preferences = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_FLIGHT_STATUS),
                    Context.MODE_PRIVATE);

            ParseJSON.setFlightStatusMapper(preferences);

            Log.e("FlightTrackActivity -> load()", "ParseJSON.flightStatusMapper is null");
        } else {
            Log.e("FlightTrackActivity -> load()", "ParseJSON.flightStatusMapper is NOT null");
        }


        // When no track is in memory, both records are read again by flightId so the banner can
        // still be filled.
        if (flightTrack == null) {
            flightTrackDBHelper = FlightTrackDBHelper.getInstance(getApplicationContext());
            flightDBHelper = FlightDBHelper.getInstance(getApplicationContext());
            flightTrack = flightTrackDBHelper.getFlightTrackFromId(flightId);
            flight = flightDBHelper.getFlightFromKeyId(flightId);
            Log.e("FlightTrackActivity -> load()", "flightTrack is null");
        } else {
            Log.e("FlightTrackActivity -> load()", "flightTrack is NOT null");
        }

        if (flightTrack != null && ParseJSON.flightStatusMapper != null) {
            //if Flight is in air stuffs like delayed by xx days/hours/minutes
            //if landed,cancelled or whatever go with THAT


            StringBuilder fs = new StringBuilder();
            String status = flightTrack.getStatus();

            fs.append(ParseJSON.flightStatusMapper.get(status));

            if (status.equals("A") || status.equals("L")) {
                flightStatus.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else if (status.equals("S")) {
                flightStatus.setBackgroundColor(context.getResources().getColor(R.color.yellow));
            } else {
                flightStatus.setBackgroundColor(context.getResources().getColor(R.color.blood_red));
            }

            String delay;

            // A status of S reads the departure gate delay; every other status reads the arrival
            // gate delay.
            if (status.equals("S")) {

                delay = flightTrack.getDepartureGateDelayMinutes();

            } else {

                delay = flightTrack.getArrivalGateDelayMinutes();

            }

            // Codes C, D and U get no suffix. Otherwise a null or empty delay reads ON TIME and
            // any other value is converted; for example status A with arrival delay "75" gives the
            // mapped name followed by " - DELAYED BY 1 hour 15 min".
            if (!status.equals("C")
                    && !status.equals("D")
                    && !status.equals("U")) {
                if (delay == null || delay.isEmpty()) {
                    fs.append(" - ON TIME");
                } else {
                    fs.append(" - DELAYED BY " + convertMinutesToHourMin(delay));
                }
            }

            flightStatus.setText(fs.toString());
        }
    }

    /**
     * Turns a minute-count string into display text. Empty counts as "0". Totals of an hour or
     * more are split by integer division and modulo into hours and remaining minutes, and smaller
     * totals keep the minutes as given. For example "135" gives "2 hour 15 min", "45" gives "45
     * min" and "" gives "0 min". A non-numeric string makes Integer.parseInt throw
     * NumberFormatException, and null throws at isEmpty.
     */
    private String convertMinutesToHourMin(String dTime) {

        if (dTime.isEmpty()) {
            dTime = "0";
        }

        if (Integer.parseInt(dTime) / 60 != 0) {
            dTime = ((Integer.parseInt(dTime)) / 60) + " hour "
                    + ((Integer.parseInt(dTime)) % 60) + " min";

            return dTime;
        } else {
            return dTime + " min";
        }
    }


    /**
     * Fills one side of the board: the departure views when isDeparture is true, else the arrival
     * views.
     */
    private void setSuitableDates(boolean isDeparture, TextView timeLabel,
                                  TextView hourMin, TextView otherTimePMAM,
                                  TextView otherTimeGMT) {
        // Both branches take the same steps with departure or arrival fields. First they
        // abbreviate the airport's time zone. Then they show the first of actual gate, actual
        // runway, estimated gate, estimated runway and scheduled gate time that differs from the
        // zero timestamp, labelled "Actual", "Estimated" or "Scheduled". If all five equal the
        // zero timestamp, the label and clock keep their earlier text.
        if (isDeparture) {
            TimeZone timeZone;
            String timeZoneNamed;
            // The abbreviation is the first letter of each word of the zone's display name in the
            // device locale, so "Central European Time" becomes "CET". An id that TimeZone does
            // not recognise falls back to GMT, whose display name is abbreviated the same way.
            timeZone = TimeZone.getTimeZone(flight.getDeparture_airport_time_zone_region_name());
            timeZoneNamed = timeZone.getDisplayName();
            String[] splitted = timeZoneNamed.split(" ");
            timeZoneNamed = "";
            for (String piece : splitted) {
                timeZoneNamed += piece.charAt(0);
            }
            otherTimeGMT.setText("" + timeZoneNamed);
            if (!flightTrack.getActualGateDeparture().equals("0000-00-00 00:00:00")) {

                timeLabel.setText("Actual");
                // The stored time is split into "hh:mm" and the "a" marker, so 14:30:00 shows
                // "02:30" here and "PM" in the separate view.
                hourMin.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getActualGateDeparture(),
                        "yyyy-MM-dd HH:mm:ss", "hh:mm"));
                otherTimePMAM.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getActualGateDeparture(),
                        "yyyy-MM-dd HH:mm:ss", "a"));

            } else if (!flightTrack.getActualRunwayDeparture().equals("0000-00-00 00:00:00")) {
                timeLabel.setText("Actual");
                hourMin.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getActualRunwayDeparture(),
                        "yyyy-MM-dd HH:mm:ss", "hh:mm"));
                otherTimePMAM.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getActualRunwayDeparture(),
                        "yyyy-MM-dd HH:mm:ss", "a"));
            } else if (!flightTrack.getEstimatedGateDeparture().equals("0000-00-00 00:00:00")) {
                timeLabel.setText("Estimated");
                hourMin.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getEstimatedGateDeparture(),
                        "yyyy-MM-dd HH:mm:ss", "hh:mm"));
                otherTimePMAM.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getEstimatedGateDeparture(),
                        "yyyy-MM-dd HH:mm:ss", "a"));

            } else if (!flightTrack.getEstimatedRunwayDeparture().equals("0000-00-00 00:00:00")) {
                timeLabel.setText("Estimated");
                hourMin.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getEstimatedRunwayDeparture(),
                        "yyyy-MM-dd HH:mm:ss", "hh:mm"));
                otherTimePMAM.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getEstimatedRunwayDeparture(),
                        "yyyy-MM-dd HH:mm:ss", "a"));

            } else if (!flightTrack.getScheduledGateDeparture().equals("0000-00-00 00:00:00")) {
                timeLabel.setText("Scheduled");
                hourMin.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getScheduledGateDeparture(),
                        "yyyy-MM-dd HH:mm:ss", "hh:mm"));
                otherTimePMAM.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getScheduledGateDeparture(),
                        "yyyy-MM-dd HH:mm:ss", "a"));
            }
        } else {
            TimeZone timeZone;
            String timeZoneNamed;
            // Same abbreviation as the departure branch, using the arrival airport's zone.
            timeZone = TimeZone.getTimeZone(flight.getArrival_airport_time_zone_region_name());
            timeZoneNamed = timeZone.getDisplayName();
            String[] splitted = timeZoneNamed.split(" ");
            timeZoneNamed = "";
            for (String piece : splitted) {
                timeZoneNamed += piece.charAt(0);
            }
            otherTimeGMT.setText("" + timeZoneNamed);

            // Arrival candidates are tried in the same order as the departure ones.
            if (!flightTrack.getActualGateArrival().equals("0000-00-00 00:00:00")) {

                timeLabel.setText("Actual");
                hourMin.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getActualGateArrival(),
                        "yyyy-MM-dd HH:mm:ss", "hh:mm"));
                otherTimePMAM.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getActualGateArrival(),
                        "yyyy-MM-dd HH:mm:ss", "a"));

            } else if (!flightTrack.getActualRunwayArrival().equals("0000-00-00 00:00:00")) {
                timeLabel.setText("Actual");
                hourMin.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getActualRunwayArrival(),
                        "yyyy-MM-dd HH:mm:ss", "hh:mm"));
                otherTimePMAM.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getActualRunwayArrival(),
                        "yyyy-MM-dd HH:mm:ss", "a"));
            } else if (!flightTrack.getEstimatedGateArrival().equals("0000-00-00 00:00:00")) {
                timeLabel.setText("Estimated");
                hourMin.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getEstimatedGateArrival(),
                        "yyyy-MM-dd HH:mm:ss", "hh:mm"));
                otherTimePMAM.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getEstimatedGateArrival(),
                        "yyyy-MM-dd HH:mm:ss", "a"));

            } else if (!flightTrack.getEstimatedRunwayArrival().equals("0000-00-00 00:00:00")) {
                timeLabel.setText("Estimated");
                hourMin.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getEstimatedRunwayArrival(),
                        "yyyy-MM-dd HH:mm:ss", "hh:mm"));
                otherTimePMAM.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getEstimatedRunwayArrival(),
                        "yyyy-MM-dd HH:mm:ss", "a"));

            } else if (!flightTrack.getScheduledGateArrival().equals("0000-00-00 00:00:00")) {
                timeLabel.setText("Scheduled");
                hourMin.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getScheduledGateArrival(),
                        "yyyy-MM-dd HH:mm:ss", "hh:mm"));
                otherTimePMAM.setText(FlightListsFragment.convertToSuitableFormat(flightTrack.getScheduledGateArrival(),
                        "yyyy-MM-dd HH:mm:ss", "a"));
            }
        }
    }

    /**
     * Shows anomalyNote when the status is still S although the scheduled gate departure is at or
     * before the current time stored in the track record, and hides it otherwise. Both strings are
     * parsed with one pattern in the device's default time zone, so they are compared on the same
     * footing. If either fails to parse, the method returns early and the note keeps its current
     * visibility. For example, scheduled 10:00:00 and current 10:05:00 with status S shows the
     * note, while status L hides it.
     */
    private void showReasonForAnomaly() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateDepart,dateCurrent;
        long timeDepart, timeCurrent;

        // Keeps the track's current-time string in a field.
        todaysDate = flightTrack.getCurrentDate();

        try {
            Log.e("current time", flightTrack.getCurrentDate() + " and status: " + flightTrack.getStatus());
            dateDepart = simpleDateFormat.parse(flightTrack.getScheduledGateDeparture());
            dateCurrent = simpleDateFormat.parse(flightTrack.getCurrentDate());
            timeDepart = dateDepart.getTime();
            timeCurrent = dateCurrent.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // still "scheduled" although the departure time has passed
        if (timeDepart <= timeCurrent && flightTrack.getStatus().equals("S")) {
            anomalyNote.setVisibility(View.VISIBLE);
        } else {

            anomalyNote.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_flight_track, menu);

        // Refresh button inside the first menu item's action view
        MenuItem refreshItem = menu.getItem(0);
        LinearLayout refreshLayout = (LinearLayout) MenuItemCompat.getActionView(refreshItem);
        ImageView refreshImage = (ImageView) refreshLayout.findViewById(R.id.actionRefreshButtonItem);
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh task is built per tap because an AsyncTask instance can be executed only
                // once.
                FlightTrackAsyncTask flightTrackAsyncTask = new FlightTrackAsyncTask(FlightTrackActivity.this, flightId);
                flightTrackAsyncTask.execute();
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }


}
