/*
 * Runs BaseInfoAPI requests through CustomRestClient and CustomHttpResponseHandler against a JDK
 * HttpServer on a free loopback port, whose one handler replies 200 with whatever body holds.
 * call() builds an API whose parser sets parsed and copies name into msg, registers a callback
 * that captures the response, then pumps until the callback fires. The tests tie bodies to
 * outcomes: status 0 reaches the parser, other statuses pass through unparsed, a parse failure
 * gives 91, and a body that is not JSON or a refused connection gives 90.
 */
package com.norveren.tv.room.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.net.BaseInfoAPI;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The API envelope: CustomRestClient, CustomHttpResponseHandler and BaseInfoAPI against a local server. */
@RunWith(RobolectricTestRunner.class)
public class ApiEnvelopeTest {

    private HttpServer server;
    private String body;
    private boolean parsed;

    @Before
    public void serve() throws Exception {
        AppDriver.ownHttpContexts();
        // Port 0 lets the system choose a free port; url() reads the port back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // body is read when the request arrives, so each test sets it just before its call.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length passed is the UTF-8 byte count, which differs from the character count
            // for non-ASCII text.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private BasicResponse call(final String url) {
        // A one-element array lets the callback lambda store the result, since the locals it
        // captures must be effectively final.
        final BasicResponse[] result = new BasicResponse[1];
        BaseInfoAPI api = new BaseInfoAPI() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            protected BasicResponse parseResponse(JSONObject json) throws JSONException {
                parsed = true;
                BasicResponse typed = new BasicResponse(json);
                typed.msg = json.getString("name");
                return typed;
            }
        };
        new CustomHttpResponseHandler(api, response -> result[0] = response);
        CustomRestClient.execute(api);
        // Waits up to 15 s; if no callback comes, result[0] stays null and the caller fails on it.
        new AppDriver().pumpUntil(15000, () -> result[0] != null);
        return result[0];
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mp2/info/x.action";
    }

    @Test
    public void statusZeroReachesTheTypedParser() {
        body = "{\"status\":0,\"msg\":\"ok\",\"name\":\"typed\"}";
        BasicResponse response = call(url());
        assertTrue(parsed);
        assertEquals(0, response.status);
        assertEquals("typed", response.msg);
    }

    @Test
    public void nonZeroStatusReachesTheCallbackAsItCame() {
        body = "{\"status\":143,\"msg\":\"already registered\"}";
        BasicResponse response = call(url());
        assertFalse(parsed);
        assertEquals(143, response.status);
        assertEquals("already registered", response.msg);
    }

    @Test
    public void fieldsThatDoNotParseGive91() {
        // Status 0 leads into the typed parser, which needs name; without it getString throws and
        // the result is 91. A body with no status at all also gives 91.
        body = "{\"status\":0,\"msg\":\"ok\"}";
        assertEquals(91, call(url()).status);
        body = "{\"msg\":\"no status\"}";
        assertEquals(91, call(url()).status);
    }

    @Test
    public void aBodyThatIsNotJsonOrARefusedConnectionGives90() {
        body = "<html>not json</html>";
        assertEquals(90, call(url()).status);
        int port = server.getAddress().getPort();
        // Stopping the server and calling its old port again gives a refused connection.
        server.stop(0);
        server = null;
        try {
            assertEquals(90, call("http://127.0.0.1:" + port + "/mp2/info/x.action").status);
        } finally {
            try {
                // A new server is built so the @After stop() has one to stop; a failure here is
                // rethrown unchecked because this method declares no checked exceptions.
                serve();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
