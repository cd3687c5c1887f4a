// Stand-in for the map web services the app calls (routes in the Google Directions format on
// route-api.example, reverse geocoding in the Google Geocoding format, place autocomplete and
// place details in the Google Places formats on api.taxiapp.example and api.places-lookup.example)
// and for the taxi firm's API server's address search, airline/flight look-ups and operator
// coverage. Addresses, airports and flights come from the small files in stubs/server/data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.Accounts.trim;
import static stubserver.StubServer.Call;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.string;

/**
 * Answers map and place requests in the Google Directions, Geocoding and Places JSON shapes, and
 * the firm's address, flight and coverage calls, from data that reset loads. register binds each
 * handler to its endpoint together with a failure body. Routes, durations and geocoding are
 * computed from great-circle geometry over the loaded addresses rather than from a road network.
 */
public class Maps
{
    public static class Address
    {
        public String id;
        /** The place's name for a point of interest, else null. */
        public String name;
        public String firstLine;
        public String secondLine;
        public String houseNumber;
        public String street;
        public String subLocality;
        public String locality;
        public String subAdminArea;
        public String adminArea;
        public String postcode;
        public String country;
        public String countryCode;
        public double latitude;
        public double longitude;
        public List<String> types = new ArrayList<>();
        public boolean popular;

        public String text()
        {
            return firstLine + ", " + secondLine;
        }
    }

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
    private static final double EARTH_RADIUS = 6371008.8;

    public final List<Address> addresses = new CopyOnWriteArrayList<>();
    public final List<JsonObject> airports = new CopyOnWriteArrayList<>();
    public final List<JsonObject> airlines = new CopyOnWriteArrayList<>();
    public final List<JsonObject> flights = new CopyOnWriteArrayList<>();
    public final List<JsonObject> operators = new CopyOnWriteArrayList<>();
    /** Driving speed for route durations and ETAs (30 km/h), and the extra time with traffic. */
    public volatile double speedMetresPerSecond = 30 / 3.6;
    public volatile double trafficFactor = 1.25;
    /** Reverse geocoding finds addresses within this distance of the point. */
    public volatile double geocodeRadiusMetres = 1000;

    private final StubServer mServer;

    Maps(StubServer server)
    {
        mServer = server;
    }

    void reset(JsonObject firm)
    {
        speedMetresPerSecond = 30 / 3.6;
        trafficFactor = 1.25;
        geocodeRadiusMetres = 1000;
        addresses.clear();
        for (JsonElement element : StubServer.readJson("addresses.json").getAsJsonObject().getAsJsonArray("Addresses")) {
            JsonObject data = element.getAsJsonObject();
            Address address = new Address();
            address.id = string(data, "Id");
            address.name = string(data, "Name");
            address.firstLine = string(data, "FirstLine");
            address.secondLine = string(data, "SecondLine");
            address.houseNumber = string(data, "HouseNumber");
            address.street = string(data, "Street");
            address.subLocality = string(data, "SubLocality");
            address.locality = string(data, "Locality");
            address.subAdminArea = string(data, "SubAdminArea");
            address.adminArea = string(data, "AdminArea");
            address.postcode = string(data, "Postcode");
            address.country = string(data, "Country");
            address.countryCode = string(data, "CountryCode");
            address.latitude = data.get("Latitude").getAsDouble();
            address.longitude = data.get("Longitude").getAsDouble();
            for (JsonElement type : data.getAsJsonArray("Types")) {
                address.types.add(type.getAsString());
            }
            address.popular = data.has("Popular") && data.get("Popular").getAsBoolean();
            addresses.add(address);
        }
        JsonObject flightData = StubServer.readJson("flights.json").getAsJsonObject();
        reload(airports, flightData.getAsJsonArray("Airports"));
        reload(airlines, flightData.getAsJsonArray("Airlines"));
        reload(flights, flightData.getAsJsonArray("Flights"));
        reload(operators, firm.getAsJsonArray("Operators"));
    }

    private static void reload(List<JsonObject> list, JsonArray data)
    {
        list.clear();
        for (JsonElement element : data) {
            list.add(element.getAsJsonObject());
        }
    }

    void register()
    {
        JsonObject routeFailure = obj("status", "UNKNOWN_ERROR", "geocoded_waypoints", new JsonArray(), "routes", new JsonArray());
        mServer.raw(StubServer.ROUTE_API, "Route", routeFailure, this::route);
        mServer.raw(StubServer.API, "Geocode", obj("status", "UNKNOWN_ERROR", "results", new JsonArray()), this::geocode);
        mServer.raw(StubServer.AUTOCOMPLETE_API, "Autocomplete", obj("status", "UNKNOWN_ERROR", "predictions", new JsonArray()), this::autocomplete);
        mServer.raw(StubServer.PLACES_API, "AddressDetail", obj("status", "UNKNOWN_ERROR"), this::addressDetail);
        mServer.api("AppGetAddressesByQuery", new JsonArray(), this::addressesByQuery);
        mServer.api("AppGetNearestAddresses", new JsonArray(), this::nearestAddresses);
        mServer.api("AppGetPopularAddresses", new JsonArray(), this::popularAddresses);
        mServer.api("GetAirlines", new JsonArray(), this::getAirlines);
        mServer.api("GetFlightsByAirportAndAirline", new JsonArray(), this::getFlights);
        mServer.api("GetCabXOperatorCoverage", new JsonArray(), this::coverage);
    }

    // ---------------------------------------------------------------------------------------
    // geometry, also used by Bookings

    public static double distance(double lat1, double lng1, double lat2, double lng2)
    {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Degrees clockwise from north. */
    public static double bearing(double lat1, double lng1, double lat2, double lng2)
    {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** The point this many metres from (lat, lng) in this direction: {lat, lng}. */
    public static double[] move(double lat, double lng, double bearingDegrees, double metres)
    {
        double d = metres / EARTH_RADIUS;
        double b = Math.toRadians(bearingDegrees);
        double p1 = Math.toRadians(lat);
        double l1 = Math.toRadians(lng);
        double p2 = Math.asin(Math.sin(p1) * Math.cos(d) + Math.cos(p1) * Math.sin(d) * Math.cos(b));
        double l2 = l1 + Math.atan2(Math.sin(b) * Math.sin(d) * Math.cos(p1), Math.cos(d) - Math.sin(p1) * Math.sin(p2));
        return new double[]{Math.toDegrees(p2), Math.toDegrees(l2)};
    }

    /**
     * The driving path between two points: along the origin's latitude to the destination's
     * longitude, then along that longitude (two legs, like a grid of streets), with a point at
     * least every 100 m.
     */
    public static List<double[]> path(double[] from, double[] to)
    {
        List<double[]> points = new ArrayList<>();
        double[] corner = {from[0], to[1]};
        points.add(from);
        for (double[][] leg : new double[][][]{{from, corner}, {corner, to}}) {
            int pieces = Math.max(1, Math.min(40, (int) Math.ceil(distance(leg[0][0], leg[0][1], leg[1][0], leg[1][1]) / 100)));
            for (int i = 1; i <= pieces; i++) {
                points.add(new double[]{leg[0][0] + (leg[1][0] - leg[0][0]) * i / pieces, leg[0][1] + (leg[1][1] - leg[0][1]) * i / pieces});
            }
        }
        return points;
    }

    public static double length(List<double[]> path)
    {
        double metres = 0;
        for (int i = 1; i < path.size(); i++) {
            metres += distance(path.get(i - 1)[0], path.get(i - 1)[1], path.get(i)[0], path.get(i)[1]);
        }
        return metres;
    }

    /** Driving distance in metres between two points. */
    public static double drivingMetres(double[] from, double[] to)
    {
        return length(path(from, to));
    }

    public long drivingSeconds(double metres)
    {
        return Math.round(metres / speedMetresPerSecond);
    }

    /** The Google encoded polyline of these {lat, lng} points. */
    public static String encodePolyline(List<double[]> points)
    {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out)
    {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** "lat,lng" to {lat, lng}, or null. */
    static double[] latLng(String text)
    {
        String[] parts = trim(text).split(",");
        if (parts.length != 2) {
            return null;
        }
        double lat = StubServer.number(parts[0], Double.NaN);
        double lng = StubServer.number(parts[1], Double.NaN);
        return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[]{lat, lng};
    }

    /** A Google-format {lat, lng} object. */
    static JsonObject location(double lat, double lng)
    {
        return obj("lat", lat, "lng", lng);
    }

    public List<Address> nearest(double lat, double lng, double withinMetres)
    {
        List<Address> near = new ArrayList<>();
        for (Address address : addresses) {
            if (distance(lat, lng, address.latitude, address.longitude) <= withinMetres) {
                near.add(address);
            }
        }
        near.sort(Comparator.comparingDouble(a -> distance(lat, lng, a.latitude, a.longitude)));
        return near;
    }

    /** Addresses whose text holds every word of the query, nearest to (lat, lng) first. */
    public List<Address> search(String query, double lat, double lng)
    {
        String[] words = trim(query).toLowerCase(Locale.ROOT).split("[\\s,]+");
        List<Address> found = new ArrayList<>();
        if (trim(query).isEmpty()) {
            return found;
        }
        for (Address address : addresses) {
            String text = address.text().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(address);
            }
        }
        found.sort(Comparator.comparingDouble(a -> distance(lat, lng, a.latitude, a.longitude)));
        return found;
    }

    public Address byId(String id)
    {
        for (Address address : addresses) {
            if (address.id.equals(id)) {
                return address;
            }
        }
        return null;
    }

    /** The Google API key check: a key must match the app preference AndroidDirectionsAPIKey. */
    private JsonObject denied(Call call)
    {
        String expected = mServer.preferences.value("AndroidDirectionsAPIKey");
        // With the AndroidDirectionsAPIKey preference unset or empty, any key or none is accepted
        // here, whereas the Google services deny a request that lacks a valid key.
        if (expected != null && !expected.isEmpty() && !expected.equals(call.query.get("key"))) {
            return obj("status", "REQUEST_DENIED", "error_message", "The provided API key is invalid.");
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Google-format endpoints

    private Object route(Call call)
    {
        JsonObject denied = denied(call);
        if (denied != null) {
            denied.add("routes", new JsonArray());
            return denied;
        }
        // Only "lat,lng" text is accepted for origin and destination. An address or place ID,
        // which the Directions service also takes, gets INVALID_REQUEST here.
        double[] from = latLng(call.query.get("origin"));
        double[] to = latLng(call.query.get("destination"));
        if (from == null || to == null) {
            return obj("status", "INVALID_REQUEST", "geocoded_waypoints", new JsonArray(), "routes", new JsonArray());
        }
        boolean traffic = call.query.containsKey("departure_time");
        // The route is an L-shaped two-leg path timed at the fixed speedMetresPerSecond, where the
        // real service follows streets.
        List<double[]> points = path(from, to);
        double north = Math.max(from[0], to[0]);
        double south = Math.min(from[0], to[0]);
        double east = Math.max(from[1], to[1]);
        double west = Math.min(from[1], to[1]);

        List<JsonObject> steps = new ArrayList<>();
        double[] corner = {from[0], to[1]};
        for (double[][] leg : new double[][][]{{from, corner}, {corner, to}}) {
            List<double[]> stepPath = path(leg[0], leg[1]);
            double metres = length(stepPath);
            // Each route has exactly two steps, one per leg. They carry no html_instructions or
            // maneuver, which Directions steps include.
            steps.add(obj("distance", value(metres, distanceText(metres)),
                    "duration", value(drivingSeconds(metres), durationText(drivingSeconds(metres))),
                    "start_location", location(leg[0][0], leg[0][1]), "end_location", location(leg[1][0], leg[1][1]),
                    "polyline", obj("points", encodePolyline(stepPath)), "travel_mode", "DRIVING"));
        }
        double metres = length(points);
        long seconds = drivingSeconds(metres);
        // Traffic time is simply the plain duration times trafficFactor, so with the default 1.25
        // a 600 s drive gives 750 s.
        long trafficSeconds = Math.round(seconds * trafficFactor);
        Address start = first(nearest(from[0], from[1], 200));
        Address end = first(nearest(to[0], to[1], 200));
        JsonObject leg = obj("distance", value(metres, distanceText(metres)),
                "duration", value(seconds, durationText(seconds)),
                "start_address", start == null ? from[0] + "," + from[1] : start.text(),
                "end_address", end == null ? to[0] + "," + to[1] : end.text(),
                "start_location", location(from[0], from[1]), "end_location", location(to[0], to[1]),
                "steps", steps);
        if (traffic) {
            leg.add("duration_in_traffic", value(trafficSeconds, durationText(trafficSeconds)));
        }
        // summary is the street of the nearest address within 200 m of the destination, or empty,
        // rather than the names of the roads used.
        JsonObject route = obj("bounds", obj("northeast", location(north, east), "southwest", location(south, west)),
                "overview_polyline", obj("points", encodePolyline(points)),
                "summary", end != null && end.street != null ? end.street : "",
                "legs", arr(Collections.singletonList(leg)));
        return obj("status", "OK",
                "geocoded_waypoints", arr(Arrays.asList(waypoint(start), waypoint(end))),
                "routes", arr(Collections.singletonList(route)));
    }

    private static JsonObject waypoint(Address address)
    {
        return obj("geocoder_status", "OK", "place_id", address == null ? null : address.id,
                "types", address == null ? new JsonArray() : arr(address.types));
    }

    private static JsonObject value(double value, String text)
    {
        return obj("text", text, "value", Math.round(value));
    }

    private static String distanceText(double metres)
    {
        return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.UK, "%.1f km", metres / 1000);
    }

    private static String durationText(long seconds)
    {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        return minutes == 1 ? "1 min" : minutes + " mins";
    }

    private static Address first(List<Address> list)
    {
        return list.isEmpty() ? null : list.get(0);
    }

    private Object geocode(Call call)
    {
        JsonObject denied = denied(call);
        if (denied != null) {
            denied.add("results", new JsonArray());
            return denied;
        }
        // Only reverse geocoding by latlng is served. A forward lookup by address, which the
        // Geocoding service supports, gets INVALID_REQUEST here. Results are the loaded addresses
        // within geocodeRadiusMetres, nearest first, at most five.
        double[] point = latLng(call.query.get("latlng"));
        if (point == null) {
            return obj("status", "INVALID_REQUEST", "results", new JsonArray());
        }
        List<JsonObject> results = new ArrayList<>();
        for (Address address : nearest(point[0], point[1], geocodeRadiusMetres)) {
            if (results.size() < 5) {
                results.add(obj("formatted_address", address.text(), "types", arr(address.types), "place_id", address.id,
                        "geometry", geometry(address), "address_components", components(address)));
            }
        }
        return obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results);
    }

    private static JsonObject geometry(Address address)
    {
        // The viewport is always a fixed box reaching 140 m diagonally each way from the point,
        // not one sized to the place.
        double[] ne = move(address.latitude, address.longitude, 45, 140);
        double[] sw = move(address.latitude, address.longitude, 225, 140);
        return obj("location", location(address.latitude, address.longitude), "location_type", "ROOFTOP",
                "viewport", obj("northeast", location(ne[0], ne[1]), "southwest", location(sw[0], sw[1])));
    }

    private static JsonArray components(Address address)
    {
        JsonArray list = new JsonArray();
        component(list, address.name, address.name, "premise");
        component(list, address.houseNumber, address.houseNumber, "street_number");
        component(list, address.street, address.street, "route");
        component(list, address.subLocality, address.subLocality, "sublocality", "political");
        component(list, address.locality, address.locality, "locality", "political");
        component(list, address.subAdminArea, address.subAdminArea, "administrative_area_level_2", "political");
        component(list, address.adminArea, address.adminArea, "administrative_area_level_1", "political");
        component(list, address.country, address.countryCode, "country", "political");
        component(list, address.postcode, address.postcode, "postal_code");
        return list;
    }

    private static void component(JsonArray list, String longName, String shortName, String... types)
    {
        if (longName != null) {
            list.add(obj("long_name", longName, "short_name", shortName, "types", types));
        }
    }

    private Object autocomplete(Call call)
    {
        JsonObject denied = denied(call);
        if (denied != null) {
            denied.add("predictions", new JsonArray());
            return denied;
        }
        String input = trim(call.query.get("input"));
        if (input.isEmpty()) {
            return obj("status", "INVALID_REQUEST", "predictions", new JsonArray());
        }
        double[] near = latLng(call.query.get("location"));
        List<JsonObject> predictions = new ArrayList<>();
        // location only orders the matches by distance and never limits them; without it they are
        // ordered by distance from 0,0. Every word of the input must appear in the address text,
        // but matched_substrings marks only the first occurrence of the first word.
        for (Address address : search(input, near == null ? 0 : near[0], near == null ? 0 : near[1])) {
            if (predictions.size() == 5) {
                break;
            }
            String description = address.text();
            int at = description.toLowerCase(Locale.ROOT).indexOf(input.toLowerCase(Locale.ROOT).split("[\\s,]+")[0]);
            int length = input.split("[\\s,]+")[0].length();
            JsonArray matched = new JsonArray();
            JsonArray mainMatched = new JsonArray();
            if (at >= 0) {
                matched.add(obj("offset", at, "length", length));
                if (at < address.firstLine.length()) {
                    mainMatched.add(obj("offset", at, "length", length));
                }
            }
            predictions.add(obj("description", description, "place_id", address.id, "reference", address.id, "id", address.id,
                    "terms", arr(Arrays.asList(obj("offset", 0, "value", address.firstLine),
                            obj("offset", address.firstLine.length() + 2, "value", address.secondLine))),
                    "types", arr(address.types), "matched_substrings", matched,
                    "structured_formatting", obj("main_text", address.firstLine, "secondary_text", address.secondLine,
                            "main_text_matched_substrings", mainMatched)));
        }
        return obj("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }

    private Object addressDetail(Call call)
    {
        JsonObject denied = denied(call);
        if (denied != null) {
            return denied;
        }
        Address address = byId(trim(call.query.get("placeid")));
        if (address == null) {
            return obj("status", trim(call.query.get("placeid")).isEmpty() ? "INVALID_REQUEST" : "NOT_FOUND");
        }
        // utc_offset is the current Europe/London offset for every place, whatever its position,
        // where Places gives the place's own offset.
        int offsetMinutes = ZoneId.of("Europe/London").getRules().getOffset(Instant.now()).getTotalSeconds() / 60;
        return obj("status", "OK", "result", obj("formatted_address", address.text(), "address_components", components(address),
                "geometry", geometry(address), "id", address.id, "place_id", address.id, "reference", address.id,
                "name", address.name != null ? address.name : address.firstLine, "scope", "GOOGLE",
                "types", arr(address.types), "utc_offset", offsetMinutes));
    }

    // ---------------------------------------------------------------------------------------
    // the firm's address, flight and coverage endpoints

    private static JsonObject poi(Address address)
    {
        return obj("FirstLine", address.firstLine, "SecondLine", address.secondLine,
                "Latitude", address.latitude, "Longitude", address.longitude);
    }

    static JsonObject appAddress(Address address)
    {
        JsonObject content = poi(address);
        content.addProperty("Locality", address.locality);
        content.addProperty("Postcode", address.postcode);
        return content;
    }

    private Object addressesByQuery(Call call)
    {
        mServer.accounts.require(call);
        List<JsonObject> list = new ArrayList<>();
        for (Address address : search(call.str("query"), call.dbl("latitude", 0), call.dbl("longitude", 0))) {
            if (list.size() < 10) {
                list.add(poi(address));
            }
        }
        return list;
    }

    /** The nearest named places (within 10 km). */
    private Object nearestAddresses(Call call)
    {
        mServer.accounts.require(call);
        int maximum = Math.max(1, call.integer("maximum", 5));
        List<JsonObject> list = new ArrayList<>();
        for (Address address : nearest(call.dbl("latitude", 0), call.dbl("longitude", 0), 10000)) {
            if (address.name != null && list.size() < maximum) {
                list.add(poi(address));
            }
        }
        return list;
    }

    private Object popularAddresses(Call call)
    {
        List<JsonObject> list = new ArrayList<>();
        for (Address address : addresses) {
            if (address.popular) {
                list.add(appAddress(address));
            }
        }
        return list;
    }

    private JsonObject airport(String code)
    {
        for (JsonObject airport : airports) {
            if (string(airport, "Code").equalsIgnoreCase(code)) {
                return airport;
            }
        }
        return null;
    }

    private JsonObject airline(String code)
    {
        for (JsonObject airline : airlines) {
            if (string(airline, "Code").equalsIgnoreCase(code)) {
                return airline;
            }
        }
        return null;
    }

    /** Direction 1: flights leaving the airport; otherwise (2) flights arriving there. */
    private static boolean serves(JsonObject flight, String airportCode, int direction)
    {
        return string(flight, direction == 1 ? "From" : "To").equalsIgnoreCase(trim(airportCode));
    }

    private Object getAirlines(Call call)
    {
        Map<String, JsonObject> found = new LinkedHashMap<>();
        for (JsonObject flight : flights) {
            if (serves(flight, call.str("searchText"), call.integer("direction", 2))) {
                JsonObject airline = airline(string(flight, "Airline"));
                found.put(string(airline, "Code"), obj("Code", string(airline, "Code"), "Name", string(airline, "Name")));
            }
        }
        return found.values();
    }

    private Object getFlights(Call call)
    {
        LocalDate date;
        try {
            date = LocalDate.parse(trim(call.str("dateTime")).substring(0, 10));
        } catch (RuntimeException e) {
            date = LocalDate.now();
        }
        int direction = call.integer("direction", 2);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject flight : flights) {
            if (serves(flight, call.str("airportCode"), direction) && string(flight, "Airline").equalsIgnoreCase(trim(call.str("airlineCode")))) {
                list.add(flightDetails(flight, date, direction));
            }
        }
        return list;
    }

    private JsonObject flightDetails(JsonObject flight, LocalDate date, int direction)
    {
        JsonObject from = airport(string(flight, "From"));
        JsonObject to = airport(string(flight, "To"));
        ZonedDateTime departs = ZonedDateTime.of(LocalDateTime.of(date, LocalTime.parse(string(flight, "Departs"))), offset(from));
        ZonedDateTime arrives = ZonedDateTime.of(LocalDateTime.of(date, LocalTime.parse(string(flight, "Arrives"))), offset(to));
        if (arrives.isBefore(departs)) {
            arrives = arrives.plusDays(1);
        }
        ZonedDateTime now = ZonedDateTime.now();
        String status = now.isAfter(arrives) ? "Landed" : now.isAfter(departs) ? "Departed" : "Scheduled";
        JsonObject airline = airline(string(flight, "Airline"));
        String number = string(flight, "Airline") + string(flight, "Number");
        return obj("Airline", obj("Code", string(airline, "Code"), "Name", string(airline, "Name")),
                "FlightNumber", string(flight, "Number"),
                "FlightId", number + "-" + date,
                "FlightDirection", direction == 1 ? "Departure" : "Arrival",
                "ReferenceCode", number + date.toString().replace("-", ""),
                "Status", status,
                "DepartureAirport", from, "DepartureAirportCode", string(from, "Code"),
                "DepartureDate", departs.toLocalDateTime().format(DATE_TIME),
                "DepartureDateLocal", departs.toLocalDateTime().format(DATE_TIME),
                "DepartureDateUtc", departs.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime().format(DATE_TIME),
                "DepartureTerminal", string(flight, "DepartureTerminal"), "DepartureGate", string(flight, "DepartureGate"),
                "ArrivalAirport", to, "ArrivalAirportCode", string(to, "Code"),
                "ArrivalDate", arrives.toLocalDateTime().format(DATE_TIME),
                "ArrivalDateLocal", arrives.toLocalDateTime().format(DATE_TIME),
                "ArrivalDateUtc", arrives.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime().format(DATE_TIME),
                "ArrivalTerminal", string(flight, "ArrivalTerminal"), "ArrivalGate", string(flight, "ArrivalGate"));
    }

    private static ZoneOffset offset(JsonObject airport)
    {
        return ZoneOffset.ofTotalSeconds((int) Math.round(airport.get("UtcOffsetHours").getAsDouble() * 3600));
    }

    private Object coverage(Call call)
    {
        List<JsonObject> list = new ArrayList<>();
        String now = LocalDateTime.now().format(DATE_TIME);
        for (JsonObject operator : operators) {
            JsonObject element = operator.deepCopy();
            element.addProperty("Time", now);
            list.add(element);
        }
        return list;
    }
}
