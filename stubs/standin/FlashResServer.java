/*
 * Stand-in for the face-check cloud's flash-resource endpoint (an identity-check service that is not
 * rebuilt here): a small server on the JDK's own HTTP server. Each GET of /flashres answers a fresh
 * random sequence of colours, e.g. #1f8a3c,#ff0000,…
 *
 * Start: java stubs/standin/FlashResServer.java <port>
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.StringJoiner;

public final class FlashResServer {
    private static final int COLOURS = 8;

    private FlashResServer() {
    }

    public static HttpServer start(int port) throws IOException {
        final SecureRandom random = new SecureRandom();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/flashres", exchange -> {
            StringJoiner colours = new StringJoiner(",");
            for (int i = 0; i < COLOURS; i++) {
                colours.add(String.format("#%06x", random.nextInt(0x1000000)));
            }
            byte[] body = colours.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("flash-resource server: http://127.0.0.1:" + args[0] + "/flashres");
    }
}
