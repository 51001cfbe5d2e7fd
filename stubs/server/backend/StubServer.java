// Stand-in for the app's backend: a Socket.IO server on this machine, at Constants.backend, that answers
// the app's requests from data.json beside this file and records each request it gets.
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sample.voiceaicloud.custom.Constants;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * Loads events from data.json, keyed by id, and clears recorded requests on every start() call,
 * but builds and starts the server at the host and port of Constants.backend only on the first
 * call. Each handler registered through on() stores the request under its event name before
 * acting, which is what received() returns. setBroadcast and delete change the shared events map
 * and push live-state or delete-done to every client, so they need start() first.
 */
public class StubServer {
    static final String DIR = "stubs/server/backend/";
    private static SocketIOServer server;
    private static Map<String, Object> data;
    public static final Map<String, Map<String, Object>> events = new LinkedHashMap<>();
    public static final Map<String, List<Map<String, Object>>> requests = new ConcurrentHashMap<>();

    public static synchronized void start() throws IOException {
        data = new ObjectMapper().readValue(new File(DIR + "data.json"), Map.class);
        events.clear();
        for (Map<String, Object> event : (List<Map<String, Object>>) data.get("events")) {
            events.put((String) event.get("id"), event);
        }
        requests.clear();
        if (server != null) {
            return;
        }
        URI uri = URI.create(Constants.backend);
        Configuration config = new Configuration();
        config.setHostname(uri.getHost());
        config.setPort(uri.getPort());
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        for (String event : new String[]{"talker-get", "request", "freeRequest"}) {
            on(event, (client, request) -> { });
        }
        on("getPublicEvents", (client, request) -> client.sendEvent("getPublicEvents",
                events.values().stream().filter(e -> Boolean.TRUE.equals(e.get("public"))).toList()));
        on("get-onair-list", (client, request) -> client.sendEvent("return-onair-list", Map.of("list",
                events.values().stream().filter(e -> String.valueOf(e.get("broadcast")).contains("onair"))
                        .map(e -> Map.of("id", e.get("id"))).toList())));
        on("approval", (client, request) -> client.sendEvent("approval", data.get("approval")));
        on("getNotice", (client, request) -> client.sendEvent("getNotice", ((List<Map<String, Object>>) data.get("notices"))
                .stream().filter(n -> n.get("os").equals(request.get("os")) && n.get("lang").equals(request.get("lang")))
                .map(n -> Map.of("path", new File(DIR + n.get("file")).toURI().toString())).toList()));
        on("subscribe", (client, request) -> sendInfo(client, (String) request.get("link")));
        on("requestEvent", (client, request) -> sendInfo(client, (String) request.get("roomid")));
        on("broadcast-isstart", (client, request) -> client.sendEvent("broadcast-isstart", info((String) request.get("id"))));
        on("create-event", (client, request) -> {
            request.put("id", request.get("roomid"));
            request.put("broadcast", "off");
            events.put((String) request.get("roomid"), request);
        });
        server.start();
    }

    private static void on(String event, BiConsumer<SocketIOClient, Map<String, Object>> handler) {
        server.addEventListener(event, Map.class, (client, request, ack) -> {
            requests.computeIfAbsent(event, e -> new CopyOnWriteArrayList<>()).add(request);
            handler.accept(client, request);
        });
    }

    private static Map<String, Object> info(String id) {
        Map<String, Object> info = new HashMap<>(events.getOrDefault(id, Map.of("broadcast", "undefined")));
        info.put("roomid", id);
        info.put("link", id);
        return info;
    }

    private static void sendInfo(SocketIOClient client, String id) {
        if (events.containsKey(id)) {
            client.sendEvent("info-result", info(id));
        }
    }

    public static List<Map<String, Object>> received(String event) {
        return requests.getOrDefault(event, List.of());
    }

    public static void setBroadcast(String id, String broadcast) {
        events.get(id).put("broadcast", broadcast);
        server.getBroadcastOperations().sendEvent("live-state", Map.of("id", id, "broadcast", broadcast));
    }

    public static void delete(String id) {
        events.remove(id);
        server.getBroadcastOperations().sendEvent("delete-done", Map.of("id", id));
    }
}
