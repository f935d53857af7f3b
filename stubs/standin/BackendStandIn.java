/*
 * Stand-in for the app's backend server (the "ibama" HTTP API that the code names at fixed
 * addresses). It is not that server: a small HTTP server on 127.0.0.1 that keeps in memory what the
 * app posts and answers each action the app calls, routed by path ("appUser/login.action"), in the
 * JSON shape the app's beans read. The JVM's proxy setting (http.proxyHost / http.proxyPort) points
 * the app's requests at it; it serves the absolute request target that a proxy receives.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendStandIn {

    /** One action of the API: gets the request, returns the reply (a bean or map sent as JSON, or raw bytes). */
    public interface Action {
        Object handle(Request request) throws Exception;
    }

    /** A request as the app sent it: query and form fields merged, uploaded files apart. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        /** The body as sent (for bodies that are neither url-encoded nor multipart). */
        public byte[] body = new byte[0];

        Request(String path) {
            this.path = path;
        }

        public String get(String name) {
            return params.get(name);
        }
    }

    private static BackendStandIn instance;

    public final Store store = new Store();
    private final Map<String, Action> actions = new HashMap<>();
    private final AtomicInteger handled = new AtomicInteger();
    private final AtomicInteger inFlight = new AtomicInteger();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;

    public BackendStandIn() {
        AccountActions.register(this);
        MeActions.register(this);
        BraceletActions.register(this);
        HealthActions.register(this);
        MessagesActions.register(this);
        QiniuActions.register(this);
        DeviceActions.register(this);
        MyDeviceActions.register(this);
        PhotosMusicActions.register(this);
        HomeActions.register(this);
        QiniuResumeActions.register(this);
    }

    /** Starts the stand-in on a free loopback port once per JVM and points the JVM's HTTP proxy at it. */
    public static synchronized BackendStandIn start() throws IOException {
        if (instance == null) {
            BackendStandIn b = new BackendStandIn();
            b.listen();
            instance = b;
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    public void on(String action, Action a) {
        actions.put(action, a);
    }

    /** Registers an action that needs a login: an Authorization the store never issued gets retCode "1000". */
    public void onSigned(String action, final Action a) {
        on(action, new Action() {
            @Override
            public Object handle(Request request) throws Exception {
                Object refused = checkSign(request);
                return refused != null ? refused : a.handle(request);
            }
        });
    }

    /**
     * Registers a signed action on a device: refused with "没有绑定该设备" unless the user the request
     * names in ownerField ("username" or "userid") has bound the request's deviceid.
     */
    public void onOwned(String action, final String ownerField, final Action a) {
        onSigned(action, new Action() {
            @Override
            public Object handle(Request request) throws Exception {
                if (!store.bound(request.get(ownerField), request.get("deviceid"))) {
                    return fail("没有绑定该设备");
                }
                return a.handle(request);
            }
        });
    }

    /** Registers a signed action on the request's deviceid: an empty one is refused with "设备号不能为空". */
    public void onDevice(String action, final Action a) {
        onSigned(action, new Action() {
            @Override
            public Object handle(Request request) throws Exception {
                return empty(request.get("deviceid")) ? fail("设备号不能为空") : a.handle(request);
            }
        });
    }

    /**
     * The "1000" reply (HttpCallback turns it into InvalidSignEvent) when the request carries an
     * Authorization the store never issued; null when it carries none or a good one.
     */
    public Object checkSign(Request request) {
        String token = request.get("Authorization");
        if (token == null || store.userForToken(token) != null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retCode", "1000");
        m.put("retMsg", "登录已失效，请重新登录");
        return m;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** How many requests have been answered so far (counted as the reply goes out). */
    public int handled() {
        return handled.get();
    }

    /** How many requests are being served right now. */
    public int inFlight() {
        return inFlight.get();
    }

    private void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                inFlight.incrementAndGet();
                try {
                    serve(ex);
                } finally {
                    ex.close();
                    inFlight.decrementAndGet();
                }
            }
        });
        server.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Request req = new Request(path);
        parseForm(ex.getRequestURI().getRawQuery(), req);
        byte[] body = req.body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        if (authorization != null) {
            // sent as a header (the qiniu SDK's "UpToken ...") rather than as a field
            req.params.put("Authorization", authorization);
        }
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, req);
        } else if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), req);
        }
        Action action = actions.get(path);
        for (Map.Entry<String, Action> e : actions.entrySet()) {
            // "name.action" at the end of the path; an action registered as "/name" also takes "/name/..."
            if (action == null && (path.endsWith("/" + e.getKey())
                    || e.getKey().startsWith("/") && path.startsWith(e.getKey() + "/"))) {
                action = e.getValue();
            }
        }
        int files = path.indexOf("/files/");
        if (action == null && files >= 0) {
            // a file the stand-in keeps (Store.putFile)
            byte[] data = store.file(path.substring(files + "/files/".length()));
            if (data != null) {
                reply(ex, 200, contentType(data), data);
                return;
            }
        }
        if (action == null) {
            reply(ex, 404, "text/plain", ("no action " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object out;
        try {
            out = action.handle(req);
        } catch (Exception e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (out instanceof byte[]) {
            reply(ex, 200, contentType((byte[]) out), (byte[]) out);
        } else {
            String json = out instanceof String ? (String) out : gson.toJson(out);
            reply(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(byte[] data) throws IOException {
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
        if ("text/html".equals(type)) {
            return "text/html;charset=UTF-8";
        }
        return type == null ? "application/octet-stream" : type;
    }

    private void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        handled.incrementAndGet();
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    static void parseForm(String s, Request req) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            req.params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The reply the app reads as success: retCode "1", with more fields as given (name, value, ...). */
    public static Map<String, Object> ok(Object... fields) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retCode", "1");
        m.put("retMsg", "成功");
        for (int i = 0; i + 1 < fields.length; i += 2) {
            m.put((String) fields[i], fields[i + 1]);
        }
        return m;
    }

    /** A refusal: retCode "0" with the message the app shows. */
    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retCode", "0");
        m.put("retMsg", msg);
        return m;
    }

    /** The reply with the message the app shows in place of the default retMsg. */
    public static Map<String, Object> message(Map<String, Object> reply, String msg) {
        reply.put("retMsg", msg);
        return reply;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Null, empty or only white space. */
    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The whole number in s (white space around it allowed), or otherwise. */
    static int number(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
