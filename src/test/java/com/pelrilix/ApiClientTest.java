/*
 * Checks that ApiClient.getRawData reports each outcome to its listener: a 200 answer as success
 * with the body, a 500 answer as error, and a refused connection as error. A local HttpServer
 * answers /ok with 200 and any other path with 500. The error answers carry the text Fail or
 * Unable to connect and code 404 whatever the real status, as the asserts expect. Each Caller
 * waits on a latch for its one callback, since the answer arrives asynchronously.
 */
package com.pelrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** A context that takes ApiClient's answers, as the app's callers do. */
    static class Caller extends ContextWrapper implements ApiResponseListener {
        /**
         * Counted down by either callback, so get returns after the first answer; each Caller
         * serves a single request.
         */
        final CountDownLatch answered = new CountDownLatch(1);
        String answer;

        Caller() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onSuccessResponse(String serviceName, String response, int responseCode) {
            answer = "success " + serviceName + " " + response + " " + responseCode;
            answered.countDown();
        }

        @Override
        public void onErrorResponse(String serviceName, String response, int responseCode) {
            answer = "error " + serviceName + " " + response + " " + responseCode;
            answered.countDown();
        }

        @Override
        public void isConnected(boolean check) {
        }

        String get(String url) throws InterruptedException {
            new ApiClient(this).getRawData("friends", url);
            // Fails the test rather than hanging when no answer comes within 20 seconds.
            assertTrue(answered.await(20, TimeUnit.SECONDS));
            return answer;
        }
    }

    @Test
    public void answersReachTheCallerBySuccessOrFailure() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"name\":\"Ann\"}".getBytes("UTF-8");
            // Same body for both paths, so only the status decides success or error.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        int closed;
        // Binding and then closing a socket gives a port that was free and now has no listener, so
        // connecting there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            assertEquals("success friends {\"name\":\"Ann\"} 200", new Caller().get(base + "/ok"));
            assertEquals("error friends Fail 404", new Caller().get(base + "/broken"));
            assertEquals("error friends Unable to connect 404", new Caller().get("http://127.0.0.1:" + closed + "/"));
        } finally {
            // Stops at once, releasing the port even when an assert failed.
            server.stop(0);
        }
    }
}
