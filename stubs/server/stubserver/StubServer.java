// Stand-in for the news and sports-data servers, which can't be had here: a small working HTTP
// server on 127.0.0.1 over an invented data file (stubs/server/stub-data.json). It keeps each user's
// chosen sources and "not new" mark in memory. The tests and the start run it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

public class StubServer {
    private static final int PAGE_SIZE = 5;
    private static final Map<String, User> users = new HashMap<>();
    private static JsonObject data;
    private static HttpServer server;

    private static class User {
        Set<Integer> sources = new HashSet<>();
        int notNewMark;
    }

    public static synchronized void start() throws IOException {
        if (server != null) return;
        if (data == null) data = new JsonParser().parse(Files.newBufferedReader(Paths.get("stubs/server/stub-data.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/", StubServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** A source publishes a new item, newer than all others. */
    public static synchronized void addItem(int sourceId, String title) {
        JsonArray items = data.getAsJsonArray("items");
        JsonObject item = new JsonObject();
        item.addProperty("ItemID", items.size() + 1);
        item.addProperty("SourceID", sourceId);
        item.addProperty("Title", title);
        items.add(item);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }
        String uid = query.getOrDefault("uid", UUID.randomUUID().toString());
        User user = users.computeIfAbsent(uid, k -> new User());
        List<JsonObject> sources = list("sources");
        Object body = null;
        switch (exchange.getRequestURI().getPath()) {
            case "/news/startup":
                body = Map.of("UID", uid);
                break;
            case "/news/defaultSources":
                user.sources.clear();
                for (JsonObject source : sources) {
                    String teamId = source.get("TeamID").getAsString();
                    if (teamId.equals("0") || teamId.equals(query.get("teamId"))) user.sources.add(source.get("SourceID").getAsInt());
                }
                break;
            case "/news/sources":
                if ("POST".equals(exchange.getRequestMethod())) {
                    user.sources.clear();
                    for (JsonElement id : new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonArray()) {
                        user.sources.add(id.getAsInt());
                    }
                    break;
                }
                for (JsonObject source : sources) source.addProperty("Selected", user.sources.contains(source.get("SourceID").getAsInt()));
                body = sources;
                break;
            case "/news/items":
                // The newest page of the user's items: older than itemId, or newer than minItemId, when above 0.
                int itemId = intOf(query.get("itemId")), minItemId = intOf(query.get("minItemId"));
                List<JsonObject> items = list("items"), page = new ArrayList<>();
                for (int i = items.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
                    JsonObject item = items.get(i);
                    int id = item.get("ItemID").getAsInt(), sourceId = item.get("SourceID").getAsInt();
                    if (!user.sources.contains(sourceId) || (itemId > 0 && id >= itemId) || (minItemId > 0 && id <= minItemId)) continue;
                    item.add("SourceName", having("sources", "SourceID", String.valueOf(sourceId)).get(0).get("SourceName"));
                    item.addProperty("NewItem", id > user.notNewMark);
                    page.add(item);
                }
                body = page;
                break;
            case "/news/notNew":
                user.notNewMark = intOf(query.get("itemId"));
                break;
            case "/data/teams":
                body = having("teams", "LeagueID", query.get("leagueId"));
                break;
            case "/data/roster":
                body = having("players", "TeamID", query.get("teamId"));
                break;
            case "/data/videos":
                body = having("videos", "TeamID", query.get("teamId"));
                break;
            case "/appinfo":
                StringBuilder html = new StringBuilder("<html><body><h1>App info</h1>");
                query.forEach((key, value) -> html.append("<p>").append(key).append(": ").append(value.replace("<", "&lt;")).append("</p>"));
                send(exchange, 200, "text/html", html.append("</body></html>").toString());
                return;
            default:
                send(exchange, 404, "text/plain", "not found");
                return;
        }
        send(exchange, 200, "application/json", new Gson().toJson(body));
    }

    private static List<JsonObject> having(String name, String field, String value) {
        List<JsonObject> found = list(name);
        found.removeIf(object -> !object.get(field).getAsString().equals(value));
        return found;
    }

    /** Copies, so that what a response adds stays out of the data. */
    private static List<JsonObject> list(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(name)) list.add(element.getAsJsonObject().deepCopy());
        return list;
    }

    private static int intOf(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
