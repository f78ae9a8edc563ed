/*
 * Stand-in for the caller-number lookup service that app.lookup.NumberLookup asks (its real
 * service can't be had). A small HTTP server on this machine: GET ?phone=<number>&cc=<country>
 * normalises the number to E.164 with libphonenumber and looks it up in a data file of numbers
 * with a weight and two tags (numbers.tsv beside this file). It answers in the JSON shape that
 * app.lookup.LookupCallback parses: {"status":true,"data":{...}} for a known number,
 * {"status":false} for an unknown one. Point the client at it with
 * NetManager.getInstance().setHostAlias("api.service.example", baseUrl()).
 */
package server.lookup;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import server.LocalServer;

public class NumberLookupServer extends LocalServer {

    /** The data file: phone, weight, tag1Code, tag1, tag1Count, tag2Code, tag2, tag2Count. */
    public static final String DATA_FILE = "stubs/server/lookup/numbers.tsv";

    private final Map<String, String[]> numbers = new HashMap<>();

    private NumberLookupServer(Path dataFile) throws IOException {
        super("/w.php");
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] row = line.split("\t");
            if (row.length == 8 && !line.startsWith("#")) {
                numbers.put(normalise(row[0], "ZZ"), row);
            }
        }
    }

    /** Starts a server on a free port of localhost, answering from the given data file. */
    public static NumberLookupServer start(Path dataFile) throws IOException {
        return new NumberLookupServer(dataFile);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String phone = query.get("phone");
        String[] row = phone == null ? null : numbers.get(normalise(phone, query.getOrDefault("cc", "ZZ")));
        String body;
        if (row == null) {
            body = "{\"status\":false}";
        } else {
            body = "{\"status\":true,\"data\":{\"phone\":" + quote(phone) + ",\"weight\":" + Integer.parseInt(row[1])
                    + ",\"tag1Code\":" + quote(row[2]) + ",\"tag1\":" + quote(row[3]) + ",\"tag1Count\":" + Integer.parseInt(row[4])
                    + ",\"tag2Code\":" + quote(row[5]) + ",\"tag2\":" + quote(row[6]) + ",\"tag2Count\":" + Integer.parseInt(row[7]) + "}}";
        }
        reply(exchange, 200, body);
    }

    /** E.164 form of the number, read in the given region when it has no international prefix. */
    private static String normalise(String phone, String region) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.format(util.parse(phone, region.toUpperCase(Locale.ROOT)), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return phone.replaceAll("[^0-9+]", "");
        }
    }
}
