/*
 * Finishes a flight track request on the UI thread in one of two modes, chosen by which
 * constructor was used. From a list row, it maps the fetched status code to display text and
 * recolors the row's status, dot, date and flight header views. It then writes the chosen arrival
 * and departure times to the flight record and opens FlightTrackActivity for the flight. In the
 * other mode, it asks the FlightTrackActivity held as context to reload the flight. flightTrack
 * and the result both come from FlightTrackBaseAsyncTask.doInBackground, which runs before
 * onPostExecute.
 */
package com.ralbelor.nepflights.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelor.nepflights.misc.Flight;
import com.ralbelor.nepflights.misc.FlightTrack;
import com.ralbelor.nepflights.misc.ParseJSON;
import com.ralbelor.nepflights.sqlite.FlightDBHelper;

public class FlightTrackAsyncTask extends FlightTrackBaseAsyncTask {

	/**
	 * True only for the two-argument constructor, whose view fields stay null; onPostExecute
	 * touches those views only when this is false.
	 */
	private boolean refreshFromWithin;
	private TextView statusTextView;
	private ImageView dot;
	private TextView dateTextView;
	private TextView airlineCarrierCodeHeader;

	/**
	 * For a refresh started inside FlightTrackActivity: the context passed must be that activity,
	 * or onPostExecute only logs a cast error and nothing reloads.
	 */
	public FlightTrackAsyncTask(Context context, String flightId) {
		super(context, flightId);
		refreshFromWithin = true;
	}

	/**
	 * Updates the given views with the tracked status and then opens the
	 * flight track screen.
	 */
	public FlightTrackAsyncTask(Context context, String flightId, TextView statusTextView, ImageView dot,
			TextView dateTextView, TextView airlineCarrierCodeHeader) {
		super(context, flightId);
		this.statusTextView = statusTextView;
		this.dot = dot;
		this.dateTextView = dateTextView;
		this.airlineCarrierCodeHeader = airlineCarrierCodeHeader;
		refreshFromWithin = false;
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog opened in onPreExecute is dismissed before any result handling, including the
		// failure toast.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// result is null when the device is offline, or when the response was unusable and no
		// stored track exists; otherwise it is the raw response or LOCAL_TRACK, and flightTrack is
		// set.
		if (result == null || result.isEmpty()) {
			Toast.makeText(context, "Sorry tracking this flight is unavailable", Toast.LENGTH_SHORT).show();

		} else {

			if (!refreshFromWithin) {
				// The mapper is filled before the lookup; the mapped text placed in statusTextView
				// is what each branch below compares against the status string resources, so at
				// most one branch runs.
				ParseJSON.setFlightStatusMapper();
				statusTextView.setText(ParseJSON.flightStatusMapper.get(flightTrack.getStatus()));

				FlightDBHelper db = FlightDBHelper.getInstance(context.getApplicationContext());
				Flight flight = db.getFlightFromKeyId(flightId);

				// A scheduled flight departing from TribhuwanIntlIcao gets an orange date and a
				// yellow header, and every other case gets the reverse; the branch further down
				// swaps the two texts for that same case, so the colors follow the content.
				if ((statusTextView.getText().equals(context.getResources().getString(R.string.flight_scheduled))
						&& flight.getDepartureAirportIcao().equals(NewDashboardActivity.TribhuwanIntlIcao))) {
					dateTextView.setTextColor(context.getResources().getColor(R.color.orange));
					airlineCarrierCodeHeader.setTextColor(context.getResources().getColor(R.color.yellow));
				} else {
					dateTextView.setTextColor(context.getResources().getColor(R.color.yellow));
					airlineCarrierCodeHeader.setTextColor(context.getResources().getColor(R.color.orange));
				}
				// Default texts: the best arrival time from findSuitableDate, and carrier code
				// plus number, so carrier AB and number 123 give AB-123; the status branches below
				// may overwrite either.
				dateTextView.setText(FlightListsFragment.convertToSuitableFormat(findSuitableDate(false, flightTrack),
						"yyyy-MM-dd HH:mm:ss", "hh:mm a"));
				airlineCarrierCodeHeader.setText(flight.getCarrierFsCode() + "-" + flight.getFlightNumber());

				if (statusTextView.getText().equals(context.getResources().getString(R.string.flight_delayed))) {
					statusTextView.setTextColor(context.getResources().getColor(R.color.yellow));
					dot.setImageResource(R.drawable.yellow_dot);
					if (flightTrack != null) {
						dateTextView.setText(flightTrack.getActualGateArrival());

						dateTextView
								.setText(FlightListsFragment.convertToSuitableFormat(findSuitableDate(false, flightTrack),
										"yyyy-MM-dd HH:mm:ss",
										"hh:mm a"));
						// Both chosen times are stored on the flight record; the
						// enroute-with-delay and landed branches do the same.
						db.updateArrivalDelay(flightId, findSuitableDate(false, flightTrack));
						db.updateDepartureDelay(flightId, findSuitableDate(true, flightTrack));
					}

				} else if (statusTextView.getText().equals(context.getResources().getString(R.string.flight_scheduled))) {
					// A scheduled status with a non-empty departure gate delay is shown as
					// delayed, matching the Delayed status doInBackground stores for the same
					// case.
					if (flightTrack.getDepartureGateDelayMinutes() != null
							&& !flightTrack.getDepartureGateDelayMinutes().isEmpty()) {

						statusTextView.setTextColor(context.getResources().getColor(R.color.yellow));
						dot.setImageResource(R.drawable.yellow_dot);
						statusTextView.setText(R.string.flight_delayed);

						db.updateArrivalDelay(flightId, findSuitableDate(false, flightTrack));
						db.updateDepartureDelay(flightId, findSuitableDate(true, flightTrack));

					} else {
						statusTextView.setTextColor(context.getResources().getColor(R.color.action_bar_color));
						dot.setImageResource(R.drawable.blue_dot);

					}
					// For departures from TribhuwanIntlIcao the header shows the departure time
					// and the date view shows the flight code, the reverse of the default layout.
					if (flight.getDepartureAirportIcao().equals(NewDashboardActivity.TribhuwanIntlIcao)) {
						airlineCarrierCodeHeader.setText(FlightListsFragment.convertToSuitableFormat(
								findSuitableDate(true, flightTrack), "yyyy-MM-dd HH:mm:ss",
								"hh:mm a"));
						dateTextView.setText(flight.getCarrierFsCode() + "-" + flight.getFlightNumber());
					}
				} else if (statusTextView.getText().equals(context.getResources().getString(R.string.flight_enroute))) {
					dateTextView.setText(FlightListsFragment.convertToSuitableFormat(findSuitableDate(false, flightTrack),
							"yyyy-MM-dd HH:mm:ss", "hh:mm a"));
					// Enroute flights are judged by the arrival gate delay: a non-empty value
					// means yellow, otherwise green.
					if (flightTrack.getArrivalGateDelayMinutes() != null
							&& !flightTrack.getArrivalGateDelayMinutes().isEmpty()) {
						statusTextView.setTextColor(context.getResources().getColor(R.color.yellow));
						dot.setImageResource(R.drawable.yellow_dot);

						db.updateArrivalDelay(flightId, findSuitableDate(false, flightTrack));
						db.updateDepartureDelay(flightId, findSuitableDate(true, flightTrack));
					} else {
						statusTextView.setTextColor(context.getResources().getColor(R.color.green));
						dot.setImageResource(R.drawable.green_dot);
					}

				} else if (statusTextView.getText().equals(context.getResources().getString(R.string.flight_landed))) {
					dateTextView.setText(FlightListsFragment.convertToSuitableFormat(findSuitableDate(false, flightTrack),
							"yyyy-MM-dd HH:mm:ss", "hh:mm a"));
					statusTextView.setTextColor(context.getResources().getColor(R.color.green));
					dot.setImageResource(R.drawable.green_dot);

					db.updateArrivalDelay(flightId, findSuitableDate(false, flightTrack));
					db.updateDepartureDelay(flightId, findSuitableDate(true, flightTrack));

				} else if (statusTextView.getText().equals(context.getResources().getString(R.string.flight_cancelled))
						|| statusTextView.getText().equals(context.getResources().getString(R.string.flight_unknown))
						|| statusTextView.getText().equals(context.getResources().getString(R.string.flight_diverted))) {

					// Cancelled, unknown and diverted flights show the arrival time and are marked
					// orange; any other status text keeps the default date and flight code and
					// leaves the status color and dot unchanged.
					dateTextView.setText(FlightListsFragment.convertToSuitableFormat(findSuitableDate(false, flightTrack),
							"yyyy-MM-dd HH:mm:ss", "hh:mm a"));
					statusTextView.setTextColor(context.getResources().getColor(R.color.orange));
					dot.setImageResource(R.drawable.orange_dot);

				}

				// Opened only after the row views and the flight record have been updated.
				Intent intent = new Intent(context, FlightTrackActivity.class);
				intent.putExtra("flight_id", flightId);
				context.startActivity(intent);
			} else {
				// Relies on context being FlightTrackActivity; any other context just logs the
				// cast failure.
				try {
					((FlightTrackActivity) context).load(flightId);
				} catch (ClassCastException cce) {
					Log.e("FlightTrackAsyncTask -> onPostExecute()", "ClassCast exception: " + cce.getMessage());
				}
			}

		}

	}

	/**
	 * Returns the first timestamp that is set, in the order actual gate, actual runway, estimated
	 * gate, estimated runway, scheduled gate, treating 0000-00-00 00:00:00 as unset. Example: if
	 * the actual gate departure is that zero value and the actual runway departure holds a time,
	 * the runway time is returned. Null comes back when all five are unset.
	 */
	private String findSuitableDate(boolean isDeparture, FlightTrack track) {
		if (isDeparture) {
			if (!track.getActualGateDeparture().equals("0000-00-00 00:00:00")) {
				return track.getActualGateDeparture();
			} else if (!track.getActualRunwayDeparture().equals("0000-00-00 00:00:00")) {
				return track.getActualRunwayDeparture();
			} else if (!track.getEstimatedGateDeparture().equals("0000-00-00 00:00:00")) {
				return track.getEstimatedGateDeparture();
			} else if (!track.getEstimatedRunwayDeparture().equals("0000-00-00 00:00:00")) {
				return track.getEstimatedRunwayDeparture();
			} else if (!track.getScheduledGateDeparture().equals("0000-00-00 00:00:00")) {
				return track.getScheduledGateDeparture();
			}
		} else {

			// arrival
			if (!track.getActualGateArrival().equals("0000-00-00 00:00:00")) {
				return track.getActualGateArrival();
			} else if (!track.getActualRunwayArrival().equals("0000-00-00 00:00:00")) {
				return track.getActualRunwayArrival();
			} else if (!track.getEstimatedGateArrival().equals("0000-00-00 00:00:00")) {
				return track.getEstimatedGateArrival();
			} else if (!track.getEstimatedRunwayArrival().equals("0000-00-00 00:00:00")) {
				return track.getEstimatedRunwayArrival();
			} else if (!track.getScheduledGateArrival().equals("0000-00-00 00:00:00")) {
				return track.getScheduledGateArrival();
			}
		}

		return null;
	}

}
