/*
 * Drives the lock-order screens as the sales, approver and admin users against StubServer.
 * seedLock, newest and approve create and decide orders through the server's API before any screen
 * opens. orderTab and open then reach a tab of the order centre and a row's detail. Each case
 * walks a screen's checks in the order the app reports them, reading toasts and row text, and the
 * last case also queries the server to confirm what was stored.
 */
package com.valtezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtezo.view.activity.main.MainTabActivity;
import com.valtezo.view.activity.order.AddLockOrderActivity;
import com.valtezo.view.activity.order.GoodsListActivity;
import com.valtezo.view.activity.order.LockOrderDetailActivity;
import com.valtezo.view.activity.order.LockToPlanOrderActivity;
import com.valtezo.view.fragment.main.OrderCenterFragment;
import com.valtezo.view.fragment.order.LockOrderFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lock orders (锁价单): create, detail and approval, refund, lock to plan. */
public class LockOrderTest extends AppTestBase {

    // ---- helpers shared with PurchaseOrderTest

    /** Logs in, taps the order centre and then the order tab with this title; returns that tab's fragment. */
    static <T extends Fragment> T orderTab(String user, String pwd, String title, Class<T> type) {
        // Logging in opens MainTabActivity; child 1 of the tab bar is the order centre, and the
        // 1500 ms pass gives it time to build its tab strip.
        MainTabActivity main = logIn(user, pwd);
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
        pass(1500);
        ViewGroup strip = main.findViewById(R.id.psts_order);
        // Every strip child whose joined text equals the title is clicked; when none matches, no
        // tab is clicked.
        for (int i = 0; i < strip.getChildCount(); i++)
            if (title.equals(texts(strip.getChildAt(i)))) strip.getChildAt(i).performClick();
        settle();
        return OrderCentreTest.tab(OrderCentreTest.fragment(main, OrderCenterFragment.class), type);
    }

    /** All the text shown in a view and its children. */
    static String texts(View v) {
        // The pieces are joined with no separator, so assertions can match text that spans several
        // views.
        return String.join("", OrderCentreTest.texts(v));
    }

    /** The text of every row of a list, one row per line. */
    static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Each row is built fresh from the adapter with no convert view, so rows scrolled out
            // of sight are read too; a null row is skipped.
            View row = a.getView(i, null, list);
            if (row != null) b.append(texts(row)).append('\n');
        }
        return b.toString();
    }

    /** Ticks the goods rows at these positions of the goods picker. */
    static void tick(GoodsListActivity goods, int... positions) {
        ListView list = goods.findViewById(R.id.lvf_list_data);
        for (int p : positions) {
            // The checkbox belongs to a newly built row that is never attached to the list, and
            // all positions are clicked before a single settle.
            View row = list.getAdapter().getView(p, null, list);
            row.findViewById(R.id.cb_isSelect).performClick();
        }
        settle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Calls the stand-in server as the given user would (a fresh login), for setting up a case; returns its Data. */
    static JsonElement asUser(String user, String pwd, String path, JsonObject body) {
        try {
            // The Gson body becomes an org.json object for api(), which adds a fresh token and
            // asserts State is 1; the answer is parsed back to Gson for its Data member.
            return JsonParser.parseString(api(path, token(user, pwd), new JSONObject(body.toString())).toString()).getAsJsonObject().get("Data");
        } catch (Exception e) {
            // Only checked exceptions are wrapped here; the AssertionError from a State other than
            // 1 is an Error and passes through as it is.
            throw new RuntimeException(e);
        }
    }

    /** Has sales submit a lock order of this total for 上海建工 (公户) at 沙钢集团, locking goods g1 when asked. */
    static void seedLock(double total, boolean goods) {
        JsonObject b = new JsonObject();
        b.addProperty("CustomerId", "c1");
        b.addProperty("AccountId", "a1");
        b.addProperty("ProviderId", "p1");
        // With goods false the order locks only an amount, and the goods record id goes as an
        // empty string.
        b.addProperty("IsGoodsLock", goods);
        b.addProperty("Total", total);
        b.addProperty("depotCommodityRecordId", goods ? "g1" : "");
        asUser("sales", "sales123", "LockOrder/Add", b);
    }

    /** The id of the newest order of this type (1 plan, 3 lock, 5 purchase) that admin sees. */
    static String newest(int type) {
        JsonObject q = new JsonObject();
        q.addProperty("type", type);
        // Takes the Id of the first entry of Data.Value; an empty list throws instead of giving
        // null.
        return asUser("admin", "admin123", "Approval/GetMyCenter", q).getAsJsonObject().getAsJsonArray("Value").get(0).getAsJsonObject().get("Id").getAsString();
    }

    /** Has approver decide on an order. */
    static void approve(String id, boolean pass) {
        JsonObject b = new JsonObject();
        b.addProperty("OrderId", id);
        // Pass is sent as the string true or false, not as a JSON boolean.
        b.addProperty("Pass", String.valueOf(pass));
        asUser("approver", "approve123", "Approval/Approval", b);
    }

    /** Taps the given row of the tab's list and follows the screen it opens. */
    static <T extends Activity> T open(Fragment tab, int row, Class<T> type) {
        tapRow((ListView) tab.getView().findViewById(R.id.lvf_list_data), row);
        // The started intent is recorded on the fragment's host activity, so it is followed from
        // there.
        return follow(tab.getActivity(), type);
    }

    // ---- jobs

    @Test
    public void createLockOrderWithLockedGoods() {
        LockOrderFragment tab = orderTab("sales", "sales123", "锁价单", LockOrderFragment.class);
        tab.getView().findViewById(R.id.v_add).performClick();
        AddLockOrderActivity add = follow(tab.getActivity(), AddLockOrderActivity.class);

        // Each save tap shows only the first unmet check: customer, then amount, then goods once
        // locking is ticked, then the discount once bargaining is ticked.
        click(add, R.id.btn_ok);
        assertEquals("请选择客户", toast());
        pickCustomer(add, R.id.ld_customer, 0);
        pick(add, R.id.ld_account, 1);          // 私户
        pick(add, R.id.ld_supplier, 1);         // 上海宝山仓库, a standard supplier
        // The account picked at index 1 is refused by this supplier as soon as the supplier is
        // picked, before any save.
        assertEquals("当前供应商不允许使用现金户头！", toast());
        pick(add, R.id.ld_supplier, 0);         // 沙钢集团
        click(add, R.id.btn_ok);
        assertEquals("请输入锁价单总额", toast());
        type(add, R.id.et_total_money, "100000");
        click(add, R.id.cb_isLock);
        click(add, R.id.btn_ok);
        assertEquals("请选择商品", toast());

        click(add, R.id.tv_add_commodity);
        GoodsListActivity goods = follow(add, GoodsListActivity.class);
        tick(goods, 1, 2);
        // The second tick is refused with a toast, so no more than one goods item stays ticked.
        assertEquals("最多只能选择一个商品", toast());
        click(goods, R.id.btn_ok);
        returnTo(add, goods);
        // The price of the picked goods only shows after returnTo hands the picker's result back.
        assertEquals("单价：3800.00/t", ((TextView) add.findViewById(R.id.tv_unit_price)).getText().toString());

        click(add, R.id.cb_isBargaining);
        click(add, R.id.btn_ok);
        assertEquals("请输入单价优惠金额", toast());
        type(add, R.id.et_unit_discount, "15");
        click(add, R.id.btn_ok);
        assertTrue(add.isFinishing());
        // The list is read from the tab that stayed open behind the add screen, so the new order
        // must already show there.
        String list = rows((ListView) tab.getView().findViewById(R.id.lvf_list_data));
        assertTrue(list, list.contains("上海建工材料有限公司") && list.contains("审批中"));
        LockOrderDetailActivity detail = open(tab, 0, LockOrderDetailActivity.class);
        String shown = texts(detail.findViewById(R.id.vp_order));
        assertTrue(shown, shown.contains("陈工（私户）") && shown.contains("申请单价优惠：15.00") && shown.contains("螺纹钢2.000t3800.00"));
    }

    /** The entries of the "· · ·" menu, or null when the button is not shown. */
    static List<String> menuItems(Activity detail) {
        // Returns null without tapping when the button is hidden; otherwise the dialog is
        // dismissed after reading so it is not left open for the next step.
        if (detail.findViewById(R.id.tvNavFinish).getVisibility() != View.VISIBLE) return null;
        click(detail, R.id.tvNavFinish);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<String> l = new ArrayList<>();
        for (CharSequence c : shadowOf(d).getItems()) l.add(c.toString());
        d.dismiss();
        return l;
    }

    @Test
    public void lockMenuOffersConversionAndRefundOnlyToTheCreatorWhileMoneyIsLeft() {
        // Two approved orders, the second one refunded; the assertions expect it at row 0 with a
        // single entry, while row 1 offers all three to its creator.
        seedLock(50000, false);
        approve(newest(3), true);
        seedLock(60000, false);
        String refunded = newest(3);
        approve(refunded, true);
        JsonObject b = new JsonObject();
        b.addProperty("Id", refunded);
        asUser("sales", "sales123", "LockOrder/Refund", b);
        LockOrderFragment tab = orderTab("sales", "sales123", "锁价单", LockOrderFragment.class);
        assertEquals(Arrays.asList("新建报款"), menuItems(open(tab, 0, LockOrderDetailActivity.class)));
        assertEquals(Arrays.asList("新建报款", "转计划单", "退款"), menuItems(open(tab, 1, LockOrderDetailActivity.class)));
        tab = orderTab("admin", "admin123", "锁价单", LockOrderFragment.class);
        // Admin did not create row 1, so the button is hidden and menuItems gives null.
        assertNull(menuItems(open(tab, 1, LockOrderDetailActivity.class)));
    }

    @Test
    public void approverApprovesOneLockOrderAndRejectsAnother() {
        seedLock(50000, false);
        seedLock(80000, false);
        LockOrderFragment tab = orderTab("approver", "approve123", "锁价单", LockOrderFragment.class);
        decide(open(tab, 0, LockOrderDetailActivity.class), true);
        // Each decision finishes its detail screen, and the tab's list must then show one approved
        // and one cancelled status.
        decide(open(tab, 1, LockOrderDetailActivity.class), false);
        String list = rows((ListView) tab.getView().findViewById(R.id.lvf_list_data));
        assertTrue(list, list.contains("锁价/审核通过") && list.contains("正常/取消"));
    }

    /** Approves (or rejects) from the detail's "· · ·" menu, as the approver does. */
    static void decide(Activity detail, boolean pass) {
        menu(detail, "审批");
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_remarks)).setText(pass ? "同意" : "价格不对");
        d.findViewById(pass ? R.id.tv_sure : R.id.tv_rejected).performClick();
        settle();
        // The latest toast is the failure message, so a refused decision shows what the app
        // reported.
        assertTrue(toast(), detail.isFinishing());
    }

    @Test
    public void creatorRefundsAnApprovedLockOrder() {
        seedLock(50000, false);
        approve(newest(3), true);
        LockOrderFragment tab = orderTab("sales", "sales123", "锁价单", LockOrderFragment.class);
        LockOrderDetailActivity detail = open(tab, 0, LockOrderDetailActivity.class);
        menu(detail, "退款");
        // The refund needs a confirmation in a second dialog before it goes through.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok).performClick();
        settle();
        assertEquals("退款成功", toast());
        assertTrue(detail.isFinishing());
        String list = rows((ListView) tab.getView().findViewById(R.id.lvf_list_data));
        assertTrue(list, list.contains("锁价/已退款"));
    }

    @Test
    public void lockOrderBecomesAPlanOrderWithinItsAmount() {
        // A 10000 lock on goods g1 sets the limit the plan amounts below are checked against.
        seedLock(10000, true);
        approve(newest(3), true);
        LockOrderFragment tab = orderTab("sales", "sales123", "锁价单", LockOrderFragment.class);
        LockOrderDetailActivity detail = open(tab, 0, LockOrderDetailActivity.class);
        menu(detail, "转计划单");
        LockToPlanOrderActivity plan = follow(detail, LockToPlanOrderActivity.class);

        // The plan screen checks province before goods.
        click(plan, R.id.tv_confirm);
        assertEquals("请选择省份！", toast());
        pick(plan, R.id.ld_province, 1);         // 江苏省
        pick(plan, R.id.ld_city, 1);             // 苏州市
        click(plan, R.id.tv_confirm);
        assertEquals("请选择商品！", toast());
        click(plan, R.id.tv_goods_add);
        GoodsListActivity goods = follow(plan, GoodsListActivity.class);
        tick(goods, 1);
        click(goods, R.id.btn_ok);
        // The picker's result is handed over and confirm is tapped with no settle between, so the
        // goods are not yet taken and the goods toast shows again.
        shadowOf(plan).receiveResult(goods.getIntent(), shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        plan.findViewById(R.id.tv_confirm).performClick();   // before the new total is shown: nothing yet
        settle();
        assertEquals("请选择商品！", toast());
        type(plan, R.id.ed_address, "工业园区1号");
        EditText count = plan.findViewById(R.id.lv_goodslist).findViewById(R.id.ed_goods_num);
        // The stock check runs as the count text changes and puts the count back to 1.
        count.setText("300");                     // 600t, above the 500t in stock
        assertEquals("暂无库存，无法购买！", toast());
        assertEquals("1", count.getText().toString());
        count.setText("2");                       // 2 × 2t × (3800 − 20) = 15120 > 10000
        // Letting 100 ms pass runs what the count change posted to the main looper before confirm
        // is tapped.
        pass(100);
        click(plan, R.id.tv_confirm);
        assertEquals("超出锁价额度！", toast());
        count.setText("1");
        pass(100);
        // One unit is 1 × 2 t × (3800 − 20) = 7560, inside the 10000 lock.
        assertEquals("7560.00", ((TextView) plan.findViewById(R.id.tv_price_total)).getText().toString());
        click(plan, R.id.tv_confirm);
        assertEquals("添加成功！", toast());
        // Handing the plan screen's result back makes the detail list the new plan order with its
        // weight and a pending status.
        returnTo(detail, plan);
        String plans = texts(detail.findViewById(R.id.vp_order));
        assertTrue(plans, plans.contains("2.000t") && plans.contains("待确认"));
        JsonObject q = new JsonObject();
        q.addProperty("orderId", newest(1));
        JsonObject made = asUser("sales", "sales123", "Order/Detail", q).getAsJsonObject();
        assertEquals("江苏省苏州市", made.getAsJsonObject("District").get("FillName").getAsString());
        // The newest plan order (type 1), read back as sales, must carry the chosen province and
        // city and point at the lock order of the detail.
        assertEquals(detail.lockOrder.getId(), made.get("LockOrder").getAsString());
    }
}
