// Working replacement for the CMS server, which can't be had here. Categories and news come from a
// JSON data file; user behaviors (likes, comments) start empty and are kept in memory.
// Run: CMSServer <port> [dataFile]  (the data file defaults to stubs/cms-data.json)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CMSServer {
    private final Map<String, List<JSONObject>> collections = new HashMap<>();

    public static void main(String[] args) throws Exception {
        HttpServer http = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/cms-data.json");
        System.out.println("CMS server on http://localhost:" + http.getAddress().getPort());
    }

    /** Starts the server on localhost at port (0: any free one); stop it with stop(0). */
    public static HttpServer start(int port, String dataFile) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        CMSServer cms = new CMSServer();
        cms.collections.put("categories", records(data.getJSONArray("categories")));
        cms.collections.put("news", records(data.getJSONArray("news")));
        cms.collections.put("behaviors", new ArrayList<>());
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", cms::handle);
        http.start();
        return http;
    }

    private static List<JSONObject> records(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod()) && "/behaviors".equals(path)) {
                params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                body = addBehavior(params).toString();
            } else if ("/news/recommend".equals(path)) {
                body = page(recommend(params.get("id")), params).toString();
            } else if (collections.containsKey(path.substring(1))) {
                body = page(select(collections.get(path.substring(1)), params), params).toString();
            } else {
                status = 404;
                body = error("No such path: " + path);
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = error(e.getMessage());
        } catch (Exception e) {
            status = 500;
            body = error(String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String error(String message) {
        try {
            return new JSONObject().put("error", message).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The records whose fields equal every parameter but offset and limit; a comma-joined value: any of them. */
    private static List<JSONObject> select(List<JSONObject> records, Map<String, String> params) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : records) {
            boolean matches = true;
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!param.getKey().equals("offset") && !param.getKey().equals("limit")) {
                    matches &= Arrays.asList(param.getValue().split(",")).contains(record.optString(param.getKey(), null));
                }
            }
            if (matches) {
                found.add(record);
            }
        }
        return found;
    }

    private static JSONArray page(List<JSONObject> records, Map<String, String> params) {
        int offset = Math.min(Integer.parseInt(params.getOrDefault("offset", "0")), records.size());
        int limit = Integer.parseInt(params.getOrDefault("limit", String.valueOf(records.size())));
        return new JSONArray(records.subList(offset, Math.min(records.size(), offset + limit)));
    }

    private JSONObject news(String id) {
        List<JSONObject> found = select(collections.get("news"), Map.of("id", String.valueOf(id)));
        if (found.isEmpty()) {
            throw new IllegalArgumentException("Unknown news: " + id);
        }
        return found.get(0);
    }

    /** The other news of that news' category. */
    private List<JSONObject> recommend(String id) {
        JSONObject news = news(id);
        List<JSONObject> others = select(collections.get("news"), Map.of("categoryId", news.optString("categoryId")));
        others.remove(news);
        return others;
    }

    private JSONObject addBehavior(Map<String, String> params) throws Exception {
        news(params.get("newsId"));
        String type = params.get("type");
        if ("COMMENT".equals(type) && params.getOrDefault("content", "").isEmpty()) {
            throw new IllegalArgumentException("Empty comment");
        }
        List<JSONObject> behaviors = collections.get("behaviors");
        for (JSONObject behavior : behaviors) {
            if ("LIKE".equals(type) && type.equals(behavior.optString("type"))
                    && params.get("newsId").equals(behavior.optString("newsId"))
                    && Objects.equals(params.get("userIdentity"), behavior.optString("userIdentity", null))
                    && Objects.equals(params.get("userId"), behavior.optString("userId", null))) {
                throw new IllegalArgumentException("Already liked");
            }
        }
        JSONObject behavior = new JSONObject();
        for (String field : new String[]{"newsId", "type", "userIdentity", "userId", "userDisplayName", "userIcon", "content"}) {
            behavior.put(field, params.get(field));
        }
        behaviors.add(behavior);
        return behavior;
    }
}
