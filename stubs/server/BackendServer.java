package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's REST backend, which can't be had here: a small HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver with Gson) that keeps its data in memory (Store,
 * first filled from seed.json) and answers the paths the app calls under dating/api/, serves the
 * pictures under dating/uploads/, and plays the Instagram sign-in service under instagram/.
 * The data folder (seed.json, images/) is taken from -Dbackend.dir, default stubs/server.
 */
public class BackendServer {

    /** The server's data; a test may read and change it (lock on it while requests may run). */
    public final Store store;
    private final Api api;
    private final HttpServer http;
    private final ExecutorService pool;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store(Paths.get(System.getProperty("backend.dir", "stubs/server")),
                "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        api = new Api(store);
        pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with fresh seed data on 127.0.0.1:port (0 picks a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer server = start(Integer.getInteger("backend.port", 8088));
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.port() + "/ (Ctrl-C stops it)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("dating/uploads/")) {
                servePicture(exchange, path.substring("dating/uploads/".length()));
                return;
            }
            Map<String, Multipart.Part> files = new HashMap<>();
            JsonObject request = readRequest(exchange, files);
            JsonObject reply;
            synchronized (store) {
                reply = api.answer(path, request, files);
            }
            if (reply == null)
                send(exchange, 404, Api.status("0", "No such path: " + path));
            else
                send(exchange, 200, reply);
        } catch (Api.EarlyReply e) {
            send(exchange, e.code, e.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, Api.status("0", e.toString()));
        } finally {
            exchange.close();
        }
    }

    /** Query parameters, then the body's fields: JSON, multipart (files go to files) or form. */
    private static JsonObject readRequest(HttpExchange exchange, Map<String, Multipart.Part> files) throws IOException {
        JsonObject request = new JsonObject();
        readForm(exchange.getRequestURI().getRawQuery(), request);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            for (Map.Entry<String, Multipart.Part> part : Multipart.parse(body, exchange.getRequestHeaders().getFirst("Content-Type")).entrySet()) {
                if (part.getValue().filename != null)
                    files.put(part.getKey(), part.getValue());
                else
                    request.addProperty(part.getKey(), part.getValue().text());
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            readForm(new String(body, StandardCharsets.UTF_8), request);
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet())
                    request.add(e.getKey(), e.getValue());
            }
        }
        return request;
    }

    private static void readForm(String form, JsonObject into) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** An uploaded picture from memory, else a seed picture from images/. */
    private void servePicture(HttpExchange exchange, String name) throws IOException {
        byte[] data = null;
        if (name.matches("[A-Za-z0-9._-]+") && !name.startsWith(".")) {
            synchronized (store) {
                data = store.uploads.get(name);
            }
            Path seed = store.dir.resolve("images").resolve(name);
            if (data == null && Files.isRegularFile(seed))
                data = Files.readAllBytes(seed);
        }
        if (data == null) {
            send(exchange, 404, Api.status("0", "No such picture: " + name));
            return;
        }
        String lower = name.toLowerCase();
        exchange.getResponseHeaders().set("Content-Type", lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream");
        exchange.sendResponseHeaders(200, data.length);
        exchange.getResponseBody().write(data);
    }

    private static void send(HttpExchange exchange, int code, JsonObject reply) throws IOException {
        byte[] data = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, data.length);
        exchange.getResponseBody().write(data);
    }
}
