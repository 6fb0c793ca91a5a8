// Stand-in for the app's backend (api.example / files.example / oss.example): a small in-memory HTTP server
// for tests and local runs. Plain HTTP on 127.0.0.1; every answer is HTTP 200 JSON {returnCode, returnMessage, data}.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routing frame: a path -> handler map. Handlers of each business area are registered by that area's class
 * (Accounts.register(this), ...). Paths are normalised (leading and doubled slashes and surrounding blanks
 * dropped), so "/mobile/x", "mobile/x" and "mobile/x%20" meet the same handler. Every path needs a known
 * loginToken header unless it was registered with {@link #publicRoute}; a missing or unknown token answers
 * returnCode -999, which makes the app go back to its login screen.
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 31547;

    /** returnCode for success; only this counts as success in the app. */
    public static final int OK = 0;
    /** returnCode the app treats as "logged out / token expired". */
    public static final int LOGIN_KICK_OUT = -999;

    /** A route: computes the payload put into {@code data}, or throws {@link ApiError}. */
    @FunctionalInterface
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> publicPaths = new HashSet<>();
    private final Path seedFile;
    private volatile Store store;
    private HttpServer http;
    private ExecutorService executor;
    private Xmpp xmpp;

    private StubServer(Path seedFile) {
        this.seedFile = seedFile;
        this.store = Store.load(seedFile);
        Accounts.register(this);
        Files.register(this);
        Comments.register(this);
        Bulletins.register(this);
        Chats.register(this);
        Approvals.register(this);
        Tasks.register(this);
        WorkReports.register(this);
        Meetings.register(this);
        Teams.register(this);
        Workbench.register(this);
    }

    // ---- lifecycle -------------------------------------------------------------------------------------

    /** Starts a server on 127.0.0.1:port with the seed file found by {@link Store#findSeed()}. */
    public static StubServer start(int port) {
        return start(port, Store.findSeed());
    }

    public static StubServer start(int port, Path seedFile) {
        StubServer server = new StubServer(seedFile);
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on 127.0.0.1:" + port, e);
        }
        server.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        log("listening on 127.0.0.1:" + server.port() + ", seed " + seedFile);
        try {
            server.xmpp = Xmpp.start(server);
        } catch (Exception | LinkageError e) {
            log("xmpp service not started: " + e);
        }
        return server;
    }

    public void stop() {
        if (xmpp != null) {
            xmpp.stop();
            xmpp = null;
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The bound port (useful when started with port 0). */
    public int port() {
        return http.getAddress().getPort();
    }

    /** Throws away all state (users, sessions, codes ...) and reloads the seed file. */
    public void reset() {
        store = Store.load(seedFile);
    }

    public Store store() {
        return store;
    }

    /**
     * The last verification code sent to an account (phone or e-mail). The stand-in has no SMS or mail
     * gateway: codes are printed to the log and can be read here by tests.
     */
    public String verificationCode(String account) {
        synchronized (store) {
            Model.Verification v = account == null ? null : store.verifications.get(Accounts.key(account));
            return v == null ? null : v.code;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    // ---- route table ------------------------------------------------------------------------------------

    /** A path that needs a logged-in user (valid loginToken header). */
    public void route(String path, Handler handler) {
        routes.put(normalise(path), handler);
    }

    /** A path that is served without a login (login, register, verification codes ...). */
    public void publicRoute(String path, Handler handler) {
        String p = normalise(path);
        routes.put(p, handler);
        publicPaths.add(p);
    }

    static String normalise(String path) {
        String p = path == null ? "" : path.trim();
        p = p.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.trim();
    }

    // ---- dispatch ---------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        JsonObject reply;
        RawReply raw = null;
        Map<String, String> outHeaders = new HashMap<>();
        String path = normalise(requestPath(ex.getRequestURI()));
        try {
            Call call = Call.read(ex, path);
            // an enterprise's own system (Teams.businessAddress): one route for every enterprise id
            Handler handler = routes.get(path.replaceFirst("^enterprise/\\d+/", "enterprise/{id}/"));
            if (handler == null) {
                reply = envelope(404, "no such path: /" + path, null);
            } else {
                Store s = store;
                synchronized (s) {
                    call.bind(s);
                    if (!publicPaths.contains(path) && call.user() == null) {
                        reply = envelope(LOGIN_KICK_OUT, call.t("Not logged in or the login has expired", "未登录或登录已失效"), null);
                    } else {
                        Object data = handler.handle(call);
                        if (data instanceof RawReply) raw = (RawReply) data;
                        reply = envelope(OK, "success", raw == null ? Json.tree(data) : null);
                        outHeaders.putAll(call.responseHeaders());
                    }
                }
            }
        } catch (ApiError e) {
            reply = envelope(e.code, e.getMessage(), null);
        } catch (Exception e) {
            log("error on /" + path + ": " + e);
            reply = envelope(500, "server error: " + e.getMessage(), null);
        }
        if (raw != null) {
            raw.send(ex);
            return;
        }
        // members a handler set to JsonNull on purpose go out as null (the app tells null from absent)
        byte[] body = Json.GSON.newBuilder().serializeNulls().create().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        outHeaders.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The decoded path; a target starting with "//" is parsed by URI as an authority, which is put back here. */
    static String requestPath(URI uri) {
        String raw = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) raw = "//" + uri.getRawAuthority() + raw;
        return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", code);
        o.addProperty("returnMessage", message);
        if (data != null && !data.isJsonNull()) o.add("data", data);
        return o;
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
    }
}
