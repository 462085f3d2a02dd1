// Stand-in for the shop server's data side: the app's real shop API server can't be had, so this keeps
// the shop's state (users, goods, orders, money, ...) in memory, seeded from stubs/server/data.json.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** In-memory state. Every value is kept as a JSON string, the way the app's parsers read it. */
final class Shop {
    static final long DAY = 86_400_000L;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final JsonObject settings, config, pages;
    final Map<String, String[]> tokens = new HashMap<>();     // token -> {userId, expiry millis}
    final Map<String, String[]> smsCodes = new HashMap<>();   // phone -> {code, type, expiry millis}
    final Map<String, byte[]> files = new HashMap<>();        // uploaded file name -> bytes
    final Random random = new Random();

    Shop(Path dataFile) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        settings = root.has("settings") ? root.getAsJsonObject("settings") : new JsonObject();
        config = root.has("config") ? root.getAsJsonObject("config") : new JsonObject();
        pages = root.has("pages") ? root.getAsJsonObject("pages") : new JsonObject();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(relative(r.getAsJsonObject(), now));
            tables.put(e.getKey(), rows);
        }
    }

    // ---- tables -------------------------------------------------------------------------------

    List<JsonObject> t(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }

    JsonObject find(String table, String id) { return first(table, r -> s(r, "id").equals(id)); }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject r : t(table)) if (p.test(r)) return r;
        return null;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return t(table).stream().filter(p).collect(Collectors.toList());
    }

    /** Adds a row with the next free numeric id (and a createTime if it has none). */
    JsonObject insert(String table, JsonObject row) {
        long max = 0;
        for (JsonObject r : t(table)) try { max = Math.max(max, Long.parseLong(s(r, "id"))); } catch (NumberFormatException ignored) { }
        row.addProperty("id", String.valueOf(max + 1));
        if (!row.has("createTime")) row.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        t(table).add(row);
        return row;
    }

    String setting(String key, String def) { return settings.has(key) ? settings.get(key).getAsString() : def; }

    double settingD(String key, double def) { return num(setting(key, String.valueOf(def))); }

    // ---- users, tokens, codes -----------------------------------------------------------------

    JsonObject userByPhone(String phone) { return first("users", u -> s(u, "phone").equals(phone)); }

    String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long ttl = (long) (settingD("tokenTtlHours", 168) * 3_600_000L);
        tokens.put(token, new String[]{s(user, "id"), String.valueOf(System.currentTimeMillis() + ttl)});
        return token;
    }

    /** The user a token belongs to, or null when the token is unknown or expired. */
    JsonObject userByToken(String token) {
        String[] t = token == null ? null : tokens.get(token);
        if (t == null) return null;
        if (Long.parseLong(t[1]) < System.currentTimeMillis()) { tokens.remove(token); return null; }
        return find("users", t[0]);
    }

    String newSmsCode(String phone, String type) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new String[]{code, type, String.valueOf(System.currentTimeMillis() + 600_000L)});
        return code;
    }

    /** True once when the code matches the last one sent to the phone; a used code is gone. */
    boolean takeSmsCode(String phone, String code) {
        String[] c = smsCodes.get(phone);
        if (c == null || !c[0].equals(code) || Long.parseLong(c[2]) < System.currentTimeMillis()) return false;
        smsCodes.remove(phone);
        return true;
    }

    /** Adds a signed amount to a user's money field and writes the matching detail row. */
    void credit(JsonObject user, String field, double amount, String detailTable, String title) {
        boolean points = "integral".equals(field);
        double now = num(s(user, field)) + amount;
        user.addProperty(field, points ? String.valueOf(Math.round(now)) : money(now));
        if (detailTable != null) {
            String count = (amount >= 0 ? "+" : "-") + (points ? String.valueOf(Math.round(Math.abs(amount))) : money(Math.abs(amount)));
            insert(detailTable, obj("userId", s(user, "id"), "title", title, "count", count, "time", time(System.currentTimeMillis())));
        }
    }

    void sysMessage(String userId, String title, String detail, String kind) {
        insert("sysMessages", obj("userId", userId, "title", title, "detail", detail, "isHaveDetail", kind, "read", "0",
                "time", time(System.currentTimeMillis())));
    }

    // ---- JSON helpers -------------------------------------------------------------------------

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(String v) {
        try { return Double.parseDouble(v.trim()); } catch (RuntimeException e) { return 0; }
    }

    static double d(JsonObject o, String k) { return num(s(o, k)); }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static String time(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(millis)); }

    static String day(long millis) { return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(millis)); }

    /** Builds an object from key/value pairs; numbers become strings, collections become arrays. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        if (v instanceof Double || v instanceof Float) {
            double x = ((Number) v).doubleValue();
            return new JsonPrimitive(x == Math.rint(x) ? String.valueOf((long) x) : String.valueOf(x));
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String k : drop) c.remove(k);
        return c;
    }

    /** One page of rows: {data, list, totalCount, totalPages, pageIndex, pageSize}. */
    static JsonObject page(List<JsonObject> rows, String pageIndex, String pageSize) {
        int size = (int) num(pageSize), index = (int) num(pageIndex);
        if (size <= 0) size = 10;
        if (index <= 0) index = 1;
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) data.add(rows.get(i));
        int pages = (rows.size() + size - 1) / size;
        return obj("data", data, "list", data, "totalCount", rows.size(), "totalPages", pages, "pageIndex", index, "pageSize", size);
    }

    static Comparator<JsonObject> by(String k) { return Comparator.comparingDouble(r -> d(r, k)); }

    private static final Pattern OFFSET = Pattern.compile("^([+-])((\\d+[dhm])+)$"), PART = Pattern.compile("(\\d+)([dhm])");

    /** Seed times written as "+3d", "-2h", "+1d3h" become epoch millis relative to the start time ("time" keys: text). */
    private static JsonObject relative(JsonObject row, long now) {
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) relative(v.getAsJsonObject(), now);
            if (v.isJsonArray()) for (JsonElement x : v.getAsJsonArray()) if (x.isJsonObject()) relative(x.getAsJsonObject(), now);
            if (!v.isJsonPrimitive()) continue;
            Matcher m = OFFSET.matcher(v.getAsString());
            if (!m.matches()) continue;
            long offset = 0;
            for (Matcher p = PART.matcher(m.group(2)); p.find(); )
                offset += Long.parseLong(p.group(1)) * (p.group(2).equals("d") ? DAY : p.group(2).equals("h") ? 3_600_000L : 60_000L);
            long at = now + (m.group(1).equals("-") ? -offset : offset);
            e.setValue(new JsonPrimitive(e.getKey().equals("time") ? time(at) : String.valueOf(at)));
        }
        return row;
    }
}
