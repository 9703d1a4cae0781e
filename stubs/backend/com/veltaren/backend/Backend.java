// Stand-in for the app's backend, which is not available here: a small HTTP server on this machine
// that keeps its state in memory, seeded from stubs/backend/backend-data.json.
package com.veltaren.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Backend {

    public static class Course {
        public long id;
        public String title;
        public Long localPriceAmountMicros;
        public String localPriceCurrencyCode;
    }

    public static class User {
        public String token;
        public long id;
        public String email;
        public boolean fraud;
        public List<Long> active = new ArrayList<>();
        public List<Long> archived = new ArrayList<>();
    }

    static class Status extends Exception {
        final int code;

        Status(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();

    public String country;
    public List<Course> courses;
    public List<User> users;
    /** Each request as "METHOD path?query-or-form visit=token". */
    public final transient List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private transient HttpServer server;

    public static Backend start(int port) throws IOException {
        Backend backend;
        try (Reader reader = new FileReader("stubs/backend/backend-data.json")) {
            backend = GSON.fromJson(reader, Backend.class);
        }
        backend.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Course course(long id) {
        for (Course course : courses) {
            if (course.id == id) {
                return course;
            }
        }
        return null;
    }

    public synchronized User user(String token) {
        for (User user : users) {
            if (user.token.equals(token)) {
                return user;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = "POST".equals(method)
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        requests.add(method + " " + path + "?" + query + " visit="
                + exchange.getRequestHeaders().getFirst("X-Visit-Token"));
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        User user = authorization == null ? null : user(authorization.replace("Bearer ", ""));
        int status = 200;
        byte[] body;
        try {
            synchronized (this) {
                body = GSON.toJson(answer(method, path.split("/"), params(query), user,
                        exchange.getRequestHeaders().getFirst("X-Visitor-Token"))).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Status e) {
            status = e.code;
            body = "{}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String method, String[] path, Map<String, String> params, User user, String visitor)
            throws Status {
        if (path.length == 2 && path[1].equals("visits")) {
            return Map.of("hash", UUID.randomUUID().toString(),
                    "visitor", Map.of("hash", visitor != null ? visitor : UUID.randomUUID().toString()),
                    "country", Map.of("id", country));
        }
        if (path.length == 3 && path[1].equals("courses") && method.equals("GET")) {
            return found(course(Long.parseLong(path[2])));
        }
        if (user == null) {
            throw new Status(405);
        }
        if (path.length == 4 && path[1].equals("courses") && path[3].equals("enroll")) {
            Course course = found(course(Long.parseLong(path[2])));
            if (!user.active.contains(course.id)) {
                user.active.add(course.id);
            }
            return course;
        }
        if (path.length == 3 && path[2].equals("me")) {
            return Map.of("id", user.id, "email", user.email);
        }
        if (path.length == 4 && path[2].equals("me")) {
            return page(path[3].equals("courses") ? user.active : user.archived,
                    Integer.parseInt(params.get("page")), Integer.parseInt(params.get("page_size")));
        }
        if (path.length == 4 && path[3].equals("fraud")) {
            for (User other : users) {
                if (other.fraud && String.valueOf(other.id).equals(path[2])) {
                    return Map.of("id", other.id, "email", other.email);
                }
            }
        }
        throw new Status(404);
    }

    private Map<String, Object> page(List<Long> ids, int page, int pageSize) {
        List<Course> results = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < Math.min(ids.size(), page * pageSize); i++) {
            results.add(course(ids.get(i)));
        }
        return Map.of("count", ids.size(), "results", results);
    }

    private static <T> T found(T thing) throws Status {
        if (thing == null) {
            throw new Status(404);
        }
        return thing;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
