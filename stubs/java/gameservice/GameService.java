// Stand-in for the game service, which can't be had here: the session API over HTTP and the
// streaming server over TCP, both on 127.0.0.1. The session API answers startGamePath with the
// address, port and a new token of the streaming side; the streaming server prints each line a
// client sends and sends every client each line it is given (on standard input when run alone).
package gameservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameService {
    public static final String START_GAME_PATH = "/api_ext2/gc/bmservice/startGame.php";
    public static final int BAD_REQUEST = 400;

    private final HttpServer http;
    private final ServerSocket streaming;
    private final PrintStream log;
    private final List<PrintWriter> clients = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    /**
     * Starts both sides on 127.0.0.1; a port of 0 takes a free one.
     */
    public GameService(int httpPort, int streamingPort, PrintStream log) throws IOException {
        this.log = log;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        streaming = new ServerSocket(streamingPort, 4, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext(START_GAME_PATH, this::startGame);
        http.start();
        Thread acceptor = new Thread(this::accept, "streaming-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * The base address of the session API, for the app's game service setting.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Every line the clients have sent, in order.
     */
    public List<String> received() {
        return received;
    }

    /**
     * Sends the line to every connected client.
     */
    public void send(String line) {
        for (PrintWriter client : clients) {
            client.println(line);
        }
    }

    public void stop() throws IOException {
        http.stop(0);
        streaming.close();
    }

    private void startGame(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String user = query.get("user");
        String body;
        int status;
        if (user == null || user.isEmpty() || query.get("time") == null) {
            status = BAD_REQUEST;
            body = "{\"error\":" + BAD_REQUEST + "}";
        } else {
            status = 200;
            String token = String.format("%016x", random.nextLong());
            body = "{\"host\":\"127.0.0.1\",\"port\":" + streaming.getLocalPort() + ",\"token\":\"" + token + "\",\"playtime\":0}";
            log.println("session for " + user + " (mode " + query.get("mode") + "): token " + token);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void accept() {
        while (!streaming.isClosed()) {
            try {
                Socket socket = streaming.accept();
                PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
                clients.add(writer);
                Thread reader = new Thread(() -> read(socket, writer), "streaming-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket socket, PrintWriter writer) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                received.add(line);
                log.println("client: " + line);
            }
        } catch (IOException e) {
            log.println("client: " + e.getMessage());
        } finally {
            clients.remove(writer);
            log.println("client closed");
        }
    }

    /**
     * Runs both sides until standard input ends; each line typed is sent to the clients.
     * Arguments: the HTTP port and the streaming port (defaults 8080 and 9090).
     */
    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int streamingPort = args.length > 1 ? Integer.parseInt(args[1]) : 9090;
        GameService service = new GameService(httpPort, streamingPort, System.out);
        System.out.println("game service on " + service.baseUrl() + ", streaming on 127.0.0.1:" + streamingPort);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            service.send(line);
        }
        service.stop();
    }
}
