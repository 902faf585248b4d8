// Stand-in for the app-list service (http://appservice.example/upswing-app/get-app-list): a local
// HTTP server that answers from catalog.tsv beside it. Runs point the app at it with the JVM's
// http.proxyHost and http.proxyPort; the handler sees the absolute URI, so it matches on its path.
package appservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class AppListServer {

    /** Starts the server on a loopback port (0 picks a free one) with the project's catalog. */
    public static HttpServer start(int port) throws IOException {
        List<String[]> catalog = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/appservice/catalog.tsv"))) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                catalog.add(line.split("\t", -1));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, catalog));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<String[]> catalog) throws IOException {
        String packageId = null;
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2 && field[0].equals("package_id")) {
                packageId = URLDecoder.decode(field[1], StandardCharsets.UTF_8);
            }
        }
        JsonObject reply = new JsonObject();
        JsonArray others = new JsonArray();
        for (String[] app : catalog) {
            if (app[0].equals(packageId)) {
                reply.addProperty("version_name", app[2]);
                reply.addProperty("privacy_policy", app[3]);
                reply.addProperty("extra_data", app[4]);
            } else {
                JsonObject other = new JsonObject();
                other.addProperty("package_name", app[0]);
                other.addProperty("app_name", app[1]);
                others.add(other);
            }
        }
        boolean known = reply.has("version_name");
        reply.addProperty("status", known ? 1 : 0);
        reply.addProperty("message", known ? "success" : "unknown package");
        if (known) {
            reply.add("data", others);
        }
        boolean found = exchange.getRequestURI().getPath().equals("/upswing-app/get-app-list")
                && exchange.getRequestMethod().equals("POST");
        byte[] body = (found ? reply.toString() : "{}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
