/*
 * A plain stand-in for the recommendation server (an ad service, which is not rebuilt here), on the
 * JDK's own HTTP server. Start it as `java stubs/SpiderServer.java PORT` from the project folder.
 * It answers on the paths of both hosts:
 *   GET /v1/app        the data file stubs/<channel>.json, with {base} made this server's address,
 *                      or {"code":0} when there is none
 *   GET /v1/datacount  {"code":1}
 *   GET /files/NAME    the file stubs/files/NAME, or 404
 * and prints each request's path and query on a line of its own.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SpiderServer {
    static final Path DIR = Paths.get("stubs");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            System.out.println(path + (query == null ? "" : "?" + query));
            if (path.equals("/v1/app")) {
                Path data = DIR.resolve(param(query, "channel") + ".json");
                String body = Files.isRegularFile(data)
                        ? new String(Files.readAllBytes(data), StandardCharsets.UTF_8).replace("{base}", base)
                        : "{\"code\":0}";
                send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/v1/datacount")) {
                send(exchange, 200, "{\"code\":1}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")
                    && Files.isRegularFile(DIR.resolve("files").resolve(Paths.get(path.substring(7)).getFileName()))) {
                send(exchange, 200, Files.readAllBytes(DIR.resolve("files").resolve(Paths.get(path.substring(7)).getFileName())));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
    }

    static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
