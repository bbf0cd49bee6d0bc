// Stand-in for the maker's backend, which cannot be had: a small replacement server on this
// machine. Run: java stubs/backend/Backend.java PORT DATADIR
//   POST /config        the data folder's config.json, with "gts" set to this server's clock and a
//                       "generatedUid" added when the request carries no uid
//   GET  /ad-providers  {"nAC": the config's nAC}
//   POST /events, /exceptions, /offer-clicks
//                       the request body appended as one line to events.log, exceptions.log and
//                       offer-clicks.log in the data folder
//   GET  /<file>        any other file of the data folder (news creatives, icons)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.UUID;

public class Backend {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "8080");
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/backend/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, data);
            } catch (Exception e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        });
        server.start();
        System.out.println("Backend replacement on http://localhost:" + port + "/ serving " + data);
    }

    private static void handle(HttpExchange exchange, Path data) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        // The body is read for every route, but only the log routes use it; /config, /ad-providers
        // and file requests ignore what the app sends, and /config looks only at the uid query
        // parameter.
        byte[] body = exchange.getRequestBody().readAllBytes();
        switch (path) {
            case "/config": {
                String config = Files.readString(data.resolve("config.json")).trim();
                String head = "{\"gts\":" + System.currentTimeMillis() + ",";
                // A uid parameter given with an empty value counts as absent here, so it also gets
                // a generatedUid.
                if (queryParam(uri, "uid").isEmpty()) {
                    head += "\"generatedUid\":\"" + UUID.randomUUID() + "\",";
                }
                send(exchange, 200, (head + config.substring(1)).getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            case "/ad-providers": {
                String nac = topLevelValue(Files.readString(data.resolve("config.json")), "nAC");
                send(exchange, 200, ("{\"nAC\":" + nac + "}").getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            case "/events":
            case "/exceptions":
            case "/offer-clicks": {
                String line = new String(body, StandardCharsets.UTF_8).replace('\n', ' ') + "\n";
                Files.writeString(data.resolve(path.substring(1) + ".log"), line,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            default: {
                Path file = data.resolve(path.substring(1)).normalize();
                if (file.startsWith(data) && Files.isRegularFile(file)) {
                    String type = Files.probeContentType(file);
                    send(exchange, 200, Files.readAllBytes(file), type == null ? "application/octet-stream" : type);
                } else {
                    send(exchange, 404, new byte[0], "text/plain");
                }
            }
        }
    }

    /** The query parameter's value, or "" when it is absent or empty. */
    private static String queryParam(URI uri, String name) {
        String query = uri.getQuery();
        if (query == null) return "";
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return "";
    }

    /** The raw JSON value of a key of the document's top-level object, or null. */
    private static String topLevelValue(String json, String key) {
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                if (depth == 1 && json.startsWith("\"" + key + "\"", i)) {
                    int start = json.indexOf(':', i + key.length() + 2) + 1;
                    return json.substring(start, valueEnd(json, start)).trim();
                }
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            }
        }
        return "null";
    }

    private static int valueEnd(String json, int start) {
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (depth == 0) return i;
                depth--;
            } else if (c == ',' && depth == 0) {
                return i;
            }
        }
        return json.length();
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
