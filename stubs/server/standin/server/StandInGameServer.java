/* Stand-in for the game's server (not rebuilt, a plain stand-in that lets the project's code run): the v4 protocol over
   HTTPS and over the socket fallback, on 127.0.0.1. The routes and their answers are in GameRoutes. */
package standin.server;

import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.HttpRequest;
import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.KeyValue;
import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;
import com.lannoria.www.library_net.socket.implement.java.webproxy.node.NodeMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs a loopback HTTPS server and a socket listener that share one handler. The handler maps a
 * path to a route from the GameRoutes sets and uses one key both ways: the time header, or the
 * user's sign key when the query's PKL is 2 or 4. With that key it XORs and gunzips the body,
 * parses it as a URL-encoded form, records the form per route, and answers with the GameRoutes
 * JSON gzipped and XORed. A socket connection reads NodeMessage frames and answers each cmd 103
 * frame with a cmd 104 frame of the same seq. That frame has empty data wherever HTTPS would not
 * answer 200. The start method keeps one instance per JVM in the system properties. A failNext
 * entry is used up by the next matching request, before any decoding.
 */
public class StandInGameServer {

    /** System property that holds the running server, so that one JVM runs one server even with several class loaders. */
    private static final String RUNNING = "standin.server.running";
    private static final char[] PASSWORD = "standin".toCharArray();

    private final HttpsServer https;
    private final ExecutorService workers = Executors.newCachedThreadPool(StandInGameServer::daemon);
    private final ServerSocket sockets;
    private final GameRoutes routes;
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    private final Map<String, Integer> failNext = new ConcurrentHashMap<>();
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

    /**
     * Starts the server once per JVM on 127.0.0.1 (port 0 picks a free port); later calls return the running one.
     */
    public static synchronized StandInGameServer start(int httpsPort, int socketPort) {
        Object running = System.getProperties().get(RUNNING);
        if (running instanceof StandInGameServer) {
            return (StandInGameServer) running;
        }
        if (running != null) {
            // started by another class loader (another Robolectric sandbox): its ports are needed here
            try {
                running.getClass().getMethod("stop").invoke(running);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        try {
            StandInGameServer server = new StandInGameServer(httpsPort, socketPort);
            System.getProperties().put(RUNNING, server);
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in game server did not start: " + e, e);
        }
    }

    private StandInGameServer(int httpsPort, int socketPort) throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.setExecutor(workers);
        https.createContext("/", this::serveHttps);
        sockets = new ServerSocket(socketPort, 50, loopback);
        routes = new GameRoutes(https.getAddress().getPort());
        // threads inherit the daemon flag of the thread that makes them, the server's dispatcher among them
        Thread starter = daemon(https::start);
        starter.start();
        starter.join();
        daemon(this::acceptSockets).start();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("standin.keystore");
        if (path == null) {
            throw new IllegalStateException("system property standin.keystore is not set");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "stand-in-game-server");
        thread.setDaemon(true);
        return thread;
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public int socketPort() {
        return sockets.getLocalPort();
    }

    public void stop() {
        System.getProperties().remove(RUNNING, this);
        https.stop(0);
        workers.shutdown();
        try {
            sockets.close();
        } catch (IOException ignored) {
        }
        closeSocketConnections();
    }

    // ---- test hooks

    /** The current privacy protocol version (default "1"). */
    public void setProtocolVersion(String version) {
        routes.setProtocolVersion(version);
    }

    /** Every decoded request body of the route (e.g. "p/guest/login", "pcb/googlePlay/verify"), oldest first. */
    public List<JSONObject> received(String route) {
        synchronized (received) {
            List<JSONObject> list = received.get(normalize(route));
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    /** The next request to the route gets this HTTP status and an empty body (over the socket: an empty reply); it is not kept. */
    public void failNext(String route, int httpStatus) {
        failNext.put(normalize(route), httpStatus);
    }

    public void closeSocketConnections() {
        for (Socket socket : connections) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        connections.clear();
    }

    private static String normalize(String route) {
        String r = route.startsWith("/") ? route.substring(1) : route;
        return r.startsWith("v4/") ? r.substring(3) : r;
    }

    // ---- transports

    private void serveHttps(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Reply reply = handle(exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("time"), body);
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if (reply.body == null) {
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                exchange.sendResponseHeaders(reply.status, reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void acceptSockets() {
        while (!sockets.isClosed()) {
            try {
                Socket socket = sockets.accept();
                connections.add(socket);
                daemon(() -> serveSocket(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers every cmd 103 frame with a cmd 104 frame of the same seq; empty data where HTTPS would not answer 200. */
    private void serveSocket(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            while (true) {
                NodeMessage message = NodeMessage.readFrom(in);
                byte[] data = null;
                if (message.getCmdId() == 103) {
                    try {
                        HttpRequest request = new HttpRequest();
                        request.read(IoBuffer.wrap(message.getData()));
                        String time = null;
                        if (request.getHeaders() != null) {
                            for (KeyValue header : request.getHeaders()) {
                                if ("time".equalsIgnoreCase(header.getKey())) {
                                    time = header.getValue();
                                }
                            }
                        }
                        String uri = request.getUri() == null ? "" : request.getUri();
                        int q = uri.indexOf('?');
                        Reply reply = handle(q < 0 ? uri : uri.substring(0, q), q < 0 ? null : uri.substring(q + 1), time,
                                request.getBody() == null ? null : request.getBody().getBval());
                        if (reply.status == 200) {
                            data = reply.body;
                        }
                    } catch (RuntimeException e) {
                        data = null;
                    }
                }
                new NodeMessage(104, message.getSeq(), data).writeTo(out);
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            connections.remove(socket);
        }
    }

    // ---- the v4 protocol

    private static final class Reply {
        final int status;
        final byte[] body;

        Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private Reply handle(String path, String query, String timeHeader, byte[] body) {
        String route;
        if (path.startsWith("/v4/") && GameRoutes.SDK_ROUTES.contains(path.substring(4))) {
            route = path.substring(4);
        } else if (path.startsWith("/") && GameRoutes.PLAIN_ROUTES.contains(path.substring(1))) {
            route = path.substring(1);
        } else {
            return new Reply(404, null);
        }
        Integer failure = failNext.remove(route);
        if (failure != null) {
            return new Reply(failure, null);
        }
        Map<String, String> params = parseForm(query == null ? "" : query);
        boolean userKey = "2".equals(params.get("PKL")) || "4".equals(params.get("PKL"));
        String key = userKey ? routes.signKeyOf(params.get("userId")) : timeHeader;
        if (key == null || body == null) {
            return new Reply(400, null);
        }
        Map<String, String> form;
        try {
            form = parseForm(new String(gunzip(xor(body, key)), StandardCharsets.UTF_8));
        } catch (IOException | IllegalArgumentException e) {
            return new Reply(400, null);
        }
        if (userKey ? !routes.userKeyMatches(params.get("userId"), form) : GameRoutes.USER_KEY_ROUTES.contains(route)) {
            return new Reply(400, null);
        }
        synchronized (received) {
            received.computeIfAbsent(route, r -> new ArrayList<>()).add(new JSONObject(form));
        }
        JSONObject answer = routes.answer(route, form);
        try {
            return new Reply(200, xor(gzip(answer.toString().getBytes(StandardCharsets.UTF_8)), key));
        } catch (IOException e) {
            return new Reply(500, null);
        }
    }

    /** EAN 2: repeating-key XOR over the key's bytes, its own inverse. */
    static byte[] xor(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = k.length == 0 ? data[i] : (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    /** "k=v&k2=v2" with URL-encoded keys and values. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** Runs the server alone: ports from the arguments (default 8443 and 8992). */
    public static void main(String[] args) throws InterruptedException {
        StandInGameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443,
                args.length > 1 ? Integer.parseInt(args[1]) : 8992);
        System.out.println("stand-in game server: https " + server.httpsPort() + ", socket " + server.socketPort());
        Thread.currentThread().join();
    }
}
