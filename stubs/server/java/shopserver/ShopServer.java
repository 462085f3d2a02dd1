// Stand-in for the shop API server (/shop-cloud-api/ on port 9080) that the app's four clients call; the
// real server can't be had. This is the HTTP side: it listens on 127.0.0.1 only, reads each request
// (JSON whatever the Content-Type says, the {cmd, app, ts, version, params} envelope, multipart uploads),
// hands it to ShopApi, and serves uploaded files, placeholder images and the app's small HTML pages.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class ShopServer {
    static final String ROOT = "/shop-cloud-api/";
    private static volatile ShopServer current;
    private final HttpServer http;
    private final Shop shop;
    private final ShopApi api;

    private ShopServer(int port, Path data) throws IOException {
        shop = new Shop(data);
        api = new ShopApi(shop);
        http = HttpServer.create(new InetSocketAddress(System.getProperty("shopserver.host", "127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on 127.0.0.1:port with the seed data (system property shopserver.data, else stubs/server/data.json). */
    public static ShopServer start(int port) throws IOException {
        String p = System.getProperty("shopserver.data");
        Path data = p != null ? Paths.get(p) : Paths.get("stubs", "server", "data.json");
        if (!Files.exists(data)) data = Paths.get("..", "stubs", "server", "data.json");
        return start(port, data);
    }

    public static ShopServer start(int port, Path data) throws IOException {
        ShopServer s = new ShopServer(port, data);
        s.http.start();
        current = s;
        return s;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        if (current == this) current = null;
    }

    public int port() { return http.getAddress().getPort(); }

    /** A table of the running server's state as JSON text (what the requests changed). */
    public static String rows(String table) {
        ShopServer s = current;
        if (s == null) return "[]";
        synchronized (s.shop) {
            return Shop.json(s.shop.t(table)).toString();
        }
    }

    /** The SMS code last sent to a phone by getCode on the running server (the app only shows it on some screens). */
    public static String smsCode(String phone) {
        ShopServer s = current;
        if (s == null) return null;
        synchronized (s.shop) {
            String[] c = s.shop.smsCodes.get(phone);
            return c == null ? null : c[0];
        }
    }

    /** A copy of the stored user with that phone on the running server, or null. */
    public static JsonObject user(String phone) {
        ShopServer s = current;
        if (s == null) return null;
        synchronized (s.shop) {
            JsonObject u = s.shop.userByPhone(phone);
            return u == null ? null : u.deepCopy();
        }
    }

    /** A field of the user with this phone on the running server, e.g. "rebate" (for tests), or null. */
    public static String userField(String phone, String field) {
        JsonObject u = user(phone);
        return u == null ? null : Shop.s(u, field);
    }

    /** Ends every login session on the running server, as their expiry does (later calls answer code "100"). */
    public static void endSessions() {
        ShopServer s = current;
        if (s == null) return;
        synchronized (s.shop) { s.shop.tokens.clear(); }
    }

    /** Copies of a table's rows that belong to the user with this phone (for tests). */
    public static java.util.List<JsonObject> userRows(String table, String phone) {
        ShopServer s = current;
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        if (s == null) return rows;
        synchronized (s.shop) {
            JsonObject u = s.shop.userByPhone(phone);
            for (JsonObject r : s.shop.where(table, r -> u != null && Shop.s(r, "userId").equals(Shop.s(u, "id")))) rows.add(r.deepCopy());
        }
        return rows;
    }

    /** Sets one field of a row of the running server and gives back the old value (tests put it back). */
    public static String set(String name, String id, String key, String value) {
        ShopServer s = current;
        synchronized (s.shop) {
            JsonObject row = s.shop.find(name, id);
            String old = Shop.s(row, key);
            row.addProperty(key, value);
            return old;
        }
    }

    public static void main(String[] args) throws Exception {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 9080);
        System.out.println("shop server stand-in on http://127.0.0.1:" + s.port() + ROOT);
        Thread.currentThread().join();
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(ROOT)) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
            String rest = path.substring(ROOT.length());
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "api.shop.example:" + port();
            if (rest.startsWith("api/")) {
                JsonObject reply;
                byte[] body = readAll(ex.getRequestBody());
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                String token = ex.getRequestHeaders().getFirst("X-Auth-Token");
                if (token == null) token = ex.getRequestHeaders().getFirst("token");
                synchronized (shop) {
                    Map<String, byte[]> parts = new HashMap<>();
                    JsonObject params = parse(body, type, parts);
                    reply = api.handle(rest.substring(4), params, parts, token, "http://" + host + ROOT);
                }
                send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (rest.startsWith("upload/")) {
                byte[] f;
                synchronized (shop) { f = shop.files.get(rest.substring(7)); }
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, rest.endsWith(".png") ? "image/png" : "image/jpeg", f);
            } else if (rest.startsWith("media/")) {
                send(ex, 200, "image/png", placeholder(rest.substring(6)));
            } else if (rest.endsWith(".html")) {
                String html;
                synchronized (shop) { html = page(rest.substring(0, rest.length() - 5), query(ex.getRequestURI().getRawQuery())); }
                if (html == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject err = Shop.obj("code", "-1", "result", "-1", "resultMsg", "服务器错误", "msg", "服务器错误");
            send(ex, 200, "application/json;charset=utf-8", err.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Request parameters. The body is read as JSON whatever the Content-Type says (the Retrofit clients send a
     * form Content-Type with a JSON body); an envelope's params object is merged over it; a multipart body gives
     * its text parts as parameters and its file parts in files.
     */
    static JsonObject parse(byte[] body, String contentType, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject p = new JsonObject();
        if (text.startsWith("--") || contentType.contains("multipart/")) {
            multipart(body, p, files);
        } else if (text.startsWith("{")) {
            p = JsonParser.parseString(text).getAsJsonObject();
            if (p.has("params") && p.get("params").isJsonObject()) {
                JsonObject params = p.getAsJsonObject("params");
                for (Map.Entry<String, JsonElement> e : params.entrySet()) p.add(e.getKey(), e.getValue());
            }
        } else if (text.contains("=")) {
            p = query(text);
        }
        return p;
    }

    private static void multipart(byte[] body, JsonObject params, Map<String, byte[]> files) {
        int eol = indexOf(body, "\r\n".getBytes(), 0);
        if (eol < 0) return;
        byte[] boundary = ("\r\n" + new String(body, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = eol + 2;
        while (pos < body.length) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(), pos);
            int next = indexOf(body, boundary, pos);
            if (headEnd < 0 || next < 0 || headEnd > next) break;
            String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) files.put(name == null ? fileName : name, content);
            else if (name != null) params.addProperty(name, new String(content, StandardCharsets.UTF_8));
            if (fileName != null) params.addProperty("_fileName", fileName);
            pos = next + boundary.length + 2;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static JsonObject query(String q) {
        JsonObject o = new JsonObject();
        if (q == null) return o;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) o.addProperty(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return o;
    }

    // ---- media and pages ----------------------------------------------------------------------

    private final Map<String, byte[]> images = new HashMap<>();

    /** A plain one-colour picture per name (the seed data's image URLs point here). */
    private synchronized byte[] placeholder(String name) throws IOException {
        byte[] png = images.get(name);
        if (png != null) return png;
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        images.put(name, png = out.toByteArray());
        return png;
    }

    /** The static pages (texts from data.json "pages") and the share pages (built from the state). */
    private String page(String name, JsonObject q) {
        String id = Shop.s(q, "id"), title, text;
        JsonObject row;
        switch (name) {
            case "shareGoods":
                row = shop.find("goods", id);
                if (row == null) return null;
                title = Shop.s(row, "name");
                text = Shop.s(row, "title") + " ¥" + Shop.s(api.goodsView(row), "price");
                break;
            case "shareActivity":
                row = shop.find("activities", id);
                if (row == null) return null;
                title = Shop.s(row, "title");
                text = Shop.s(row, "addrDetail");
                break;
            case "shareInformation":
                row = shop.find("news", id);
                if (row == null) return null;
                title = Shop.s(row, "title");
                text = Shop.s(row, "detail");
                break;
            case "fuwaZone":
                row = shop.find("clubCards", id);
                if (row == null) return null;
                title = Shop.s(row, "name");
                text = Shop.s(row, "remark");
                break;
            case "share":
            case "invite":
                String code = name.equals("share") ? Shop.s(q, "code") : Shop.s(q, "codeText");
                JsonObject inviter = shop.first("users", u -> Shop.s(u, "inviteCode").equals(code));
                if (inviter == null) return null;
                title = "邀请注册";
                text = Shop.s(inviter, "nickname") + " 邀请您注册，邀请码 " + code;
                break;
            default:
                if (!shop.pages.has(name)) return null;
                JsonObject p = shop.pages.getAsJsonObject(name);
                title = Shop.s(p, "title");
                text = Shop.s(p, "text");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3><p>" + esc(text) + "</p></body></html>";
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static String newFileName(String original) {
        String ext = original != null && original.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        return UUID.randomUUID().toString().replace("-", "") + ext;
    }
}
