/*
 * Sends MagicRequest subclasses through the Volley queue that HttpManager builds over OkHttp to a
 * MockWebServer, then inspects what the server recorded. setUp starts the server and calls
 * HttpManager.init before getDefault hands out the queue; send adds a request, takes what the
 * server received and idles the main looper until the response is delivered. The tests cover the
 * GET query and headers, a cookie kept across requests and store instances, and the three POST
 * body kinds: form, JSON entity and multipart.
 */
package com.dorrono.libs.magichttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorrono.libs.magichttp.cookieStore.PersistentCookieStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicRequestTest {

    private MockWebServer server;
    private RequestQueue queue;
    private Context context;

    /**
     * Caching is off so every request goes to the server; the parsed body or the error is kept for
     * send to check.
     */
    static class TextRequest extends MagicRequest<String> {
        String body;
        Exception error;

        TextRequest(int method, String url) {
            super(method, url, null);
            setShouldCache(false);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Takes the whole body as UTF-8 text; cache headers are parsed, though caching is off.
            return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            body = response;
        }

        @Override
        public void deliverError(com.android.volley.VolleyError e) {
            error = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        context = RuntimeEnvironment.getApplication();
        // HttpManager.init must run before getDefault; the stack pairs a PersistentCookieStore
        // with a plain OkHttpClient.
        HttpManager.init(context.getCacheDir(),
                HttpManager.generateOkHttpStack(context, new PersistentCookieStore(context), new OkHttpClient()));
        queue = HttpManager.getDefault().newRequestQueue();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the queue's threads before the server goes away.
        queue.stop();
        server.shutdown();
    }

    private RecordedRequest send(TextRequest request) throws Exception {
        queue.add(request);
        // Waits up to 5 s for the request to reach the server; null if it never does.
        RecordedRequest recorded = server.takeRequest(5, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 5000;
        // Delivery is posted to the main looper, which Robolectric runs only when idled, so this
        // idles it in 5 ms steps until a body or an error arrives or 5 s pass.
        while (request.body == null && request.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(null, request.error);
        // Every queued response has the body "ok", so each test enqueues one response per request
        // it sends.
        assertEquals("ok", request.body);
        return recorded;
    }

    @Test
    public void getPutsParamsInTheQueryAndSendsHeadersAndKeepsTheCookie() throws Exception {
        // The server answers in queue order: the first response sets the cookie, the second serves
        // the follow-up request.
        server.enqueue(new MockResponse().setBody("ok").addHeader("Set-Cookie", "sid=abc123; Path=/"));
        server.enqueue(new MockResponse().setBody("ok"));

        TextRequest get = new TextRequest(Request.Method.GET, server.url("/rooms?type=1").toString());
        // Added params are appended after the query already in the URL.
        get.addParams("page", "2");
        get.addParams("name", "娃娃 机");
        get.addHeader("X-Zhua-Token", "t0k");
        RecordedRequest first = send(get);
        // The name is sent UTF-8 percent-encoded with its space as +, after the type already in
        // the URL.
        assertEquals("/rooms?type=1&page=2&name=%E5%A8%83%E5%A8%83+%E6%9C%BA", first.getPath());
        assertEquals("t0k", first.getHeader("X-Zhua-Token"));

        RecordedRequest second = send(new TextRequest(Request.Method.GET, server.url("/next").toString()));
        // Only the name and value go back in the Cookie header, not the Path attribute.
        assertEquals("sid=abc123", second.getHeader("Cookie"));
        // kept in preferences, so a store made after a restart sends it too
        assertEquals("sid", new PersistentCookieStore(context).loadForRequest(server.url("/any")).get(0).name());
    }

    @Test
    public void postSendsAFormAJsonEntityOrAMultipartBody() throws Exception {
        // Three requests are sent, so three responses are queued.
        for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setBody("ok"));

        TextRequest form = new TextRequest(Request.Method.POST, server.url("/login").toString());
        form.addParams("phone", "13800000000");
        form.addParams("code", "1234");
        RecordedRequest formSent = send(form);
        assertEquals("POST", formSent.getMethod());
        assertTrue(formSent.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // Form params go in the order they were added, joined by &.
        assertEquals("phone=13800000000&code=1234", formSent.getBody().readUtf8());

        TextRequest json = new TextRequest(Request.Method.POST, server.url("/appeal").toString());
        // Added before a JSON entity, this param is not sent: the body is the JSON alone.
        json.addParams("ignored", "x");
        json.setJsonEntity(new JSONObject().put("reason", "claw"));
        RecordedRequest jsonSent = send(json);
        assertEquals("application/json; charset=UTF-8", jsonSent.getHeader("Content-Type"));
        assertEquals("{\"reason\":\"claw\"}", jsonSent.getBody().readUtf8());

        File avatar = new File(context.getCacheDir(), "avatar.png");
        // A small file in the cache dir gives the multipart request a file part.
        Files.write(avatar.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
        TextRequest multipart = new TextRequest(Request.Method.POST, server.url("/avatar").toString());
        multipart.addParams("nickname", "Kim");
        multipart.addFile("file", avatar);
        // With a file added, params, file and JSON part go together as one multipart form body.
        multipart.addJsonBody("meta", new JSONObject().put("w", 120));
        RecordedRequest multipartSent = send(multipart);
        assertTrue(multipartSent.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        String body = multipartSent.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"nickname\"") && body.contains("Kim"));
        assertTrue(body, body.contains("name=\"file\"; filename=\"avatar.png\"") && body.contains("PNGDATA"));
        assertTrue(body, body.contains("name=\"meta\"") && body.contains("{\"w\":120}"));
        // The multipart body is sent with a known length rather than chunked.
        assertNotNull(multipartSent.getHeader("Content-Length"));
    }
}
