// Stand-in for the servers the app talks to, on http://localhost:8089/ : the config and push
// backend (GameListsModel.MainExtra), YouTube Data API v3, Dailymotion, SoundCloud, the files the
// app loads, and (through ContentBackend) the content backend behind R.string.main_url.
// Every answer comes from the data files under <dataDir> (config/, youtube/, dailymotion/,
// soundcloud/), read on each request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Runs one HttpServer per port, kept in RUNNING so that a second start on the same port returns
 * the first server. Its routes cover a config and push-token backend, YouTube Data API v3,
 * Dailymotion, SoundCloud, generated files, and the ContentBackend routes. Each route goes through
 * wrap, which strips the context path and a leading slash, merges the decoded query and form-body
 * fields (a body field overrides a query field of the same name), and answers any RuntimeException
 * with 400. Data files are loaded again on each request, so editing them changes the next answer,
 * and registered tokens pile up in TOKENS. Lists are paged locally: YouTube by offset tokens,
 * Dailymotion by page and limit, SoundCloud by a capped limit.
 */
public class StubServer {

    private static final String BASE = "http://localhost:8089/";

    /** Every push token registered through Notification/NotificationRegister, in order. */
    public static final List<String> TOKENS = Collections.synchronizedList(new ArrayList<>());

    private static final Map<Integer, HttpServer> RUNNING = new HashMap<>();

    private final Path data;

    private StubServer(Path data) {
        this.data = data;
    }

    /** Starts the server on the port, or returns the one already running there. */
    public static synchronized HttpServer start(int port, Path dataDir) {
        HttpServer server = RUNNING.get(port);
        if (server != null) {
            return server;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        StubServer s = new StubServer(dataDir);
        server.createContext("/App/SendDatabyPackageName", wrap(s::config));
        server.createContext("/Notification/NotificationRegister", wrap(s::register));
        server.createContext("/youtube/", wrap(s::youtube));
        server.createContext("/dailymotion/", wrap(s::dailymotion));
        server.createContext("/soundcloud/", wrap(s::soundcloud));
        server.createContext("/", wrap(s::file));
        ContentBackend.register(server, dataDir);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        RUNNING.put(port, server);
        return server;
    }

    public static void main(String[] args) throws InterruptedException {
        start(8089, Paths.get(System.getProperty("stub.data", "stubs/data")));
        System.out.println("Stand-in server on " + BASE);
        Thread.currentThread().join();
    }

    // ---- config and push backend ----

    private void config(HttpExchange ex, String path, Map<String, String> form) throws IOException {
        Path file = packageFile(form.get("packagename"));
        if (file == null) {
            json(ex, 404, "{\"error\":true,\"message\":\"Unknown package\"}");
        } else {
            json(ex, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        }
    }

    private void register(HttpExchange ex, String path, Map<String, String> form) throws IOException {
        String token = form.getOrDefault("RegistrationID", "");
        if (token.isEmpty() || packageFile(form.get("packagename")) == null) {
            json(ex, 200, "{\"error\":true,\"message\":\"Unknown package or empty RegistrationID\"}");
            return;
        }
        TOKENS.add(token);
        json(ex, 200, "{\"error\":false,\"message\":\"Registered\"}");
    }

    private Path packageFile(String pkg) {
        if (pkg == null || !pkg.matches("[A-Za-z0-9_.]+")) {
            return null;
        }
        Path file = data.resolve("config").resolve(pkg + ".json");
        return Files.isRegularFile(file) ? file : null;
    }

    // ---- YouTube Data API v3 ----

    @SuppressWarnings("unchecked")
    private void youtube(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        Map<String, Object> yt = (Map<String, Object>) load("youtube/data.json");
        Map<String, Map<String, Object>> videos = index((List<Object>) yt.get("videos"));
        if (path.startsWith("embed/")) {
            page(ex, videos.get(path.substring(6)), "YouTube player");
            return;
        }
        List<String> keys = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("youtube/keys.txt"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                keys.add(line.trim());
            }
        }
        // Every key not listed in keys.txt is treated as spent and gets 403 quotaExceeded, whereas
        // the real API answers a key it does not recognise with 400.
        if (!keys.contains(q.getOrDefault("key", ""))) {
            json(ex, 403, ytError(403, "quotaExceeded"));
            return;
        }
        int max = Integer.parseInt(q.getOrDefault("maxResults", "5"));
        String token = q.getOrDefault("pageToken", "");
        if (max < 0 || max > 50 || !token.matches("(PT\\d+)?")) {
            json(ex, 400, ytError(400, "invalidParameter"));
            return;
        }
        // Page tokens here are PT plus the item offset, unlike YouTube's opaque tokens: with 12
        // matching items and maxResults 5, the first answer holds items 0 to 4 with nextPageToken
        // PT5, and PT10 gives the last two items and no further token.
        int from = token.isEmpty() ? 0 : Integer.parseInt(token.substring(2));
        List<Object> items = new ArrayList<>();
        Map<String, Object> out = new LinkedHashMap<>();
        if (path.equals("v3/playlistItems")) {
            String playlistId = q.getOrDefault("playlistId", "");
            List<Object> ids = ((Map<String, List<Object>>) yt.get("playlists")).get(playlistId);
            if (ids == null) {
                json(ex, 404, ytError(404, "playlistNotFound"));
                return;
            }
            for (int i = 0; i < ids.size(); i++) {
                Map<String, Object> snippet = snippet(videos.get(ids.get(i)));
                snippet.put("resourceId", map("videoId", ids.get(i)));
                items.add(map("snippet", snippet));
            }
        } else if (path.equals("v3/search")) {
            for (Map<String, Object> v : videos.values()) {
                if (matches(q.getOrDefault("q", ""), v.get("title"))) {
                    items.add(map("id", map("videoId", v.get("id")), "snippet", snippet(v)));
                }
            }
        } else if (path.equals("v3/videos")) {
            // Videos by id: unknown ids are left out, and there is no paging.
            for (String id : q.getOrDefault("id", "").split("[,\\s]+")) {
                if (videos.containsKey(id)) {
                    items.add(map("id", id, "snippet", snippet(videos.get(id))));
                }
            }
            from = 0;
            max = Math.max(max, items.size());
        } else {
            json(ex, 404, ytError(404, "notFound"));
            return;
        }
        int to = Math.min(items.size(), from + max);
        if (to < items.size()) {
            out.put("nextPageToken", "PT" + to);
        }
        out.put("pageInfo", map("totalResults", items.size()));
        out.put("items", items.subList(Math.min(from, to), to));
        json(ex, 200, ContentBackend.Json.write(out));
    }

    private static Map<String, Object> snippet(Map<String, Object> v) {
        return map("title", v.get("title"), "description", v.get("description"));
    }

    /**
     * Error bodies carry only the code and a single reason, while the real API's error objects
     * also include a message text.
     */
    private static String ytError(int code, String reason) {
        return ContentBackend.Json.write(map("error", map("code", code,
                "errors", Collections.singletonList(map("reason", reason)))));
    }

    // ---- Dailymotion ----

    @SuppressWarnings("unchecked")
    private void dailymotion(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        Map<String, Object> dm = (Map<String, Object>) load("dailymotion/data.json");
        Map<String, Map<String, Object>> videos = index((List<Object>) dm.get("videos"));
        if (path.startsWith("embed/video/")) {
            page(ex, videos.get(path.substring(12)), "Dailymotion player");
            return;
        }
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
        if (page < 1 || limit < 1 || limit > 100) {
            json(ex, 400, dmError(400, "page must be >= 1 and limit 1..100"));
            return;
        }
        List<Map<String, Object>> found = new ArrayList<>();
        if (path.startsWith("playlist/") && path.endsWith("/videos")) {
            String id = path.substring(9, path.length() - 7);
            List<Object> ids = ((Map<String, List<Object>>) dm.get("playlists")).get(id);
            if (ids == null) {
                json(ex, 404, dmError(404, "Can't find object playlist for `" + id + "'"));
                return;
            }
            for (Object v : ids) {
                found.add(videos.get(v));
            }
        } else if (path.equals("videos")) {
            for (Map<String, Object> v : videos.values()) {
                if (matches(q.getOrDefault("search", ""), v.get("title"))) {
                    found.add(v);
                }
            }
        } else {
            json(ex, 404, dmError(404, "Unknown path " + path));
            return;
        }
        // Only the requested fields of each video, as the real API answers.
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> v : found.subList(Math.min(found.size(), (page - 1) * limit), Math.min(found.size(), page * limit))) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String f : q.getOrDefault("fields", "id,title").split(",")) {
                row.put(f, v.get(f));
            }
            list.add(row);
        }
        json(ex, 200, ContentBackend.Json.write(map("page", page, "limit", limit,
                "total", found.size(), "has_more", page * limit < found.size(), "list", list)));
    }

    private static String dmError(int code, String message) {
        return ContentBackend.Json.write(map("error", map("code", code, "message", message)));
    }

    // ---- SoundCloud ----

    @SuppressWarnings("unchecked")
    private void soundcloud(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        Map<String, Object> sc = (Map<String, Object>) load("soundcloud/data.json");
        Map<String, Map<String, Object>> tracks = index((List<Object>) sc.get("tracks"));
        if (path.matches("tracks/\\d+/stream")) {
            if (tracks.containsKey(path.split("/")[1])) {
                // Every known track streams the same generated one-second tone, whereas SoundCloud
                // serves the track's own audio.
                send(ex, 200, "audio/wav", wav());
            } else {
                json(ex, 404, "{\"errors\":[{\"error_message\":\"404 - Not Found\"}]}");
            }
            return;
        }
        if (q.getOrDefault("client_id", "").isEmpty()) {
            json(ex, 401, "{\"errors\":[{\"error_message\":\"401 - Unauthorized\"}]}");
            return;
        }
        int limit = Integer.parseInt(q.getOrDefault("limit", "50"));
        limit = limit < 1 ? 50 : Math.min(limit, 200);
        List<Object> list = new ArrayList<>();
        if (path.startsWith("playlists/")) {
            String id = path.substring(10);
            Map<String, Object> playlist = ((Map<String, Map<String, Object>>) sc.get("playlists")).get(id);
            if (playlist == null) {
                json(ex, 404, "{\"errors\":[{\"error_message\":\"404 - Not Found\"}]}");
                return;
            }
            List<Object> ids = (List<Object>) playlist.get("tracks");
            for (Object t : ids.subList(0, Math.min(limit, ids.size()))) {
                list.add(tracks.get(String.valueOf(t)));
            }
            json(ex, 200, ContentBackend.Json.write(map("kind", "playlist", "id", Long.parseLong(id),
                    "title", playlist.get("title"), "user", playlist.get("user"), "track_count", ids.size(), "tracks", list)));
        } else if (path.equals("tracks") || path.equals("tracks/")) {
            for (Map<String, Object> t : tracks.values()) {
                if (list.size() < limit && matches(q.getOrDefault("q", ""), t.get("title"))) {
                    list.add(t);
                }
            }
            json(ex, 200, ContentBackend.Json.write(list));
        } else {
            json(ex, 404, "{\"errors\":[{\"error_message\":\"404 - Not Found\"}]}");
        }
    }

    // ---- files ----

    private void file(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (!ex.getRequestMethod().equals("GET")) {
            send(ex, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
        } else if (ext.matches("png|jpg|jpeg|gif|webp")) {
            // JPEG, GIF and WebP paths are all answered with PNG bytes under image/png, so the
            // type does not follow the extension.
            send(ex, 200, "image/png", png(path));
        } else if (ext.equals("pdf")) {
            send(ex, 200, "application/pdf", pdf(path));
        } else if (ext.equals("mp3") || ext.equals("wav")) {
            // An .mp3 path gets the generated WAV tone under audio/wav, not MP3 data.
            send(ex, 200, "audio/wav", wav());
        } else if (ext.equals("html")) {
            send(ex, 200, "text/html; charset=utf-8", html(path, "A page served by the stand-in server."));
        } else {
            send(ex, 404, "text/plain", ("Not found: /" + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 64x64 PNG of one colour, the hue taken from the path. */
    static byte[] png(String path) throws IOException {
        int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF that shows the path. */
    static byte[] pdf(String path) {
        String text = "BT /F1 14 Tf 20 100 Td (" + path.replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** One second of a 440 Hz tone: 8 kHz, 8-bit mono PCM WAV. */
    static byte[] wav() {
        int n = 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        return b.array();
    }

    static byte[] html(String title, String text) {
        String t = title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** The player page of one video, or 404 when the id is unknown. */
    private static void page(HttpExchange ex, Map<String, Object> video, String player) throws IOException {
        if (video == null) {
            send(ex, 404, "text/html; charset=utf-8", html("Video not found", "No such video."));
        } else {
            send(ex, 200, "text/html; charset=utf-8", html(String.valueOf(video.get("title")), player + ": " + video.get("id")));
        }
    }

    // ---- helpers ----

    private interface Route {
        void handle(HttpExchange ex, String path, Map<String, String> params) throws IOException;
    }

    /** Passes the path below the context and the query and form fields (decoded) to the route. */
    private static HttpHandler wrap(Route route) {
        return ex -> {
            try {
                String path = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
                String query = ex.getRequestURI().getRawQuery();
                Map<String, String> params = ContentBackend.form(query == null ? "" : query);
                try (InputStream in = ex.getRequestBody()) {
                    params.putAll(ContentBackend.form(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
                route.handle(ex, path.startsWith("/") ? path.substring(1) : path, params);
            } catch (RuntimeException e) {
                send(ex, 400, "application/json", ContentBackend.Json.write(map("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        };
    }

    private Object load(String name) throws IOException {
        return ContentBackend.Json.parse(new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8));
    }

    /** The objects of a list by their "id" (as text), in list order. */
    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> index(List<Object> list) {
        Map<String, Map<String, Object>> m = new LinkedHashMap<>();
        for (Object o : list) {
            m.put(String.valueOf(((Map<String, Object>) o).get("id")), (Map<String, Object>) o);
        }
        return m;
    }

    /** Every word of the query occurs in the title (ignoring case); an empty query matches all. */
    private static boolean matches(String query, Object title) {
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!String.valueOf(title).toLowerCase(Locale.ROOT).contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static void json(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
