/*
 * Sends BaseRequest calls to a local com.sun.net.httpserver server and checks what went over the
 * wire and what came back. It also checks how PushResponse turns replies, codes and JSON into an
 * ack code, a message and extras. The handler appends three entries to seen for each request, so
 * the second request's entries start at index 3.
 */
package com.pelvavia.android.http.request;

import static org.junit.Assert.*;

import android.util.Base64;

import com.pelvavia.android.PushConfig;
import com.pelvavia.android.common.PushResponse;
import com.pelvavia.android.http.response.BaseResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    private HttpServer server;
    private final List<String> seen = new ArrayList<String>();

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void sendsJsonWithBasicAuthAndReadsTheReply() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) body.write(b);
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            seen.add(ex.getRequestHeaders().getFirst("Content-Type"));
            seen.add(ex.getRequestHeaders().getFirst("Authorization"));
            byte[] reply = "{\"ack\":0}".getBytes(StandardCharsets.UTF_8);
            // Answers 503 for /down and 201 for any other path, with the same JSON body.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/down") ? 503 : 201, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        BaseResponse response = new BaseRequest("PUT", base + "/tags", "{\"tags\":[\"新闻\"]}").execute();
        assertEquals(201, response.status());
        assertEquals("{\"ack\":0}", response.body());
        String auth = PushConfig.instance().getAppId() + ":" + PushConfig.instance().getSDKSecret();
        assertEquals("PUT /tags {\"tags\":[\"新闻\"]}", seen.get(0));
        assertEquals("application/json", seen.get(1));
        // NO_WRAP keeps line breaks out of the encoded credentials so the header stays on one
        // line.
        assertEquals("Basic " + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), seen.get(2));
        assertEquals(0, new PushResponse(response).getAckCode());

        // The two-argument form sends no body, and seen.get(4) and seen.get(5), its Content-Type
        // and Authorization, are null. The error status becomes the ack code, with the message
        // Failed.
        PushResponse failed = new PushResponse(new BaseRequest("DELETE", base + "/down").execute());
        assertEquals(503 + " Failed", failed.getAckCode() + " " + failed.getMessage());
        assertNull(seen.get(4));
        assertNull(seen.get(5));

        // With the server stopped, execute gives null, and PushResponse maps a null response to
        // REQUEST_ACK_NETWORK_ISSUE.
        server.stop(0);
        BaseResponse none = new BaseRequest("GET", base + "/gone", null).execute();
        assertNull(none);
        assertEquals(PushResponse.REQUEST_ACK_NETWORK_ISSUE, new PushResponse(none).getAckCode());
    }

    @Test
    public void pushResponseCodesMessagesAndDefaults() {
        assertEquals("0 ok", line(new PushResponse(0)));
        // Known codes get a fixed message; an unknown code such as 900 gets an empty one, and the
        // two-argument constructor keeps the message it is given.
        assertEquals("401 Params error, please check them carefully.", line(new PushResponse(401)));
        assertEquals("900 ", line(new PushResponse(900)));
        assertEquals("7 自定义", line(new PushResponse(7, "自定义")));
        PushResponse parsed = new PushResponse("{\"ack\":104,\"message\":\"m\",\"extra\":{\"k\":1}}");
        assertEquals("104 m 1", line(parsed) + " " + parsed.getExtra().optInt("k"));
        // Text that is not JSON gives ack 2, the message No Message and an empty extra object.
        PushResponse bad = new PushResponse("not json");
        assertEquals("2 No Message {}", line(bad) + " " + bad.getExtra());
    }

    private static String line(PushResponse r) {
        return r.getAckCode() + " " + r.getMessage();
    }
}
