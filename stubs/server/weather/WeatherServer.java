package server.weather;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.LocalServer;

/**
 * Stand-in for the weather data service (weather.example/forecast), run on this machine. It answers
 * GET /forecast?lat=&lon=&date=yyyy-MM-dd&days=&app= with the forecast of the place nearest to
 * lat/lon in its data file (forecast.txt beside this file): day i (from date on) takes the place's
 * day line number (date's epoch day + i) modulo the number of lines, so a date always has the same
 * weather. A value written "-" in the file is left out of the answer. A request without app, or
 * with a bad lat, lon or date, is refused with 400.
 * <p>
 * Point the client at it with NetManager.getInstance().setHostAlias("weather.example", baseUrl()).
 */
public class WeatherServer extends LocalServer {

    public static final String[] DAY_KEYS = {"icon", "text", "high", "low", "precip", "humidity", "wind"};

    /** A place line's fields: name, address, lat, lon, pm25; then its day lines. */
    public final List<String[]> places = new ArrayList<>();
    public final List<List<String[]>> days = new ArrayList<>();

    public WeatherServer(File dataFile) throws IOException {
        super("/forecast");
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\|");
            if (fields[0].equals("place")) {
                places.add(fields);
                days.add(new ArrayList<String[]>());
            } else if (fields[0].equals("day")) {
                days.get(days.size() - 1).add(fields);
            }
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int code = 200;
        String body;
        try {
            if (query.get("app") == null || query.get("app").isEmpty()) {
                throw new IllegalArgumentException("app");
            }
            double lat = Double.parseDouble(query.get("lat"));
            double lon = Double.parseDouble(query.get("lon"));
            LocalDate date = LocalDate.parse(query.get("date"));
            int count = query.containsKey("days") ? Math.min(Integer.parseInt(query.get("days")), 16) : 7;
            body = forecast(nearest(lat, lon), date, count);
        } catch (NullPointerException | IllegalArgumentException | DateTimeParseException e) {
            code = 400;
            body = "{\"status\":\"error\",\"message\":\"bad request\"}";
        }
        reply(exchange, code, body);
    }

    public int nearest(double lat, double lon) {
        int best = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < places.size(); i++) {
            double dLat = Double.parseDouble(places.get(i)[3]) - lat;
            double dLon = (Double.parseDouble(places.get(i)[4]) - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }

    public String forecast(int placeIndex, LocalDate date, int count) {
        String[] place = places.get(placeIndex);
        List<String[]> lines = days.get(placeIndex);
        StringBuilder json = new StringBuilder("{\"place\":{\"name\":").append(quote(place[1]))
                .append(",\"address\":").append(quote(place[2]))
                .append(",\"lat\":").append(place[3]).append(",\"lon\":").append(place[4])
                .append("},\"current\":{").append(field("pm25", place[5], false)).append("},\"days\":[");
        for (int i = 0; i < count; i++) {
            LocalDate day = date.plusDays(i);
            String[] line = lines.get((int) Math.floorMod(day.toEpochDay(), (long) lines.size()));
            json.append(i == 0 ? "" : ",").append("{\"date\":\"").append(day).append('"')
                    .append(field("precip", line[5], true)).append(field("humidity", line[6], true))
                    .append(",\"day\":{").append(part(line)).append("}}");
        }
        return json.append("]}").toString();
    }

    /** The icon, text, temperatures and wind of a day line. */
    public String part(String[] line) {
        StringBuilder json = new StringBuilder();
        for (int i : new int[]{1, 2, 3, 4, 7}) {
            json.append(field(DAY_KEYS[i - 1], line[i], json.length() > 0));
        }
        return json.toString();
    }

    public static String field(String key, String value, boolean comma) {
        if (value.equals("-")) {
            return "";
        }
        boolean number = value.matches("-?[0-9.]+");
        return (comma ? "," : "") + quote(key) + ":" + (number ? value : quote(value));
    }
}
