// Stand-in for the taxi firm's API server and the map web services the app calls (api.example,
// route-api.example, api.taxiapp.example, api.places-lookup.example): one HTTPS server on
// 127.0.0.1:443 that does the work in memory on what it is sent. This file holds the start/stop,
// the dispatcher, the reply wrapper and the test controls; the endpoints live in Accounts,
// Payments, Bookings, Maps and Preferences.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server replacement. {@link #start()} starts it once per JVM (later calls return the running
 * one). Tests read and change its state through the public fields: {@link #accounts},
 * {@link #payments}, {@link #bookings}, {@link #maps}, {@link #preferences}, the request log
 * ({@link #lastRequest}, {@link #requestCount}) and the failure switches ({@link #fail},
 * {@link #refuse}, {@link #down}, {@link #heal()}). Every handler runs while holding this object's
 * lock; test code that changes several things at once can hold it too.
 */
public class StubServer
{
    /** Lets {@link #start()} in another class loader (another Robolectric sandbox) free the port. */
    public interface Control
    {
        void stop();
    }

    private static final String MBEAN = "stubserver:type=StubServer";

    public static final String API = "api.example";
    public static final String ROUTE_API = "route-api.example";
    public static final String AUTOCOMPLETE_API = "api.taxiapp.example";
    public static final String PLACES_API = "api.places-lookup.example";

    /** Folder with server.p12 and data/: stubs/server under Maven's working directory. */
    public static final File DIR = new File(System.getProperty("stubserver.dir", "stubs/server"));
    public static final int PORT = Integer.getInteger("stubserver.port", 443);

    private static StubServer sRunning;

    public final Accounts accounts = new Accounts(this);
    public final Payments payments = new Payments(this);
    public final Bookings bookings = new Bookings(this);
    public final Maps maps = new Maps(this);
    public final Preferences preferences = new Preferences(this);

    /** The body of the last request per endpoint name, with the query parameters added. */
    public final Map<String, JsonObject> lastRequests = new ConcurrentHashMap<>();
    public final Map<String, Integer> requestCounts = new ConcurrentHashMap<>();
    /** Endpoint name to {code, details}: the endpoint answers Status "ERROR" with that message. */
    public final Map<String, String[]> failures = new ConcurrentHashMap<>();
    /** Endpoint names answered with HTTP 500 (the app reports that as a timeout). */
    public final Set<String> refused = ConcurrentHashMap.newKeySet();
    /** When true every request is answered with HTTP 500. */
    public volatile boolean down;

    final Gson gson = new GsonBuilder().serializeNulls().create();

    private final Map<String, Endpoint> mEndpoints = new HashMap<>();
    private HttpsServer mServer;
    private ExecutorService mExecutor;

    enum Kind
    {
        /** Reply wrapped as {"<Name>Result": {"Info": ..., "Content": ...}}. */
        API,
        /** Reply is the handler's JSON as it is (the Google web service formats). */
        RAW,
        /** Reply is a {@link Raw} body (images, pages). */
        BINARY
    }

    interface Handler
    {
        Object handle(Call call);
    }

    private static final class Endpoint
    {
        final Kind kind;
        final JsonElement errorContent;
        final Handler handler;

        Endpoint(Kind kind, JsonElement errorContent, Handler handler)
        {
            this.kind = kind;
            this.errorContent = errorContent;
            this.handler = handler;
        }
    }

    private StubServer()
    {
        accounts.register();
        payments.register();
        bookings.register();
        maps.register();
        preferences.register();
        reset();
    }

    /**
     * Starts the server on 127.0.0.1:443 the first time; returns the running one after that. A
     * server started from another class loader (Robolectric gives each sandbox its own) is stopped
     * first, so there is one per JVM.
     */
    public static synchronized StubServer start()
    {
        // Robolectric puts Conscrypt first among the JVM's security providers, where the JDK's TLS
        // (this server's and the app's) fails on its EC parameters: it goes last.
        java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            java.security.Security.removeProvider("Conscrypt");
            java.security.Security.addProvider(conscrypt);
        }
        if (sRunning == null) {
            try {
                MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
                ObjectName name = new ObjectName(MBEAN);
                if (beans.isRegistered(name)) {
                    beans.invoke(name, "stop", new Object[0], new String[0]);
                }
                StubServer server = new StubServer();
                server.listen();
                beans.registerMBean(new StandardMBean((Control) server::stop, Control.class), name);
                sRunning = server;
            } catch (JMException e) {
                throw new IllegalStateException(e);
            }
        }
        return sRunning;
    }

    public static synchronized StubServer running()
    {
        return sRunning;
    }

    public void stop()
    {
        synchronized (StubServer.class) {
            if (mServer != null) {
                mServer.stop(0);
                mExecutor.shutdownNow();
                mServer = null;
            }
            if (sRunning == this) {
                sRunning = null;
                try {
                    ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName(MBEAN));
                } catch (JMException e) {
                    // not registered
                }
            }
        }
    }

    /** Back to the data files: no accounts, bookings or sent messages; failure switches off. */
    public synchronized void reset()
    {
        heal();
        lastRequests.clear();
        requestCounts.clear();
        JsonObject firm = readJson("firm.json").getAsJsonObject();
        accounts.reset(firm);
        payments.reset(firm);
        bookings.reset(firm);
        maps.reset(firm);
        preferences.reset();
    }

    /** The endpoint answers Status "ERROR" with this code and text until healed. */
    public void fail(String endpoint, String code, String details)
    {
        failures.put(endpoint, new String[]{code, details});
    }

    /** The endpoint answers HTTP 500 until healed. */
    public void refuse(String endpoint)
    {
        refused.add(endpoint);
    }

    public void heal()
    {
        failures.clear();
        refused.clear();
        down = false;
    }

    public JsonObject lastRequest(String endpoint)
    {
        return lastRequests.get(endpoint);
    }

    public int requestCount(String endpoint)
    {
        Integer count = requestCounts.get(endpoint);
        return count == null ? 0 : count;
    }

    // ---------------------------------------------------------------------------------------
    // registration and dispatch

    void api(String name, JsonElement errorContent, Handler handler)
    {
        mEndpoints.put(API + "/" + name, new Endpoint(Kind.API, errorContent, handler));
    }

    void raw(String host, String name, JsonObject failure, Handler handler)
    {
        mEndpoints.put(host + "/" + name, new Endpoint(Kind.RAW, failure, handler));
    }

    void binary(String name, Handler handler)
    {
        mEndpoints.put(API + "/" + name, new Endpoint(Kind.BINARY, null, handler));
    }

    private void listen()
    {
        try {
            char[] password = "changeit".toCharArray();
            // The JDK's own providers, whatever security providers the test host installs first.
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(new File(DIR, "server.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(kmf.getKeyManagers(), null, null);

            mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stubserver.host", "127.0.0.1")), PORT), 50);
            mServer.setHttpsConfigurator(new HttpsConfigurator(context));
            mExecutor = Executors.newFixedThreadPool(8, runnable -> {
                Thread thread = new Thread(runnable, "stubserver");
                thread.setDaemon(true);
                return thread;
            });
            mServer.setExecutor(mExecutor);
            mServer.createContext("/", this::dispatch);
            mServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start on 127.0.0.1:" + PORT, e);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException
    {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? API : host.replaceFirst(":\\d+$", "");
            List<String> segments = new ArrayList<>();
            for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(URLDecoder.decode(segment, "UTF-8"));
                }
            }
            Endpoint endpoint = segments.size() >= 2 && segments.get(0).equals("TaxiProApi.svc")
                    ? mEndpoints.get(host + "/" + segments.get(1)) : null;
            if (endpoint == null) {
                send(exchange, new Raw(404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8)));
                return;
            }
            String name = segments.get(1);
            Call call = new Call(name, exchange.getRequestMethod(), segments.subList(2, segments.size()),
                    query(exchange.getRequestURI().getRawQuery()), body(exchange.getRequestBody()));

            JsonObject logged = call.body.deepCopy();
            for (Map.Entry<String, String> param : call.query.entrySet()) {
                if (!logged.has(param.getKey())) {
                    logged.addProperty(param.getKey(), param.getValue());
                }
            }
            Object reply;
            try {
                if (down || refused.contains(name)) {
                    reply = new Raw(500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
                } else {
                    synchronized (this) {
                        reply = run(name, endpoint, call);
                    }
                }
            } finally {
                // Logged once handled, so a test that sees the request also sees what it changed.
                lastRequests.put(name, logged);
                requestCounts.merge(name, 1, Integer::sum);
            }
            if (reply instanceof Raw) {
                send(exchange, (Raw) reply);
            } else {
                send(exchange, new Raw(200, "application/json; charset=utf-8",
                        gson.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            exchange.close();
        }
    }

    private Object run(String name, Endpoint endpoint, Call call)
    {
        String[] failure = failures.get(name);
        switch (endpoint.kind) {
            case API:
                if (failure != null) {
                    return result(name, "ERROR", failure[0], failure[1], null, endpoint.errorContent);
                }
                try {
                    Object out = endpoint.handler.handle(call);
                    if (out instanceof Reply) {
                        Reply reply = (Reply) out;
                        return result(name, reply.status, reply.code, reply.details, reply.url, json(reply.content));
                    }
                    return result(name, "SUCCESS", null, null, null, json(out));
                } catch (ApiError error) {
                    return result(name, "ERROR", error.code, error.getMessage(), null,
                            error.content != null ? json(error.content) : endpoint.errorContent);
                }
            case RAW:
                return failure != null ? endpoint.errorContent.deepCopy() : endpoint.handler.handle(call);
            default:
                return failure != null ? new Raw(500, "text/plain", failure[1].getBytes(StandardCharsets.UTF_8))
                        : endpoint.handler.handle(call);
        }
    }

    private JsonObject result(String name, String status, String code, String details, String url, JsonElement content)
    {
        JsonArray messages = new JsonArray();
        if (code != null || details != null || url != null) {
            messages.add(obj("Code", code, "Details", details, "Url", url));
        }
        return obj(name + "Result", obj("Info", obj("Status", status, "Messages", messages),
                "Content", content == null ? JsonNull.INSTANCE : content.deepCopy()));
    }

    private static Map<String, String> query(String rawQuery) throws IOException
    {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value.replace("+", "%2B"), "UTF-8"));
            }
        }
        return query;
    }

    private static JsonObject body(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8").trim();
        if (text.startsWith("{")) {
            return new JsonParser().parse(text).getAsJsonObject();
        }
        JsonObject form = new JsonObject();
        if (!text.isEmpty()) {
            for (Map.Entry<String, String> field : query(text).entrySet()) {
                form.addProperty(field.getKey(), field.getValue());
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, Raw raw) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        for (Map.Entry<String, String> header : raw.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        if (raw.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(raw.body);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // request, reply and JSON helpers shared by the endpoint classes

    /** One request: the endpoint name, the path segments after it, the query and the JSON body. */
    static final class Call
    {
        final String name;
        final String method;
        final List<String> path;
        final Map<String, String> query;
        final JsonObject body;

        Call(String name, String method, List<String> path, Map<String, String> query, JsonObject body)
        {
            this.name = name;
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        boolean has(String key)
        {
            return body.has(key) && !body.get(key).isJsonNull();
        }

        String str(String key)
        {
            if (has(key)) {
                JsonElement value = body.get(key);
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            return query.get(key);
        }

        double dbl(String key, double otherwise)
        {
            return number(str(key), otherwise);
        }

        int integer(String key, int otherwise)
        {
            return (int) number(str(key), otherwise);
        }

        boolean bool(String key)
        {
            return "true".equalsIgnoreCase(str(key));
        }

        JsonObject obj(String key)
        {
            return has(key) && body.get(key).isJsonObject() ? body.getAsJsonObject(key) : null;
        }

        String token()
        {
            return str("token");
        }
    }

    /** A reply with a chosen status (SUCCESS, WARNING or ERROR) and message. */
    static final class Reply
    {
        final String status;
        final String code;
        final String details;
        final String url;
        final Object content;

        Reply(String status, String code, String details, String url, Object content)
        {
            this.status = status;
            this.code = code;
            this.details = details;
            this.url = url;
            this.content = content;
        }
    }

    /** Thrown by a handler: the reply is Status "ERROR" with this code and text. */
    static final class ApiError extends RuntimeException
    {
        private static final long serialVersionUID = 1L;

        final String code;
        final Object content;

        ApiError(String code, String details)
        {
            this(code, details, null);
        }

        ApiError(String code, String details, Object content)
        {
            super(details);
            this.code = code;
            this.content = content;
        }
    }

    /** A reply body sent as it is. */
    static final class Raw
    {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Raw(int status, String contentType, byte[] body)
        {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    static double number(String text, double otherwise)
    {
        try {
            return text == null || text.trim().isEmpty() ? otherwise : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Builds a JSON object from key, value pairs; values go through {@link #json(Object)}. */
    static JsonObject obj(Object... keysAndValues)
    {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], json(keysAndValues[i + 1]));
        }
        return object;
    }

    static JsonArray arr(Iterable<?> values)
    {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(json(value));
        }
        return array;
    }

    static JsonElement json(Object value)
    {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Iterable) {
            return arr((Iterable<?>) value);
        } else if (value instanceof Object[]) {
            return arr(Arrays.asList((Object[]) value));
        } else if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.add(String.valueOf(entry.getKey()), json(entry.getValue()));
            }
            return object;
        }
        throw new IllegalArgumentException("no JSON form for " + value.getClass());
    }

    /** Reads stubs/server/data/&lt;name&gt;. */
    static JsonElement readJson(String name)
    {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(new File(DIR, "data"), name)),
                StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stub server data " + name, e);
        }
    }

    static String string(JsonObject object, String key)
    {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }
}
