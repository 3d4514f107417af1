/*
 * Stand-in for the operator's backend, which can't be reached from here: the JDK's HttpServer on
 * 127.0.0.1 and a free port, serving the endpoints of the app's IApi from stubs/backend.json.
 * Every call but login needs a token that login issued. Programme times in the data file are
 * minutes from today's midnight (UTC), "updated" is minutes before the stub started; answers
 * carry milliseconds since the epoch.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BackendStub {
    private static final Gson GSON = new Gson();
    private static final long DAY = 86_400_000L;

    static class User {
        String email, password;
        List<String> channels, myShows;
        JsonObject settings = new JsonObject();
        String pin = "";
        Map<String, JsonObject> defaults = new HashMap<>();
    }

    static class Programme {
        String id, channelId, title, description;
        int category;
        long start, end, views, updated;
    }

    static class Data {
        List<User> users;
        Map<String, String> categories;
        JsonObject channelCategories;
        List<JsonObject> channels;
        List<Programme> programmes;
        Map<String, List<String>> lists;
    }

    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code) {
            this.code = code;
        }
    }

    /** Each request as "METHOD path", in the order received. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final Data data;
    private final long midnight = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();

    private BackendStub() throws IOException {
        try (FileReader reader = new FileReader("stubs/backend.json", StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, Data.class);
        }
        long now = System.currentTimeMillis();
        for (Programme p : data.programmes) {
            p.start = midnight + p.start * 60_000;
            p.end = midnight + p.end * 60_000;
            p.updated = now - p.updated * 60_000;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static BackendStub start() throws IOException {
        BackendStub stub = new BackendStub();
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/v1/", "");
        String route = exchange.getRequestMethod() + " " + path;
        requests.add(route);
        int status = 200;
        Object answer;
        try {
            answer = answer(exchange, route, path, query(exchange.getRequestURI().getRawQuery()));
        } catch (Refused refused) {
            status = refused.code;
            answer = null;
        }
        byte[] out = answer == null ? new byte[0] : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Object answer(HttpExchange exchange, String route, String path, Map<String, String> query) {
        if (route.equals("POST login")) {
            JsonObject body = body(exchange);
            if (!"client_credentials".equals(text(body, "grantType"))) throw new Refused(400);
            User user = data.users.stream().filter(u -> u.email.equals(text(body, "email"))
                    && u.password.equals(text(body, "password"))).findFirst().orElseThrow(() -> new Refused(401));
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            return Map.of("token", token);
        }
        String token = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "");
        User user = tokens.get(token);
        if (user == null) throw new Refused(401);
        if (path.startsWith("epg/channel/")) {
            String channelId = path.substring("epg/channel/".length());
            if (data.channels.stream().noneMatch(c -> c.get("id").getAsString().equals(channelId))) throw new Refused(404);
            boolean all = Boolean.parseBoolean(query.get("all"));
            long now = System.currentTimeMillis();
            return epgs(p -> p.channelId.equals(channelId) && (all || p.end > now));
        }
        switch (route) {
            case "POST logout":
                tokens.remove(token);
                return null;
            case "GET token":
                return null;
            case "GET categories":
                return Map.of("data", data.categories);
            case "GET channels/categories":
                return Map.of("data", data.channelCategories);
            case "GET channels":
                List<JsonObject> channels = new ArrayList<>();
                for (JsonObject channel : data.channels) {
                    JsonObject copy = channel.deepCopy();
                    copy.addProperty("access", user.channels.contains(channel.get("id").getAsString()) ? 1 : 0);
                    channels.add(copy);
                }
                return Map.of("channels", channels);
            case "POST epg/day":
                List<Programme> day = new ArrayList<>();
                for (JsonElement element : body(exchange).getAsJsonArray("channels")) {
                    JsonObject asked = element.getAsJsonObject();
                    long from = midnight + asked.get("day").getAsInt() * DAY;
                    day.addAll(programmes(p -> p.channelId.equals(text(asked, "channelId")) && p.start >= from && p.start < from + DAY));
                }
                return Map.of("epgs", day);
            case "GET epg/updates":
                long since = Long.parseLong(query.getOrDefault("since", "0"));
                return epgs(p -> p.updated > since);
            case "GET epg/search":
                String words = query.getOrDefault("q", "").trim().toLowerCase();
                if (words.isEmpty()) throw new Refused(400);
                return epgs(p -> (p.title + " " + p.description).toLowerCase().contains(words));
            case "GET epg/filter":
                String value = query.getOrDefault("query", "");
                switch (query.getOrDefault("filter", "")) {
                    case "category":
                        return epgs(p -> String.valueOf(p.category).equals(value));
                    case "channel":
                        return epgs(p -> p.channelId.equals(value));
                    case "title":
                        return epgs(p -> p.title.toLowerCase().contains(value.toLowerCase()));
                    default:
                        throw new Refused(400);
                }
            case "GET epg/mostwatched":
                return Map.of("epgs", data.programmes.stream()
                        .sorted(Comparator.comparingLong((Programme p) -> p.views).reversed()).limit(6).collect(Collectors.toList()));
            case "GET epg/myshows":
                return epgs(p -> user.myShows.contains(p.title));
            case "PUT settings":
                user.settings = body(exchange);
                return null;
            case "GET settings":
                JsonObject settings = user.settings.deepCopy();
                settings.addProperty("serverTime", System.currentTimeMillis());
                return Map.of("settings", settings);
            case "GET settings/pin":
                return Map.of("data", Map.of("pin", user.pin));
            case "PUT settings/pin":
                String pin = text(body(exchange), "pin");
                if (pin == null || !pin.matches("\\d{4}")) throw new Refused(400);
                user.pin = pin;
                return null;
            case "GET settings/defaults":
                String channelId = query.getOrDefault("channelId", "0");
                JsonObject empty = GSON.toJsonTree(Map.of("channelId", Integer.parseInt(channelId), "subtitles", List.of(),
                        "audio", List.of(), "video", List.of())).getAsJsonObject();
                return Map.of("data", user.defaults.getOrDefault(channelId, empty));
            case "PUT settings/defaults":
                JsonObject defaults = body(exchange);
                for (String list : data.lists.keySet()) {
                    JsonArray chosen = defaults.has(list) ? defaults.getAsJsonArray(list) : new JsonArray();
                    for (JsonElement choice : chosen) {
                        if (!data.lists.get(list).contains(choice.getAsString())) throw new Refused(400);
                    }
                }
                user.defaults.put(defaults.has("channelId") ? defaults.get("channelId").getAsString() : "0", defaults);
                return null;
            case "GET settings/subtitles":
            case "GET settings/audio":
            case "GET settings/video":
                return Map.of("data", data.lists.get(path.substring("settings/".length())));
            case "PUT password":
                JsonObject change = body(exchange);
                if (!user.password.equals(text(change, "oldPassword"))) throw new Refused(403);
                String password = text(change, "newPassword");
                if (password == null || password.isBlank()) throw new Refused(400);
                user.password = password;
                return null;
            default:
                throw new Refused(404);
        }
    }

    private List<Programme> programmes(Predicate<Programme> wanted) {
        return data.programmes.stream().filter(wanted).collect(Collectors.toList());
    }

    private Map<String, List<Programme>> epgs(Predicate<Programme> wanted) {
        return Map.of("epgs", programmes(wanted));
    }

    private static JsonObject body(HttpExchange exchange) {
        try {
            return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refused(400);
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
