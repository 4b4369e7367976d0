/*
 * Serves fixed JSON replies and stored files over HTTP, and offers helpers that turn the
 * Robolectric main looper while they wait for a request or a condition. Tests steer the replies by
 * changing the public fields between calls. The handler reads those fields on a server thread,
 * hence the volatile fields and concurrent collections.
 */
package com.dalsaria.spider;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** A recommendation server on loopback for the tests: it records each request's path and query. */
public final class TestServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public volatile String appReply = "{\"code\":0}";
    public volatile int appStatus = 200;
    /** Files are served only once this opens. */
    public volatile CountDownLatch filesGate = new CountDownLatch(0);
    public final String base;
    private final HttpServer server;

    public TestServer() throws Exception {
        // Port 0 lets the system pick a free port, which base then reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            // Every request is recorded with its raw query before any reply, for example
            // "/v1/app?appkey=key1&…".
            requests.add(path + (query == null ? "" : "?" + query));
            int status = 200;
            byte[] body;
            // endsWith, so paths under "/backup" get the same replies as those on the main host.
            if (path.endsWith("/v1/app")) {
                status = appStatus;
                body = appReply.getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/v1/datacount")) {
                // Stat reports always get code 1.
                body = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            } else {
                try {
                    // The default latch has count 0, so this returns at once; a test swaps in a
                    // latch of 1 to hold file downloads until it counts down.
                    filesGate.await();
                } catch (InterruptedException ignored) {
                }
                body = files.get(path);
                // A path with no stored file gets 404 and no body.
                status = body == null ? 404 : 200;
            }
            // A length of -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The first request that holds the text, waiting for it while the main looper runs. */
    public String await(String text) {
        String[] found = new String[1];
        // Scans the whole list on each check, so the earliest matching request wins.
        waitFor(() -> {
            for (String request : requests) {
                if (request.contains(text)) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Idles the main looper, checks the condition, then sleeps 20 ms, for up to 15 seconds before
     * failing the test.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Single quotes become double quotes, so that JSON reads plainly in a test. */
    public static String json(String text) {
        return text.replace('\'', '"');
    }
}
