/*
 * Stand-in for the app's server (SSO, login, instance, chat, DAR, feedback and image servers): a plain HTTP
 * server on 127.0.0.1 that answers each action the app calls in the wire format the app parses (JSON envelope
 * with responseResult.result and responseMsg), keeps its records in memory starting from the files in stubs/server/data,
 * and changes them when the app posts. Files the app GETs from the image server come from stubs/server/files,
 * with ${base} replaced by this server's own address, so that every URL it hands out points back to it.
 * It is not the real back end: it does only what the app's jobs need.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** What one handler answers: a payload under result.data, and a message. */
    public static class Reply {
        public Object data;
        public String message;
        public boolean isError;
        public String errorCode;
        public int status = 200;
        /** A raw body (JSON_DEF, STRING or binary answers) sent instead of the envelope. */
        public byte[] raw;
        public String rawType = "application/json";
        /** More response headers (e.g. Set-Cookie of a sign-in page). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public static Reply data(Object data) {
            Reply reply = new Reply();
            reply.data = data;
            return reply;
        }

        public static Reply message(String message) {
            Reply reply = new Reply();
            reply.message = message;
            return reply;
        }

        public static Reply error(String message) {
            Reply reply = message(message);
            reply.isError = true;
            return reply;
        }

        public static Reply raw(String text, String type) {
            return raw(text.getBytes(StandardCharsets.UTF_8), type);
        }

        public static Reply raw(byte[] bytes, String type) {
            Reply reply = new Reply();
            reply.raw = bytes;
            reply.rawType = type;
            return reply;
        }

        public Reply with(String message) {
            this.message = message;
            return this;
        }
    }

    /** One request as the server saw it. */
    public static class Call {
        public String method, path, actionId, body;
        /** The URL's query string as sent (still encoded), or null. */
        public String rawQuery;
        public Map<String, String> headers = new HashMap<>();
        public JsonObject json = new JsonObject();

        public JsonObject object() {
            return section("objectHash");
        }

        public JsonObject query() {
            return section("queryParamHash");
        }

        public JsonObject selected() {
            return section("selectedObjectHash");
        }

        private JsonObject section(String key) {
            return json.has(key) && json.get(key).isJsonObject() ? json.getAsJsonObject(key) : new JsonObject();
        }

        public String str(String key) {
            JsonElement value = object().has(key) ? object().get(key) : query().get(key);
            return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    public interface Handler {
        Reply handle(Call call, StandInServer server) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final File HOME = new File(System.getProperty("standin.home", "stubs/server"));

    private final HttpServer http;
    private final Map<String, Handler> actions = new HashMap<>();
    private final Map<String, Handler> getRoutes = new LinkedHashMap<>();
    private final Map<String, Handler> dataIds = new HashMap<>();
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    /** The records: db.<area> holds stubs/server/data/<area>.json, changed by the app's posts. */
    public JsonObject db;

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        db = new JsonObject();
        File[] dataFiles = new File(HOME, "data").listFiles((dir, name) -> name.endsWith(".json"));
        for (File dataFile : dataFiles) {
            db.add(dataFile.getName().replace(".json", ""), JsonParser.parseString(read(dataFile).replace("${base}", base())));
        }
        action("getData", (call, s) -> dataIds.containsKey(call.str("id")) ? dataIds.get(call.str("id")).handle(call, s)
                : Reply.error("No data for " + call.str("id")));
        Actions.registerAll(this);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** This server's own address, e.g. http://127.0.0.1:8080 (no trailing slash). */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void action(String actionId, Handler handler) {
        actions.put(actionId, handler);
    }

    /** The handler registered for an action id, or null. */
    public Handler handler(String actionId) {
        return actions.get(actionId);
    }

    /** A handler for one id (queryParamHash.id) of getData, the action that several areas answer. */
    public void data(String id, Handler handler) {
        dataIds.put(id, handler);
    }

    /** A GET route: the first registered prefix the path starts with answers. */
    public void get(String pathPrefix, Handler handler) {
        getRoutes.put(pathPrefix, handler);
    }

    /** The last call made with this action id (or GET path prefix), or null. */
    public Call lastCall(String actionIdOrPath) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                Call call = calls.get(i);
                if (actionIdOrPath.equals(call.actionId) || call.path.startsWith(actionIdOrPath)) {
                    return call;
                }
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getRawPath();
        call.rawQuery = exchange.getRequestURI().getRawQuery();
        exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        call.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (call.body.trim().startsWith("{")) {
            call.json = JsonParser.parseString(call.body).getAsJsonObject();
            JsonElement actionId = call.query().get("actionID");
            call.actionId = actionId == null ? null : actionId.getAsString();
        }
        calls.add(call);
        Reply reply;
        try {
            reply = route(call);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error("Stand-in server failed: " + e);
        }
        if (reply == null) {
            reply = Reply.raw("No such route: " + call.path, "text/plain");
            reply.status = 404;
        }
        if (reply.raw == null) {
            reply.raw = GSON.toJson(envelope(reply)).getBytes(StandardCharsets.UTF_8);
        }
        byte[] out = reply.raw;
        exchange.getResponseHeaders().set("Content-Type", reply.rawType);
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply route(Call call) throws Exception {
        if (call.actionId != null && actions.containsKey(call.actionId) && !"GET".equals(call.method)) {
            return actions.get(call.actionId).handle(call, this);
        }
        for (Map.Entry<String, Handler> route : getRoutes.entrySet()) {
            if (call.path.startsWith(route.getKey())) {
                return route.getValue().handle(call, this);
            }
        }
        if (call.actionId != null) {
            return Reply.error("Unknown action " + call.actionId);
        }
        return null;
    }

    private Map<String, Object> envelope(Reply reply) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("data", reply.data);
        Map<String, Object> responseResult = new LinkedHashMap<>();
        responseResult.put("result", result);
        List<Object> msgArray = new ArrayList<>();
        if (reply.message != null) {
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("msgID", reply.message);
            msgArray.add(msg);
        }
        Map<String, Object> coll = new LinkedHashMap<>();
        coll.put("msgArray", msgArray);
        Map<String, Object> responseMsg = new LinkedHashMap<>();
        responseMsg.put("isError", reply.isError);
        responseMsg.put("isWarning", false);
        responseMsg.put("responseMsColl", coll);
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("errorCode", reply.errorCode);
        env.put("doLogOut", false);
        env.put("doUnRegisterClient", false);
        env.put("isPageRefresh", false);
        env.put("isNotificationExist", false);
        env.put("langID", "en");
        env.put("responseResult", responseResult);
        env.put("responseMsg", responseMsg);
        return env;
    }

    /** A file of stubs/server/files with ${base} replaced by this server's address, or null. */
    public String file(String relativePath) throws IOException {
        File file = new File(new File(HOME, "files"), relativePath);
        return file.isFile() ? read(file).replace("${base}", base()) : null;
    }

    /** A file of stubs/server/files as its bytes, as they are (an image), or null. */
    public byte[] bytes(String relativePath) throws IOException {
        File file = new File(new File(HOME, "files"), relativePath);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Starts the server on the port given (default 8080) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on " + server.base());
    }
}
