/*
 * Stand-in for the licence server that apikey.verify.ApiKeyChecker asks (its URL_VERIFY): it runs
 * on this machine and refuses every key. A POST to /verify with a JSON body names the host package
 * ("host_pkg_name"); the answer is 403 with that package and the reason. Anything else gets 400 or
 * 404. Point the checker at it with the system property ApiKeyChecker.URL_PROPERTY set to url().
 */
package apikey.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import server.LocalServer;

public class LicenceServer extends LocalServer {

    /**
     * Listens on a free port of the loopback address.
     */
    public LicenceServer() throws IOException {
        super("/");
    }

    public String url() {
        return baseUrl() + "/verify";
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        int code;
        String body;
        if (!"/verify".equals(exchange.getRequestURI().getPath())) {
            code = 404;
            body = "{\"error\":\"not found\"}";
        } else {
            try {
                JSONObject request = new JSONObject(read(exchange.getRequestBody()));
                JSONObject answer = new JSONObject();
                answer.put("host_pkg_name", request.getString("host_pkg_name"));
                answer.put("error", "api key refused");
                code = 403;
                body = answer.toString();
            } catch (JSONException e) {
                code = 400;
                body = "{\"error\":\"bad request\"}";
            }
        }
        reply(exchange, code, body);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
