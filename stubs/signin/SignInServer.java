package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the app's sign-in server, which can't be had here; it runs on 127.0.0.1 only.
 * POST /rest-auth/login/ with {"username","password"}: an account that it holds, with the right
 * password, gets 200 {"user":{"username","has_active_subscription"},"token"} with a new random
 * token; anything else gets 400. Its caller gives it the accounts; none has an active subscription
 * unless a test's own call sets one.
 *
 * Start it by hand: java stubs/signin/SignInServer.java PORT USER:PASSWORD [USER:PASSWORD ...]
 * and run the app with -Dzennovex.loginUrl=http://127.0.0.1:PORT/rest-auth/login/
 */
public class SignInServer {

    private final HttpServer server;
    private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    private final Map<String, Boolean> subscriptions = new ConcurrentHashMap<String, Boolean>();
    private final SecureRandom random = new SecureRandom();

    /** Listens on 127.0.0.1 at port (0: any free port). */
    public SignInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rest-auth/login/", this::login);
        server.start();
    }

    public void addAccount(String username, String password) {
        passwords.put(username, password);
    }

    public void setActiveSubscription(String username, boolean active) {
        subscriptions.put(username, active);
    }

    public String loginUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/rest-auth/login/";
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String username = field(body, "username"), password = field(body, "password");
        if (!"POST".equals(exchange.getRequestMethod()) || username == null
                || password == null || !password.equals(passwords.get(username))) {
            send(exchange, 400, "{\"non_field_errors\":[\"Unable to log in with provided credentials.\"]}");
            return;
        }
        byte[] token = new byte[20];
        random.nextBytes(token);
        StringBuilder hex = new StringBuilder();
        for (byte b : token) hex.append(String.format("%02x", b));
        send(exchange, 200, "{\"user\":{\"username\":" + quote(username) + ",\"has_active_subscription\":"
                + subscriptions.getOrDefault(username, false) + "},\"token\":\"" + hex + "\"}");
    }

    /** A string field of a flat JSON object. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        SignInServer server = new SignInServer(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split(":", 2);
            server.addAccount(account[0], account[1]);
        }
        System.out.println("Sign-in stand-in at " + server.loginUrl());
    }
}
