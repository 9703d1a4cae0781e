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
        public List<Long> active;
        public List<Long> archived;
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

    public Course course(long id) {
        return courses.stream().filter(course -> course.id == id).findFirst().orElse(null);
    }

    public User user(String token) {
        return users.stream().filter(user -> user.token.equals(token)).findFirst().orElse(null);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = method.equals("POST")
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        requests.add(method + " " + path + "?" + query + " visit=" + exchange.getRequestHeaders().getFirst("X-Visit-Token"));
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Object answer = answer(method, path.split("/"), params(query),
                authorization == null ? null : user(authorization.replace("Bearer ", "")),
                exchange.getRequestHeaders().getFirst("X-Visitor-Token"));
        int status = answer instanceof Integer ? (Integer) answer : 200;
        byte[] body = (status == 200 ? GSON.toJson(answer) : "{}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer's body, or its status code when it is not 200. */
    private Object answer(String method, String[] path, Map<String, String> params, User user, String visitor) {
        if (path[1].equals("visits")) {
            return Map.of("hash", UUID.randomUUID().toString(), "country", Map.of("id", country),
                    "visitor", Map.of("hash", visitor != null ? visitor : UUID.randomUUID().toString()));
        }
        Course course = path[1].equals("courses") ? course(Long.parseLong(path[2])) : null;
        if (path[1].equals("courses") && method.equals("GET")) {
            return course == null ? 404 : course;
        }
        if (user == null) {
            return 405;
        }
        if (path[1].equals("courses") && course != null) {
            if (!user.active.contains(course.id)) {
                user.active.add(course.id);
            }
            return course;
        }
        if (path[2].equals("me")) {
            return path.length == 3 ? Map.of("id", user.id, "email", user.email)
                    : page(path[3].equals("courses") ? user.active : user.archived, params);
        }
        for (User other : users) {
            if (other.fraud && path[2].equals(String.valueOf(other.id))) {
                return Map.of("id", other.id, "email", other.email);
            }
        }
        return 404;
    }

    private Map<String, Object> page(List<Long> ids, Map<String, String> params) {
        int size = Integer.parseInt(params.get("page_size"));
        int from = (Integer.parseInt(params.get("page")) - 1) * size;
        List<Course> results = new ArrayList<>();
        for (int i = from; i < Math.min(ids.size(), from + size); i++) {
            results.add(course(ids.get(i)));
        }
        return Map.of("count", ids.size(), "results", results);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : String.valueOf(query).split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }
}
