package server.ecs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ECS event collector (events.example/e.php), run on this machine. It takes each
 * event as the GET query that EcsEventManager sends and keeps it in memory. An event that lacks one
 * of the fields named in required-fields.txt (beside this file) is refused with 400 and the missing
 * names; an accepted one gets 200 with its id.
 * <p>
 * Point the client at it with NetManager.getInstance().setHostAlias("events.example", baseUrl()).
 */
public class EcsCollectorServer {

    public final List<String> requiredFields = new ArrayList<>();
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final HttpServer server;

    public EcsCollectorServer(File requiredFieldsFile) throws IOException {
        for (String line : Files.readAllLines(requiredFieldsFile.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                requiredFields.add(line);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/e.php", this::handle);
    }

    public EcsCollectorServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = parseQuery(exchange.getRequestURI().getRawQuery());
        List<String> missing = new ArrayList<>();
        for (String name : requiredFields) {
            String value = fields.get(name);
            if (value == null || value.isEmpty()) {
                missing.add("\"" + name + "\"");
            }
        }
        int code;
        String body;
        if (missing.isEmpty()) {
            events.add(fields);
            code = 200;
            body = "{\"status\":\"ok\",\"id\":\"" + fields.get("id") + "\"}";
        } else {
            code = 400;
            body = "{\"status\":\"error\",\"missing\":" + missing + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (query == null) {
            return fields;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }
}
