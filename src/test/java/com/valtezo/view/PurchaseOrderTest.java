/*
 * Robolectric tests that drive the purchase-order screens against the test server. seedPurchase
 * and seedPlanPurchase post JSON straight to server endpoints as a named user through asUser, and
 * the tests then read back the new ids with newest(5) or newest(1). After that, each test opens
 * the purchase tab or a detail screen, works its views, menus and dialogs, and checks three
 * things: the toast, the text shown on screen, and the record stored on the server as read back by
 * stored(). Most tests open row 0 of a tab's list and expect the purchase just seeded to be there.
 */
package com.valtezo.view;

import static com.valtezo.view.LockOrderTest.approve;
import static com.valtezo.view.LockOrderTest.asUser;
import static com.valtezo.view.LockOrderTest.newest;
import static com.valtezo.view.LockOrderTest.open;
import static com.valtezo.view.LockOrderTest.orderTab;
import static com.valtezo.view.LockOrderTest.rows;
import static com.valtezo.view.LockOrderTest.texts;
import static com.valtezo.view.LockOrderTest.tick;
import static com.valtezo.view.LockOrderTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valtezo.view.activity.main.MainTabActivity;
import com.valtezo.view.activity.order.AddPurchaseOrderActivity;
import com.valtezo.view.activity.order.ExamineAndApproveActivity;
import com.valtezo.view.activity.order.GoodsListActivity;
import com.valtezo.view.activity.order.PlanOrderDetailActivity;
import com.valtezo.view.activity.order.PlanToPurchaseOrderActivity;
import com.valtezo.view.activity.order.PurchaseOrderDetailActivity;
import com.valtezo.view.activity.order.QuotePriceDetailActivity;
import com.valtezo.view.activity.order.SetPurchaseGoodsIndoActivity;
import com.valtezo.view.fragment.order.ApproveReceiveListFragment;
import com.valtezo.view.fragment.order.PlanOrderFragment;
import com.valtezo.view.fragment.order.PurchaseOrderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Purchases (采购单): create, detail and approval, cancel, complete, edit, stock-in, prices, the purchase of a plan order; the quote-price detail and its approval. */
public class PurchaseOrderTest extends AppTestBase {

    /** Has store order goods g1 (3 pieces at 3500) and g2 (2 pieces at 3600) from 沙钢集团 into 上海宝山仓库. */
    static void seedPurchase() {
        // Provider and ToDepot are sent as nested objects that carry only an Id. PurchaseType "0"
        // is the type these tests seed.
        JsonObject b = new JsonObject(), provider = new JsonObject(), depot = new JsonObject();
        provider.addProperty("Id", "p1");
        depot.addProperty("Id", "p2");
        b.addProperty("PurchaseType", "0");
        b.add("Provider", provider);
        b.add("ToDepot", depot);
        b.addProperty("Contact", "赵敏 13800000004");
        JsonArray goods = new JsonArray();
        // line's arguments are id, weight, count and price. So g1 has weight 2.0, 3 pieces and
        // price 3500.
        goods.add(line("g1", 2.0, 3, 3500));
        goods.add(line("g2", 2.5, 2, 3600));
        b.add("Goodses", goods);
        // Posting as store makes store the creator, so later checks of creator-only menu items use
        // store's login.
        asUser("store", "store123", "Purchasing/Create", b);
    }

    /**
     * Builds one goods line with Id, Weight, Count and Price keys. planLine reuses it and swaps
     * the Id key for CommodityId.
     */
    private static JsonObject line(String id, double weight, int count, double price) {
        JsonObject l = new JsonObject();
        l.addProperty("Id", id);
        l.addProperty("Weight", weight);
        l.addProperty("Count", count);
        l.addProperty("Price", price);
        return l;
    }

    /** The purchase's detail as the server keeps it. */
    static JsonObject stored(String id) {
        JsonObject q = new JsonObject();
        q.addProperty("id", id);
        // The record is fetched as admin, whoever created it, and the reply is taken as a JSON
        // object.
        return asUser("admin", "admin123", "Purchasing/Get", q).getAsJsonObject();
    }

    /** Opens the newest purchase of store's purchase tab. */
    static PurchaseOrderDetailActivity openAsStore() {
        PurchaseOrderFragment tab = orderTab("store", "store123", "采购单", PurchaseOrderFragment.class);
        // Row 0 is taken to be the newest purchase, the one just seeded.
        return open(tab, 0, PurchaseOrderDetailActivity.class);
    }

    static String shown(PurchaseOrderDetailActivity detail) {
        // Joins every text under the order view, so assertions can look for a value with contains.
        return texts(detail.findViewById(R.id.vp_order));
    }

    @Test
    public void createPurchaseWithGoodsPickedInTwoRounds() {
        PurchaseOrderFragment tab = orderTab("store", "store123", "采购单", PurchaseOrderFragment.class);
        tab.getView().findViewById(R.id.v_add).performClick();
        AddPurchaseOrderActivity add = follow(tab.getActivity(), AddPurchaseOrderActivity.class);

        // Saving an empty form shows the checks in order: type first, then, once type and supplier
        // are set, the warehouse.
        click(add, R.id.btn_ok);
        assertEquals("请选择采购单类型！", toast());
        pick(add, R.id.ld_type, 1);               // 贸易商
        pick(add, R.id.ld_supplier, 0);           // 华东钢贸
        click(add, R.id.btn_ok);
        assertEquals("请选择仓库！", toast());
        pick(add, R.id.ld_stroe_house, 0);        // 上海宝山仓库
        click(add, R.id.tv_add_commodity);
        GoodsListActivity goods = follow(add, GoodsListActivity.class);
        // Ticks list positions 1 and 3 of the goods list.
        tick(goods, 1, 3);                        // 螺纹钢 Φ16, 盘螺 Φ8
        click(goods, R.id.btn_ok);
        returnTo(add, goods);
        assertEquals(2, ((ViewGroup) add.findViewById(R.id.lvfs_goods_list)).getChildCount());

        click(add, R.id.tv_add_commodity);        // a second round keeps the first two ticked
        goods = follow(add, GoodsListActivity.class);
        // Reopening the goods list must show positions 1 and 3 still checked.
        ListView picked = goods.findViewById(R.id.lvf_list_data);
        for (int p : new int[] {1, 3})
            assertTrue(((CheckBox) picked.getAdapter().getView(p, null, picked).findViewById(R.id.cb_isSelect)).isChecked());
        tick(goods, 5);                           // 线材 Φ6.5
        click(goods, R.id.btn_ok);
        returnTo(add, goods);

        ViewGroup lines = add.findViewById(R.id.lvfs_goods_list);
        // The two kept lines plus the newly ticked one give 3; the first round's goods are not
        // added twice.
        assertEquals(3, lines.getChildCount());
        ((EditText) lines.getChildAt(0).findViewById(R.id.ed_goods_price)).setText("");
        click(add, R.id.btn_ok);
        // An empty price is read as 0 and blocks saving.
        assertEquals("商品价格不能为0！", toast());
        ((EditText) lines.getChildAt(0).findViewById(R.id.ed_goods_price)).setText("3500");
        ((EditText) lines.getChildAt(0).findViewById(R.id.ed_goods_num)).setText("3");
        ((EditText) lines.getChildAt(1).findViewById(R.id.ed_goods_price)).setText("3600");
        ((EditText) lines.getChildAt(1).findViewById(R.id.ed_goods_num)).setText("2");
        ((EditText) lines.getChildAt(2).findViewById(R.id.ed_goods_price)).setText("3700");
        type(add, R.id.et_unit_freight, ".");     // a freight being typed counts as 0
        // Time is let pass before the freight label is read, so the recalculation started by
        // typing has run.
        pass(100);
        assertEquals("0.00", ((TextView) add.findViewById(R.id.tv_price_freight)).getText().toString());
        type(add, R.id.et_unit_freight, "12.5");
        type(add, R.id.et_contact_info, "赵敏");
        pass(100);
        assertEquals("48790.00", ((TextView) add.findViewById(R.id.tv_price_total)).getText().toString());   // 3×2.5×3500 + 2×2×3600 + 1×2.2×3700
        click(add, R.id.btn_ok);
        assertEquals("添加成功！", toast());
        assertTrue(add.isFinishing());

        String list = rows((ListView) tab.getView().findViewById(R.id.lvf_list_data));
        assertTrue(list, list.contains("上海宝山仓库") && list.contains("审批中") && list.contains("48790.00"));
        // The newest purchase is read back from the server to check the stored provider, freight
        // and number of lines.
        JsonObject made = stored(newest(5));
        assertEquals("华东钢贸", made.getAsJsonObject("Provider").get("Name").getAsString());
        // The unit freight typed as 12.5 is stored under DeliveryPrice.
        assertEquals(12.5, made.get("DeliveryPrice").getAsDouble(), 0);
        assertEquals(3, made.getAsJsonArray("Goodses").size());
    }

    @Test
    public void traderSellingFromItsOwnStoreListsTheWholeCatalogueUntilTheStoreChanges() {
        PurchaseOrderFragment tab = orderTab("admin", "admin123", "采购单", PurchaseOrderFragment.class);
        tab.getView().findViewById(R.id.v_add).performClick();
        AddPurchaseOrderActivity add = follow(tab.getActivity(), AddPurchaseOrderActivity.class);
        pick(add, R.id.ld_type, 1);               // 贸易商
        pick(add, R.id.ld_supplier, 0);           // 华东钢贸
        pick(add, R.id.ld_stroe_house, 1);        // 华东钢贸 again, after the warehouses
        click(add, R.id.tv_add_commodity);
        GoodsListActivity goods = follow(add, GoodsListActivity.class);
        String all = rows((ListView) goods.findViewById(R.id.lvf_list_data));
        // With a trader as both supplier and store, the goods list holds products from several
        // categories, not one depot's stock.
        assertTrue(all, all.contains("钢坯") && all.contains("Φ12") && all.contains("Φ16"));
        tick(goods, 1);
        click(goods, R.id.btn_ok);
        returnTo(add, goods);
        assertEquals(1, ((ViewGroup) add.findViewById(R.id.lvfs_goods_list)).getChildCount());
        pick(add, R.id.ld_stroe_house, 0);        // 上海宝山仓库
        // Picking another store drops the goods already picked: 1 line becomes 0.
        assertEquals(0, ((ViewGroup) add.findViewById(R.id.lvfs_goods_list)).getChildCount());
    }

    @Test
    public void purchaseMenuFollowsStateAndPerson() {
        seedPurchase();
        PurchaseOrderDetailActivity detail = openAsStore();
        // While the purchase waits for approval, the creator gets two edit items and the approver
        // gets only approval.
        assertEquals(Arrays.asList("修改联系人和备注", "设置实际采购价格"), LockOrderTest.menuItems(detail));
        PurchaseOrderFragment tab = orderTab("approver", "approve123", "采购单", PurchaseOrderFragment.class);
        assertEquals(Arrays.asList("审批"), LockOrderTest.menuItems(open(tab, 0, PurchaseOrderDetailActivity.class)));
        approve(newest(5), false);
        tab = orderTab("admin", "admin123", "采购单", PurchaseOrderFragment.class);
        // After a rejection no one has a menu, so menuItems gives null for both admin and the
        // creator.
        assertNull(LockOrderTest.menuItems(open(tab, 0, PurchaseOrderDetailActivity.class)));
        assertNull(LockOrderTest.menuItems(openAsStore()));
    }

    @Test
    public void approverApprovesOnePurchaseAndRejectsAnother() {
        seedPurchase();
        // Two seeds make rows 0 and 1 both pending, so one can be approved and the other rejected.
        seedPurchase();
        PurchaseOrderFragment tab = orderTab("approver", "approve123", "采购单", PurchaseOrderFragment.class);
        LockOrderTest.decide(open(tab, 0, PurchaseOrderDetailActivity.class), true);
        LockOrderTest.decide(open(tab, 1, PurchaseOrderDetailActivity.class), false);
        String list = rows((ListView) tab.getView().findViewById(R.id.lvf_list_data));
        // The approved purchase shows as 采购中 and the rejected one as 取消.
        assertTrue(list, list.contains("采购中") && list.contains("取消"));
    }

    @Test
    public void creatorCancelsAnApprovedPurchase() {
        seedPurchase();
        approve(newest(5), true);
        PurchaseOrderDetailActivity detail = openAsStore();
        menu(detail, "取消采购单");
        assertEquals("取消采购单成功", toast());
        assertTrue(shown(detail), shown(detail).contains("取消"));
        // A cancelled purchase is stored with State "3".
        assertEquals("3", stored(newest(5)).get("State").getAsString());
    }

    @Test
    public void creatorCompletesThePurchaseAndTurnsItIntoStockIn() {
        seedPurchase();
        approve(newest(5), true);
        PurchaseOrderDetailActivity detail = openAsStore();
        menu(detail, "确认完成");
        assertEquals("确认完成成功", toast());
        // Confirming completion must come before 转入库单; the detail text moves from 完成采购 to 入库审批.
        assertTrue(shown(detail), shown(detail).contains("完成采购"));
        menu(detail, "转入库单");
        assertEquals("转入库单成功", toast());
        assertTrue(shown(detail), shown(detail).contains("入库审批"));
    }

    @Test
    public void creatorEditsContactAndRemarks() {
        seedPurchase();
        PurchaseOrderDetailActivity detail = openAsStore();
        menu(detail, "修改联系人和备注");
        Dialog d = ShadowDialog.getLatestDialog();
        // The contact dialog opens filled with the contact that was seeded.
        assertEquals("赵敏 13800000004", ((EditText) d.findViewById(R.id.ed_contact)).getText().toString());
        ((EditText) d.findViewById(R.id.ed_contact)).setText("钱七 13900000009");
        ((EditText) d.findViewById(R.id.ed_remark)).setText("周五前到货");
        d.findViewById(R.id.tv_sure).performClick();
        // settle lets the save round trip finish before the toast is read.
        settle();
        assertEquals("修改成功！", toast());
        assertTrue(shown(detail), shown(detail).contains("钱七 13900000009") && shown(detail).contains("周五前到货"));
    }

    @Test
    public void creatorSetsActualPricesAndWeights() {
        seedPurchase();
        String id = newest(5);
        approve(id, true);
        JsonObject q = new JsonObject();
        q.addProperty("id", id);
        // Completing the purchase directly on the server puts it in the state where the menu
        // offers prices together with weights.
        asUser("store", "store123", "Purchasing/PurchaseComplete", q);
        PurchaseOrderDetailActivity detail = openAsStore();
        menu(detail, "设置实际采购价格及重量");
        SetPurchaseGoodsIndoActivity set = follow(detail, SetPurchaseGoodsIndoActivity.class);
        ViewGroup lines = set.findViewById(R.id.lvfs_goods_list);
        ((EditText) lines.getChildAt(0).findViewById(R.id.ed_goods_price)).setText("3450");
        ((EditText) lines.getChildAt(0).findViewById(R.id.et_goods_total_weight)).setText("5.98");
        ((EditText) lines.getChildAt(1).findViewById(R.id.et_goods_total_weight)).setText("5.1");
        pass(100);
        assertEquals("38991.00", ((TextView) set.findViewById(R.id.tv_price_total)).getText().toString());  // 3450×5.98 + 3600×5.1
        click(set, R.id.btn_ok);
        assertEquals("设置成功", toast());
        assertTrue(set.isFinishing());
        // Each line is shown as price*weight t=amount, with two decimals for money and three for
        // tonnes.
        assertTrue(shown(detail), shown(detail).contains("3450.00*5.980t=20631.00") && shown(detail).contains("3600.00*5.100t=18360.00"));
        assertEquals(38991.0, stored(id).get("Total").getAsDouble(), 0.001);
    }

    // ---- the purchase a plan order made

    /** Has sales submit a direct plan order at 沙钢集团, approver approve it and store confirm it, which makes its purchase. */
    static String seedPlanPurchase() {
        JsonObject b = new JsonObject();
        b.addProperty("CustomerId", "c1");
        b.addProperty("AccountId", "a1");
        b.addProperty("ProviderId", "p1");
        // OrderType "0" marks the plan as direct, and the confirm call below sends the same value.
        b.addProperty("OrderType", "0");
        b.addProperty("DistrictId", "310100");
        JsonArray goods = new JsonArray();
        goods.add(planLine("g1", 2.0, 3, 3800));
        goods.add(planLine("g2", 2.5, 2, 3780));
        b.add("CommodityInfos", goods);
        asUser("sales", "sales123", "Order/Add", b);
        // newest(1) gives the plan's id, where purchases use newest(5).
        String plan = newest(1);
        approve(plan, true);
        JsonObject c = new JsonObject();
        c.addProperty("Id", plan);
        c.addProperty("OrderType", "0");
        // Store's confirmation of the approved plan is what creates its purchase.
        asUser("store", "store123", "Order/Confirm", c);
        return plan;
    }

    private static JsonObject planLine(String id, double weight, int count, double price) {
        JsonObject l = line(id, weight, count, price);
        // The plan endpoint takes the goods id as CommodityId, so the Id key from line is removed.
        l.remove("Id");
        l.addProperty("CommodityId", id);
        return l;
    }

    private static void confirmDialog() {
        // Presses OK on the latest confirm dialog, then waits for the request it sends.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok).performClick();
        settle();
    }

    @Test
    public void planPurchaseIsConfirmedPricedAndLeadsBackToItsPlan() {
        String plan = seedPlanPurchase();
        PurchaseOrderFragment tab = orderTab("store", "store123", "采购单", PurchaseOrderFragment.class);
        // A purchase made from a plan opens PlanToPurchaseOrderActivity, not the plain purchase
        // detail.
        PlanToPurchaseOrderActivity buy = open(tab, 0, PlanToPurchaseOrderActivity.class);
        assertEquals(plan, ((TextView) buy.findViewById(R.id.tv_plan_id)).getText().toString());
        ViewGroup lines = buy.findViewById(R.id.lvfs_goods_list);
        ((EditText) lines.getChildAt(1).findViewById(R.id.ed_goods_price)).setText("3700");
        click(buy, R.id.btn_ok);
        confirmDialog();
        assertEquals("提交成功", toast());
        assertTrue(buy.isFinishing());
        String id = newest(5);
        // A submitted plan purchase is stored with State "1".
        assertEquals("1", stored(id).get("State").getAsString());
        assertEquals(3700, stored(id).getAsJsonArray("Goodses").get(1).getAsJsonObject().get("Price").getAsDouble(), 0);

        approve(id, true);
        // After approval, the same OK button and confirm dialog move the purchase on to
        // completion.
        click(open(tab, 0, PlanToPurchaseOrderActivity.class), R.id.btn_ok);
        confirmDialog();                              // 采购中 → 完成采购
        buy = open(tab, 0, PlanToPurchaseOrderActivity.class);
        assertEquals("完成采购", ((TextView) buy.findViewById(R.id.tv_order_type)).getText().toString());
        click(buy, R.id.btn_setPrice);
        SetPurchaseGoodsIndoActivity set = follow(buy, SetPurchaseGoodsIndoActivity.class);
        ((EditText) ((ViewGroup) set.findViewById(R.id.lvfs_goods_list)).getChildAt(0).findViewById(R.id.ed_goods_price)).setText("3650");
        click(set, R.id.btn_ok);
        assertEquals("设置成功", toast());
        returnTo(buy, set);
        lines = buy.findViewById(R.id.lvfs_goods_list);
        // The returned screen reloads the line, showing the price that was set with two decimals.
        assertEquals("3650.00", ((EditText) lines.getChildAt(0).findViewById(R.id.ed_goods_price)).getText().toString());

        click(buy, R.id.lin_plan_id);
        PlanOrderDetailActivity planDetail = follow(buy, PlanOrderDetailActivity.class);
        // Tapping the plan id opens the plan detail with the plan's id as the "id" extra.
        assertEquals(plan, planDetail.getIntent().getStringExtra("id"));
    }

    @Test
    public void planDetailOpensItsPurchaseWhichReturnsToIt() {
        String plan = seedPlanPurchase();
        PlanOrderFragment tab = orderTab("store", "store123", "计划单", PlanOrderFragment.class);
        PlanOrderDetailActivity detail = open(tab, 0, PlanOrderDetailActivity.class);
        menu(detail, "跳转到采购单");
        PlanToPurchaseOrderActivity buy = follow(detail, PlanToPurchaseOrderActivity.class);
        assertEquals(plan, ((TextView) buy.findViewById(R.id.tv_plan_id)).getText().toString());
        assertEquals(2, ((ViewGroup) buy.findViewById(R.id.lvfs_goods_list)).getChildCount());
        click(buy, R.id.lin_plan_id);
        // When this screen was opened from the plan detail, tapping the plan id sets result code
        // 1002, and control is handed back to that detail.
        assertEquals(1002, shadowOf(buy).getResultCode());
        returnTo(detail, buy);
    }

    @Test
    public void planPurchaseIsCancelled() {
        seedPlanPurchase();
        PurchaseOrderFragment tab = orderTab("store", "store123", "采购单", PurchaseOrderFragment.class);
        PlanToPurchaseOrderActivity buy = open(tab, 0, PlanToPurchaseOrderActivity.class);
        click(buy, R.id.btn_cancel);
        confirmDialog();
        assertEquals("取消采购单成功", toast());
        assertTrue(buy.isFinishing());
        // A plan purchase is cancelled into the same State "3" as a plain purchase.
        assertEquals("3", stored(newest(5)).get("State").getAsString());
    }

    // ---- quote prices (reached from the approval centre)

    @Test
    public void approverApprovesAQuoteFromTheApprovalCentre() {
        MainTabActivity main = logIn("approver", "approve123");
        // The approval centre is reached from the main screen's order-confirm entry.
        main.findViewById(R.id.lin_order_confirm).performClick();
        ExamineAndApproveActivity centre = follow(main, ExamineAndApproveActivity.class);
        ApproveReceiveListFragment receive = null;
        // The centre's fragments are searched for the receive list; the last match is kept, and
        // receive stays null if there is none.
        for (Fragment f : centre.getSupportFragmentManager().getFragments())
            if (f instanceof ApproveReceiveListFragment) receive = (ApproveReceiveListFragment) f;
        QuotePriceDetailActivity quote = open(receive, 0, QuotePriceDetailActivity.class);
        String goods = texts(quote.findViewById(R.id.lv_goodslist));
        // Each goods row reads as name, then the current price, then the quoted price, joined with
        // no separator.
        assertTrue(goods, goods.contains("螺纹钢3800.003860.00") && goods.contains("螺纹钢3780.003830.00"));
        LockOrderTest.decide(quote, true);
        assertEquals("审批完成！", toast());
        JsonObject q = new JsonObject();
        q.addProperty("depotId", "p1");
        // Approving the quote writes the quoted 3860 as the price of the first commodity in the
        // provider's depot.
        assertEquals(3860, asUser("admin", "admin123", "Provider/DepotCommodity", q).getAsJsonArray().get(0).getAsJsonObject().get("Price").getAsDouble(), 0);
    }
}
