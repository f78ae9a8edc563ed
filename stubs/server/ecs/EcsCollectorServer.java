package server.ecs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.LocalServer;

/**
 * Stand-in for the ECS event collector (events.example/e.php), run on this machine. It takes each
 * event as the GET query that EcsEventManager sends and keeps it in memory. An event that lacks one
 * of the fields named in required-fields.txt (beside this file) is refused with 400 and the missing
 * names; an accepted one gets 200 with its id.
 * <p>
 * Point the client at it with NetManager.getInstance().setHostAlias("events.example", baseUrl()).
 */
public class EcsCollectorServer extends LocalServer {

    public final List<String> requiredFields = new ArrayList<>();
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public EcsCollectorServer(File requiredFieldsFile) throws IOException {
        super("/e.php");
        for (String line : Files.readAllLines(requiredFieldsFile.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                requiredFields.add(line);
            }
        }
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
        reply(exchange, code, body);
    }
}
