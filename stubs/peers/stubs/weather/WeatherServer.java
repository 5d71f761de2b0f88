/*
 * Stand-in for the weather and geocoding web services WeatherAPI calls (the place-id query, the
 * forecast query and reverse geocoding), which are retired or not reachable here: a plain HTTP
 * server on 127.0.0.1 that answers those requests, in the XML and JSON formats WeatherAPI parses,
 * from a small table of places it holds (name, position, place id and forecast).
 * Start: java stubs.weather.WeatherServer [port], then run the app with
 * -Dgfit.weather.placesUrl=<URL>/v1/public/yql -Dgfit.weather.forecastUrl=<URL>/v1/public/yql
 * -Dgfit.weather.geocodeUrl=<URL>/maps/api/geocode/json (pointHere() sets them in this JVM).
 */
package stubs.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer {

    /** A place the server knows: where it is, its place id and today's weather there. */
    static final class Place {
        final String name;
        final double lat;
        final double lon;
        final String woeid;
        final int temp;
        final int high;
        final int low;
        final int code;

        Place(String name, double lat, double lon, String woeid, int temp, int high, int low, int code) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.woeid = woeid;
            this.temp = temp;
            this.high = high;
            this.low = low;
            this.code = code;
        }
    }

    // The stand-in's own place ids; temperatures in degrees, codes in the forecast service's
    // condition numbering.
    static final Place[] PLACES = {
            new Place("Bangalore", 12.9716, 77.5946, "1001", 24, 29, 18, 30),
            new Place("London", 51.5074, -0.1278, "1002", 8, 11, -3, 12),
            new Place("Oslo", 59.9139, 10.7522, "1003", -5, -2, -9, 16),
    };
    /** A position farther than this from every place has no city. */
    private static final double MAX_DISTANCE_KM = 50;

    private static final Pattern PLACES_QUERY =
            Pattern.compile("from geo\\.places where text=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FORECAST_QUERY =
            Pattern.compile("from weather\\.forecast where woeid=(\\S+)", Pattern.CASE_INSENSITIVE);

    private final HttpServer server;

    public WeatherServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/public/yql", this::query);
        server.createContext("/maps/api/geocode/json", this::geocode);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        WeatherServer server = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Weather stand-in at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points WeatherAPI's three URLs at this server, for an app running in this JVM. */
    public void pointHere() {
        System.setProperty("gfit.weather.placesUrl", baseUrl() + "/v1/public/yql");
        System.setProperty("gfit.weather.forecastUrl", baseUrl() + "/v1/public/yql");
        System.setProperty("gfit.weather.geocodeUrl", baseUrl() + "/maps/api/geocode/json");
    }

    public void stop() {
        server.stop(0);
    }

    /** The place-id query (geo.places by city name) and the forecast query (weather.forecast by woeid). */
    private void query(HttpExchange exchange) throws IOException {
        String q = params(exchange).get("q");
        Matcher places = PLACES_QUERY.matcher(q == null ? "" : q);
        Matcher forecast = FORECAST_QUERY.matcher(q == null ? "" : q);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if (places.find()) {
            Place place = byName(places.group(1));
            xml.append("<query><results>");
            if (place != null) {
                xml.append("<place><woeid>").append(place.woeid).append("</woeid><name>")
                        .append(place.name).append("</name></place>");
            }
            xml.append("</results></query>");
        } else if (forecast.find()) {
            Place place = byWoeid(forecast.group(1));
            xml.append("<query xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"><results>");
            if (place != null) {
                xml.append("<channel><item>")
                        .append("<yweather:condition temp=\"").append(place.temp)
                        .append("\" code=\"").append(place.code).append("\"/>")
                        .append("<yweather:forecast low=\"").append(place.low).append("\" high=\"")
                        .append(place.high).append("\" code=\"").append(place.code).append("\"/>")
                        .append("</item></channel>");
            }
            xml.append("</results></query>");
        } else {
            respond(exchange, 400, "text/plain", "unknown query");
            return;
        }
        respond(exchange, 200, "text/xml", xml.toString());
    }

    /** Reverse geocoding: the nearest place within MAX_DISTANCE_KM of latlng, as its locality. */
    private void geocode(HttpExchange exchange) throws IOException {
        String[] latlng = params(exchange).getOrDefault("latlng", "").split(",");
        if (latlng.length != 2) {
            respond(exchange, 200, "application/json", "{\"status\":\"INVALID_REQUEST\",\"results\":[]}");
            return;
        }
        double lat = Double.parseDouble(latlng[0]);
        double lon = Double.parseDouble(latlng[1]);
        Place nearest = null;
        double nearestKm = MAX_DISTANCE_KM;
        for (Place place : PLACES) {
            double km = distanceKm(lat, lon, place.lat, place.lon);
            if (km <= nearestKm) {
                nearest = place;
                nearestKm = km;
            }
        }
        if (nearest == null) {
            respond(exchange, 200, "application/json", "{\"status\":\"ZERO_RESULTS\",\"results\":[]}");
            return;
        }
        respond(exchange, 200, "application/json", "{\"status\":\"OK\",\"results\":[{\"address_components\":["
                + "{\"long_name\":\"" + nearest.name + "\",\"types\":[\"locality\",\"political\"]}]}]}");
    }

    private static Place byName(String name) {
        for (Place place : PLACES) {
            if (place.name.equalsIgnoreCase(name.trim())) {
                return place;
            }
        }
        return null;
    }

    private static Place byWoeid(String woeid) {
        for (Place place : PLACES) {
            if (place.woeid.equals(woeid)) {
                return place;
            }
        }
        return null;
    }

    /** Great-circle distance on a sphere of the Earth's mean radius. */
    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, String> params(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq).toLowerCase(Locale.ROOT),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void respond(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
