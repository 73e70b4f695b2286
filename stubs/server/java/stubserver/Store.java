/*
 * Stand-in backend (test support only, not app code): the in-memory store of the stand-in for the
 * app's remote server. Loaded fresh from stubs/server/data.json on every start; holds users, login
 * tokens, verification codes, providers with their goods, districts, notices, home configuration,
 * update info and every order kind (one "orders" list, kept apart by Type: 1 plan, 2 customer,
 * 3 lock, 4 payment, 5 purchase, 7 quote batch). Also the JSON helpers shared by the other files.
 */
package stubserver;

import com.google.gson.*;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

final class Store {
    /** A request that cannot be done: answered with this State and message. */
    static final class Fail extends RuntimeException {
        final int state;
        Fail(int state, String msg) { super(msg); this.state = state; }
    }

    final JsonObject d;
    final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>();
    private int seq = 1000;

    Store(Path file) throws IOException {
        d = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : a("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (g(o, "District").isJsonPrimitive()) o.add("District", district(s(o, "District")));
        }
    }

    // ---- JSON helpers (keys looked up case-insensitively, as the app mixes Token/token, Id/id)
    static JsonElement g(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null && o != null) for (Map.Entry<String, JsonElement> x : o.entrySet()) if (x.getKey().equalsIgnoreCase(k)) e = x.getValue();
        return e == null ? JsonNull.INSTANCE : e;
    }
    static String s(JsonObject o, String k) { JsonElement e = g(o, k); return e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }
    static double n(JsonObject o, String k) { try { return Double.parseDouble(s(o, k).trim()); } catch (NumberFormatException x) { return 0; } }
    static boolean b(JsonObject o, String k) { return "true".equalsIgnoreCase(s(o, k)); }
    static JsonObject obj(JsonObject o, String k) { JsonElement e = g(o, k); return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(); }
    /** The array under k; created (and stored in o) when missing. */
    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = g(o, k);
        if (!e.isJsonArray()) { e = new JsonArray(); o.add(k, e); }
        return e.getAsJsonArray();
    }
    static boolean has(JsonObject o, String k, String v) { return arr(o, k).contains(new JsonPrimitive(v)); }
    static void put(JsonObject o, String k, String v) { if (!has(o, k, v)) arr(o, k).add(v); }
    static void drop(JsonObject o, String k, String v) { arr(o, k).remove(new JsonPrimitive(v)); }
    static void need(boolean ok, String msg) { if (!ok) throw new Fail(0, msg); }
    static double r(double v, int dp) { return BigDecimal.valueOf(v).setScale(dp, RoundingMode.HALF_UP).doubleValue(); }
    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
    static int type(JsonObject o) { return (int) n(o, "Type"); }
    static JsonObject find(JsonArray l, String k, String v) {
        for (JsonElement e : l) if (!v.isEmpty() && v.equals(s(e.getAsJsonObject(), k))) return e.getAsJsonObject();
        return null;
    }
    /** Builds an object from key, value pairs. */
    static JsonObject j(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }
    /** One page of l by the request's page (1-based) and rows; no rows = everything. */
    static JsonArray page(List<? extends JsonElement> l, JsonObject p) {
        int pg = Math.max(1, (int) n(p, "page")), rows = (int) n(p, "rows");
        if (rows <= 0) rows = Math.max(1, l.size());
        JsonArray r = new JsonArray();
        for (long i = (long) (pg - 1) * rows; i < Math.min(l.size(), (long) pg * rows); i++) r.add(l.get((int) i));
        return r;
    }

    // ---- look-ups
    JsonArray a(String k) { return arr(d, k); }
    JsonObject update() { return obj(d, "update"); }
    String id() { return String.valueOf(++seq); }
    JsonObject user(String login) { return find(a("users"), "LoginName", login); }
    JsonObject byToken(String t) { return user(tokens.getOrDefault(t, "")); }
    JsonObject order(String id) { return find(a("orders"), "Id", id); }
    JsonObject provider(String id) { return find(a("providers"), "Id", id); }
    JsonObject commodity(String id) { JsonObject c = find(a("commodities"), "Id", id); return c == null ? null : c.deepCopy(); }
    JsonObject stock(JsonObject pv, String cid) { return find(arr(pv, "Stock"), "Commodity", cid); }
    JsonObject person(String login) { JsonObject u = user(login); return u == null ? null : j("Id", s(u, "Id"), "Name", s(u, "Name"), "LoginName", login); }
    /** Orders, newest first. */
    List<JsonObject> docs() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a("orders")) l.add(0, e.getAsJsonObject());
        return l;
    }
    JsonObject account(String id) {
        for (JsonElement e : a("orders")) {
            JsonObject o = e.getAsJsonObject(), ac = type(o) == 2 ? find(arr(o, "Accounts"), "Id", id) : null;
            if (ac != null) return ac;
        }
        return null;
    }
    /** A city with its province as Parent, as orders and customers show it. */
    JsonObject district(String id) {
        for (JsonElement e : a("districts")) {
            JsonObject pv = e.getAsJsonObject(), c = find(arr(pv, "Children"), "Id", id);
            if (c != null) { c = c.deepCopy(); c.add("Parent", j("Id", s(pv, "Id"), "Name", s(pv, "Name"))); return c; }
        }
        return null;
    }
    JsonObject prov(JsonObject p) {
        JsonObject r = j("Id", s(p, "Id"), "Name", s(p, "Name"), "ProviderType", s(p, "ProviderType"), "IsNonStandard", b(p, "IsNonStandard"),
                "FullPaymentDiscount", n(p, "FullPaymentDiscount"), "NonstandardDiscount", n(p, "NonstandardDiscount"));
        for (String k : new String[]{"Manager", "MainFieldMan", "OperationsMan"}) if (person(s(p, k)) != null) r.add(k, person(s(p, k)));
        return r;
    }
    /** A provider's goods row as DepotCommodity shows it. */
    JsonObject goods(JsonObject sk) { return j("Price", n(sk, "Price"), "Amount", n(sk, "Amount"), "Commodity", commodity(s(sk, "Commodity"))); }
    /** Users who approve (role 4), other than me. */
    JsonArray approvers(String me) {
        JsonArray r = new JsonArray();
        for (JsonElement e : a("users")) if (s(e.getAsJsonObject(), "Roles").contains("4") && !me.equals(s(e.getAsJsonObject(), "LoginName"))) r.add(s(e.getAsJsonObject(), "LoginName"));
        return r;
    }
    static String kind(JsonObject o) {
        return type(o) == 4 && "1".equals(s(o, "PaymentStatus")) ? "退款单" : new String[]{"", "计划单", "报备单", "锁价单", "报款单", "采购单", "", "报价"}[type(o)];
    }

    /** Records an action on an order: trail entry, unread mark and a notice for everyone involved but me. */
    void touch(JsonObject o, String me, String text) {
        String t = now(), line = s(user(me), "Name") + " " + text;
        if (type(o) == 2) o.addProperty("Record", (s(o, "Record").isEmpty() ? "" : s(o, "Record") + "<br/>") + "[" + t + "]" + line);
        else arr(o, "Records").add(j("CreateTime", t, "Remarks", line));
        JsonArray to = new JsonArray();
        for (String k : new String[]{"Users", "Handlers"})
            for (JsonElement e : arr(o, k)) if (!e.getAsString().equals(me) && !to.contains(e)) to.add(e);
        for (JsonElement e : to) put(o, "Unread", e.getAsString());
        drop(o, "Unread", me);
        if (to.size() > 0) a("notices").add(j("Id", id(), "To", to, "SourceId", s(o, "Id"), "CreateTime", t,
                "PhoneTitle", kind(o) + s(o, "Id") + " " + text, "PhoneContent", line + "（" + s(o, "Name") + "）", "ReadBy", new JsonArray()));
    }

    static final String[] ROW = {"", "Name,CreateTime,State,Weight,ProviderName,EmpName,Total", "Name,CreateTime,State,IsPersonal,CreditScore",
            "Name,CreateTime,State,ProcessState,IsStandard,IsApproval,IsPause,EmpName,Total",
            "Name,CreateTime,State,ApprovalRemark,ApprovalTime,Remark,PaymentTime,AccountName,Total,ContactUser,PaymentStatus,EmpName",
            "Name,CreateTime,State,Weight,EmpName,AccountName,ProviderName,Total,PurchaseType,FromId", "", "Name,CreateTime,EmpName"};

    /** The list row of an order, as GetMyCenter and the two approval lists show it. */
    JsonObject row(JsonObject o, String me) {
        int t = type(o);
        JsonObject r = j("Type", t, "Id", s(o, "Id"), "IsRead", has(o, "Unread", me), "IsHander", has(o, "Handlers", me));
        for (String k : ROW[t].split(",")) if (o.has(k)) r.add(k, o.get(k));
        String[][] cs = {{"CustomerContacts", "ContactUser", "ContactPhone"}, {"AccountantContacts", "AccountantContactUser", "AccountantContactPhone"}};
        for (String[] c : cs) if (t == 2 && arr(o, c[0]).size() > 0) {
            JsonObject first = arr(o, c[0]).get(0).getAsJsonObject();
            r.addProperty(c[1], s(first, "ContactUser"));
            r.addProperty(c[2], s(first, "ContactPhone"));
        }
        if (t == 4) r.addProperty("Amount", "1".equals(s(o, "PaymentStatus")) ? n(o, "Total") : n(account(s(o, "AccountId")), "Amount"));
        return r;
    }
    static final List<String> HIDE = List.of("Creator", "Handlers", "Unread", "Users", "AccountId", "Depot", "Items");

    /** The detail of an order: its stored fields without the bookkeeping ones. */
    JsonObject detail(JsonObject o, String me) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!HIDE.contains(e.getKey())) r.add(e.getKey(), e.getValue().deepCopy());
        r.addProperty("IsHander", has(o, "Handlers", me));
        r.addProperty("IsRead", has(o, "Unread", me));
        return r;
    }
}
