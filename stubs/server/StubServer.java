// Stand-in for the ad/update server the SDK talks to (a plain local stand-in, not the real service).
// Start: java -cp target/classes server.StubServer 9003 [dataDir]   (dataDir defaults to stubs/server/data)
// dataDir holds plan.json, update.json and files/ (icon.png, big.png and a few bytes each of placeholder
// "videos" and "apks" written by make_files.py; they are not real media or packages).
// "${server}" in the data files is replaced by http://127.0.0.1:<port> when served.
// Only the JDK is used, so it runs without the Android or Maven class path.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    public final File dataDir;
    public final File filesDir;
    public final String server;

    public StubServer(int port, File dataDir) {
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
        this.server = "http://127.0.0.1:" + port;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, dataDir);
        log("listening on http://127.0.0.1:" + port + ", data " + dataDir.getAbsolutePath());
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        StubServer stub = new StubServer(port, dataDir);
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", stub::handle);
        httpServer.setExecutor(Executors.newCachedThreadPool());
        httpServer.start();
        return httpServer;
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                if (method.equals("GET")) {
                    serveFile(exchange, path.substring("/files/".length()));
                } else {
                    send(exchange, 405, "text/plain", "method not allowed");
                }
                return;
            }
            if (!method.equals("POST")) {
                log(method + " " + path + " -> 404");
                send(exchange, 404, "text/plain", "not found");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            log("POST " + path + " " + body);
            switch (path) {
                case "/advertisement/getByProductTest":
                    plan(exchange, body);
                    break;
                case "/update/check":
                    sendJson(exchange, 200, readData("update.json"));
                    break;
                case "/advertisement/report":
                case "/event/addSDKEvent":
                    sendJson(exchange, 200, "{\"code\":\"操作成功\"}");
                    break;
                default:
                    send(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            log("error: " + e);
            try {
                send(exchange, 500, "text/plain", String.valueOf(e));
            } catch (IOException ignored) {
                // 响应头已发出
            }
        } finally {
            exchange.close();
        }
    }

    /** The plan of the posted productId: its ads only, each md5 taken from the file it names. */
    @SuppressWarnings("unchecked")
    public void plan(HttpExchange exchange, String body) throws IOException {
        Object productId = body.isEmpty() ? null : ((Map<String, Object>) new Json(body).parse()).get("productId");
        if (!(productId instanceof Number)) {
            sendJson(exchange, 400, "{\"code\":\"参数错误\"}");
            return;
        }
        Map<String, Object> plan = (Map<String, Object>) new Json(readData("plan.json")).parse();
        List<Object> advs = (List<Object>) ((Map<String, Object>) plan.get("data")).get("advs");
        advs.removeIf(a -> ((Number) ((Map<String, Object>) a).get("productId")).longValue() != ((Number) productId).longValue());
        for (Object a : advs) {
            Map<String, Object> ad = (Map<String, Object>) a;
            int type = ((Number) ad.get("advType")).intValue();
            File file = servedFile((String) (type == 4 || type == 5 ? ad.get("videosUrl") : ad.get("url")));
            if (file != null) {
                ad.put("md5", md5(file));
            }
        }
        sendJson(exchange, 200, Json.write(plan));
    }

    /** The file in files/ that a URL of this server names, or null. */
    public File servedFile(String url) {
        String prefix = server + "/files/";
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        File file = fileNamed(url.substring(prefix.length()));
        return file != null && file.isFile() ? file : null;
    }

    /** A plain file name inside files/ only: no separators, no "." or "..". */
    public File fileNamed(String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.equals(".") || name.equals("..")) {
            return null;
        }
        return new File(filesDir, name);
    }

    public void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = fileNamed(name);
        if (file == null || !file.isFile()) {
            log("GET /files/" + name + " -> 404");
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        log("GET /files/" + name + " (" + file.length() + " bytes)");
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        exchange.sendResponseHeaders(200, file.length());
        try (InputStream in = Files.newInputStream(file.toPath()); OutputStream out = exchange.getResponseBody()) {
            in.transferTo(out);
        }
    }

    public static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    public String readData(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("${server}", server);
    }

    public static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json);
    }

    public static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void log(String text) {
        System.out.println("[" + LocalTime.now().withNano(0) + "] " + text);
    }

    /** A small JSON reader/writer (objects keep their key order), since only the JDK is at hand. */
    public static final class Json {
        public final String text;
        public int pos;

        public Json(String text) {
            this.text = text;
        }

        public Object parse() {
            Object value = value();
            space();
            if (pos != text.length()) throw error("trailing text");
            return value;
        }

        public Object value() {
            space();
            if (pos >= text.length()) throw error("unexpected end");
            char c = text.charAt(pos);
            switch (c) {
                case '{': {
                    Map<String, Object> map = new LinkedHashMap<>();
                    pos++;
                    space();
                    if (peek('}')) return map;
                    do {
                        space();
                        String key = string();
                        space();
                        expect(':');
                        map.put(key, value());
                        space();
                    } while (peek(','));
                    expect('}');
                    return map;
                }
                case '[': {
                    List<Object> list = new ArrayList<>();
                    pos++;
                    space();
                    if (peek(']')) return list;
                    do {
                        list.add(value());
                        space();
                    } while (peek(','));
                    expect(']');
                    return list;
                }
                case '"':
                    return string();
                default:
                    if (text.startsWith("true", pos)) { pos += 4; return Boolean.TRUE; }
                    if (text.startsWith("false", pos)) { pos += 5; return Boolean.FALSE; }
                    if (text.startsWith("null", pos)) { pos += 4; return null; }
                    return number();
            }
        }

        public String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= text.length()) throw error("unterminated string");
                char c = text.charAt(pos++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = text.charAt(pos++);
                switch (e) {
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u': sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
                    default: sb.append(e);
                }
            }
        }

        public Number number() {
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) pos++;
            String n = text.substring(start, pos);
            if (n.isEmpty()) throw error("unexpected character");
            if (n.contains(".") || n.contains("e") || n.contains("E")) return Double.parseDouble(n);
            return Long.parseLong(n);
        }

        public void space() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        public boolean peek(char c) {
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        public void expect(char c) {
            if (!peek(c)) throw error("expected '" + c + "'");
        }

        public IllegalArgumentException error(String what) {
            return new IllegalArgumentException("bad JSON at " + pos + ": " + what);
        }

        public static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(value, sb);
            return sb.toString();
        }

        @SuppressWarnings("unchecked")
        public static void write(Object value, StringBuilder sb) {
            if (value instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    write(entry.getKey(), sb);
                    sb.append(':');
                    write(entry.getValue(), sb);
                }
                sb.append('}');
            } else if (value instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object item : (List<Object>) value) {
                    if (!first) sb.append(',');
                    first = false;
                    write(item, sb);
                }
                sb.append(']');
            } else if (value instanceof String) {
                sb.append('"');
                for (char c : ((String) value).toCharArray()) {
                    switch (c) {
                        case '"': sb.append("\\\""); break;
                        case '\\': sb.append("\\\\"); break;
                        case '\n': sb.append("\\n"); break;
                        case '\r': sb.append("\\r"); break;
                        case '\t': sb.append("\\t"); break;
                        default:
                            if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                            else sb.append(c);
                    }
                }
                sb.append('"');
            } else {
                sb.append(value); // Number, Boolean or null
            }
        }
    }
}
