/*
 * Every request goes through handle. Under the server's lock it decodes the url-encoded body,
 * records the fields under the endpoint's file name, and lets answer build a map or list that Json
 * writes out. The status is 503 while the server is unreachable and 404 when answer gives null.
 * Profiles, recorded fields and the profile id counter live only in memory until reset, which also
 * reloads the data folder. An instance that shared() builds for another class loader has no
 * HttpServer and forwards port, stop, setReachable, received and reset by name, through
 * reflection, to the running instance.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Stands in for the game's web server: the endpoints under utils.URLs' root that the app calls (app settings,
 * learning rows, profile register / my profile / update / delete, single-player results, feedback, the
 * all-players ranking). JDK only (com.sun.net.httpserver) on 127.0.0.1; it reads the url-encoded POST fields
 * Volley sends and answers JSON computed from them and from what it keeps in memory. Its settings answer
 * (server.properties) and learning rows (learning.txt) come from the data folder: system property
 * bead12.server.data, default stubs/server/data under the working directory (the project root).
 * Start: java -cp target/test-classes stubs.server.GameServer [port]   (port 18461 when none is given).
 */
public class GameServer {

    private static final String SHARED_KEY = "bead12.server.shared";
    private static final String NO_MIN = String.valueOf(Integer.MAX_VALUE);
    private static final String[] PROFILE_FIELDS = {"mobile_no", "email", "gender", "religion", "birthday",
            "country", "country_code", "dial_country_code", "address_line_1", "address_line_2"};
    private static final String[] SINGLE = {"points", "win", "lose", "duration", "min_duration", "hit",
            "min_hit", "bead_obtained", "bead_lost", "last_played", "register_date"};
    private static final String[] ONLINE = {"permanent_id", "points", "win", "lose", "bead_obtained",
            "bead_lost", "emoticon_count", "chat_count", "duration", "hit", "last_played", "register_date"};

    private static GameServer shared;

    private final HttpServer http;
    /** The shared server as started by another class loader (see shared()); null for a real one. */
    private final Object peer;

    private boolean reachable = true;
    private final Properties settings = new Properties();
    private final Map<String, String> learning = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> profiles = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private int lastProfileId;

    private GameServer(HttpServer http, Object peer) {
        this.http = http;
        this.peer = peer;
        if (http != null) load();
    }

    public static GameServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            GameServer server = new GameServer(http, null);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18461);
        System.out.println("Game server stand-in on http://127.0.0.1:" + server.port() + "/ (data "
                + dataDir().toAbsolutePath() + ")");
    }

    /**
     * One server per JVM on the port of the system property bead12.server. Robolectric loads test classes once
     * per sandbox, so a server started from another sandbox's class loader is found in the system properties
     * and used through reflection.
     */
    public static synchronized GameServer shared() {
        if (shared == null) {
            Object running = System.getProperties().get(SHARED_KEY);
            if (running == null) {
                shared = start(URI.create(System.getProperty("bead12.server", "http://127.0.0.1:18461/")).getPort());
                System.getProperties().put(SHARED_KEY, shared);
            } else {
                shared = new GameServer(null, running);
            }
        }
        return shared;
    }

    public int port() {
        if (peer != null) return (Integer) peer("port");
        return http.getAddress().getPort();
    }

    public void stop() {
        if (peer != null) peer("stop");
        else {
            http.stop(0);
            System.getProperties().remove(SHARED_KEY, this);
        }
        synchronized (GameServer.class) {
            if (shared == this) shared = null;
        }
    }

    /** false: every request is answered 503 (and not recorded) until true or reset(). */
    public synchronized void setReachable(boolean reachable) {
        if (peer != null) peer("setReachable", reachable);
        else this.reachable = reachable;
    }

    /** The POST fields received at the endpoint whose path ends with that file name, oldest first. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, String>> received(String endpointFileName) {
        if (peer != null) return (List<Map<String, String>>) peer("received", endpointFileName);
        return new ArrayList<>(received.getOrDefault(endpointFileName, new ArrayList<>()));
    }

    /** Forgets profiles and received requests, reloads the data folder, and is reachable again. */
    public synchronized void reset() {
        if (peer != null) {
            peer("reset");
            return;
        }
        profiles.clear();
        received.clear();
        reachable = true;
        load();
    }

    private Object peer(String name, Object... args) {
        try {
            for (Method method : peer.getClass().getMethods())
                if (method.getName().equals(name) && method.getParameterCount() == args.length)
                    return method.invoke(peer, args);
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("bead12.server.data", "stubs/server/data"));
    }

    /** server.properties is the settings answer; learning.txt holds "<server id> <boards>" lines. */
    private void load() {
        settings.clear();
        learning.clear();
        lastProfileId = 1000;
        try (Reader reader = Files.newBufferedReader(dataDir().resolve("server.properties"))) {
            settings.load(reader);
            for (String line : Files.readAllLines(dataDir().resolve("learning.txt"))) {
                String[] row = line.trim().split("\\s+");
                if (row.length == 2 && !row[0].startsWith("#")) learning.put(row[0], row[1]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 503;
        String answer = "{}";
        synchronized (this) {
            if (reachable) {
                Map<String, String> fields = new LinkedHashMap<>();
                for (String pair : body.split("&")) {
                    int equals = pair.indexOf('=');
                    if (equals > 0) fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
                received.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(fields);
                Object result = answer(endpoint, fields);
                status = result == null ? 404 : 200;
                if (result != null) answer = Json.write(result);
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** The answer for one request, or null (404) for an unknown endpoint or profile. */
    private Object answer(String endpoint, Map<String, String> fields) {
        switch (endpoint) {
            case "app_settings.php": {
                // The country is reported only when the app asks for it (it has none stored).
                boolean country = "yes".equals(fields.get("is_request_country_code"));
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("country_code", country ? settings.getProperty("country_code") : "");
                answer.put("country", country ? settings.getProperty("country") : "");
                for (String key : new String[]{"version_code", "ml_database_version", "app_update_mode"})
                    answer.put(key, settings.getProperty(key));
                return answer;
            }
            case "request_learning_data.php": {
                // Only the rows whose server ids the app does not list as held.
                Set<String> held = new HashSet<>(Arrays.asList(fields.getOrDefault("foreign_ids", "").split(",")));
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map.Entry<String, String> row : learning.entrySet()) {
                    if (held.contains(row.getKey())) continue;
                    Map<String, String> answer = new LinkedHashMap<>();
                    answer.put("_id", row.getKey());
                    answer.put("boards", row.getValue());
                    rows.add(answer);
                }
                return rows;
            }
            case "register_profile.php":
                return register(fields);
            case "record_play_result_single_game_offline_data.php":
            case "record_play_result_single_game.php":
                return addResult(fields);
            case "my_profile.php": {
                Map<String, String> profile = profiles.get(fields.get("profile_id"));
                if (profile == null) return null;
                Map<String, String> answer = pick(profile, PROFILE_FIELDS);
                answer.putAll(pick(profile, "active_on", "last_updated"));
                return answer;
            }
            case "profile_update.php": {
                Map<String, String> sent = Json.readObject(fields.getOrDefault("request", "{}"));
                Map<String, String> profile = profiles.get(sent.get("profile_id"));
                if (profile == null) return null;
                for (String key : PROFILE_FIELDS)
                    if (sent.containsKey(key)) profile.put(key, sent.get(key));
                profile.put("last_updated", now());
                return pick(profile, "country", "country_code", "dial_country_code");
            }
            case "profile_delete.php":
                return Map.of("is_deleted", profiles.remove(fields.get("profile_id")) != null);
            case "record_feedback.php":
                // Kept as received; an empty text is not recorded.
                return Map.of("is_recorded", !fields.getOrDefault("feedback", "").trim().isEmpty());
            case "player_all_statistics.php": {
                List<Map<String, String>> ranking = new ArrayList<>(profiles.values());
                ranking.sort((a, b) -> Long.compare(Long.parseLong(b.get("s_points")), Long.parseLong(a.get("s_points"))));
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> profile : ranking) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("player_name", profile.get("player_name"));
                    row.put("points", profile.get("s_points"));
                    row.put("country_code", profile.get("country_code"));
                    rows.add(row);
                }
                return rows;
            }
            default:
                return null;
        }
    }

    /** A Facebook id registered before gets its profile back; a new one gets a new profile. */
    private Map<String, String> register(Map<String, String> fields) {
        Map<String, String> profile = byFacebookId(fields.get("facebook_id"));
        if (profile == null) {
            String now = now();
            profile = new LinkedHashMap<>();
            profile.put("profile_id", String.valueOf(++lastProfileId));
            profile.put("facebook_id", fields.get("facebook_id"));
            for (String key : PROFILE_FIELDS) profile.put(key, "");
            profile.put("country", settings.getProperty("country"));
            profile.put("country_code", settings.getProperty("country_code"));
            profile.put("active_on", now);
            profile.put("last_updated", now);
            for (String key : SINGLE) profile.put("s_" + key, key.startsWith("min") ? NO_MIN : "0");
            for (String key : ONLINE) profile.put("o_" + key, "0");
            profile.put("s_last_played", "");
            profile.put("s_register_date", now);
            profile.put("o_permanent_id", "OP" + lastProfileId);
            profile.put("o_last_played", "");
            profile.put("o_register_date", now);
            profiles.put(profile.get("profile_id"), profile);
        }
        for (String key : new String[]{"player_name", "email", "gender", "birthday"})
            if (!fields.getOrDefault(key, "").isEmpty()) profile.put(key, fields.get(key));
        Map<String, String> answer = pick(profile, "profile_id", "country", "country_code");
        for (String key : SINGLE) answer.put("s_" + key, profile.get("s_" + key));
        for (String key : ONLINE) answer.put("o_" + key, profile.get("o_" + key));
        return answer;
    }

    /** Adds one upload of single-player results into the profile's totals and answers the totals. */
    private Map<String, String> addResult(Map<String, String> fields) {
        Map<String, String> profile = profiles.get(fields.get("profile_id"));
        if (profile == null) return null;
        add(profile, "s_points", fields.get("total_points"));
        for (String key : new String[]{"win", "lose", "duration", "hit", "bead_obtained", "bead_lost"})
            add(profile, "s_" + key, fields.get(key));
        for (String key : new String[]{"min_duration", "min_hit"}) {
            long sent = Long.parseLong(fields.getOrDefault(key, NO_MIN));
            if (sent < Long.parseLong(profile.get("s_" + key))) profile.put("s_" + key, String.valueOf(sent));
        }
        profile.put("s_last_played", now());
        Map<String, String> answer = new LinkedHashMap<>();
        for (String key : SINGLE) answer.put(key, profile.get("s_" + key));
        return answer;
    }

    private static void add(Map<String, String> profile, String key, String sent) {
        profile.put(key, String.valueOf(Long.parseLong(profile.get(key)) + Long.parseLong(sent == null ? "0" : sent)));
    }

    private Map<String, String> byFacebookId(String facebookId) {
        for (Map<String, String> profile : profiles.values())
            if (facebookId != null && facebookId.equals(profile.get("facebook_id"))) return profile;
        return null;
    }

    private static Map<String, String> pick(Map<String, String> from, String... keys) {
        Map<String, String> picked = new LinkedHashMap<>();
        for (String key : keys) picked.put(key, from.get(key));
        return picked;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
