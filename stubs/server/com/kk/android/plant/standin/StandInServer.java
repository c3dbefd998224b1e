// Stand-in for the app's servers (its own back end and the WeChat material API), which can't be
// had here: a JDK HttpServer on 127.0.0.1 that serves what the app calls, with its data read from
// the folder it is started with (stubs/data). Requests are logged for tests. The app reaches it
// through the system property plant.server (see ServerSetting).
package com.kk.android.plant.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StandInServer {
    public static final int CLASSES = 68;

    private final HttpServer http;
    private final File dataDir;
    private final String token = UUID.randomUUID().toString().replace("-", "");
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> bodies = Collections.synchronizedMap(new HashMap<>());
    private final List<Map<String, Object>> records = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        File recordFile = new File(dataDir, "records.json");
        if (recordFile.exists()) {
            JSONArray array = JSONArray.fromObject(read(recordFile).replace("{base}", base()));
            for (int i = 0; i < array.size(); i++) {
                records.add(new HashMap<String, Object>(array.getJSONObject(i)));
            }
        }
    }

    public static StandInServer start(File dataDir) throws IOException {
        StandInServer server = new StandInServer(dataDir);
        server.http.start();
        return server;
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public String body(String path) {
        return bodies.get(path);
    }

    public List<Map<String, Object>> records() {
        return records;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        bodies.put(path, new String(body, StandardCharsets.UTF_8));
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        try {
            if (path.equals("/user/signIn")) {
                json(exchange, 200, "{\"code\":200,\"data\":\"" + param(query, "phone") + "\"}");
            } else if (path.equals("/apk/lastVersion")) {
                json(exchange, 200, "{\"code\":200,\"data\":\"" + read(new File(dataDir, "version.txt")).trim() + "\"}");
            } else if (path.startsWith("/apk/") || path.startsWith("/images/")) {
                File file = new File(dataDir, path.startsWith("/apk/") ? path.substring(5) : path.substring(1));
                send(exchange, file.isFile() ? 200 : 404, "application/octet-stream",
                        file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else if (path.equals("/manager/weChatToken")) {
                json(exchange, 200, "{\"code\":200,\"data\":\"{\\\"access_token\\\":\\\"" + token
                        + "\\\",\\\"expires_in\\\":7200}\"}");
            } else if (path.equals("/cgi-bin/material/batchget_material")) {
                material(exchange, query, new String(body, StandardCharsets.UTF_8));
            } else if (path.equals("/discernRecord/seekHelp")) {
                synchronized (records) {
                    json(exchange, 200, "{\"code\":200,\"data\":" + JSONArray.fromObject(records) + "}");
                }
            } else if (path.equals("/discernRecord/update")) {
                update(exchange, new String(body, StandardCharsets.UTF_8));
            } else if (path.equals("/discern/identify")) {
                identify(exchange, body);
            } else {
                json(exchange, 404, "{\"code\":404}");
            }
        } catch (RuntimeException e) {
            json(exchange, 400, "{\"code\":400,\"errmsg\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /** WeChat batchget_material: checks the token and pages the articles by offset and count. */
    private void material(HttpExchange exchange, String query, String body) throws IOException {
        if (!token.equals(param(query, "access_token"))) {
            json(exchange, 200, "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}");
            return;
        }
        JSONObject request = JSONObject.fromObject(body);
        JSONArray articles = JSONArray.fromObject(read(new File(dataDir, "articles.json")));
        // The request's type field is never read and every item is a news article, whereas
        // WeChat's batchget_material returns material of the type the request names.
        int offset = request.getInt("offset");
        // count is not checked here, whereas WeChat accepts only values from 1 to 20.
        int end = Math.min(articles.size(), offset + request.getInt("count"));
        JSONArray items = new JSONArray();
        for (int i = offset; i < end; i++) {
            JSONObject article = articles.getJSONObject(i);
            JSONObject news = new JSONObject();
            news.put("title", article.getString("title"));
            news.put("digest", article.getString("digest"));
            news.put("content", !article.has("cover") ? "<p></p>" : "<p><img data-src=\"" + base() + "/images/"
                    + article.getString("cover") + "\" data-type=\"png\"></p>");
            news.put("url", article.getString("url"));
            JSONObject content = new JSONObject();
            content.put("news_item", new JSONArray().element(news));
            JSONObject item = new JSONObject();
            item.put("media_id", "media" + i);
            item.put("content", content);
            items.add(item);
        }
        json(exchange, 200, "{\"item\":" + items + ",\"total_count\":" + articles.size()
                + ",\"item_count\":" + items.size() + "}");
    }

    /** Replaces the kept record with the same id. */
    private void update(HttpExchange exchange, String body) throws IOException {
        JSONObject record = JSONObject.fromObject(body);
        synchronized (records) {
            for (int i = 0; i < records.size(); i++) {
                if (String.valueOf(records.get(i).get("id")).equals(record.getString("id"))) {
                    records.set(i, new HashMap<String, Object>(record));
                    json(exchange, 200, "{\"code\":200,\"data\":true}");
                    return;
                }
            }
        }
        json(exchange, 404, "{\"code\":404,\"data\":false}");
    }

    /**
     * No recognition model can be had here: class k stands for the hues k/68 to (k+1)/68, the
     * classes are ranked by how close they lie to the hue of the image's mean colour, and the best
     * three are given with their share, weighed by that same distance.
     */
    private void identify(HttpExchange exchange, byte[] body) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(body));
        if (image == null) {
            json(exchange, 400, "{\"code\":400,\"errmsg\":\"not an image\"}");
            return;
        }
        long r = 0, g = 0, b = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                r += (rgb >> 16) & 0xff;
                g += (rgb >> 8) & 0xff;
                b += rgb & 0xff;
            }
        }
        long n = (long) image.getWidth() * image.getHeight();
        float hue = Color.RGBtoHSB((int) (r / n), (int) (g / n), (int) (b / n), null)[0];
        double position = hue * CLASSES;
        List<Integer> ranked = new ArrayList<>();
        for (int k = 0; k < CLASSES; k++) {
            ranked.add(k);
        }
        ranked.sort((k1, k2) -> Double.compare(weight(k2, position), weight(k1, position)));
        double total = 0;
        for (int i = 0; i < 3; i++) {
            total += weight(ranked.get(i), position);
        }
        JSONArray results = new JSONArray();
        for (int i = 0; i < 3; i++) {
            JSONObject result = new JSONObject();
            result.put("index", ranked.get(i));
            result.put("percent", String.format("%.4f%%", 100.0 * weight(ranked.get(i), position) / total));
            results.add(result);
        }
        json(exchange, 200, "{\"code\":200,\"data\":" + results + "}");
    }

    private static double weight(int k, double position) {
        return 1.0 / (1 + Math.abs(k + 0.5 - position));
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void json(HttpExchange exchange, int code, String json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
