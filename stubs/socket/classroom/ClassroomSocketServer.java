/*
 * Stands in for the classroom message server that the library's socket clients
 * (basic/utils/StudentSocketUtils.kt and SocketUtils.kt) talk to, for running the app and its tests
 * on this machine. Built on netty-socketio, which speaks the protocol of the app's
 * socket.io-client 1.0.0. It listens on 127.0.0.1 only and holds no classroom logic:
 *   - login (a token) is answered with login "ok", healthyCheck with healthyCheck "1";
 *   - the login tokens, the receivedMessage receipts (their id) and the number of health checks
 *     are kept in logins, receipts and healthChecks, and printed on the console;
 *   - push(event, json) sends an event such as newMessage or newClassStatus to every client.
 * Run alone (README), it reads lines "<event> <json>" from its console and pushes each.
 */
package classroom;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ClassroomSocketServer {

    public final List<String> logins = new CopyOnWriteArrayList<>();
    public final List<String> receipts = new CopyOnWriteArrayList<>();
    public final AtomicInteger healthChecks = new AtomicInteger();
    public final AtomicInteger clients = new AtomicInteger();
    private final SocketIOServer server;

    public ClassroomSocketServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> System.out.println("connected, clients: " + clients.incrementAndGet()));
        server.addDisconnectListener(client -> System.out.println("disconnected, clients: " + clients.decrementAndGet()));
        server.addEventListener("login", String.class, (client, token, ack) -> {
            logins.add(token);
            System.out.println("login " + token);
            client.sendEvent("login", "ok");
        });
        server.addEventListener("healthyCheck", String.class, (client, data, ack) -> {
            healthChecks.incrementAndGet();
            client.sendEvent("healthyCheck", "1");
        });
        server.addEventListener("receivedMessage", Map.class, (client, receipt, ack) -> {
            receipts.add(String.valueOf(receipt.get("id")));
            System.out.println("receivedMessage " + receipt.get("id"));
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop();
    }

    /** Sends event to every connected client with json (an object) as its argument. */
    public void push(String event, String json) throws IOException {
        server.getBroadcastOperations().sendEvent(event, new ObjectMapper().readValue(json, Map.class));
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "30336");
        ClassroomSocketServer server = new ClassroomSocketServer(port);
        server.start();
        System.out.println("ClassroomSocketServer on http://127.0.0.1:" + port
                + "; type <event> <json>, e.g. newClassStatus {\"status\":1}");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts.length < 2) continue;
            try {
                server.push(parts[0], parts[1]);
            } catch (IOException e) {
                System.out.println("not a JSON object: " + parts[1]);
            }
        }
        server.stop();
    }
}
