// Part of the stand-in for the app's back end (which can't be had here): the server itself.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers every host the app talks to (main API, image host, GPS host, oil platform, update check)
 * on one port, routing by path alone. Paths are matched ignoring case. Requests are handled one at
 * a time, so the store needs no locking beyond smsCode.
 */
public final class DriverServer {

    /** One endpoint: returns JSON, an {@link Http.Raw} file, or null for "not found". */
    interface Route {
        Object handle(Http.Req req) throws IOException;
    }

    private final HttpServer http;
    private final Store store;
    /** Exact paths, lower case, without the leading slash. */
    private final Map<String, Route> routes = new HashMap<>();
    /** Paths that end in a value ("prod-api/gas/order/{orderNo}"), by prefix. */
    private final Map<String, Route> prefixes = new HashMap<>();

    private DriverServer(int port) throws IOException {
        store = new Store();
        new Accounts(store).register(this);
        new Wallet(store).register(this);
        new Waybills(store).register(this);
        new Oil(store).register(this);
        new Misc(store).register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on port (0 = any free port) on 127.0.0.1. */
    public static DriverServer start(int port) {
        try {
            return new DriverServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code "sent" to phone, as the phone would read it; null if none. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** Copies of a table's rows ("leaveMsgs", "gps"...): what the app has stored. */
    public List<JsonObject> rows(String table) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            store.table(table).forEach(r -> out.add(r.deepCopy()));
            return out;
        }
    }

    void route(String path, Route r) {
        routes.put(path.toLowerCase(), r);
    }

    void prefix(String path, Route r) {
        prefixes.put(path.toLowerCase(), r);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Object out;
            synchronized (store) {
                Http.Req req = new Http.Req(ex);
                out = find(req);
            }
            if (out instanceof JsonElement) {
                Http.sendJson(ex, 200, (JsonElement) out);
            } else if (out instanceof Http.Raw) {
                Http.send(ex, 200, ((Http.Raw) out).type, ((Http.Raw) out).data);
            } else {
                Http.sendJson(ex, 404, Http.fail("Not found: " + ex.getRequestURI().getPath()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Http.sendJson(ex, 500, Http.fail("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private Object find(Http.Req req) throws IOException {
        Route r = routes.get(req.path);
        if (r != null) {
            return r.handle(req);
        }
        for (Map.Entry<String, Route> p : prefixes.entrySet()) {
            if (req.path.startsWith(p.getKey())) {
                return p.getValue().handle(req);
            }
        }
        return store.files.get("/" + req.path);
    }

    public static void main(String[] args) {
        DriverServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }
}
