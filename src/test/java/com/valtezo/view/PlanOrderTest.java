/*
 * Drives the plan-order screens for the sales, approver and field (store) users: creation with its
 * validation and price totals, the detail page and its menu, approval and rejection, cancellation,
 * vehicle and address edits, pickup and direct confirmation, shipment and the outbound screen.
 * Plans are seeded through OrderCentreTest.seedPlan and api() calls, then opened with openPlan,
 * where row 0 is the newest plan in the logged-in user's list. Menu entries are checked through
 * the detail's editlist, whose content changes with the plan's state. Price, count and weight
 * fields are typed through enter, which lets time pass after each change so computed totals appear
 * before they are read.
 */
package com.valtezo.view;

import static com.valtezo.view.OrderCentreTest.fragment;
import static com.valtezo.view.OrderCentreTest.newest;
import static com.valtezo.view.OrderCentreTest.openCentre;
import static com.valtezo.view.OrderCentreTest.rows;
import static com.valtezo.view.OrderCentreTest.seedPlan;
import static com.valtezo.view.OrderCentreTest.tab;
import static com.valtezo.view.OrderCentreTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.valtezo.view.activity.main.MainTabActivity;
import com.valtezo.view.activity.order.AddPlanOrderActivity;
import com.valtezo.view.activity.order.ExamineAndApproveActivity;
import com.valtezo.view.activity.order.GoodsListActivity;
import com.valtezo.view.activity.order.PlanOrderDetailActivity;
import com.valtezo.view.activity.order.SendPlanOrderActivity;
import com.valtezo.view.entity.PlanOrder;
import com.valtezo.view.fragment.main.OrderCenterFragment;
import com.valtezo.view.fragment.order.ApproveReceiveListFragment;
import com.valtezo.view.fragment.order.ApproveSendListFragment;
import com.valtezo.view.fragment.order.PlanOrderFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Plan orders: create, detail, approve, cancel, edits, confirm, shipment, outbound. */
public class PlanOrderTest extends AppTestBase {

    /**
     * Two goods lines on a paid-first pickup order; the totals asserted below trace the per-tonne
     * rebates over the whole weight.
     */
    @Test
    public void createWithTwoGoodsShowsTotalsAndListsTheOrder() throws Exception {
        MainTabActivity main = logIn("sales", "sales123");
        PlanOrderFragment plans = tab(openCentre(main), PlanOrderFragment.class);
        tap(plans.getView().findViewById(R.id.v_add));
        AddPlanOrderActivity add = follow(main, AddPlanOrderActivity.class);
        pick(add, R.id.ld_order_type, 1); // 库提
        customer(add, 0); // 上海建工
        pick(add, R.id.ld_customer_account, 0);
        pick(add, R.id.ld_customer_supplier, 0); // 上海宝山仓库
        pick(add, R.id.ld_province, 1);
        pick(add, R.id.ld_city, 1); // 江苏省苏州市
        enter(add, R.id.ed_address, "工业园区88号");
        click(add, R.id.cb_price_before); // 先款: 15/t
        enter(add, R.id.ed_disccount_price, "10");
        enter(add, R.id.ed_freight_unit, "20");
        GoodsListActivity goods = goods(add);
        tap(row(goods.<ListView>findViewById(R.id.lvf_list_data), 1).findViewById(R.id.cb_isSelect)); // 螺纹钢 3850
        tap(row(goods.<ListView>findViewById(R.id.lvf_list_data), 3).findViewById(R.id.cb_isSelect)); // 盘螺 3900
        back(add, goods);
        ViewGroup lines = add.findViewById(R.id.lv_goodslist);
        assertEquals(2, lines.getChildCount());
        count(add, 0, "3");
        count(add, 1, "2");
        // The unit price 3825.00 is the 3850 list price minus the 15/t paid-first rebate and the
        // 10/t discount typed above; 3 × 3825.00 × 2.000t = 22950.00.
        assertEquals("3*3825.00*2.000t=22950.00", text(lines.getChildAt(0), R.id.tv_goods_total_price));
        assertEquals("114.000t", text(lines.getChildAt(0), R.id.tv_goods_num_rest));
        // Original total: 3 × 3850 × 2 + 2 × 3900 × 2 = 23100 + 15600 = 38700.00; the rebates
        // apply per tonne over 10t: 15 × 10 = 150.00 and 10 × 10 = 100.00, and freight 20 × 10 =
        // 200.00.
        assertEquals("38700.00", text(add.getWindow().getDecorView(), R.id.tv_price_old));
        assertEquals("150.00", text(add.getWindow().getDecorView(), R.id.tv_discount_before_price_total));
        assertEquals("100.00", text(add.getWindow().getDecorView(), R.id.tv_discount_unit_price_total));
        assertEquals("200.00", text(add.getWindow().getDecorView(), R.id.tv_freight_total));
        // 38450.00 = 38700.00 − 150.00 − 100.00, so freight is shown but not added into the order
        // total.
        assertEquals("38450.00", text(add.getWindow().getDecorView(), R.id.tv_price_total));
        click(add, R.id.tv_confirm);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        ListView list = plans.getView().findViewById(R.id.lvf_list_data);
        // The sales user's plan list holds only this plan, with the same total and the 10t mass.
        assertEquals(1, rows(list));
        assertEquals("38450.00", text(row(list, 0), R.id.tv_total_price));
        assertEquals("订单总质量：10.000t", text(row(list, 0), R.id.tv_total_mass));
        assertEquals("待确认", text(row(list, 0), R.id.tv_state));
        click(main, R.id.lin_order_start); // and it waits in 我发出的
        ExamineAndApproveActivity centre = follow(main, ExamineAndApproveActivity.class);
        ListView sent = fragment(centre, ApproveSendListFragment.class).getView().findViewById(R.id.lvf_list_data);
        assertEquals(2, rows(sent)); // with the customer 王五 that waits for approval
        // The entity holds the same sum as a string with one decimal, "38450.0", while the screens
        // show two.
        assertEquals("38450.0", ((PlanOrder) sent.getItemAtPosition(0)).getTotalPrice());
    }

    @Test
    public void createChecksEachInput() throws Exception {
        MainTabActivity main = logIn("sales", "sales123");
        tap(tab(openCentre(main), PlanOrderFragment.class).getView().findViewById(R.id.v_add));
        AddPlanOrderActivity add = follow(main, AddPlanOrderActivity.class);
        String[] expect = {"请选择订单类型！", "请选择客户！", "请选择客户对应公司户头！", "请选择供应商！", "请选择省份！", "请选择城市！", "请选择商品！"};
        for (int step = 0; step < expect.length; step++) {
            click(add, R.id.tv_confirm);
            assertEquals(expect[step], ShadowToast.getTextOfLatestToast());
            if (step == 0) {
                // Goods can't be opened before a supplier is chosen; the same supplier toast shows
                // here even though the order type is the one missing.
                click(add, R.id.tv_goods_add);
                assertEquals("请选择供应商！", ShadowToast.getTextOfLatestToast());
                pick(add, R.id.ld_order_type, 2); // 贸易商
            }
            if (step == 1) customer(add, 0);
            if (step == 2) pick(add, R.id.ld_customer_account, 1); // a cash account
            if (step == 3) pick(add, R.id.ld_customer_supplier, 0); // 华东钢贸 takes cash: 非标 5/t
            if (step == 4) pick(add, R.id.ld_province, 0);
            if (step == 5) pick(add, R.id.ld_city, 0);
        }
        // Once a cash account and a supplier taking cash are chosen, the non-standard discount of
        // 5.00/t is shown.
        assertEquals("非标优惠：5.00/t", text(add.getWindow().getDecorView(), R.id.tv_discount_untender));

        GoodsListActivity goods = goods(add);
        ListView list = goods.findViewById(R.id.lvf_list_data);
        click(goods, R.id.btn_ok);
        assertEquals("请至少选择一个商品", ShadowToast.getTextOfLatestToast());
        tap(row(list, 3).findViewById(R.id.cb_isSelect)); // 盘螺: 1t in stock, 2t a piece
        assertEquals("盘螺/HRB400/Φ8  暂无库存，无法购买", ShadowToast.getTextOfLatestToast());
        tap(row(list, 5).findViewById(R.id.cb_isSelect)); // 线材 has no price
        assertEquals("线材/HPB300/Φ6.5  未定价，请联系运营改价", ShadowToast.getTextOfLatestToast());
        tap(row(list, 1).findViewById(R.id.cb_isSelect)); // 螺纹钢 3820, 200t
        back(add, goods);
        ViewGroup line = (ViewGroup) ((ViewGroup) add.findViewById(R.id.lv_goodslist)).getChildAt(0);
        // 101 × 2.5t = 252.5t exceeds the 200t in stock, so the count is refused and set back to
        // 1.
        count(add, 0, "101"); // 252.5t > 200t
        assertEquals("暂无库存，无法购买！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(line, R.id.ed_goods_num));
        // 3800 lies under the minimum and blocks confirm; 3830 passes and, less the 5/t discount,
        // gives 3825.00 a tonne: 4 × 3825.00 × 2.500t = 38250.00.
        enter((TextView) line.findViewById(R.id.ed_goods_price), "3800");
        click(add, R.id.tv_confirm);
        assertEquals("商品售价不能小于最低售价！", ShadowToast.getTextOfLatestToast());
        enter((TextView) line.findViewById(R.id.ed_goods_price), "3830");
        // Zero pieces is refused on confirm, not when typed.
        count(add, 0, "0");
        click(add, R.id.tv_confirm);
        assertEquals("商品件数最少是一件！", ShadowToast.getTextOfLatestToast());
        count(add, 0, "4");
        assertEquals("4*3825.00*2.500t=38250.00", text(line, R.id.tv_goods_total_price));

        pick(add, R.id.ld_order_type, 1); // 库提: 上海宝山仓库 takes no cash account
        pick(add, R.id.ld_customer_supplier, 0);
        assertEquals("当前供应商不允许使用现金户头！", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the add screen open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void detailShowsGoodsTotalsAddressAndTrail() throws Exception {
        String id = seedPlan(token("sales", "sales123"), "p3", 3, false);
        PlanOrderDetailActivity d = openPlan(logIn("sales", "sales123"), 0);
        assertEquals(id, d.planOrder.getId());
        View page = d.getWindow().getDecorView();
        assertEquals("待确认", text(page, R.id.tv_order_type));
        assertEquals("上海建工材料有限公司", text(page, R.id.tv_customer_name));
        assertEquals("上海建工材料有限公司", text(page, R.id.tv_account));
        assertEquals("华东钢贸", text(page, R.id.tv_storage));
        assertEquals("贸易商名称：", text(page, R.id.tv2));
        assertEquals("江苏省南京市鼓楼区中山路1号", text(page, R.id.tv_city) + text(page, R.id.tv_address));
        assertEquals("29250.00", text(page, R.id.tv_price_total));
        assertEquals("计划单已付清", text(page, R.id.tv_ispay));
        ViewGroup goods = d.findViewById(R.id.lv_goodslist);
        assertEquals(1, goods.getChildCount());
        assertEquals("3900.00*7.500t=29250.00", text(goods.getChildAt(0), R.id.tv_goods_total_price));
        ListView trail = d.findViewById(R.id.lv_circulation_info);
        assertEquals(1, trail.getCount());
        assertTrue(texts(row(trail, 0)).toString().contains("李娜 提交计划单"));
        click(d, R.id.tvNavFinish);
        // The creator's menu while awaiting confirmation has three entries; item 0 starts the
        // payment screen, read back as the next started activity instead of being followed.
        assertEquals("[新建报款, 修改地址信息, 取消计划单]", d.editlist.toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals("com.valtezo.view.activity.order.AddPaymentOrderActivity", shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void approverApprovesOneAndRejectsAnother() throws Exception {
        String sales = token("sales", "sales123");
        String first = seedPlan(sales, "p3", 1, false), second = seedPlan(sales, "p1", 2, false);
        MainTabActivity main = logIn("approver", "approve123");
        click(main, R.id.lin_order_confirm);
        ExamineAndApproveActivity centre = follow(main, ExamineAndApproveActivity.class);
        ListView awaiting = fragment(centre, ApproveReceiveListFragment.class).getView().findViewById(R.id.lvf_list_data);
        assertEquals(4, rows(awaiting)); // the two plans, a quote and a customer

        tapRow(awaiting, 0);
        PlanOrderDetailActivity d = follow(centre, PlanOrderDetailActivity.class);
        assertEquals(second, d.planOrder.getId());
        assertEquals("[审批]", d.editlist.toString());
        menu(d, "审批");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_remarks)).setText("价格合适");
        tap(dialog.findViewById(R.id.tv_sure));
        assertEquals("审批完成！", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
        assertEquals(3, rows(awaiting));

        tapRow(awaiting, 0);
        d = follow(centre, PlanOrderDetailActivity.class);
        assertEquals(first, d.planOrder.getId());
        menu(d, "审批");
        // Rejection uses tv_rejected in the same dialog and needs no opinion.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_rejected));
        assertEquals(2, rows(awaiting));

        // The server's State and Records reflect both decisions, the opinion text included.
        JSONObject approved = detail(sales, second), rejected = detail(sales, first);
        assertEquals("7", approved.getString("State"));
        assertTrue(approved.getJSONArray("Records").toString().contains("王强 审批通过：价格合适"));
        assertEquals("6", rejected.getString("State"));
        assertTrue(rejected.getJSONArray("Records").toString().contains("王强 驳回"));
        PlanOrderDetailActivity own = openPlan(logIn("sales", "sales123"), 0); // the creator sees it approved, with no 审批
        assertEquals("审核通过", text(own.getWindow().getDecorView(), R.id.tv_order_type));
        assertFalse(own.editlist.contains("审批"));
    }

    @Test
    public void creatorCancelsAfterSayingNoOnce() throws Exception {
        seedPlan(token("sales", "sales123"), "p3", 1, false);
        MainTabActivity main = logIn("sales", "sales123");
        PlanOrderDetailActivity d = openPlan(main, 0);
        menu(d, "取消计划单");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.findViewById(R.id.dialog_content)).contains("是否取消计划单？"));
        tap(ask.findViewById(R.id.btn_confirm_cancel));
        assertFalse(d.isFinishing());
        menu(d, "取消计划单");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok));
        assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
        ListView list = tab(fragment(main, OrderCenterFragment.class), PlanOrderFragment.class).getView().findViewById(R.id.lvf_list_data);
        assertEquals("取消", text(row(list, 0), R.id.tv_state));
        assertEquals("[]", openPlan(main, 0).editlist.toString());
    }

    @Test
    public void creatorEditsTheVehicleOfADeliveryAndTheAddressOfAnother() throws Exception {
        String sales = token("sales", "sales123");
        seedPlan(sales, "p3", 1, false);
        seedPlan(sales, "p3", 2, true);
        MainTabActivity main = logIn("sales", "sales123");
        PlanOrderDetailActivity d = openPlan(main, 0);
        menu(d, "修改车辆信息");
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("苏A00001", ((TextView) edit.findViewById(R.id.ed_car_info)).getText().toString());
        ((TextView) edit.findViewById(R.id.ed_car_info)).setText("苏E12345");
        ((TextView) edit.findViewById(R.id.ed_car_person_info)).setText("李四");
        ((TextView) edit.findViewById(R.id.ed_car_phone_info)).setText("13912345678");
        tap(edit.findViewById(R.id.tv_sure));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        View page = d.getWindow().getDecorView();
        // The three edited values show on the page right after the dialog, without reopening the
        // detail.
        assertEquals("苏E12345 李四 13912345678", text(page, R.id.tv_car) + " " + text(page, R.id.tv_contacts_name) + " " + text(page, R.id.tv_phone));

        d = openPlan(main, 1);
        menu(d, "修改地址信息");
        edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.ed_address_info)).setText("江宁区天元路2号");
        ((TextView) edit.findViewById(R.id.ed_comment)).setText("周末送");
        tap(edit.findViewById(R.id.tv_sure));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        page = d.getWindow().getDecorView();
        assertEquals("江宁区天元路2号 周末送", text(page, R.id.tv_address) + " " + text(page, R.id.tv_remarks));
        // The address edit adds a second trail record after the submission.
        assertEquals(2, ((ListView) d.findViewById(R.id.lv_circulation_info)).getCount());
    }

    @Test
    public void fieldManConfirmsAPickupAndADirectPlan() throws Exception {
        String sales = token("sales", "sales123"), approver = token("approver", "approve123");
        for (String provider : new String[]{"p1", "p3"})
            api("Approval/Approval", approver, new JSONObject().put("OrderId", seedPlan(sales, provider, 2, false)).put("Pass", "true").put("Opinion", ""));
        MainTabActivity main = logIn("store", "store123");
        PlanOrderDetailActivity d = openPlan(main, 0);
        assertEquals("[取消计划单, 库提确认计划单]", d.editlist.toString());
        menu(d, "库提确认计划单");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok));
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("驻厂确认", text(d.getWindow().getDecorView(), R.id.tv_order_type));
        // After pickup confirmation the state reads 驻厂确认 and the menu turns to shipment and
        // delivery change.
        assertEquals("[确认发货, 更改送货信息]", d.editlist.toString());

        d = openPlan(main, 1);
        menu(d, "直发确认计划单");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok));
        assertEquals("驻厂确认", text(d.getWindow().getDecorView(), R.id.tv_order_type));
        // Direct confirmation also makes a purchase: the menu gains the jump to it and newest()
        // for the store user returns one with PurchaseType "1".
        assertEquals("[确认发货, 更改送货信息, 跳转到采购单]", d.editlist.toString());
        assertEquals("1", newest(token("store", "store123"), 5).getString("PurchaseType")); // its purchase
    }

    @Test
    public void fieldManConfirmsShipmentAndChangesTheDelivery() throws Exception {
        String id = confirmed("p3");
        PlanOrderDetailActivity d = openPlan(logIn("store", "store123"), 0);
        menu(d, "确认发货");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok));
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("已发货", text(d.getWindow().getDecorView(), R.id.tv_order_type));
        assertEquals("[更改送货信息, 生成出库单]", d.editlist.toString());
        menu(d, "更改送货信息");
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.ed_car_info)).setText("苏B88888");
        tap(edit.findViewById(R.id.tv_sure));
        assertEquals("苏B88888", text(d.getWindow().getDecorView(), R.id.tv_car));
        // Changing the delivery only changes the car; the stored State stays at "2".
        assertEquals("2", detail(token("sales", "sales123"), id).getString("State"));
    }

    @Test
    public void outboundSetsActualWeightsPricesAndDate() throws Exception {
        String id = confirmed("p3");
        api("Order/ConfirmSend", token("store", "store123"), new JSONObject().put("Id", id));
        PlanOrderDetailActivity d = openPlan(logIn("store", "store123"), 0);
        menu(d, "生成出库单");
        Intent next = shadowOf(d).getNextStartedActivity();
        SendPlanOrderActivity send = launch(SendPlanOrderActivity.class, next);
        assertEquals("生成出库单", text(send.getWindow().getDecorView(), R.id.tvNavTitle));
        ViewGroup line = (ViewGroup) ((ViewGroup) send.findViewById(R.id.lv_goodslist)).getChildAt(0);
        // The weight field is prefilled with 5.000 from the plan.
        assertEquals("5.000", text(line, R.id.ed_goods_total_weight));
        enter((TextView) line.findViewById(R.id.ed_goods_price), "3800");
        click(send, R.id.tv_confirm);
        assertEquals("商品售价不能小于最低售价！", ShadowToast.getTextOfLatestToast());
        enter((TextView) line.findViewById(R.id.ed_goods_price), "3850");
        enter((TextView) line.findViewById(R.id.ed_goods_total_weight), "5.12");
        enter((TextView) line.findViewById(R.id.ed_goods_freight), "30");
        // 5.120 × 3850.00 = 19712.00, and the screen total equals the goods total, so the 30
        // freight is stored as DeliveryPrice but not added.
        assertEquals("5.120*3850.00=19712.00", text(line, R.id.tv_goods_total_price));
        assertEquals("19712.00", text(send.getWindow().getDecorView(), R.id.tv_price_total));
        click(send, R.id.et_pay_time);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A date two days before today keeps the test valid on any run day; Calendar.MONTH is
        // already zero-based, so it goes to updateDate unchanged.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        find(picker, DatePicker.class, null).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(find(picker, Button.class, "确定"));
        String sent = text(send.getWindow().getDecorView(), R.id.et_pay_time);
        // Only the first 10 characters are compared, since the field appends a time to the date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), sent.substring(0, 10));
        click(send, R.id.tv_confirm);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        // The finished outbound screen's result code is handed to the detail with receiveResult,
        // and settle lets it reload: the line shows the actual weight and the menu keeps only the
        // delivery change.
        assertEquals(1002, shadowOf(send).getResultCode());
        shadowOf(d).receiveResult(next, 1002, null);
        settle();
        ViewGroup goods = d.findViewById(R.id.lv_goodslist);
        assertEquals("3850.00*5.120t=19712.00", text(goods.getChildAt(0), R.id.tv_goods_total_price));
        assertEquals("[更改送货信息]", d.editlist.toString());
        JSONObject stored = detail(token("sales", "sales123"), id);
        assertEquals("30.0", stored.getString("DeliveryPrice"));
        assertTrue(stored.getBoolean("IsToDeliveryList"));
        // The server keeps the freight as "30.0", the delivery-list flag, and the send time
        // exactly as the field showed it.
        assertEquals(sent, stored.getString("SendTime"));
    }

    // ---- helpers

    /** A plan of sales at the provider, approved, and confirmed for pickup by its field man (store); returns its id. */
    private static String confirmed(String provider) throws Exception {
        String id = seedPlan(token("sales", "sales123"), provider, 2, false);
        api("Approval/Approval", token("approver", "approve123"), new JSONObject().put("OrderId", id).put("Pass", "true").put("Opinion", ""));
        api("Order/Confirm", token("store", "store123"), new JSONObject().put("Id", id).put("OrderType", "4"));
        return id;
    }

    /** The plan as the server keeps it. */
    private static JSONObject detail(String token, String id) throws Exception {
        // The order id travels in the query string with an empty JSON body; Data holds the stored
        // plan.
        return api("Order/Detail?orderId=" + id, token, new JSONObject()).getJSONObject("Data");
    }

    /** Opens the plan list row of the logged-in user and follows its detail screen. */
    private static PlanOrderDetailActivity openPlan(MainTabActivity main, int position) {
        // Positions count from the newest plan in the user's list.
        tapRow(tab(openCentre(main), PlanOrderFragment.class).getView().<ListView>findViewById(R.id.lvf_list_data), position);
        return follow(main, PlanOrderDetailActivity.class);
    }

    private static void customer(AddPlanOrderActivity add, int index) {
        pickCustomer(add, R.id.ld_customer, index);
    }

    private static GoodsListActivity goods(AddPlanOrderActivity add) {
        // Needs order type and supplier chosen already; otherwise the screen shows the supplier
        // toast and no goods list opens.
        click(add, R.id.tv_goods_add);
        return follow(add, GoodsListActivity.class);
    }

    /** Confirms the goods picked and hands them back to the add screen. */
    private static void back(AddPlanOrderActivity add, GoodsListActivity goods) {
        click(goods, R.id.btn_ok);
        // returnTo hands the picked goods back to the add screen; pass(50) lets the goods lines
        // render before counts are typed into them.
        returnTo(add, goods);
        pass(50);
    }

    private static void count(AddPlanOrderActivity add, int line, String n) {
        // Line indexes follow the order in which the goods were picked on the goods list.
        enter((TextView) ((ViewGroup) add.findViewById(R.id.lv_goodslist)).getChildAt(line).findViewById(R.id.ed_goods_num), n);
    }

    private static void enter(TextView v, String text) {
        v.setText(text);
        pass(50); // the screens count on a worker thread
    }

    private static void enter(Activity a, int id, String text) {
        enter((TextView) a.findViewById(id), text);
    }
}
