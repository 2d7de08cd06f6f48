/*
 * Stand-in for the game's notice server, which is not part of this code: a small server on the
 * JDK's own HTTP server. Each GET answers the content of a file of notice records as the file is at
 * that moment; a record reads 1|<uri>|<title>|<text>|hysh.
 *
 * Start: java stubs/standin/NoticeServer.java <port> <records file>
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class NoticeServer {
    private NoticeServer() {
    }

    public static HttpServer start(int port, final Path records) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(records);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("notice server: http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }
}
