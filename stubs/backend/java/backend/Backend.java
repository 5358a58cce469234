// Stand-in for the app's backend, a server that can't be had: a small working replacement on the
// JDK's HTTP server. The code's host name reaches it through stubs/hosts (-Djdk.net.hosts.file),
// and it listens on 127.0.0.1 port 80. Its data are the plain files in stubs/backend/data:
// settings.properties (the more-apps settings), moreapps.tsv, catalog.tsv and media/.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Backend {
    public static final File DATA = new File(System.getProperty("backend.data", "stubs/backend/data"));
    /** The more-apps settings, read once from settings.properties; a test may change them. */
    public static final Properties settings = new Properties();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        try (FileReader reader = new FileReader(new File(DATA, "settings.properties"))) {
            settings.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", Backend::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/media/")) {
                File file = new File(DATA, path.substring(1));
                if (!file.isFile() || path.contains("..")) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
            } else if (path.endsWith("/acmemobile_moreapp")) {
                sendJson(exchange, moreApps(base));
            } else if (path.endsWith("/db_fun.php")) {
                sendJson(exchange, medias(base, form(exchange)));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject moreApps(String base) throws Exception {
        JSONObject answer = new JSONObject().put("success", 1);
        for (String key : settings.stringPropertyNames()) {
            answer.put(key, absolute(base, settings.getProperty(key)));
        }
        JSONArray apps = new JSONArray();
        for (String[] row : rows("moreapps.tsv")) {
            apps.put(new JSONObject().put("name", row[0]).put("image", absolute(base, row[1])).put("url", row[2]));
        }
        return answer.put("MoreApps", apps);
    }

    /** getMedias for the app's package answers that category's videos; anything else, success 0. */
    private static JSONObject medias(String base, Map<String, String> params) throws Exception {
        if (!"getMedias".equals(params.get("id")) || !"video".equals(params.get("type"))
                || !settings.getProperty("tiktokvideos_app").equals(params.get("test"))) {
            return new JSONObject().put("success", 0).put("msg", "Unknown request");
        }
        JSONArray videos = new JSONArray();
        for (String[] row : rows("catalog.tsv")) {
            if (row[0].equals(params.get("pid"))) {
                videos.put(new JSONObject().put("id", row[1]).put("title", row[2])
                        .put("media_url", absolute(base, row[3])).put("thumb_url", absolute(base, row[4])));
            }
        }
        return new JSONObject().put("success", 1).put("response", videos);
    }

    private static String absolute(String base, String value) {
        return value.startsWith("/") ? base + value : value;
    }

    private static Iterable<String[]> rows(String name) throws IOException {
        List<String> lines = Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8);
        lines.removeIf(line -> line.isEmpty() || line.startsWith("#"));
        return lines.stream().map(line -> line.split("\t"))::iterator;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void sendJson(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
