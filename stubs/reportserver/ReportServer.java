/*
 * Stand-in for the game's crash-report server, which can't be had here: a small HTTP server on this machine
 * that keeps the body of each report POSTed to it and answers {"result":1}.
 * Start it: java -cp target/classes reportserver.ReportServer [port]   (default 18734, as in strings.xml)
 */
package reportserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportServer {

    private final HttpServer server;
    private final List<String> reports = new CopyOnWriteArrayList<>();

    private ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/report", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            reports.add(body.toString(StandardCharsets.UTF_8));
            System.out.println("report received: " + body.size() + " bytes");
            byte[] answer = "{\"result\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public static ReportServer start(int port) throws IOException {
        return new ReportServer(port);
    }

    /** The reports received so far, oldest first. */
    public List<String> reports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18734;
        start(port);
        System.out.println("report server on http://127.0.0.1:" + port + "/report");
    }
}
