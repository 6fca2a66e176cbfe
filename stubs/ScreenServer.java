// Stand-in for the order-call screen program: the HTTP server on port 8080 that the app sends to.
// It prints each order called, opens nothing for /settings but says so, and ends on /exit.
// Run: java stubs/ScreenServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ScreenServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(8080), 0);
        server.createContext("/new_order", exchange -> {
            Map<String, String> query = query(exchange);
            String number = query.get("number");
            if (number == null || number.isEmpty()) {
                answer(exchange, "no number");
            } else {
                System.out.println("Order " + number + " (" + query.get("type") + ")");
                answer(exchange, "OK");
            }
        });
        server.createContext("/settings", exchange -> {
            System.out.println("Settings asked for");
            answer(exchange, "OK");
        });
        server.createContext("/exit", exchange -> {
            System.out.println("Exit");
            answer(exchange, "OK");
            server.stop(0);
        });
        server.start();
        System.out.println("Screen server on port 8080");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static void answer(HttpExchange exchange, String error) throws IOException {
        byte[] body = ("{\"error\": \"" + error + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
