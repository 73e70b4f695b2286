/*
 * Stand-in backend (test support only, not app code): stands for the app's remote server on port
 * 8070 — the API under /api/Phone/, the report pages /Home/Login?token=&type=, the update
 * download named by GetJsonFromFile and plain pictures under /images/. Answers from its Store
 * (loaded from stubs/server/data.json, or the file named by -Dstubserver.data). Start: java
 * stubserver.StubServer [port], or start(port) in tests.
 */
package stubserver;

import static stubserver.Store.*;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public final class StubServer {
    private final HttpServer http;
    private Store st;
    private Orders or;
    private final Random random = new Random();

    private StubServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with a fresh store on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static StubServer shared;

    /** The one server of this JVM's tests, on a free port. */
    public static synchronized StubServer shared() {
        if (shared == null) shared = start(0);
        return shared;
    }

    /** Loads a fresh store from the data file. */
    public synchronized void reset() throws IOException {
        st = new Store(Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json")));
        or = new Orders(st);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The last verification code SendVerification made for this phone (null if none pending). */
    public synchronized String lastCode(String phone) { return st.codes.get(phone); }

    /** Sets the Android version code that GetJsonFromFile offers (the app updates when it is above its own). */
    public synchronized void setUpdateVersion(int code) { st.update().addProperty("code", String.valueOf(code)); }

    public static void main(String[] args) {
        StubServer s = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "8070")));
        System.out.println("stand-in backend on http://127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] out;
        try {
            JsonObject p = new JsonObject();
            form(x.getRequestURI().getRawQuery(), p);
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
            else form(body, p);
            synchronized (this) {
                if (path.startsWith("/api/Phone/")) out = answer(path.substring(11), p);
                else if (path.equals("/Home/Login")) { out = report(p).getBytes(StandardCharsets.UTF_8); type = "text/html; charset=utf-8"; }
                else if (path.equals(s(st.update(), "file"))) { out = apk(); type = "application/vnd.android.package-archive"; }
                else if (path.matches("/images/\\w+\\.png")) { out = image(path); type = "image/png"; }
                else out = null;
            }
        } catch (RuntimeException e) {
            out = env(0, "请求无法处理：" + e.getMessage(), null);
        }
        x.getResponseHeaders().set("Content-Type", out == null ? "text/plain" : type);
        x.sendResponseHeaders(out == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, out == null ? -1 : out.length);
        if (out != null) x.getResponseBody().write(out);
        x.close();
    }

    private static void form(String text, JsonObject p) {
        if (text == null || text.isEmpty()) return;
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            p.addProperty(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] env(int state, String msg, JsonElement data) {
        JsonObject o = j("State", state, "Msg", msg);
        if (data != null) o.add("Data", data);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] answer(String path, JsonObject p) {
        try {
            Object r = call(path, p);
            return r == null ? null : r instanceof String ? env(1, (String) r, null) : env(1, path.equals("User/Login") ? "登录成功" : "操作成功", (JsonElement) r);
        } catch (Fail f) {
            return env(f.state, f.getMessage(), null);
        }
    }

    private Object call(String path, JsonObject p) {
        switch (path) {
            case "User/Login":
                JsonObject who = null;
                for (JsonElement e : st.a("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (!s(p, "loginName").isEmpty() && (s(p, "loginName").equals(s(u, "LoginName")) || s(p, "loginName").equals(s(u, "Phone")))) who = u;
                }
                need(who != null && s(who, "Password").equals(s(p, "LoginPwd")), "用户名或密码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                st.tokens.put(token, s(who, "LoginName"));
                return j("Token", token, "LoginName", s(who, "LoginName"), "Name", s(who, "Name"));
            case "GetJsonFromFile":
                JsonObject a = st.update().deepCopy();
                a.addProperty("url", "http://127.0.0.1:" + port() + s(a, "file"));
                a.remove("file");
                return j("Android", a);
            case "District/Get": return st.a("districts");
            case "ClientManager/Account": return st.a("toAccounts");
        }
        JsonObject u = st.byToken(s(p, "token"));
        if (u == null) throw new Fail(-21, "登录已失效，请重新登录");
        String me = s(u, "LoginName");
        switch (path) {
            case "User/Logout": st.tokens.remove(s(p, "token")); return "退出成功";
            case "User/SendVerification":
                need(s(p, "phone").matches("1\\d{10}"), "请输入正确的手机号");
                st.codes.put(s(p, "phone"), String.format("%06d", random.nextInt(1000000)));
                System.out.println("stand-in backend: verification code for " + s(p, "phone") + " is " + st.codes.get(s(p, "phone")));
                return "验证码已发送";
            case "User/UpdatePassword":
                need(s(p, "phone").equals(s(u, "Phone")), "手机号与账号绑定的手机号不一致");
                checkCode(u, p);
                need(!s(p, "newPwd").isEmpty(), "新密码不能为空");
                u.addProperty("Password", s(p, "newPwd"));
                return "密码修改成功";
            case "User/UpdatePhone":
                need(find(st.a("users"), "Phone", s(p, "phone")) == null, "该手机号已被使用");
                checkCode(u, p);
                u.addProperty("Phone", s(p, "phone"));
                return "手机号修改成功";
            case "Employee/Detail":
                return j("Id", s(u, "Id"), "Name", s(u, "Name"), "LoginName", me, "Phone", s(u, "Phone"), "Department", obj(u, "Department"),
                        "Offices", s(u, "Offices"), "Roles", s(u, "Roles"));
            case "User/Index": return home(u);
            case "User/SysConfigList": return config(s(p, "group"));
            case "User/UserSetting":
                JsonArray keys = new JsonArray();
                for (String k : s(p, "phoneConfig").split(",")) {
                    need(find(config("Index"), "Key", k.trim()) != null || find(config("Menu"), "Key", k.trim()) != null, "未知的配置项：" + k);
                    keys.add(k.trim());
                }
                u.add("PhoneConfig", keys);
                return "保存成功";
            case "Approval/GetMyCenter": return or.center(p, u);
            case "MyUnReadOrder/GetMyUnReadOrderList": return or.approvals(p, u, true);
            case "MySubmitApprovalOrder/GetMySubmitApprovalOrderList": return or.approvals(p, u, false);
            case "Approval/Approval": return or.approve(p, u);
            case "Order/Detail": return or.planDetail(p, u);
            case "Order/Add": return or.planAdd(p, u);
            case "Order/Cancel": return or.planCancel(p, u);
            case "Order/OrderSendEdit": return or.edit(p, u, 1, "VehicleInfos,Contact,ContactPhone,Remarks", "修改车辆信息");
            case "Order/OrderAddressEdit": return or.edit(p, u, 1, "Address,Remarks", "修改地址信息");
            case "Order/Confirm": return or.planConfirm(p, u);
            case "Order/ConfirmSend": return or.planSend(p, u);
            case "FieldMan/EditSendInfo": return or.planSendInfo(p, u);
            case "LockOrder/Detail": return or.lockDetail(p, u);
            case "LockOrder/Add": return or.lockAdd(p, u);
            case "LockOrder/Refund": return or.lockRefund(p, u);
            case "Purchasing/Get": return or.buyDetail(p, u, false);
            case "Purchase/DetailsByFromId": return or.buyDetail(p, u, true);
            case "Purchasing/Create": return or.buyAdd(p, u);
            case "Purchase/RemarkEdit": return or.edit(p, u, 5, "Remarks,Contact", "修改联系人和备注");
            case "Purchase/Cancel": return or.buyStep(p, u, "0,2", "3", "取消采购单", false);
            case "Purchasing/PurchaseComplete": return or.buyStep(p, u, "2", "4", "确认完成", false);
            case "Purchasing/Entry": return or.buyStep(p, u, "4", "5", "转入库单", true);
            case "Purchasing/SetPrice": return or.buyPrices(p, u, "Price");
            case "Purchasing/SetWeightAndPrice": return or.buyPrices(p, u, "Price,Weight");
            case "Purchasing/SaleCompleteSubmit": return or.buySubmit(p, u);
            case "ClientManager/ApplyPaymentInfo": return or.pay(p, u);
            case "Customer/GetCustomer": return or.clients(p);
            case "Customer/GetDetail": return or.clientDetail(p, u);
            case "ClientManager/AddCustomer": return or.clientSave(p, u, true);
            case "Customer/UpdateCustomer": return or.clientSave(p, u, false);
            case "Customer/AddAccount": return or.accountSave(p, u, true);
            case "Customer/EditAccount": return or.accountSave(p, u, false);
            case "ClientManager/ApplyRefund": return or.refund(p, u);
            case "NoticeInfo/MyList":
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject n : notices(me))
                    l.add(j("Id", s(n, "Id"), "CreateTime", s(n, "CreateTime"), "PhoneTitle", s(n, "PhoneTitle"), "PhoneContent", s(n, "PhoneContent"), "IsRead", has(n, "ReadBy", me)));
                return j("Data", page(l, p));
            case "NoticeInfo/AllSetRead":
                for (JsonObject n : notices(me)) put(n, "ReadBy", me);
                return "已全部标记为已读";
            case "NoticeInfo/Del":
                JsonObject n = find(st.a("notices"), "Id", s(p, "id"));
                need(n != null && has(n, "To", me), "消息不存在");
                drop(n, "To", me);
                if (arr(n, "To").size() == 0) st.a("notices").remove(n);
                return "删除成功";
            case "NoticeInfo/SetReadBySourceId": return or.read(p, u);
            case "Provider/List":
                List<JsonObject> pl = new ArrayList<>();
                for (JsonElement e : st.a("providers"))
                    if (s(p, "type").isEmpty() || s(p, "type").equals(s(e.getAsJsonObject(), "ProviderType"))) pl.add(st.prov(e.getAsJsonObject()));
                return j("Data", page(pl, p));
            case "Provider/DepotCommodity":
                List<JsonObject> gl = new ArrayList<>();
                JsonObject pv = st.provider(s(p, "depotId"));
                need(pv != null || s(p, "depotId").isEmpty(), "仓库不存在");
                if (pv != null) for (JsonElement e : arr(pv, "Stock")) gl.add(st.goods(e.getAsJsonObject()));
                else for (JsonElement e : st.a("commodities")) gl.add(j("Price", 0, "Amount", 0, "Commodity", e));
                return page(gl, p);
            case "Provider/PriceConfirmDatas": return or.quote(p, u);
            default: return null;
        }
    }

    private void checkCode(JsonObject u, JsonObject p) {
        need(s(u, "Password").equals(s(p, "pwd")), "密码错误");
        need(!s(p, "verCode").isEmpty() && s(p, "verCode").equals(st.codes.get(s(p, "phone"))), "验证码错误");
        st.codes.remove(s(p, "phone"));
    }

    private JsonArray config(String group) {
        JsonElement e = g(obj(st.d, "config"), group);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** My notices, newest first. */
    private List<JsonObject> notices(String me) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : st.a("notices")) if (has(e.getAsJsonObject(), "To", me)) l.add(0, e.getAsJsonObject());
        return l;
    }

    /** Home page: today's figures, approval counts, unread notices and the home configuration. */
    private JsonObject home(JsonObject u) {
        String today = now().substring(0, 10), me = s(u, "LoginName");
        double[] v = new double[7];
        for (JsonElement e : st.a("orders")) {
            JsonObject o = e.getAsJsonObject();
            boolean live = !s(o, "State").equals(type(o) == 1 ? "6" : "3"), made = s(o, "CreateTime").startsWith(today);
            int i = type(o) == 1 && live && made ? 1 : type(o) == 5 && live && made ? 3 : -1;
            if (i > 0) { v[i] += n(o, "Weight"); v[i + 1] += n(o, "Total"); }
            if (type(o) == 1 && s(o, "SendTime").startsWith(today)) { v[5] += n(o, "Weight"); v[6] += n(o, "Total"); }
        }
        String[] prices = {"d_GPPrice", "钢坯", "d_LWPrice", "螺纹", "d_PLPrice", "盘螺", "d_XCPrice", "线材"};
        double[] sum = new double[4], cnt = new double[4];
        for (JsonElement e : st.a("providers"))
            for (JsonElement k : arr(e.getAsJsonObject(), "Stock")) {
                JsonObject sk = k.getAsJsonObject();
                if (s(e.getAsJsonObject(), "ProviderType").equals("1")) v[0] += n(sk, "Amount");
                for (int i = 0; i < 4; i++)
                    if (n(sk, "Price") > 0 && s(st.commodity(s(sk, "Commodity")), "Name").contains(prices[2 * i + 1])) { sum[i] += n(sk, "Price"); cnt[i]++; }
            }
        JsonObject r = j("d_Stock", "" + r(v[0], 3), "d_SalesVolume", "" + r(v[1], 3), "d_SalesAmount", "" + r(v[2], 2), "d_PurchaseVolume", "" + r(v[3], 3),
                "d_PurchaseAmount", "" + r(v[4], 2), "d_DeliveryVolume", "" + r(v[5], 3), "d_DeliveryAmount", "" + r(v[6], 2),
                "a_MyApprovalCount", (int) n(or.approvals(new JsonObject(), u, true), "Key"), "a_ApprovalCount", (int) n(or.approvals(new JsonObject(), u, false), "Key"));
        for (int i = 0; i < 4; i++) if (cnt[i] > 0) r.addProperty(prices[2 * i], "" + r(sum[i] / cnt[i], 2));
        JsonArray ticker = new JsonArray();
        for (JsonObject n : notices(me)) if (!has(n, "ReadBy", me)) ticker.add(j("Message", s(n, "PhoneTitle")));
        r.add("t_NoticeList", ticker);
        String[][] cfg = {{"c_IndexsConfig", "Index"}, {"c_MenusConfig", "Menu"}};
        for (String[] c : cfg) {
            JsonArray ks = new JsonArray();
            for (JsonElement e : config(c[1])) ks.add(s(e.getAsJsonObject(), "Key"));
            r.add(c[0], ks);
        }
        r.add("c_PhoneConfig", arr(u, "PhoneConfig"));
        return r;
    }

    /** The report page for a chart key, as a plain HTML table made from the store. */
    private String report(JsonObject p) {
        JsonObject u = st.byToken(s(p, "token")), item = find(config("Menu"), "Key", s(p, "type"));
        if (u == null || item == null || !s(p, "type").matches("Information|DayOrder|ManagementDay|ReportPurchase|DebtReport|NowDepotProfit|Dailysales|Customer|InfoCollection|TraderManage")) return "<html><body><p>" + (u == null ? "登录已失效，请重新登录" : "没有这个报表") + "</p></body></html>";
        String key = s(p, "type"), cols;
        List<JsonObject> rows = new ArrayList<>();
        if (key.matches("DayOrder|ManagementDay|ReportPurchase|Dailysales|Customer")) {
            int t = key.equals("Customer") ? 2 : key.startsWith("Report") || key.equals("Dailysales") ? 5 : 1;
            cols = t == 2 ? "Name,State,CreditScore,ContactUser,ContactPhone" : "Id,CreateTime,Name,ProviderName,EmpName,Weight,Total,State";
            for (JsonObject o : st.docs()) if (type(o) == t) rows.add(st.row(o, s(u, "LoginName")));
        } else if (key.equals("DebtReport")) {
            cols = "Customer,Account,Amount";
            for (JsonObject o : st.docs())
                for (JsonElement a : type(o) == 2 ? arr(o, "Accounts") : new JsonArray())
                    rows.add(j("Customer", s(o, "Name"), "Account", s(a.getAsJsonObject(), "Name"), "Amount", n(a.getAsJsonObject(), "Amount")));
        } else if (key.equals("Information") || key.equals("NowDepotProfit")) {
            cols = "Provider,Goods,Price,Amount";
            for (JsonElement e : st.a("providers"))
                for (JsonElement k : arr(e.getAsJsonObject(), "Stock"))
                    rows.add(j("Provider", s(e.getAsJsonObject(), "Name"), "Goods", s(st.commodity(s(k.getAsJsonObject(), "Commodity")), "Name"),
                            "Price", n(k.getAsJsonObject(), "Price"), "Amount", n(k.getAsJsonObject(), "Amount")));
        } else {
            cols = "Name,ProviderType,FullPaymentDiscount,NonstandardDiscount";
            for (JsonElement e : st.a("providers"))
                if (s(e.getAsJsonObject(), "ProviderType").equals(key.equals("InfoCollection") ? "0" : "2")) rows.add(st.prov(e.getAsJsonObject()));
        }
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + s(item, "Remarks") + "</title></head><body><h3>"
                + s(item, "Remarks") + "</h3><p>" + s(u, "Name") + " " + now() + "</p><table border=\"1\"><tr>");
        for (String c : cols.split(",")) h.append("<th>").append(c).append("</th>");
        for (JsonObject row : rows) {
            h.append("</tr><tr>");
            for (String c : cols.split(",")) h.append("<td>").append(s(row, c).replace("&", "&amp;").replace("<", "&lt;")).append("</td>");
        }
        return h.append("</tr></table><p>共 ").append(rows.size()).append(" 条</p></body></html>").toString();
    }

    /** A plain picture for any /images/<name>.png: 320x240, its colour made from the name. */
    private static byte[] image(String path) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /** The update package named by GetJsonFromFile: a generated payload. */
    private byte[] apk() {
        byte[] b = new byte[32 * 1024];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + 7);
        return b;
    }
}
