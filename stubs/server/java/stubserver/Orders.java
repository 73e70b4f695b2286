/*
 * Stand-in backend (test support only, not app code): the order endpoints of the stand-in for the
 * app's remote server: order-centre lists, approval lists and approval, plan / lock / purchase /
 * payment orders and customers (报备单) with their accounts. Every call reads and changes the Store.
 * Handlers return a String (success message) or a JsonElement (the envelope's Data).
 */
package stubserver;

import static stubserver.Store.*;

import com.google.gson.*;

import java.util.*;

final class Orders {
    private final Store st;

    Orders(Store st) { this.st = st; }

    private static String me(JsonObject u) { return s(u, "LoginName"); }
    private JsonObject get(JsonObject p, String key, int t) {
        JsonObject o = st.order(s(p, key));
        need(o != null && type(o) == t, "单据不存在");
        return o;
    }
    private JsonObject doc(int t, JsonObject u, String name) {
        JsonObject o = j("Type", t, "Id", st.id(), "CreateTime", now(), "Name", name, "EmpName", s(u, "Name"), "Creator", me(u), "Creater", st.person(me(u)));
        put(o, "Users", me(u));
        return o;
    }
    /** Stores a new order waiting for the approvers. */
    private void submit(JsonObject o, JsonObject u, String text) {
        o.add("Handlers", st.approvers(me(u)));
        st.a("orders").add(o);
        st.touch(o, me(u), text);
    }
    /** Moves an order from one of the states in from to state to (and to the approvers if approve). */
    private JsonObject step(JsonObject o, JsonObject u, String from, String to, String text, boolean approve) {
        need(("," + from + ",").contains("," + s(o, "State") + ","), "当前状态不能" + text);
        o.addProperty("State", to);
        o.add("Handlers", approve ? st.approvers(me(u)) : new JsonArray());
        st.touch(o, me(u), text);
        return o;
    }
    private JsonObject customer(String id) {
        JsonObject c = st.order(id);
        need(c != null && type(c) == 2 && n(c, "State") != 3, "客户不存在");
        return c;
    }
    private JsonObject account(String id) { JsonObject a = st.account(id); need(a != null, "户头不存在"); return a; }
    private JsonObject provider(String id) { JsonObject p = st.provider(id); need(p != null, "供应商不存在"); return p; }

    // ---- goods lines (CommodityInfos of plans, Goodses of purchases)
    private JsonArray lines(JsonArray in, String idKey, JsonObject pv) {
        JsonArray r = new JsonArray();
        for (JsonElement e : in) {
            JsonObject l = e.getAsJsonObject(), c = st.commodity(s(l, idKey));
            int cnt = (int) n(l, "Count");
            need(c != null, "商品不存在");
            need(cnt > 0, "商品件数最少是一件！");
            JsonObject sk = pv == null ? null : st.stock(pv, s(c, "Id"));
            String fill = (s(c, "Brand") + " " + s(c, "Name") + " " + s(c, "Standard") + " " + s(c, "Format")).trim();
            r.add(j("Id", st.id(), "Commodity", c, "CommodityFillName", fill, "Count", cnt, "Price", n(l, "Price"),
                    "NewPrice", sk == null ? n(l, "Price") : n(sk, "Price"), "Weight", r(n(l, "Weight") * cnt, 3)));
        }
        need(r.size() > 0, "请选择商品！");
        return r;
    }
    private static JsonArray lines(JsonObject o) { return arr(o, type(o) == 1 ? "CommodityInfos" : "Goodses"); }
    private static void totals(JsonObject o) {
        double w = 0, a = 0;
        for (JsonElement e : lines(o)) { w += n(e.getAsJsonObject(), "Weight"); a += n(e.getAsJsonObject(), "Weight") * n(e.getAsJsonObject(), "Price"); }
        o.addProperty(type(o) == 1 ? "Weight" : "TotalWeight", r(w, 3));
        if (type(o) == 5) o.addProperty("Weight", r(w, 3));
        // a plan's per-ton discounts, as its add screen counts them: applied, full payment (先款) and non-standard (cash account)
        JsonObject pv = obj(o, "Provider");
        double off = n(o, "ApplyDiscount") + (type(o) != 1 ? 0 : (b(o, "IsFullPayment") ? n(pv, "FullPaymentDiscount") : 0) + (b(o, "IsStandard") ? 0 : n(pv, "NonstandardDiscount")));
        o.addProperty("Total", r(a - off * w, 2));
        o.addProperty("DeliveryPriceTotal", r(n(o, "DeliveryPrice") * w, 2));
    }
    /** Changes the given keys of existing lines, found by their Id. */
    private static void setLines(JsonObject o, JsonArray in, String keys) {
        for (JsonElement e : in) {
            JsonObject l = e.getAsJsonObject(), x = find(lines(o), "Id", s(l, "Id"));
            need(x != null, "商品行不存在");
            for (String k : keys.split(",")) if (!g(l, k).isJsonNull()) x.addProperty(k, k.equals("Count") ? (Number) (int) n(l, k) : r(n(l, k), 3));
        }
        totals(o);
    }
    private static void surplus(JsonObject lock, double delta) {
        for (String k : new String[]{"FloatingSurplus", "Surplus"}) lock.addProperty(k, r(n(lock, k) + delta, 2));
    }
    /** Gives a plan's amount back to the lock order it was taken from. */
    private void release(JsonObject plan) {
        JsonObject lock = st.order(s(plan, "LockOrder"));
        if (lock != null && "7".equals(s(lock, "State"))) surplus(lock, n(plan, "Total"));
    }

    // ---- lists
    JsonElement center(JsonObject p, JsonObject u) {
        int t = (int) n(p, "type");
        String state = s(p, "state"), kw = s(p, "keyWord"), from = s(p, "startTime"), to = s(p, "endTime");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : st.docs()) {
            if (type(o) != t || !(has(o, "Users", me(u)) || has(o, "Handlers", me(u)) || s(u, "Roles").contains("4"))) continue;
            JsonObject r = st.row(o, me(u));
            String ct = s(o, "CreateTime"), text = r.entrySet().toString();
            if (b(p, "IsHander") && !b(r, "IsHander") || !kw.isEmpty() && !text.contains(kw)) continue;
            if (!from.isEmpty() && ct.compareTo(from) < 0 || !to.isEmpty() && ct.compareTo(to) > 0) continue;
            String os = s(o, "State");
            boolean ok = state.isEmpty() || (t == 3 && state.equals("3") ? b(o, "IsApproval") : t == 3 && state.equals("4") ? b(o, "IsPause")
                    : t == 4 && state.equals("1") ? os.equals("0") || os.equals("1") : t == 4 && state.equals("2") ? os.equals("2") || os.equals("4") : os.equals(state));
            if (ok) l.add(r);
        }
        return j("Key", l.size(), "Value", page(l, p));
    }
    /** mine: orders I created still waiting for approval or with news for me; else orders I must approve. */
    JsonObject approvals(JsonObject p, JsonObject u, boolean mine) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : st.docs())
            if (mine ? me(u).equals(s(o, "Creator")) && (arr(o, "Handlers").size() > 0 || has(o, "Unread", me(u))) : has(o, "Handlers", me(u)))
                l.add(j("ShowContent", st.row(o, me(u)).toString()));
        return j("Data", page(l, p), "Key", l.size());
    }
    String read(JsonObject p, JsonObject u) {
        JsonObject o = st.order(s(p, "SourceId"));
        need(o != null, "单据不存在");
        drop(o, "Unread", me(u));
        for (JsonElement e : st.a("notices")) if (s(o, "Id").equals(s(e.getAsJsonObject(), "SourceId"))) put(e.getAsJsonObject(), "ReadBy", me(u));
        return "操作成功";
    }

    // ---- approval
    String approve(JsonObject p, JsonObject u) {
        JsonObject o = st.order(s(p, "OrderId"));
        need(o != null, "单据不存在");
        need(has(o, "Handlers", me(u)), "该单据无需您审批");
        boolean pass = b(p, "Pass");
        String state = s(o, "State"), op = s(p, "Opinion");
        switch (type(o)) {
            case 1:
                o.addProperty("State", pass ? "7" : "6");
                if (!pass) release(o);
                break;
            case 2: o.addProperty("State", pass ? 2 : 3); break;
            case 3:
                o.addProperty("IsApproval", false);
                o.addProperty("State", pass ? "7" : "6");
                if (pass) { o.addProperty("ProcessState", "2"); surplus(o, n(o, "Total") - n(o, "Surplus")); }
                break;
            case 4:
                JsonObject ac = st.account(s(o, "AccountId"));
                double amt = n(ac, "Amount"), sum = n(o, "Total");
                boolean refund = "1".equals(s(o, "PaymentStatus"));
                if (pass) need(ac != null && (!refund || amt >= sum), "账户余额不足");
                if (pass) ac.addProperty("Amount", r(refund ? amt - sum : amt + sum, 2));
                o.addProperty("State", pass ? 3 : 2);
                o.addProperty("ApprovalTime", now());
                o.addProperty("ApprovalRemark", op);
                break;
            case 5:
                o.addProperty("State", state.equals("5") ? (pass ? "6" : "4") : pass ? "2" : "3");
                JsonObject depot = st.provider(s(obj(o, "ToDepot"), "Id"));
                if (state.equals("5") && pass && depot != null) for (JsonElement e : lines(o)) {
                    JsonObject l = e.getAsJsonObject(), sk = st.stock(depot, s(obj(l, "Commodity"), "Id"));
                    if (sk == null) arr(depot, "Stock").add(sk = j("Commodity", s(obj(l, "Commodity"), "Id"), "Price", n(l, "Price"), "Amount", 0));
                    sk.addProperty("Amount", r(n(sk, "Amount") + n(l, "Weight"), 3));
                }
                break;
            case 7:
                o.addProperty("State", pass ? "1" : "2");
                JsonObject pv = st.provider(s(o, "Depot"));
                if (pass && pv != null) for (JsonElement e : arr(o, "Items")) {
                    JsonObject it = e.getAsJsonObject(), sk = st.stock(pv, s(it, "Commodity"));
                    if (sk == null) arr(pv, "Stock").add(sk = j("Commodity", s(it, "Commodity"), "Price", 0, "Amount", 0));
                    it.addProperty("OldPrice", n(sk, "Price"));
                    sk.addProperty("Price", n(it, "Price"));
                }
                break;
            default: need(false, "单据不存在");
        }
        o.add("Handlers", new JsonArray());
        put(o, "Users", me(u));
        st.touch(o, me(u), (pass ? "审批通过" : "驳回") + (op.isEmpty() ? "" : "：" + op));
        return "审批完成";
    }
    JsonElement quote(JsonObject p, JsonObject u) {
        JsonObject o = get(p, "batchId", 7), pv = st.provider(s(o, "Depot"));
        JsonArray r = new JsonArray();
        for (JsonElement e : arr(o, "Items")) {
            JsonObject it = e.getAsJsonObject(), sk = pv == null ? null : st.stock(pv, s(it, "Commodity"));
            r.add(j("CommodityName", s(st.commodity(s(it, "Commodity")), "Name"), "OldPrice", it.has("OldPrice") ? n(it, "OldPrice") : n(sk, "Price"), "Price", n(it, "Price")));
        }
        return r;
    }

    // ---- plan orders
    String planAdd(JsonObject p, JsonObject u) {
        JsonObject cu = customer(s(p, "CustomerId")), ac = account(s(p, "AccountId")), pv = provider(s(p, "ProviderId"));
        JsonObject o = doc(1, u, s(cu, "Name"));
        o.add("Customer", j("Id", s(cu, "Id"), "Name", s(cu, "Name"), "CreditScore", (int) n(cu, "CreditScore")));
        o.add("Account", j("Id", s(ac, "Id"), "Name", s(ac, "Name"), "IsCash", b(ac, "IsCash")));
        o.add("Provider", st.prov(pv));
        o.addProperty("ProviderName", s(pv, "Name"));
        if (st.district(s(p, "DistrictId")) != null) o.add("District", st.district(s(p, "DistrictId")));
        for (String k : "OrderType,Address,VehicleInfos,Contact,ContactPhone,Remarks".split(",")) o.addProperty(k, s(p, k));
        for (String k : "IsFullPayment,IsLockPrice,IsDelivery,IsPublicDelivery".split(",")) o.addProperty(k, b(p, k));
        o.addProperty("State", "0");
        o.addProperty("DeliveryPrice", n(p, "DeliveryPrice"));
        o.addProperty("ApplyDiscount", n(p, "ApplyDiscount"));
        o.addProperty("IsStandard", !b(ac, "IsCash"));
        JsonObject v = j("IsSettlement", false, "IsToDeliveryList", false, "ProcessState", "0", "PaidDelivery", 0);
        for (String k : v.keySet()) o.add(k, v.get(k));
        o.add("CommodityInfos", lines(arr(p, "CommodityInfos"), "CommodityId", pv));
        totals(o);
        if (!s(p, "LockOrderId").isEmpty()) {
            JsonObject lock = get(p, "LockOrderId", 3);
            need("7".equals(s(lock, "State")) && !b(lock, "IsApproval"), "锁价单当前不能转计划单");
            need(n(o, "Total") <= n(lock, "FloatingSurplus") + 0.005, "超出锁价额度！");
            surplus(lock, -n(o, "Total"));
            o.addProperty("LockOrder", s(lock, "Id"));
            o.addProperty("IsLockPrice", true);
            st.touch(lock, me(u), "转计划单 " + s(o, "Id"));
        }
        for (String k : new String[]{"MainFieldMan", "OperationsMan"}) if (st.user(s(pv, k)) != null) put(o, "Users", s(pv, k));
        submit(o, u, "提交计划单");
        return "添加成功！";
    }
    JsonElement planDetail(JsonObject p, JsonObject u) {
        JsonObject o = get(p, "orderId", 1), r = st.detail(o, me(u));
        double bal = n(st.account(s(obj(o, "Account"), "Id")), "Amount");
        r.addProperty("Prepayments", r(Math.max(0, Math.min(bal, n(o, "Total"))), 2));
        return r;
    }
    String planCancel(JsonObject p, JsonObject u) {
        JsonObject o = step(get(p, "Id", 1), u, "0,7,1", "6", "取消计划单", false);
        release(o);
        for (JsonObject x : st.docs()) if (type(x) == 5 && s(o, "Id").equals(s(x, "FromId")) && !"3".equals(s(x, "State"))) step(x, u, s(x, "State"), "3", "随计划单取消", false);
        return "取消成功！";
    }
    /** Plain field edits (plan delivery / address info, purchase contact and remarks). */
    String edit(JsonObject p, JsonObject u, int t, String keys, String text) {
        JsonObject o = get(p, "Id", t);
        need(!s(o, "State").equals(t == 1 ? "6" : "3"), "已取消的单据不能修改");
        for (String k : keys.split(",")) o.addProperty(k, s(p, k));
        st.touch(o, me(u), text);
        return "修改成功！";
    }
    String planConfirm(JsonObject p, JsonObject u) {
        JsonObject o = step(get(p, "Id", 1), u, "7", "1", "0".equals(s(p, "OrderType")) ? "直发确认计划单" : "库提确认计划单", false);
        if (!"0".equals(s(p, "OrderType"))) return "操作成功！";
        JsonObject pu = doc(5, u, s(o, "Name"));
        for (JsonElement e : arr(o, "Users")) put(pu, "Users", e.getAsString());
        pu.addProperty("State", "0");
        pu.addProperty("PurchaseType", "1");
        pu.addProperty("FromId", s(o, "Id"));
        pu.add("Provider", j("Id", s(obj(o, "Provider"), "Id"), "Name", s(obj(o, "Provider"), "Name")));
        pu.add("ToDepot", j("Id", "", "Name", "直发 " + s(o, "Name")));
        pu.addProperty("ProviderName", "直发 " + s(o, "Name"));
        for (String k : "Contact,Remarks,IsStandard,IsPublicDelivery,DeliveryPrice".split(",")) pu.add(k, g(o, k).deepCopy());
        JsonArray ls = arr(o, "CommodityInfos").deepCopy();
        for (JsonElement e : ls) e.getAsJsonObject().addProperty("Id", st.id());
        pu.add("Goodses", ls);
        totals(pu);
        st.a("orders").add(pu);
        st.touch(pu, me(u), "由计划单" + s(o, "Id") + "生成采购单");
        return "操作成功！";
    }
    String planSend(JsonObject p, JsonObject u) {
        JsonObject o = step(get(p, "Id", 1), u, "1", "2", "确认发货", false), pv = st.provider(s(obj(o, "Provider"), "Id"));
        o.addProperty("SendTime", now());
        for (JsonElement e : lines(o)) {
            JsonObject sk = pv == null ? null : st.stock(pv, s(obj(e.getAsJsonObject(), "Commodity"), "Id"));
            if (sk != null) sk.addProperty("Amount", r(Math.max(0, n(sk, "Amount") - n(e.getAsJsonObject(), "Weight")), 3));
        }
        return "操作成功！";
    }
    String planSendInfo(JsonObject p, JsonObject u) {
        JsonObject o = get(p, "Id", 1);
        need("2".equals(s(o, "State")), "计划单未发货");
        o.addProperty("DeliveryPrice", n(p, "DeliveryPrice"));
        o.addProperty("SendTime", s(p, "SendTime").isEmpty() ? now() : s(p, "SendTime"));
        setLines(o, arr(p, "CommodityInfos"), "Weight,Count,Price");
        o.addProperty("IsToDeliveryList", true);
        st.touch(o, me(u), "生成出库单");
        return "操作成功！";
    }

    // ---- lock orders
    String lockAdd(JsonObject p, JsonObject u) {
        JsonObject cu = customer(s(p, "CustomerId")), ac = account(s(p, "AccountId")), pv = provider(s(p, "ProviderId"));
        need(n(p, "Total") > 0, "请输入锁价单总额");
        boolean goods = b(p, "IsGoodsLock");
        JsonObject o = doc(3, u, s(cu, "Name"));
        o.add("Customer", j("Id", s(cu, "Id"), "Name", s(cu, "Name")));
        o.add("Account", j("Id", s(ac, "Id"), "Name", s(ac, "Name"), "IsCash", b(ac, "IsCash")));
        o.add("Provider", st.prov(pv));
        JsonArray recs = new JsonArray();
        if (goods) {
            JsonObject sk = st.stock(pv, s(p, "depotCommodityRecordId"));
            need(sk != null, "请选择商品");
            recs.add(st.goods(sk));
        }
        JsonObject v = j("State", "0", "ProcessState", b(p, "IsBargaining") ? "1" : "0", "IsApproval", true, "IsPause", false, "IsGoodsLock", goods,
                "IsStandard", !b(ac, "IsCash"), "OrderType", goods ? "1" : "2", "ApplyDiscount", n(p, "ApplyDiscount"), "UnitDiscount", n(p, "ApplyDiscount"),
                "Total", r(n(p, "Total"), 2), "Refund", 0, "FloatingSurplus", 0, "Surplus", 0, "Remarks", s(p, "Remarks"), "DepotCommodityRecords", recs);
        for (String k : v.keySet()) o.add(k, v.get(k));
        submit(o, u, "提交锁价单");
        return "提交成功";
    }
    JsonElement lockDetail(JsonObject p, JsonObject u) {
        JsonObject o = get(p, "id", 3), r = st.detail(o, me(u));
        JsonArray plans = new JsonArray();
        for (JsonElement e : st.a("orders")) {
            JsonObject x = e.getAsJsonObject();
            if (type(x) == 1 && s(o, "Id").equals(s(x, "LockOrder"))) plans.add(j("Id", s(x, "Id"), "CreateTime", s(x, "CreateTime"), "Weight", s(x, "Weight"), "Total", s(x, "Total"), "State", s(x, "State")));
        }
        r.add("Orders", plans);
        return r;
    }
    String lockRefund(JsonObject p, JsonObject u) {
        JsonObject o = get(p, "Id", 3);
        need(me(u).equals(s(o, "Creator")), "只有创建人可以退款");
        double amt = n(o, "Surplus");
        need(amt > 0 && !b(o, "IsApproval") && ("7".equals(s(o, "State")) || "9".equals(s(o, "State"))), "当前没有可退金额");
        o.addProperty("Refund", r(n(o, "Refund") + amt, 2));
        surplus(o, -amt);
        o.addProperty("State", "9");
        st.touch(o, me(u), "退款 " + amt);
        return "退款成功";
    }

    // ---- purchases
    String buyAdd(JsonObject p, JsonObject u) {
        JsonObject pv = provider(s(obj(p, "Provider"), "Id")), dp = st.provider(s(obj(p, "ToDepot"), "Id"));
        need(dp != null, "请选择仓库！");
        JsonObject o = doc(5, u, s(pv, "Name"));
        o.addProperty("State", "1");
        o.addProperty("PurchaseType", s(p, "PurchaseType").isEmpty() ? "0" : s(p, "PurchaseType"));
        o.add("Provider", j("Id", s(pv, "Id"), "Name", s(pv, "Name")));
        o.add("ToDepot", j("Id", s(dp, "Id"), "Name", s(dp, "Name")));
        o.addProperty("ProviderName", s(dp, "Name"));
        for (String k : "IsStandard,IsPublicDelivery".split(",")) o.addProperty(k, b(p, k));
        for (String k : "Contact,Remarks".split(",")) o.addProperty(k, s(p, k));
        o.addProperty("DeliveryPrice", r(n(p, "DeliveryPrice"), 2));
        o.add("Goodses", lines(arr(p, "Goodses"), "Id", null));
        totals(o);
        submit(o, u, "提交采购单");
        return "添加成功！";
    }
    JsonElement buyDetail(JsonObject p, JsonObject u, boolean byPlan) {
        JsonObject o = null;
        if (byPlan) for (JsonObject x : st.docs()) if (o == null && type(x) == 5 && s(p, "fromId").equals(s(x, "FromId"))) o = x;
        if (!byPlan) o = get(p, "id", 5);
        need(o != null, "该计划单没有采购单");
        return st.detail(o, me(u));
    }
    String buyStep(JsonObject p, JsonObject u, String from, String to, String text, boolean approve) {
        step(get(p, "id", 5), u, from, to, text, approve);
        return text + "成功";
    }
    String buyPrices(JsonObject p, JsonObject u, String keys) {
        JsonObject o = get(p, "id", 5);
        need(!"3".equals(s(o, "State")), "已取消的采购单不能修改");
        setLines(o, arr(p, "Goodses"), keys);
        st.touch(o, me(u), keys.contains("Weight") ? "设置实际采购价格及重量" : "设置实际采购价格");
        return "设置成功";
    }
    String buySubmit(JsonObject p, JsonObject u) {
        JsonObject o = get(p, "id", 5);
        need("0".equals(s(o, "State")) || "2".equals(s(o, "State")), "当前状态不能提交");
        for (String k : "Contact,Remarks".split(",")) o.addProperty(k, s(p, k));
        for (String k : "IsStandard,IsPublicDelivery".split(",")) o.addProperty(k, b(p, k));
        o.addProperty("DeliveryPrice", n(p, "DeliveryPrice"));
        setLines(o, arr(p, "Goodses"), "Weight,Count,Price");
        if ("0".equals(s(o, "State"))) step(o, u, "0", "1", "提交采购单", true);
        else step(o, u, "2", "4", "确认完成采购", false);
        return "提交成功";
    }

    // ---- payments and customers
    private void payment(JsonObject u, JsonObject ac, String status, double sum, String to, String remark, String time) {
        JsonObject o = doc(4, u, s(st.order(s(ac, "CustomerId")), "Name"));
        JsonObject v = j("State", 1, "PaymentStatus", status, "AccountId", s(ac, "Id"), "AccountName", s(ac, "Name"), "Total", r(sum, 2),
                "ContactUser", to, "Remark", remark, "PaymentTime", time, "ApprovalRemark", "", "ApprovalTime", "");
        for (String k : v.keySet()) o.add(k, v.get(k));
        submit(o, u, "0".equals(status) ? "提交报款 " + r(sum, 2) : "申请退款 " + r(sum, 2));
    }
    String pay(JsonObject p, JsonObject u) {
        JsonObject ac = account(s(p, "AccountId"));
        need(n(p, "Sum") > 0, "请输入金额");
        need(!s(p, "ToAccount").isEmpty(), "请选择收款账户");
        payment(u, ac, "0", n(p, "Sum"), s(p, "ToAccount"), s(p, "Remark"), s(p, "PaymentTime").isEmpty() ? now() : s(p, "PaymentTime"));
        return "提交成功";
    }
    String refund(JsonObject p, JsonObject u) {
        JsonObject ac = account(s(p, "Id"));
        need(n(ac, "Amount") > 0, "账户金额为0，不能申请退款");
        for (JsonElement e : st.a("orders")) {
            JsonObject x = e.getAsJsonObject();
            need(!(type(x) == 4 && "1".equals(s(x, "PaymentStatus")) && s(ac, "Id").equals(s(x, "AccountId")) && n(x, "State") < 2), "该户头已有待审批的退款申请");
        }
        payment(u, ac, "1", n(ac, "Amount"), s(ac, "BankName") + " " + s(ac, "BankNumber"), "", now());
        return "已提交退款申请";
    }
    JsonElement clients(JsonObject p) {
        JsonArray r = new JsonArray();
        for (JsonElement e : st.a("orders")) {
            JsonObject c = e.getAsJsonObject();
            if (type(c) != 2 || n(c, "State") == 3 || !(s(c, "Name") + s(c, "ShortName")).contains(s(p, "name"))) continue;
            JsonArray acs = new JsonArray();
            for (JsonElement a : arr(c, "Accounts")) acs.add(j("Id", s(a.getAsJsonObject(), "Id"), "Name", s(a.getAsJsonObject(), "Name"), "IsCash", b(a.getAsJsonObject(), "IsCash")));
            r.add(j("Id", s(c, "Id"), "Name", s(c, "Name"), "Accounts", acs));
        }
        return r;
    }
    JsonElement clientDetail(JsonObject p, JsonObject u) {
        JsonObject o = get(p, "id", 2), r = st.detail(o, me(u));
        r.addProperty("ApprovalState", (int) n(o, "State"));
        return r;
    }
    String clientSave(JsonObject p, JsonObject u, boolean add) {
        need(!s(p, "Name").isEmpty() && !s(p, "ShortName").isEmpty(), "简称和名称不能为空");
        JsonObject di = st.district(s(obj(p, "District"), "Id"));
        need(di != null || !add, "请选择省市");
        need(arr(p, "CustomerContacts").size() > 0, "联系人信息不全，请完善");
        JsonObject o = add ? doc(2, u, s(p, "Name")) : get(p, "Id", 2);
        for (String k : "ShortName,Name,Address,Remarks,IDCode,CreditID".split(",")) o.addProperty(k, s(p, k));
        o.addProperty("IsPersonal", b(p, "IsPersonal"));
        if (di != null) o.add("District", di);
        for (String k : new String[]{"CustomerContacts", "AccountantContacts"}) {
            JsonArray cs = new JsonArray();
            for (JsonElement e : arr(p, k)) cs.add(j("Id", st.id(), "ContactUser", s(e.getAsJsonObject(), "ContactUser"), "ContactPhone", s(e.getAsJsonObject(), "ContactPhone"), "CustomerId", s(o, "Id")));
            o.add(k, cs);
        }
        o.addProperty("State", 1);
        if (add) {
            o.addProperty("CreditScore", 100);
            o.add("ClientManager", j("Id", s(u, "Id"), "Name", s(u, "Name")));
            o.add("Accounts", new JsonArray());
            st.a("orders").add(o);
        }
        o.add("Handlers", st.approvers(me(u)));
        st.touch(o, me(u), add ? "提交报备单" : "修改报备单");
        return add ? "提交成功" : "修改成功";
    }
    String accountSave(JsonObject p, JsonObject u, boolean add) {
        need(!s(p, "Name").isEmpty(), "请填写账户名称！");
        JsonObject ac = add ? j("Id", st.id(), "CustomerId", s(get(p, "CustomerId", 2), "Id"), "IsCash", b(p, "IsCash"), "Amount", 0) : account(s(p, "Id"));
        for (String k : "Name,BankName,BankNumber,Remark".split(",")) ac.addProperty(k, s(p, k));
        JsonObject c = st.order(s(ac, "CustomerId"));
        if (add) arr(c, "Accounts").add(ac);
        st.touch(c, me(u), (add ? "新增户头 " : "修改户头 ") + s(ac, "Name"));
        return add ? "添加成功" : "修改成功";
    }
}
