// Stand-in for the servers the app talks to, which can't be had here: its backend (search,
// history, views, parts, feedback, errors), the push registration, the promo service (version,
// house apps) and the five audiobook sources. One small HTTP server answers them all from
// data.json and what it was sent. The app reaches it through HttpHelper's "audiobooks.server"
// setting, which puts http://host:port/ before each original address; thumbs are served here too.
// Start: java server.AppServers <port>, or AppServers.start(port) from a test or the start.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Each request is handled in a fixed order: a thumbnail path gets a generated one-colour PNG, and
 * any other path is rebuilt into the original address (the text after the first slash, plus the
 * query) and answered with the url-encoded body parsed as a form. answer runs under the instance
 * lock, so the pooled handler threads change the history, tokens, feedback and errors one at a
 * time. It tries, in this order, a form carrying both token and package_name (push registration),
 * then a backend call name, then the promo path, then each source pattern in turn, where the
 * pattern's position plus one is the resource id used to find the recording. A null answer becomes
 * a 404 and a RuntimeException a 500. A body starting with "<" is sent as HTML, and any other body
 * as JSON. The history is kept per install id: a view moves the recording to the end while keeping
 * its saved part index, so reversing the rows lists the newest first.
 */
public final class AppServers {
    private static final Pattern BACKEND = Pattern.compile("/audiobooks/([a-z]+)/$");
    private static final Pattern PROMO = Pattern.compile("/global/(version|houseapps)$");
    private static final Pattern[] SOURCES = {
            Pattern.compile("/playlist\\.php\\?id=(.+)$"),
            Pattern.compile("/embed/audio_embed_xml\\.php\\?data=(.+)$"),
            Pattern.compile("/rss/([^/]+)/$"),
            Pattern.compile("/items/([^/]+)/$"),
            Pattern.compile("/katalog/lektura/([^/]+)/audiobook/$"),
    };
    private static final Pattern THUMB = Pattern.compile("^/thumbs/([A-Za-z0-9._-]+)\\.png$");

    private final HttpServer http;
    private final JsonObject data;
    /** install id: recording id to its history row (updated, part_index), in order of change */
    private final Map<String, LinkedHashMap<Integer, long[]>> history = new HashMap<>();
    /** device id: its push token */
    public final Map<String, String> tokens = new HashMap<>();
    /** the feedback and error reports sent, each as its form fields */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final List<Map<String, String>> errors = new ArrayList<>();

    private AppServers(int port) throws IOException {
        try (InputStream in = AppServers.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
    }

    public static AppServers start(int port) throws IOException {
        AppServers servers = new AppServers(port);
        servers.http.start();
        return servers;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** host:port, the value of the app's "audiobooks.server" setting */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AppServers servers = start(Integer.parseInt(args[0]));
        System.out.println("Serving on " + servers.address() + "; run the app with -Daudiobooks.server=" + servers.address());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String raw = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            String self = "http://" + exchange.getRequestHeaders().getFirst("Host");
            Matcher thumb = THUMB.matcher(raw);
            if (thumb.matches()) {
                send(exchange, 200, "image/png", png(thumb.group(1)));
                return;
            }
            // The original address follows the first "/"; a client may have folded "//" to "/".
            String url = raw.substring(1).replaceFirst("^(https?):/+", "$1://") + (query == null ? "" : "?" + query);
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String body = answer(url, form, self);
            if (body == null) {
                send(exchange, 404, "text/html", "<html><body><h1>404 Not Found</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                        body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** the body for the original address, or null for a missing page */
    synchronized String answer(String url, Map<String, String> form, String self) {
        if (form.containsKey("token") && form.containsKey("package_name")) {
            tokens.put(form.get("device_id"), form.get("token"));
            return "{\"status\":\"ok\"}";
        }
        Matcher m = BACKEND.matcher(url);
        if (m.find()) {
            return backend(m.group(1), form, self);
        }
        m = PROMO.matcher(url);
        if (m.find()) {
            return m.group(1).equals("version") ? version(form.get("app")) : houseApps(form.get("app"), self);
        }
        for (int i = 0; i < SOURCES.length; i++) {
            m = SOURCES[i].matcher(url);
            if (m.find()) {
                JsonObject recording = find(i + 1, URLDecoder.decode(m.group(1), StandardCharsets.UTF_8));
                return recording == null ? null : source(i + 1, recording, self);
            }
        }
        return null;
    }

    private String backend(String call, Map<String, String> form, String self) {
        String install = form.get("install_id");
        LinkedHashMap<Integer, long[]> rows = history.computeIfAbsent(String.valueOf(install), k -> new LinkedHashMap<>());
        switch (call) {
            case "search":
                return search(form.get("query"), form.get("resources"), self);
            case "view": {
                int id = Integer.parseInt(form.get("recording_id"));
                long[] row = rows.remove(id);
                rows.put(id, new long[]{System.currentTimeMillis() / 1000, row == null ? 0 : row[1]});
                return "{\"status\":\"ok\"}";
            }
            case "savepart": {
                long[] row = rows.get(Integer.parseInt(form.get("recording_id")));
                if (row != null) {
                    row[1] = Long.parseLong(form.get("part_index"));
                }
                return "{\"status\":\"ok\"}";
            }
            case "history": {
                JsonArray result = new JsonArray();
                List<Map.Entry<Integer, long[]>> newestFirst = new ArrayList<>(rows.entrySet());
                java.util.Collections.reverse(newestFirst);
                for (Map.Entry<Integer, long[]> row : newestFirst) {
                    JsonObject item = describe(byId(row.getKey()), self);
                    item.addProperty("updated", row.getValue()[0]);
                    item.addProperty("part_index", row.getValue()[1]);
                    result.add(item);
                }
                return result.toString();
            }
            case "clearhistory":
                rows.clear();
                return "{\"status\":\"ok\"}";
            case "feedback":
                feedback.add(form);
                return "{\"status\":\"ok\"}";
            case "error":
                errors.add(form);
                return "{\"status\":\"ok\"}";
            default:
                return null;
        }
    }

    /** recordings whose title or author holds the query, on the listed resources; error 2 without a query */
    private String search(String query, String resources, String self) {
        if (query == null || query.trim().isEmpty()) {
            return "{\"error\":2}";
        }
        List<Integer> allowed = new ArrayList<>();
        for (JsonElement id : JsonParser.parseString(resources == null ? "[]" : resources).getAsJsonArray()) {
            allowed.add(id.getAsInt());
        }
        String needle = query.trim().toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("recordings")) {
            JsonObject recording = element.getAsJsonObject();
            String text = (recording.get("title").getAsString() + "\n" + recording.get("author").getAsString()).toLowerCase(Locale.ROOT);
            if (allowed.contains(recording.get("resource_id").getAsInt()) && text.contains(needle)) {
                result.add(describe(recording, self));
            }
        }
        return result.toString();
    }

    private JsonObject describe(JsonObject recording, String self) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"recording_id", "foreign_id", "title", "author", "length", "resource", "resource_id"}) {
            item.add(key, recording.get(key));
        }
        item.addProperty("thumb", self + "/thumbs/rec-" + recording.get("recording_id").getAsInt() + ".png");
        return item;
    }

    private String version(String app) {
        for (JsonElement element : data.getAsJsonArray("versions")) {
            if (element.getAsJsonObject().get("package_name").getAsString().equals(app)) {
                JsonObject result = element.getAsJsonObject().deepCopy();
                result.remove("package_name");
                return result.toString();
            }
        }
        return "{}";
    }

    private String houseApps(String app, String self) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("house_apps")) {
            JsonObject houseApp = element.getAsJsonObject().deepCopy();
            String packageName = houseApp.get("package_name").getAsString();
            if (!packageName.equals(app)) {
                houseApp.addProperty("thumb_url", self + "/thumbs/" + packageName + ".png");
                result.add(houseApp);
            }
        }
        return result.toString();
    }

    private JsonObject find(int resourceId, String foreignId) {
        for (JsonElement element : data.getAsJsonArray("recordings")) {
            JsonObject recording = element.getAsJsonObject();
            if (recording.get("resource_id").getAsInt() == resourceId && recording.get("foreign_id").getAsString().equals(foreignId)) {
                return recording;
            }
        }
        return null;
    }

    private JsonObject byId(int recordingId) {
        for (JsonElement element : data.getAsJsonArray("recordings")) {
            if (element.getAsJsonObject().get("recording_id").getAsInt() == recordingId) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no recording " + recordingId);
    }

    /** a recording's parts in the format of its source */
    private String source(int resourceId, JsonObject recording, String self) {
        String id = recording.get("foreign_id").getAsString();
        int parts = recording.get("parts").getAsInt();
        StringBuilder out = new StringBuilder();
        switch (resourceId) {
            case 1: {
                JsonArray playlist = new JsonArray();
                for (int n = 1; n <= parts; n++) {
                    JsonObject file = new JsonObject();
                    file.addProperty("file", self + "/audio/" + id + "/" + n + ".mp3");
                    playlist.add(file);
                }
                JsonObject result = new JsonObject();
                result.add("playlist", playlist);
                return new Gson().toJson(result);
            }
            case 2:
                out.append("<?xml version=\"1.0\"?>\n<playlist>\n");
                for (int n = 1; n <= parts; n++) {
                    out.append("<sound url=\"").append(self).append("/audio/").append(id).append('/').append(n)
                            .append(".mp3\" title=\"Part ").append(n).append("\"/>\n");
                }
                return out.append("</playlist>\n").toString();
            case 3:
                out.append("<?xml version=\"1.0\"?>\n<rss version=\"2.0\"><channel>\n<title>")
                        .append(recording.get("title").getAsString()).append("</title>\n<link>").append(self).append("/</link>\n");
                for (int n = 1; n <= parts; n++) {
                    out.append("<item><title>Part ").append(n).append("</title><link>").append(self).append("/audio/")
                            .append(id).append('/').append(n).append(".mp3</link></item>\n");
                }
                return out.append("</channel></rss>\n").toString();
            case 4:
                out.append("<html><body><h1>Index of /").append(id).append("</h1>\n");
                for (int n = 1; n <= parts; n++) {
                    String name = String.format(Locale.ROOT, "%s_%02d.mp3", id, n);
                    out.append("<a href=\"").append(name).append("\">").append(name).append("</a>\n");
                }
                return out.append("</body></html>\n").toString();
            default:
                out.append("<html><body><h1>").append(recording.get("title").getAsString()).append("</h1>\n");
                for (int n = 1; n <= parts; n++) {
                    out.append("<a href='/media/book/mp3/").append(id).append('_').append(n).append(".mp3'>")
                            .append(n).append("</a>\n");
                }
                return out.append("</body></html>\n").toString();
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** a 32 by 32 PNG of one colour, taken from the name */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 32; y++) {
            raw.write(0);
            for (int x = 0; x < 32; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            raw.writeTo(deflater);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(png, content.length);
        png.write(typeBytes);
        png.write(content);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16 & 0xff);
        out.write(value >>> 8 & 0xff);
        out.write(value & 0xff);
    }
}
