// Stand-in for the ad/update server the SDK talks to (a plain local stand-in, not the real service).
// Start: java -cp target/classes:<Gson> server.StubServer 9003 [dataDir]   (scripts/start.sh does it;
// dataDir defaults to stubs/server/data). dataDir holds plan.json, update.json and files/ (two solid
// PNGs and a few bytes each of placeholder "videos" and "apks": not real media or packages).
// "${server}" in the data files is replaced by http://127.0.0.1:<port> when served.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalTime;
import java.util.concurrent.Executors;

public class StubServer {
    public final File dataDir;
    public final String server;

    public StubServer(int port, File dataDir) {
        this.dataDir = dataDir;
        this.server = "http://127.0.0.1:" + port;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer stub = new StubServer(port, dataDir);
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", stub::handle);
        httpServer.setExecutor(Executors.newCachedThreadPool());
        httpServer.start();
        log("listening on " + stub.server + ", data " + dataDir.getAbsolutePath());
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            log(exchange.getRequestMethod() + " " + path + " " + body);
            switch (path) {
                case "/advertisement/getByProductTest":
                    send(exchange, 200, plan(body));
                    break;
                case "/update/check":
                    send(exchange, 200, readData("update.json"));
                    break;
                case "/advertisement/report":
                case "/event/addSDKEvent":
                    send(exchange, 200, "{\"code\":\"操作成功\"}");
                    break;
                default:
                    send(exchange, 404, "not found");
            }
        } catch (Exception e) {
            log("error: " + e);
            send(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The plan of the posted productId: its ads only, each md5 taken from the file it names. */
    public String plan(String body) throws Exception {
        JsonElement productId = JsonParser.parseString(body).getAsJsonObject().get("productId");
        if (productId == null) return "{\"code\":\"参数错误\"}";
        JsonObject plan = JsonParser.parseString(readData("plan.json")).getAsJsonObject();
        plan.getAsJsonObject("data").getAsJsonArray("advs").asList().removeIf(a -> {
            JsonObject ad = a.getAsJsonObject();
            if (!ad.get("productId").equals(productId)) return true;
            int type = ad.get("advType").getAsInt();
            File file = servedFile(ad.get(type == 4 || type == 5 ? "videosUrl" : "url").getAsString());
            if (file != null) ad.addProperty("md5", md5(file));
            return false;
        });
        return new Gson().toJson(plan);
    }

    /** The file in files/ that a URL of this server names, or null. */
    public File servedFile(String url) {
        String prefix = server + "/files/";
        return url.startsWith(prefix) ? fileNamed(url.substring(prefix.length())) : null;
    }

    /** A plain file name inside files/ only (no separators, no "." or ".."), that exists. */
    public File fileNamed(String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.equals(".") || name.equals("..")) {
            return null;
        }
        File file = new File(new File(dataDir, "files"), name);
        return file.isFile() ? file : null;
    }

    public void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = fileNamed(name);
        log("GET /files/" + name + (file == null ? " -> 404" : " (" + file.length() + " bytes)"));
        if (file == null) {
            send(exchange, 404, "not found");
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    public String readData(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("${server}", server);
    }

    public static String md5(File file) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void log(String text) {
        System.out.println("[" + LocalTime.now().withNano(0) + "] " + text);
    }
}
