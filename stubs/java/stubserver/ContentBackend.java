// Stand-in for the app's content backend (the server behind R.string.main_url): answers every
// app.api.ApiService path from the data files under <dataDir>/content/.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the app's content routes under /api/ from JSON and text files that are read again on
 * each request from the data directory that register binds to every route. Each route goes through
 * wrap, which sets the thread-local data directory and reads the whole body as UTF-8. wrap turns
 * any RuntimeException (bad JSON, a number that won't parse, a wrong cast) into a 400 JSON error
 * and closes the exchange in every case. Home pages are cut into slices of eight panels, and only
 * page 0 also carries the file's other top-level fields; apikey hands out the listed key after the
 * one reported, wrapping round to the first. Contact posts are kept in FORMS, and the nested Json
 * class does all parsing and writing, for StubServer as well.
 */
public class ContentBackend {

    /** Panels per home page. */
    private static final int PAGE_SIZE = 8;

    /** Every contact form / error report received, in order (field name to value). */
    public static final List<Map<String, String>> FORMS = Collections.synchronizedList(new ArrayList<>());

    /** The data dir of the server answering on this thread (several servers may run at once). */
    private static final ThreadLocal<Path> DATA = new ThreadLocal<>();

    public static void register(HttpServer server, Path dataDir) {
        server.createContext("/api/home", wrap(dataDir, ContentBackend::home));
        server.createContext("/api/popup", wrap(dataDir, ContentBackend::popup));
        server.createContext("/api/apikey", wrap(dataDir, ContentBackend::apiKey));
        server.createContext("/api/panel", wrap(dataDir, ContentBackend::panel));
        server.createContext("/api/news", wrap(dataDir, ContentBackend::news));
        server.createContext("/api/wallpapers", wrap(dataDir, (ex, body) -> categoryList(ex, body, "wallpapers.json")));
        server.createContext("/api/pdfs", wrap(dataDir, (ex, body) -> categoryList(ex, body, "pdfs.json")));
        server.createContext("/api/contact", wrap(dataDir, ContentBackend::contact));
    }

    private interface Route {
        void handle(HttpExchange ex, String body) throws IOException;
    }

    private static HttpHandler wrap(Path dataDir, Route route) {
        return ex -> {
            DATA.set(dataDir);
            try {
                route.handle(ex, readBody(ex));
            } catch (RuntimeException e) {
                send(ex, 400, "application/json", error(String.valueOf(e.getMessage())));
            } finally {
                ex.close();
            }
        };
    }

    // ---- routes ----

    @SuppressWarnings("unchecked")
    private static void home(HttpExchange ex, String body) throws IOException {
        Map<String, Object> req = (Map<String, Object>) Json.parse(body.isEmpty() ? "{}" : body);
        int page = Integer.parseInt(String.valueOf(req.getOrDefault("pageNumber", "0")).trim());
        Map<String, Object> home = (Map<String, Object>) load("home.json");
        List<Object> panels = (List<Object>) home.get("panels");
        int from = Math.min(page * PAGE_SIZE, panels.size());
        int to = Math.min(from + PAGE_SIZE, panels.size());
        Map<String, Object> out = new LinkedHashMap<>();
        if (page == 0) {
            out.putAll(home);
        }
        out.put("panels", new ArrayList<>(panels.subList(from, to)));
        json(ex, 200, out);
    }

    private static void popup(HttpExchange ex, String body) throws IOException {
        json(ex, 200, load("popup.json"));
    }

    private static void apiKey(HttpExchange ex, String body) throws IOException {
        Map<String, String> form = form(body);
        List<String> keys = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.get().resolve("youtube/keys.txt"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                keys.add(line.trim());
            }
        }
        if (keys.isEmpty()) {
            json(ex, 404, errorMap("no key"));
            return;
        }
        // The next key after the one the app reports, so a refused key is replaced by another.
        int at = keys.indexOf(form.getOrDefault("currentKey", ""));
        send(ex, 200, "text/plain", keys.get((at + 1) % keys.size()));
    }

    private static void panel(HttpExchange ex, String body) throws IOException {
        byId(ex, "panels.json", form(body).get("panelId"));
    }

    private static void news(HttpExchange ex, String body) throws IOException {
        byId(ex, "news.json", form(body).get("newsId"));
    }

    /** A list route (wallpapers, PDFs): a category it doesn't hold has an empty list, as a listing backend answers. */
    @SuppressWarnings("unchecked")
    private static void categoryList(HttpExchange ex, String body, String file) throws IOException {
        Object id = ((Map<String, Object>) Json.parse(body.isEmpty() ? "{}" : body)).get("categoryId");
        Object found = id == null ? null : ((Map<String, Object>) load(file)).get(String.valueOf(((Number) id).intValue()));
        json(ex, 200, found == null ? new ArrayList<>() : found);
    }

    private static void contact(HttpExchange ex, String body) throws IOException {
        FORMS.add(form(body));
        send(ex, 200, "text/plain", "Thank you, your message was received.");
    }

    @SuppressWarnings("unchecked")
    private static void byId(HttpExchange ex, String file, String id) throws IOException {
        Map<String, Object> all = (Map<String, Object>) load(file);
        Object found = id == null ? null : all.get(id.trim());
        if (found == null) {
            json(ex, 404, errorMap("unknown id: " + id));
        } else {
            json(ex, 200, found);
        }
    }

    // ---- helpers ----

    private static Object load(String name) throws IOException {
        return Json.parse(new String(Files.readAllBytes(DATA.get().resolve("content").resolve(name)), StandardCharsets.UTF_8));
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(k, v);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static Map<String, Object> errorMap(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", message);
        return m;
    }

    private static String error(String message) {
        return Json.write(errorMap(message));
    }

    private static void json(HttpExchange ex, int code, Object value) throws IOException {
        send(ex, code, "application/json", Json.write(value));
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A small JSON reader/writer: objects are LinkedHashMaps, arrays ArrayLists, numbers Long/Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != p.s.length()) {
                throw new IllegalArgumentException("bad JSON at " + p.i);
            }
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            ws();
            if (i >= s.length()) {
                throw new IllegalArgumentException("bad JSON: end");
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect('}');
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect(']');
                        return l;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String num = s.substring(start, i);
            if (num.isEmpty()) {
                throw new IllegalArgumentException("bad JSON at " + start);
            }
            if (num.contains(".") || num.contains("e") || num.contains("E")) {
                return Double.parseDouble(num);
            }
            return Long.parseLong(num);
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) {
                throw new IllegalArgumentException("bad JSON: expected " + c + " at " + i);
            }
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return b.toString();
                }
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        @SuppressWarnings("unchecked")
        private static void write(StringBuilder b, Object v) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    quote(b, e.getKey());
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object o : (List<Object>) v) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    write(b, o);
                }
                b.append(']');
            } else if (v instanceof String) {
                quote(b, (String) v);
            } else {
                b.append(v);
            }
        }

        private static void quote(StringBuilder b, String str) {
            b.append('"');
            for (char c : str.toCharArray()) {
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            b.append(String.format("\\u%04x", (int) c));
                        } else {
                            b.append(c);
                        }
                }
            }
            b.append('"');
        }
    }
}
