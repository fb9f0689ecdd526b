/*
 * Stand-in for the app's backend (api.example and flights.example), which cannot be had here: a
 * small HTTP server that answers the app's endpoints from a data file (see the class comment).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend (api.example and flights.example), which cannot be had here: a
 * small HTTP server on a loopback port that the app reaches as its HTTP proxy (the JVM's
 * http.proxyHost / http.proxyPort), so requests arrive with absolute URIs and are routed on the
 * path alone:
 *   /json-today-flight.php, /json-yesterday-flight.php   one day's flights (GET or POST)
 *   /apiv0-0-1/api_flight_track.php?id=ID                 that flight's track; an unknown id
 *                                                         gives {"validation": false, ...}
 *   /apiv0-0-1/api_skyview.php                            live positions
 *   /api_other_apps.php                                   the maker's other apps
 * and 404 for anything else. The answers' JSON format is described in the app's ParseJSON.
 *
 * Every answer comes from the JSON data file read at start (see stubs/backend/data.json):
 * "airlines" by carrier code, "airports" by ICAO code, the flights of "today" and "yesterday"
 * (each with an optional "track" holding gates, terminals, estimated and actual times and
 * positions), "skyview" and "other_apps". The file holds Nepal times of day, "HH:mm" or
 * "HH:mm:ss", optionally followed by a day offset such as " +1d" or " -1d". The server puts them
 * on the day it serves by its own clock in Nepal time (today's date for today's flights and the
 * live view, yesterday's for the other day), then gives flight and track times local to their
 * airport (plus the Nepal times the flights carry) and position times in GMT. Block minutes come
 * from the scheduled times; the display times are the best known ones. Every flights answer
 * carries the server's current Nepal time, and every track its current date-time.
 */
public class BackendServer {

    /**
     * Zone of every time in the data file and of the server's own clock; the data's times of day
     * are read in it and then moved to each airport's zone.
     */
    private static final ZoneId NEPAL = ZoneId.of("Asia/Kathmandu");
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Sent in place of any track time the data file does not give, so every opt_ time key is
     * always present in a track answer.
     */
    private static final String UNKNOWN_TIME = "0000-00-00 00:00:00";
    /**
     * Track times the data file may give, named as in FlightTrack without Departure/Arrival.
     */
    private static final String[] TRACK_TIMES = {"estimatedGate", "actualGate", "flightPlanPlanned",
            "estimatedRunway", "actualRunway"};
    /**
     * The order in which a known time wins as the display time.
     */
    private static final String[] BEST_TIMES = {"actualGate", "actualRunway", "estimatedGate", "estimatedRunway"};

    /**
     * Parsed once in start and only read afterwards; airport copies its record before adding to
     * it, so no answer writes into this object.
     */
    private final JSONObject data;
    private final HttpServer server;

    private BackendServer(JSONObject data, int port) throws IOException {
        this.data = data;
        // Bound to the loopback address only, so only processes on this machine reach it; a
        // backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One handler for the root context takes every path, and answer does the routing,
        // including the 404 for unknown paths.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /**
     * Reads the data file and starts serving on the given loopback port (0 = any free one).
     */
    public static BackendServer start(Path dataFile, int port) throws IOException {
        JSONObject data;
        try {
            // A missing or unreadable file fails in readAllBytes with its own IOException; a file
            // that is not one JSON object becomes an IOException naming the file, so callers
            // handle one exception type.
            data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("data file " + dataFile + ": " + e.getMessage(), e);
        }
        BackendServer backendServer = new BackendServer(data, port);
        // Serving begins only after the server is fully built; with port 0 the system picks the
        // port, which port then reports.
        backendServer.server.start();
        return backendServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for exchanges still in progress.
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            InputStream body = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            while (body.read(buffer) != -1) {
                // the posted object asks for nothing; it is read only to finish the request
            }
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            // The clock is read once per request so that the served day, the dates given to the
            // data's times and the reported current time all agree, even near midnight.
            ZonedDateTime now = ZonedDateTime.now(NEPAL);
            JSONObject answer;
            if ("/json-today-flight.php".equals(path)) {
                answer = flights("today", now, 0);
            } else if ("/json-yesterday-flight.php".equals(path)) {
                answer = flights("yesterday", now, -1);
            } else if ("/apiv0-0-1/api_flight_track.php".equals(path)) {
                // Without an id parameter the lookup gets null, which matches no flight, so the
                // answer is the validation-false object naming id null.
                answer = track(query(uri.getRawQuery()).get("id"), now);
            } else if ("/apiv0-0-1/api_skyview.php".equals(path)) {
                answer = skyView(now);
            } else if ("/api_other_apps.php".equals(path)) {
                // The other apps are passed through exactly as the data file holds them.
                answer = new JSONObject().put("other_apps", data.getJSONArray("other_apps"));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "no such endpoint: " + path);
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString());
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", "data file problem: " + e);
        } finally {
            // Closed on every path, including 404, 500 and an IOException while sending, so no
            // exchange is left open.
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // The body is fully built first, so its exact byte length is sent as a fixed
        // Content-Length.
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> parameters = new HashMap<String, String>();
        if (rawQuery == null) {
            return parameters;
        }
        // A pair without '=' or with an empty name (such as "=5") is dropped, a repeated name
        // keeps its last value, and "id=" gives an empty id.
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                parameters.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return parameters;
    }

    private JSONObject flights(String dayKey, ZonedDateTime now, int dayOffset) throws JSONException {
        // The flights' times go on this day, but today_nepal_time below still reports the current
        // time, so a yesterday answer carries today's clock.
        LocalDate day = now.toLocalDate().plusDays(dayOffset);
        JSONArray list = data.getJSONArray(dayKey);
        JSONArray flights = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            flights.put(flight(list.getJSONObject(i), day));
        }
        return new JSONObject()
                .put("today_nepal_time", now.format(FORMAT))
                .put("flights", flights);
    }

    private JSONObject flight(JSONObject item, LocalDate day) throws JSONException {
        String carrier = item.getString("carrier_fs_code");
        // Every carrier code in the flight lists must appear under "airlines"; otherwise this
        // throws and the whole day's answer becomes a 500.
        JSONObject airline = data.getJSONObject("airlines").getJSONObject(carrier);
        JSONObject departureAirport = airport(item.getString("departure_airport"));
        JSONObject arrivalAirport = airport(item.getString("arrival_airport"));
        JSONObject track = trackData(item);
        ZonedDateTime departure = at(day, item.getString("departure"));
        // Both ends are put on the same served day unless the data adds an offset, so a flight
        // leaving at "23:30" must arrive as "00:45 +1d" to land after it departs.
        ZonedDateTime arrival = at(day, item.getString("arrival"));

        JSONObject flight = new JSONObject()
                .put("flight_id", item.getString("flight_id"))
                .put("flight_number", item.getString("flight_number"))
                .put("airline_name", airline.getString("airline_name"))
                .put("carrier_fs_code", carrier)
                .put("departure_airport", departureAirport)
                .put("arrival_airport", arrivalAirport)
                .put("departure_date_local", local(departure, departureAirport))
                .put("departure_date_nst", departure.format(FORMAT))
                .put("arrival_date_local", local(arrival, arrivalAirport))
                .put("arrival_date_nst", arrival.format(FORMAT))
                .put("departure_date_display", local(best(track, "Departure", day, departure), departureAirport))
                .put("arrival_date_display", local(best(track, "Arrival", day, arrival), arrivalAirport))
                .put("delay_departure", item.optString("delay_departure", ""))
                .put("delay_arrival", item.optString("delay_arrival", ""))
                .put("flight_status", item.getString("flight_status"));
        // The logo key is left out, not sent empty, when the airline record has none.
        if (airline.has("airline_logo")) {
            flight.put("airline_logo", airline.getString("airline_logo"));
        }
        return flight;
    }

    private JSONObject track(String flightId, ZonedDateTime now) throws JSONException {
        String[] dayKeys = {"today", "yesterday"};
        // The index doubles as the day offset: today's list (d = 0) is tried first, and a flight
        // found in yesterday's list (d = 1) gets its times on yesterday's date. An id in both
        // lists resolves to today's flight, and the order of dayKeys must stay in step with the
        // offset.
        for (int d = 0; d < dayKeys.length; d++) {
            JSONArray list = data.getJSONArray(dayKeys[d]);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                if (item.getString("flight_id").equals(flightId)) {
                    return track(item, now.toLocalDate().minusDays(d), now);
                }
            }
        }
        return new JSONObject()
                .put("validation", false)
                .put("error", "no flight with id " + flightId);
    }

    private JSONObject track(JSONObject item, LocalDate day, ZonedDateTime now) throws JSONException {
        JSONObject departureAirport = airport(item.getString("departure_airport"));
        JSONObject arrivalAirport = airport(item.getString("arrival_airport"));
        JSONObject track = trackData(item);
        ZonedDateTime departure = at(day, item.getString("departure"));
        ZonedDateTime arrival = at(day, item.getString("arrival"));

        JSONObject answer = new JSONObject()
                .put("validation", true)
                .put("flight_id", item.getString("flight_id"))
                .put("current_datetime", now.format(FORMAT))
                .put("departure_gate_delay_minutes", item.optString("delay_departure", ""))
                .put("departure_runway_delay_minutes", track.optString("departure_runway_delay_minutes", ""))
                .put("arrival_gate_delay_minutes", item.optString("delay_arrival", ""))
                .put("arrival_runway_delay_minutes", track.optString("arrival_runway_delay_minutes", ""))
                .put("scheduled_block_minutes", String.valueOf(Duration.between(departure, arrival).toMinutes()))
                .put("arrival_terminal", track.optString("arrival_terminal", ""))
                .put("departure_terminal", track.optString("departure_terminal", ""))
                .put("departure_gate", track.optString("departure_gate", ""))
                .put("arrival_gate", track.optString("arrival_gate", ""))
                .put("status", item.getString("flight_status"))
                .put("opt_publishedDeparture_local", local(departure, departureAirport))
                .put("opt_publishedArrival_local", local(arrival, arrivalAirport))
                .put("opt_scheduledGateDeparture_local", local(departure, departureAirport))
                .put("opt_scheduledGateArrival_local", local(arrival, arrivalAirport));
        // Each name yields a departure and an arrival key. For example, estimatedGate reads the
        // track key estimatedGateDeparture and writes opt_estimatedGateDeparture_local, or writes
        // the zero time when the data lacks it.
        for (String time : TRACK_TIMES) {
            answer.put("opt_" + time + "Departure_local", trackTime(track, time + "Departure", day, departureAirport));
            answer.put("opt_" + time + "Arrival_local", trackTime(track, time + "Arrival", day, arrivalAirport));
        }

        JSONArray positions = new JSONArray();
        // A track without positions still answers with an empty position array.
        JSONArray list = track.optJSONArray("position");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                positions.put(position(list.getJSONObject(i), day));
            }
        }
        return answer.put("position", positions);
    }

    private JSONObject skyView(ZonedDateTime now) throws JSONException {
        // Live positions always take today's Nepal date, whatever day their flights belong to.
        LocalDate day = now.toLocalDate();
        JSONArray list = data.getJSONArray("skyview");
        JSONArray skyView = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            JSONObject plane = new JSONObject()
                    .put("flight_id", item.getString("flight_id"))
                    .put("callsign", item.getString("callsign"))
                    .put("heading", item.getDouble("heading"))
                    .put("current_location", position(item.getJSONObject("current_location"), day));
            if (item.has("previous_location")) {
                plane.put("previous_location", position(item.getJSONObject("previous_location"), day));
            }
            skyView.put(plane);
        }
        return new JSONObject().put("skyview", skyView);
    }

    /**
     * The airport's record from the data file, with its ICAO code added.
     */
    private JSONObject airport(String icao) throws JSONException {
        // Copied through its text so that adding airport_icao below does not write into the shared
        // data and every answer gets a fresh object; an unknown code throws.
        JSONObject airport = new JSONObject(data.getJSONObject("airports").getJSONObject(icao).toString());
        return airport.put("airport_icao", icao);
    }

    private static JSONObject trackData(JSONObject item) {
        JSONObject track = item.optJSONObject("track");
        // A flight without a track is treated as one with no known times, gates or positions.
        return track == null ? new JSONObject() : track;
    }

    private static String trackTime(JSONObject track, String key, LocalDate day, JSONObject airport)
            throws JSONException {
        return track.has(key) ? local(at(day, track.getString(key)), airport) : UNKNOWN_TIME;
    }

    /**
     * The first known of actual gate, actual runway, estimated gate and estimated runway time of
     * one end (side "Departure" or "Arrival"), else the scheduled one.
     */
    private static ZonedDateTime best(JSONObject track, String side, LocalDate day, ZonedDateTime scheduled)
            throws JSONException {
        // The first match in BEST_TIMES wins. If the track holds estimatedGateDeparture "10:20"
        // and actualRunwayDeparture "10:25" but no actualGateDeparture, the departure display time
        // is 10:25.
        for (String time : BEST_TIMES) {
            if (track.has(time + side)) {
                return at(day, track.getString(time + side));
            }
        }
        return scheduled;
    }

    private static JSONObject position(JSONObject item, LocalDate day) throws JSONException {
        return new JSONObject()
                .put("latitude", item.getDouble("latitude"))
                .put("longitude", item.getDouble("longitude"))
                .put("altitude", item.getInt("altitude"))
                .put("speed", item.getInt("speed"))
                .put("time", at(day, item.getString("time")).withZoneSameInstant(ZoneOffset.UTC).format(FORMAT));
    }

    /**
     * A Nepal time of day from the data file, "HH:mm[:ss]" with an optional " +Nd" / " -Nd", on
     * the given day.
     */
    private static ZonedDateTime at(LocalDate day, String timeOfDay) {
        // Splitting on whitespace gives "10:05 +1d" the parts "10:05" and "+1d"; Long.parseLong
        // accepts the plus sign, so the offset is 1, and "-1d" gives -1. Parts after the second
        // are ignored, and an empty or malformed time fails in LocalTime.parse.
        String[] parts = timeOfDay.trim().split("\\s+");
        long days = 0;
        if (parts.length > 1) {
            if (!parts[1].endsWith("d")) {
                throw new IllegalArgumentException("day offset must look like +1d: " + timeOfDay);
            }
            days = Long.parseLong(parts[1].substring(0, parts[1].length() - 1));
        }
        return ZonedDateTime.of(day.plusDays(days), LocalTime.parse(parts[0]), NEPAL);
    }

    private static String local(ZonedDateTime time, JSONObject airport) throws JSONException {
        // timezone_region must be a zone id that java.time knows, such as "Asia/Kathmandu"; any
        // other value throws and the request becomes a 500.
        return time.withZoneSameInstant(ZoneId.of(airport.getString("timezone_region"))).format(FORMAT);
    }
}
