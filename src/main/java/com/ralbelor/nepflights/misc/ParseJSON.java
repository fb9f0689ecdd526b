/*
 * Turns the backend's JSON text into the app's holders: one day's flights, one flight's track,
 * live aircraft and the other-apps list. Scalar values go through text(), time() and
 * readLocation(), so a missing or null key becomes a fixed fallback rather than an exception. A
 * missing required object or array throws JSONException, which ends that parse. parse() needs the
 * static flightStatusMapper to be filled by one of the two setFlightStatusMapper methods, and
 * fills it from resources itself when it is still null. todayNepalTime is shared static state that
 * every parse() call overwrites.
 */
package com.ralbelor.nepflights.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralbelor.nepflights.ui.FlightBuzzApp;
import com.ralbelor.nepflights.ui.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the backend's answers. Each answer is one JSON object whose keys are the app's own column
 * names; times are text "yyyy-MM-dd HH:mm:ss".
 *
 * Flights (json-today-flight.php, json-yesterday-flight.php):
 *   {"today_nepal_time": backend's current Nepal time,
 *    "flights": [{"flight_id", "flight_number", "airline_name", "carrier_fs_code", "airline_logo",
 *      "departure_airport", "arrival_airport": {"airport_name", "airport_icao", "airport_city",
 *          "city_code", "country_name", "country_code", "timezone_region" (e.g. "Asia/Kathmandu"),
 *          "latitude", "longitude"},
 *      "departure_date_local", "departure_date_nst", "arrival_date_local", "arrival_date_nst",
 *      "departure_date_display", "arrival_date_display" (best known local times),
 *      "delay_departure", "delay_arrival" (minutes as text, "" when none),
 *      "flight_status" (code: S, A, L, C, NO, D, R, U, DN)}]}
 * Track (apiv0-0-1/api_flight_track.php?id=ID):
 *   {"validation": true, "flight_id", "current_datetime" (Nepal time),
 *    the FLIGHT_TRACK columns "departure_gate_delay_minutes" ... "arrival_gate", "status",
 *    "opt_publishedDeparture_local" ... "opt_actualRunwayArrival_local" (local to their airport,
 *    "0000-00-00 00:00:00" when unknown),
 *    "position": [{"latitude", "longitude", "altitude", "speed", "time"}]}
 *   An unknown flight id gives {"validation": false, "error": reason}.
 * Live view (apiv0-0-1/api_skyview.php):
 *   {"skyview": [{"flight_id", "callsign", "heading", "current_location": {position},
 *    "previous_location": {position}}]}
 * Other apps (api_other_apps.php): {"other_apps": [{"title", "desc", "image", "url"}]}
 * Position times are GMT.
 */
public class ParseJSON {

    /**
     * What time() returns for a missing, null or empty time. It is the same text the backend sends
     * when a time is unknown, so callers compare against one value.
     */
    private static final String UNKNOWN_TIME = "0000-00-00 00:00:00";

    /**
     * The backend's current Nepal time, "yyyy-MM-dd HH:mm:ss", from the last flights answer
     * parsed; null until then.
     */
    public static String todayNepalTime;

    /**
     * Status code to the status text the screens compare with R.string.flight_*. Null until one
     * of the setFlightStatusMapper methods runs.
     */
    public static HashMap<String, String> flightStatusMapper;

    /**
     * Flights of one day, each with its status code mapped to its text. A broken answer gives
     * the flights read before the break.
     */
    public ArrayList<Flight> parse(String json) {
        // Created outside the try, so flights added before a JSONException are still returned.
        // Text that is not a JSON object gives an empty list.
        ArrayList<Flight> flights = new ArrayList<Flight>();
        // The mapper must exist before the status lookup below. Filling it here reads the status
        // strings and also writes them to preferences.
        if (flightStatusMapper == null) {
            setFlightStatusMapper();
        }
        try {
            JSONObject answer = new JSONObject(json);
            // Overwritten on every call; an answer without the key sets it back to null.
            todayNepalTime = text(answer, "today_nepal_time", null);

            // getJSONArray throws when flights is missing or not an array, so such an answer
            // yields an empty list.
            JSONArray list = answer.getJSONArray("flights");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                Flight flight = new Flight();

                flight.setFlightId(text(item, "flight_id", ""));
                flight.setFlightNumber(text(item, "flight_number", ""));
                flight.setAirlineName(text(item, "airline_name", ""));
                flight.setCarrierFsCode(text(item, "carrier_fs_code", ""));
                // Null rather than empty when there is no logo, unlike the other flight fields.
                flight.setAirlineLogo(text(item, "airline_logo", null));

                // A flight without departure_airport or arrival_airport throws here and stops the
                // loop. That flight and every later one are dropped, and the earlier ones are
                // kept.
                JSONObject departure = item.getJSONObject("departure_airport");
                flight.setDepartureAirportName(text(departure, "airport_name", ""));
                flight.setDepartureAirportIcao(text(departure, "airport_icao", ""));
                flight.setDepartureCity(text(departure, "airport_city", ""));
                flight.setDeparture_airport_city_code(text(departure, "city_code", ""));
                flight.setDeparture_airport_country_name(text(departure, "country_name", ""));
                flight.setDeparture_airport_country_code(text(departure, "country_code", ""));
                flight.setDeparture_airport_time_zone_region_name(text(departure, "timezone_region", ""));
                // Coordinates go through optString, so a number 27.69 is stored as the text
                // "27.69".
                flight.setDeparture_airport_lat(text(departure, "latitude", ""));
                flight.setDeparture_airport_lon(text(departure, "longitude", ""));

                JSONObject arrival = item.getJSONObject("arrival_airport");
                flight.setArrivalAirportName(text(arrival, "airport_name", ""));
                flight.setArrivalAirportIcao(text(arrival, "airport_icao", ""));
                flight.setArrivalCity(text(arrival, "airport_city", ""));
                flight.setArrival_airport_city_code(text(arrival, "city_code", ""));
                flight.setArrival_airport_country_name(text(arrival, "country_name", ""));
                flight.setArrival_airport_country_code(text(arrival, "country_code", ""));
                flight.setArrival_airport_time_zone_region_name(text(arrival, "timezone_region", ""));
                flight.setArrival_airport_lat(text(arrival, "latitude", ""));
                flight.setArrival_airport_lon(text(arrival, "longitude", ""));

                flight.setDepartureDateLocal(text(item, "departure_date_local", ""));
                flight.setDepartureDateNst(text(item, "departure_date_nst", ""));
                flight.setArrivalDateLocal(text(item, "arrival_date_local", ""));
                flight.setArrivalDateNst(text(item, "arrival_date_nst", ""));
                flight.setDeparture_date_display(text(item, "departure_date_display", ""));
                flight.setArrival_date_display(text(item, "arrival_date_display", ""));
                flight.setDelay_departure(text(item, "delay_departure", ""));
                flight.setDelay_arrival(text(item, "delay_arrival", ""));
                // A missing or null code counts as U. A code the mapper lacks, such as "X", makes
                // get return null, so the flight's status becomes null rather than the unknown
                // text.
                flight.setFlightStatus(flightStatusMapper.get(text(item, "flight_status", "U")));

                flights.add(flight);
            }
        } catch (JSONException e) {
            // Errors only reach the log; the caller sees a shorter or empty list, never an
            // exception.
            Log.e("ParseJSON -> parse()", "" + e.getMessage());
        }
        return flights;
    }

    /**
     * True when s is a JSON object or a JSON array.
     */
    public static boolean isJSONValid(String s) {
        if (s == null) {
            return false;
        }
        // The object parse is tried first and the array parse only after it fails. So "[1,2]"
        // returns true through the inner branch, while "abc" fails both.
        try {
            new JSONObject(s);
            return true;
        } catch (JSONException notAnObject) {
            try {
                new JSONArray(s);
                return true;
            } catch (JSONException notAnArray) {
                return false;
            }
        }
    }

    /**
     * True when the track answer says it is valid; an unknown flight id gives false.
     */
    public static boolean isValidationCorrect(String s) {
        if (s == null) {
            return false;
        }
        try {
            // A missing or non-boolean validation key counts as false, as does text that is not a
            // JSON object.
            return new JSONObject(s).optBoolean("validation", false);
        } catch (JSONException e) {
            Log.e("ParseJSON -> isValidationCorrect()", "" + e.getMessage());
            return false;
        }
    }

    /**
     * The track of one flight. Delays are "" when none, gates and terminals "" when unknown,
     * times "0000-00-00 00:00:00" when unknown, and the positions an empty list when none. Null
     * only when s is not a JSON object.
     */
    public static FlightTrack getFlightTrackStatus(String s) {
        FlightTrack flightTrack = new FlightTrack();
        try {
            // Every key below is read with a fallback. After this line, only a position entry that
            // is not an object can still throw.
            JSONObject answer = new JSONObject(s);

            flightTrack.setDepartureGateDelayMinutes(text(answer, "departure_gate_delay_minutes", ""));
            flightTrack.setDepartureRunwayDelayMinutes(text(answer, "departure_runway_delay_minutes", ""));
            flightTrack.setArrivalGateDelayMinutes(text(answer, "arrival_gate_delay_minutes", ""));
            flightTrack.setArrivalRunwayDelayMinutes(text(answer, "arrival_runway_delay_minutes", ""));
            flightTrack.setScheduledBlockMinutes(text(answer, "scheduled_block_minutes", ""));
            flightTrack.setArrivalTerminal(text(answer, "arrival_terminal", ""));
            flightTrack.setDepartureTerminal(text(answer, "departure_terminal", ""));
            flightTrack.setDepartureGate(text(answer, "departure_gate", ""));
            flightTrack.setArrivalGate(text(answer, "arrival_gate", ""));
            // A missing status becomes the raw code U. Unlike parse(), nothing here maps it to
            // display text.
            flightTrack.setStatus(text(answer, "status", "U"));

            // time() folds missing, null and empty values into UNKNOWN_TIME, so callers check one
            // marker instead of three cases.
            flightTrack.setPublishedDeparture(time(answer, "opt_publishedDeparture_local"));
            flightTrack.setPublishedArrival(time(answer, "opt_publishedArrival_local"));
            flightTrack.setScheduledGateDeparture(time(answer, "opt_scheduledGateDeparture_local"));
            flightTrack.setScheduledGateArrival(time(answer, "opt_scheduledGateArrival_local"));
            flightTrack.setEstimatedGateDeparture(time(answer, "opt_estimatedGateDeparture_local"));
            flightTrack.setEstimatedGateArrival(time(answer, "opt_estimatedGateArrival_local"));
            flightTrack.setActualGateDeparture(time(answer, "opt_actualGateDeparture_local"));
            flightTrack.setActualGateArrival(time(answer, "opt_actualGateArrival_local"));
            flightTrack.setFlightPlanPlannedDeparture(time(answer, "opt_flightPlanPlannedDeparture_local"));
            flightTrack.setFlightPlanPlannedArrival(time(answer, "opt_flightPlanPlannedArrival_local"));
            flightTrack.setEstimatedRunwayDeparture(time(answer, "opt_estimatedRunwayDeparture_local"));
            flightTrack.setEstimatedRunwayArrival(time(answer, "opt_estimatedRunwayArrival_local"));
            flightTrack.setActualRunwayDeparture(time(answer, "opt_actualRunwayDeparture_local"));
            flightTrack.setActualRunwayArrival(time(answer, "opt_actualRunwayArrival_local"));
            // current_datetime also goes through time(), so a missing value reads as UNKNOWN_TIME
            // too.
            flightTrack.setCurrentDate(time(answer, "current_datetime"));

            ArrayList<Location> positions = new ArrayList<Location>();
            // optJSONArray gives null when position is missing or not an array; both cases leave
            // the empty list.
            JSONArray list = answer.optJSONArray("position");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    positions.add(readLocation(list.getJSONObject(i)));
                }
            }
            flightTrack.setPosition(positions);
        } catch (JSONException e) {
            Log.e("ParseJSON -> getFlightTrackStatus()", "" + e.getMessage());
            // Unlike the other readers, a failure here discards everything read so far.
            return null;
        }
        return flightTrack;
    }

    /**
     * Fills flightStatusMapper from the status strings and keeps the same pairs in the shared
     * preferences named R.string.SHARED_PREFERENCES_FLIGHT_STATUS, for later starts.
     */
    public static void setFlightStatusMapper() {
        Context context = FlightBuzzApp.getContext();

        // Several codes share one text: C and NO map to cancelled, D and R to diverted, U and DN
        // to unknown. Screens comparing the texts therefore cannot tell those codes apart.
        HashMap<String, String> mapper = new HashMap<String, String>();
        mapper.put("S", context.getString(R.string.flight_scheduled));
        mapper.put("A", context.getString(R.string.flight_enroute));
        mapper.put("L", context.getString(R.string.flight_landed));
        mapper.put("C", context.getString(R.string.flight_cancelled));
        mapper.put("NO", context.getString(R.string.flight_cancelled));
        mapper.put("D", context.getString(R.string.flight_diverted));
        mapper.put("R", context.getString(R.string.flight_diverted));
        mapper.put("U", context.getString(R.string.flight_unknown));
        mapper.put("DN", context.getString(R.string.flight_unknown));

        // The preference keys are the status codes themselves. That is what lets the other
        // overload rebuild the map simply by reading every entry.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getString(R.string.SHARED_PREFERENCES_FLIGHT_STATUS), Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : mapper.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply() writes in the background; the in-memory map below does not wait for it.
        editor.apply();

        // Assigned last, so the static field changes only to a fully built map.
        flightStatusMapper = mapper;
    }

    /**
     * Fills flightStatusMapper from the pairs that setFlightStatusMapper() kept in preferences.
     */
    public static void setFlightStatusMapper(SharedPreferences preferences) {
        HashMap<String, String> mapper = new HashMap<String, String>();
        // Every entry in the preferences becomes a pair, and String.valueOf turns any stored value
        // into text. An empty preferences file gives an empty, non-null map, so parse() will not
        // refill it and every status then maps to null.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            mapper.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        flightStatusMapper = mapper;
    }

    /**
     * Live positions; null when s is not valid JSON.
     */
    public static ArrayList<SkyView> getSkyView(String s) {
        // Invalid text returns null here, while valid JSON lacking skyview returns an empty list
        // below. Callers must handle both.
        if (!isJSONValid(s)) {
            return null;
        }
        ArrayList<SkyView> skyViews = new ArrayList<SkyView>();
        try {
            // A JSON array passes isJSONValid but throws here, giving an empty list.
            JSONArray list = new JSONObject(s).getJSONArray("skyview");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                SkyView skyView = new SkyView();
                skyView.setFlightId(text(item, "flight_id", ""));
                skyView.setCallsign(text(item, "callsign", ""));
                // A missing heading reads as 0 degrees.
                skyView.setHeading(item.optDouble("heading", 0));
                // current_location is required. An aircraft without it throws and stops the loop,
                // keeping only the aircraft before it.
                skyView.setCurrentLocation(readLocation(item.getJSONObject("current_location")));
                // previous_location is optional; when it is absent, the field stays null.
                JSONObject previous = item.optJSONObject("previous_location");
                if (previous != null) {
                    skyView.setPreviousLocation(readLocation(previous));
                }
                skyViews.add(skyView);
            }
        } catch (JSONException e) {
            Log.e("ParseJSON -> getSkyView()", "" + e.getMessage());
        }
        return skyViews;
    }

    /**
     * The maker's other apps; an answer without them gives an empty list.
     */
    public static ArrayList<OtherApps> getOtherApps(String s) {
        ArrayList<OtherApps> otherAppsList = new ArrayList<OtherApps>();
        try {
            // Text that is not a JSON object, or one without other_apps, ends in the catch and
            // gives an empty list.
            JSONArray list = new JSONObject(s).getJSONArray("other_apps");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                OtherApps otherApps = new OtherApps();
                otherApps.setTitle(text(item, "title", ""));
                otherApps.setDesc(text(item, "desc", ""));
                otherApps.setImage(text(item, "image", ""));
                otherApps.setUrl(text(item, "url", ""));
                otherAppsList.add(otherApps);
            }
        } catch (JSONException e) {
            Log.e("ParseJSON -> getOtherApps()", "" + e.getMessage());
        }
        return otherAppsList;
    }

    /**
     * Every field has a fallback, so a position object never throws: missing numbers become 0 and
     * a missing time becomes empty text. optInt truncates, so an altitude of 1234.7 is stored as
     * 1234.
     */
    private static Location readLocation(JSONObject item) {
        Location location = new Location();
        location.setLatitude(item.optDouble("latitude", 0));
        location.setLongitude(item.optDouble("longitude", 0));
        location.setAltitude(item.optInt("altitude", 0));
        location.setSpeed(item.optInt("speed", 0));
        location.setTime(text(item, "time", ""));
        return location;
    }

    /**
     * The value as text (numbers too), or fallback when the key is missing or null.
     */
    private static String text(JSONObject item, String key, String fallback) {
        // isNull is true both for a missing key and for JSON null. Without it, optString would
        // return the text "null" for a JSON null. Numbers come back as their text, so 5 gives "5".
        return item.isNull(key) ? fallback : item.optString(key, fallback);
    }

    private static String time(JSONObject item, String key) {
        // Empty text counts as unknown as well, so "", null and missing all give UNKNOWN_TIME. Any
        // other text, including a badly formed time, passes through unchanged.
        String value = text(item, key, "");
        return value.isEmpty() ? UNKNOWN_TIME : value;
    }
}
