/*
 * Stand-in for the claw-crane game's server, which cannot be had here. It answers the endpoints
 * the app calls (their paths are the app's string resources in values/api.xml) with JSON keyed by
 * the field names of the app's beans, keeps all its state in memory, and listens on 127.0.0.1 only,
 * on the port of the http_base_url resource, so the app and the server stay in step.
 *
 * Each area of endpoints is a class of its own, with its own state, added by one line in AREAS;
 * the users, sessions and coins that all areas share are in Core.
 */
package standin.server;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StandInServer extends Dispatcher {

    private static final Area[] AREAS = {
            new SessionArea(),
            new Pictures(),
            new RoomArea(),
            new Games(),
            new RechargeArea(),
            new InvitationArea(),
            new MeArea(),
            new AwardArea(),
            new GameRecordArea(),
            new HomeArea(),
            new GamePlayArea(),
            new StartupArea(),
            new RoomDetailArea(),
    };

    /**
     * An endpoint answers with a bean-shaped object (such as a Reply), which goes out as JSON, or
     * with a MockResponse of its own.
     */
    public interface Endpoint {
        Object answer(Call call) throws Exception;
    }

    private static StandInServer running;
    /**
     * MockWebServer's log, which would have a line for every request; held so its level stays.
     */
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    private final Context context;
    private final Core core = new Core();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();

    private StandInServer(Context context) {
        this.context = context;
    }

    /**
     * Starts the server once; later calls return the running one.
     */
    public static synchronized StandInServer start(Context context) throws IOException {
        if (running == null) {
            StandInServer standIn = new StandInServer(context.getApplicationContext());
            for (Area area : AREAS) {
                area.register(standIn);
            }
            standIn.server.setDispatcher(standIn);
            QUIET.setLevel(Level.WARNING);
            int port = HttpUrl.parse(standIn.resource("http_base_url")).port();
            standIn.server.start(InetAddress.getByName("127.0.0.1"), port);
            running = standIn;
        }
        return running;
    }

    public Core core() {
        return core;
    }

    /**
     * The registered area of that class, for areas whose endpoints use another area's state.
     */
    public <T extends Area> T area(Class<T> type) {
        for (Area area : AREAS) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        throw new IllegalArgumentException("no area " + type.getName());
    }

    public void get(String pathKey, Endpoint endpoint) {
        route("GET", path(pathKey), endpoint);
    }

    public void post(String pathKey, Endpoint endpoint) {
        route("POST", path(pathKey), endpoint);
    }

    /**
     * A path ending in "/*" takes every request one segment below it; Call.pathParam gives that
     * segment.
     */
    public void route(String method, String path, Endpoint endpoint) {
        routes.put(method + " " + path, endpoint);
    }

    /**
     * The path of an endpoint's string resource, without the query that its caller fills in: for
     * "api/room/detail?id=%s" it is "/api/room/detail".
     */
    public String path(String pathKey) {
        String path = resource(pathKey);
        int query = path.indexOf('?');
        return "/" + (query < 0 ? path : path.substring(0, query));
    }

    /**
     * The value of the app's string resource of that name.
     */
    public String resource(String key) {
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        Endpoint endpoint = routes.get(request.getMethod() + " " + path);
        String pathParam = null;
        if (endpoint == null) {
            int slash = path.lastIndexOf('/');
            endpoint = routes.get(request.getMethod() + " " + path.substring(0, slash) + "/*");
            pathParam = path.substring(slash + 1);
        }
        if (endpoint == null) {
            return json(404, Reply.fail("no such endpoint: " + request.getMethod() + " " + path));
        }
        try {
            Call call = new Call(request, core, pathParam);
            Object answer = endpoint.answer(call);
            if (answer instanceof MockResponse) {
                return (MockResponse) answer;
            }
            MockResponse response = json(200, answer);
            if (call.replyToken != null) {
                response.setHeader(Call.TOKEN_HEADER, call.replyToken);
            }
            return response;
        } catch (Call.Unauthorized e) {
            return json(401, Reply.fail("请先登录"));
        } catch (Exception e) {
            Core.LOG.log(Level.WARNING, "failed: " + request.getRequestLine(), e);
            return json(500, Reply.fail(String.valueOf(e)));
        }
    }

    private MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }
}
