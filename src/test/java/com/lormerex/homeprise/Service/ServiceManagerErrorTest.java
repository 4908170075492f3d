/*
 * Starts a bare JDK HttpServer on the loopback port taken from the app's service_url, has it
 * answer every request with a fixed status and body, then calls ServiceManager.login and checks
 * which exception type and message come back. The tests cover token errors, server errors, a field
 * validation error and an unreachable server. Within a test, stop is called before serving a
 * second reply because both servers need the same port.
 */
package com.lormerex.homeprise.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.Manager.Setting;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How ServiceManager maps a reply that is not 2xx to the exception its callers tell apart. */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerErrorTest {

    private HttpServer server;

    /** Answers every request with one status and body, on the port of the app's service_url. */
    private void serve(int status, String body) throws Exception {
        // Uri.getPort returns -1 when the URL names no port, so the test needs service_url to
        // carry an explicit one.
        int port = Uri.parse(Setting.getInstance().getServiceUrl(RuntimeEnvironment.getApplication())).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the body's byte count in UTF-8, so the client reads exactly the
            // bytes written below.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // The server is null when a test never served, as in the network-error case.
        if (server != null) server.stop(0);
    }

    private Exception loginError() {
        final AtomicReference<Exception> error = new AtomicReference<>();
        ServiceManager.getInstance().login("a@b.co", "pw", new ServiceManager.OnServiceResponse<String>() {
            @Override
            public void onServiceResponse(String token) {
                // A success is stored as an exception too, so the wait below still ends and the
                // type checks then fail with the token in the message.
                error.set(new IllegalStateException("no error for token " + token));
            }

            @Override
            public void onServiceError(Exception e) {
                error.set(e);
            }
        });
        // Waits until either callback has stored something, or fails once the 15000 limit passes.
        assertTrue(Host.runUntil(() -> error.get() != null, 15000));
        return error.get();
    }

    @Test
    public void authStatusesAndTheNoUserFor500AreTokenErrors() throws Exception {
        serve(401, "{\"error\":{\"statusCode\":401,\"message\":\"login failed\"}}");
        Exception e = loginError();
        assertTrue(e instanceof ServiceManager.TokenErrorException);
        assertEquals("login failed", e.getMessage());
        stop();

        // A 500 is normally a server error, but this exact message is mapped to a token error,
        // just as a 401 is.
        serve(500, "{\"error\":{\"message\":\"No user with this access token was found.\"}}");
        assertTrue(loginError() instanceof ServiceManager.TokenErrorException);
    }

    @Test
    public void otherErrorsAreServerErrorsWithTheServersMessage() throws Exception {
        serve(500, "{\"error\":{\"message\":\"boom\"}}");
        Exception e = loginError();
        assertTrue(e instanceof ServiceManager.ServerErrorException);
        assertEquals("boom", e.getMessage());
        stop();

        // A body that is not JSON still yields a server error rather than a parse failure.
        serve(404, "not json");
        assertTrue(loginError() instanceof ServiceManager.ServerErrorException);
    }

    @Test
    public void validationErrorGivesTheFirstFieldMessage() throws Exception {
        // When field messages are present, the first message of the first field replaces the
        // top-level "invalid".
        serve(422, "{\"error\":{\"message\":\"invalid\",\"details\":{\"messages\":{\"email\":[\"Email already exists\",\"x\"]}}}}");
        Exception e = loginError();
        assertTrue(e instanceof ServiceManager.ServerErrorException);
        assertEquals("Email already exists", e.getMessage());
    }

    @Test
    public void noServerIsANetworkError() {
        // No serve call here, so nothing listens on the port and the connection itself fails.
        Exception e = loginError();
        assertNotNull(e);
        assertTrue(e instanceof ServiceManager.NetworkErrorException);
    }
}
