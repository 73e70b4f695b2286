/*
 * Robolectric tests of the order centre and the approval centre: each test first creates orders
 * through api calls made with per-user tokens, then logs in as a role and drives the screens.
 * openCentre waits, switches the main screen to tab 1 and returns the centre fragment; tab and
 * fragment then find the pages so their lists, buttons and red dots can be checked. Taps are read
 * back as started Intents, and SearchActivity and ScreeningActivity results are handed back
 * through answer. seedPlan and newest build orders and read back their ids through the same list
 * endpoint the app pages through.
 */
package com.valtezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melmevio.projectlib.entity.BaseEntity;
import com.valtezo.view.activity.main.MainTabActivity;
import com.valtezo.view.activity.order.CustomerOrderDetailActivity;
import com.valtezo.view.activity.order.ExamineAndApproveActivity;
import com.valtezo.view.activity.order.PlanOrderDetailActivity;
import com.valtezo.view.activity.order.ScreeningActivity;
import com.valtezo.view.activity.order.SearchActivity;
import com.valtezo.view.entity.PaymentOrder;
import com.valtezo.view.entity.PlanOrder;
import com.valtezo.view.fragment.main.OrderCenterFragment;
import com.valtezo.view.fragment.order.ApproveReceiveListFragment;
import com.valtezo.view.fragment.order.ApproveSendListFragment;
import com.valtezo.view.fragment.order.CustomerOrderFragment;
import com.valtezo.view.fragment.order.LockOrderFragment;
import com.valtezo.view.fragment.order.PlanOrderFragment;
import com.valtezo.view.fragment.order.PurchaseOrderFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.finalteam.loadingviewfinal.ListViewFinal;

/** Order centre: order lists, search, filter, mark as read, approval centre. */
public class OrderCentreTest extends AppTestBase {

    @Test
    public void orderListsShowTheRolesTabsPageRefreshAndOpenRows() throws Exception {
        // Eleven plans go in before the approver logs in, so the first load sees them all; even i
        // uses provider p3 and odd i uses p1, with counts 1 to 11.
        String sales = token("sales", "sales123");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 11; i++) ids.add(seedPlan(sales, i % 2 == 0 ? "p3" : "p1", i + 1, false));

        MainTabActivity main = logIn("approver", "approve123");
        OrderCenterFragment centre = openCentre(main);
        ViewGroup strip = centre.getView().findViewById(R.id.psts_order);
        assertEquals("[计划单, 锁价单, 采购单, 报款单, 报备单]", titles(strip).toString());
        // Each strip child carries its red dot as its tag, so index 0 is the plan tab's dot.
        assertEquals(View.VISIBLE, dot(strip, 0).getVisibility()); // plans await the approver
        assertEquals(View.GONE, dot(strip, 1).getVisibility());
        PlanOrderFragment plans = tab(centre, PlanOrderFragment.class);
        // The approver may not add plans or purchases, so both add buttons are hidden.
        assertEquals(View.GONE, plans.getView().findViewById(R.id.v_add).getVisibility());
        assertEquals(View.GONE, tab(centre, PurchaseOrderFragment.class).getView().findViewById(R.id.v_add).getVisibility());

        ListViewFinal list = plans.getView().findViewById(R.id.lvf_list_data);
        // With 11 plans the first page holds 10; loading more brings in the eleventh.
        assertEquals(10, rows(list));
        loadMore(list);
        assertEquals(11, rows(list));
        // A twelfth plan is added, but a pull reloads only the first page, so the count drops back
        // from 11 to 10.
        seedPlan(sales, "p3", 2, false);
        pull(plans.getView().findViewById(R.id.ptr_layout));
        assertEquals(10, rows(list));
        assertEquals("客户名：上海建工材料有限公司", text(row(list, 0), R.id.tv_name));

        // The item is taken before the tap so its id can be compared with the Intent's "id" extra.
        PlanOrder first = (PlanOrder) list.getItemAtPosition(0);
        tapRow(list, 0);
        Intent detail = shadowOf(centre.getActivity()).getNextStartedActivity();
        assertEquals(PlanOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getId(), detail.getStringExtra("id"));
        assertTrue(detail.getBooleanExtra("isHander", false));

        // The opened row's id joins the eleven seeded ids, so that admin rejects every plan the
        // approver could still be waiting on.
        ids.add(first.getId());
        for (String id : ids) api("Approval/Approval", token("admin", "admin123"), new JSONObject().put("OrderId", id).put("Pass", "false").put("Opinion", ""));
        // The pause and resume make the activity go through its resume path again; settle lets the
        // reload finish before the dot is read.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main); // the user comes back to the list
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        settle();
        assertEquals(View.GONE, dot(strip, 0).getVisibility()); // nothing awaits the approver any more
    }

    @Test
    public void addButtonsFollowTheRolesAndAnEmptyListReloadsOnTap() throws Exception {
        OrderCenterFragment centre = openCentre(logIn("sales", "sales123"));
        // Sales sees four titles; the purchase tab is absent for this role.
        assertEquals("[计划单, 锁价单, 报款单, 报备单]", titles(centre.getView().findViewById(R.id.psts_order)).toString());
        assertEquals(View.VISIBLE, tab(centre, PlanOrderFragment.class).getView().findViewById(R.id.v_add).getVisibility());
        LockOrderFragment locks = tab(centre, LockOrderFragment.class);
        View empty = locks.getView().findViewById(R.id.fl_empty_view);
        // The lock list has no orders for sales, so its empty view shows the retry text.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(texts(empty).contains("暂无数据，点击重试"));
        // The plan is added after the centre has loaded, so the plan list is still empty; tapping
        // its empty view reloads it and finds 1 row.
        seedPlan(token("sales", "sales123"), "p3", 1, false);
        tap(tab(centre, PlanOrderFragment.class).getView().findViewById(R.id.fl_empty_view));
        assertEquals(1, rows(tab(centre, PlanOrderFragment.class).getView().findViewById(R.id.lvf_list_data)));

        OrderCenterFragment store = openCentre(logIn("store", "store123"));
        // Store sees only two tabs, and of those it may add only to purchases.
        assertEquals("[计划单, 采购单]", titles(store.getView().findViewById(R.id.psts_order)).toString());
        assertEquals(View.GONE, tab(store, PlanOrderFragment.class).getView().findViewById(R.id.v_add).getVisibility());
        assertEquals(View.VISIBLE, tab(store, PurchaseOrderFragment.class).getView().findViewById(R.id.v_add).getVisibility());
    }

    @Test
    public void searchFiltersTheCurrentListAndKeepsSixNewestPerUserAndList() throws Exception {
        String sales = token("sales", "sales123");
        seedPlan(sales, "p3", 1, false);
        seedPlan(sales, "p1", 2, false);
        MainTabActivity main = logIn("approver", "approve123");
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
        View early = fragment(main, OrderCenterFragment.class).getView();
        tap(early.findViewById(R.id.tvNavFinish));   // before the tabs are built, search and filter wait
        tap(early.findViewById(R.id.tvNavShare));
        // Neither tap started a screen, since search and filter do nothing until the tabs exist.
        assertNull(shadowOf(main).getNextStartedActivity());
        OrderCenterFragment centre = openCentre(main);
        ListView plans = tab(centre, PlanOrderFragment.class).getView().findViewById(R.id.lvf_list_data);

        SearchActivity search = open(centre, R.id.tvNavFinish, SearchActivity.class);
        // Searching with an empty keyword gives a toast and leaves the screen open.
        click(search, R.id.btn_search);
        assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        // The keyword matches the supplier of only one of the two seeded plans.
        search(centre, search, "华东");
        assertEquals(1, rows(plans));
        assertEquals("供应商：华东钢贸", text(row(plans, 0), R.id.tv_supplier));

        // Seven searches in all, counting the first one above; history keeps six, newest first, so
        // the first keyword has dropped out.
        for (String k : new String[]{"k1", "k2", "k3", "k4", "k5", "沙钢"}) search(centre, open(centre, R.id.tvNavFinish, SearchActivity.class), k);
        assertEquals(1, rows(plans));
        assertEquals("供应商：沙钢集团", text(row(plans, 0), R.id.tv_supplier));
        search = open(centre, R.id.tvNavFinish, SearchActivity.class);
        assertEquals("[沙钢, k5, k4, k3, k2, k1]", history(search).toString());
        // Position 3 of [沙钢, k5, k4, k3, k2, k1] is k3; picking it moves it to the front without
        // adding a duplicate.
        tapRow((ListView) search.findViewById(R.id.lv_history), 3); // k3 again goes first
        answer(centre, search);
        assertEquals("[k3, 沙钢, k5, k4, k2, k1]", history(open(centre, R.id.tvNavFinish, SearchActivity.class)).toString());

        // Index 1 of the approver's strip is the lock list, whose history starts empty.
        centre.getView().<ViewGroup>findViewById(R.id.psts_order).getChildAt(1).performClick(); // the lock list has its own history
        assertEquals("[]", history(open(centre, R.id.tvNavFinish, SearchActivity.class)).toString());
        // A new login as admin gets a fresh centre whose history is empty too.
        OrderCenterFragment other = openCentre(logIn("admin", "admin123")); // and so has another user
        assertEquals("[]", history(open(other, R.id.tvNavFinish, SearchActivity.class)).toString());
    }

    @Test
    public void filterTakesStateAndDatesAndTheCustomerListHasNone() throws Exception {
        String sales = token("sales", "sales123");
        String approved = seedPlan(sales, "p3", 1, false);
        seedPlan(sales, "p1", 2, false);
        // One of the two plans is approved, so the state filter below can pick it out.
        api("Approval/Approval", token("approver", "approve123"), new JSONObject().put("OrderId", approved).put("Pass", "true").put("Opinion", ""));
        OrderCenterFragment centre = openCentre(logIn("sales", "sales123"));
        ListView plans = tab(centre, PlanOrderFragment.class).getView().findViewById(R.id.lvf_list_data);
        assertEquals(2, rows(plans));

        ScreeningActivity screen = open(centre, R.id.tvNavShare, ScreeningActivity.class);
        GridView states = screen.findViewById(R.id.gvsv_state);
        // Index 4 of these seven states is the approved one.
        assertEquals("[待确认, 驻厂确认, 已发货, 已结算, 审核通过, 已取消, 查看全部]", texts(states).toString());
        tap(states.getChildAt(4).findViewById(R.id.cb_state)); // 审核通过
        click(screen, R.id.tv_sure);
        answer(centre, screen);
        assertEquals(1, rows(plans));
        // Only the approved plan is left, checked by its id.
        assertEquals(approved, ((PlanOrder) plans.getItemAtPosition(0)).getId());

        screen = open(centre, R.id.tvNavShare, ScreeningActivity.class);
        // The range starts three days ago and ends two days ago, so plans created today fall
        // outside it.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        date(screen, R.id.ptv_start, day);
        day.add(Calendar.DAY_OF_MONTH, 1);
        date(screen, R.id.ptv_end, day); // a range ending before today
        click(screen, R.id.tv_sure);
        answer(centre, screen);
        assertEquals(0, rows(plans));
        // With zero rows the list shows its empty view.
        assertEquals(View.VISIBLE, plans.getEmptyView().getVisibility());

        screen = open(centre, R.id.tvNavShare, ScreeningActivity.class);
        // Reset clears state and dates, so both plans come back.
        click(screen, R.id.tv_reset);
        answer(centre, screen);
        assertEquals(2, rows(plans));

        ((ViewGroup) centre.getView().findViewById(R.id.psts_order)).getChildAt(3).performClick(); // 报备单
        // In the four-tab strip that sales sees, index 3 is the customer list, and selecting it
        // makes that page the visible one.
        assertTrue(tab(centre, CustomerOrderFragment.class).getUserVisibleHint());
        tap(centre.getView().findViewById(R.id.tvNavShare));
        // Filtering is refused with a toast, and no screen is started.
        assertEquals("报备单不支持筛选！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(centre.getActivity()).getNextStartedActivity());
    }

    @Test
    public void openingAnUnreadOrderTellsTheServerAndTheMarkGoes() throws Exception {
        seedPlan(token("sales", "sales123"), "p3", 1, false);
        // The plan is created by sales, and store sees it with its red dot showing.
        OrderCenterFragment centre = openCentre(logIn("store", "store123")); // the depot's field man is told of the order
        PlanOrderFragment plans = tab(centre, PlanOrderFragment.class);
        ListView list = plans.getView().findViewById(R.id.lvf_list_data);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_red_dot).getVisibility());
        tapRow(list, 0);
        // Tapping the row hides the dot as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tv_red_dot).getVisibility());
        pull(plans.getView().findViewById(R.id.ptr_layout));
        // After a reload the item still reports isRead false, yet its row's dot stays invisible.
        assertFalse(((PlanOrder) list.getItemAtPosition(0)).isRead());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tv_red_dot).getVisibility());
    }

    @Test
    public void approvalCentreListsPageAndOpenEachKindWithItsExtras() throws Exception {
        String sales = token("sales", "sales123"), store = token("store", "store123"), approver = token("approver", "approve123");
        // A p1 plan gets OrderType "0" from seedPlan; once approved and confirmed by store, it
        // leads to a purchase that newest reads back as type 5.
        String linked = seedPlan(sales, "p1", 1, false);
        api("Approval/Approval", approver, new JSONObject().put("OrderId", linked).put("Pass", "true").put("Opinion", ""));
        api("Order/Confirm", store, new JSONObject().put("Id", linked).put("OrderType", "0")); // a direct plan gets its purchase
        JSONObject buy = newest(store, 5);
        // The purchase's sale is marked complete with an empty goods list.
        api("Purchasing/SaleCompleteSubmit", store, new JSONObject().put("id", buy.getString("Id"))
                .put("Goodses", new JSONArray()));
        // A second purchase is created directly: 2 pieces of g1 at a price of 3700.
        api("Purchasing/Create", store, new JSONObject().put("Provider", new JSONObject().put("Id", "p1")).put("ToDepot", new JSONObject().put("Id", "p2"))
                .put("PurchaseType", "0").put("Goodses", new JSONArray().put(new JSONObject().put("Id", "g1").put("Count", 2).put("Weight", 2).put("Price", 3700))));
        // A lock order and a payment request follow, and then eight more plans.
        api("LockOrder/Add", sales, new JSONObject().put("CustomerId", "c1").put("AccountId", "a1").put("ProviderId", "p1").put("Total", 50000).put("IsGoodsLock", false));
        api("ClientManager/ApplyPaymentInfo", sales, new JSONObject().put("AccountId", "a1").put("Sum", 8000).put("ToAccount", "工商银行"));
        for (int i = 0; i < 8; i++) seedPlan(sales, "p3", i + 1, false);

        MainTabActivity main = logIn("approver", "approve123");
        // The approver's badge counts the 14 orders awaiting approval.
        assertEquals("14", ((TextView) main.findViewById(R.id.tv_order_confirm)).getText().toString());
        click(main, R.id.lin_order_confirm);
        ExamineAndApproveActivity centre = follow(main, ExamineAndApproveActivity.class);
        // Opened from the confirm entry, the approval pager starts on page 1, the awaiting list.
        assertEquals(1, ((ViewPager) centre.findViewById(R.id.vp_order)).getCurrentItem());
        ListViewFinal awaiting = fragment(centre, ApproveReceiveListFragment.class).getView().findViewById(R.id.lvf_list_data);
        // The first page holds 10 of the 14; loading more brings all 14.
        assertEquals(10, rows(awaiting));
        loadMore(awaiting);
        assertEquals(14, rows(awaiting));

        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            BaseEntity item = (BaseEntity) awaiting.getItemAtPosition(i);
            tapRow(awaiting, i);
            Intent next = shadowOf(centre).getNextStartedActivity();

            // Payment orders (order number 3) pass the whole entity as "details"; the linked
            // purchase passes its plan id with type 1; every other kind passes "id" and isHander.
            if (item.getOrderNum() == 3) {
                assertEquals(item.getId(), ((PaymentOrder) next.getSerializableExtra("details")).getId());
            } else if (next.hasExtra("planOrderId")) {
                assertEquals(linked, next.getStringExtra("planOrderId"));
                assertEquals(1, next.getIntExtra("type", 0));
            } else {
                assertEquals(item.getId(), next.getStringExtra("id"));
                assertTrue(next.getBooleanExtra("isHander", false));
            }
            // The target screen is launched with the very Intent the tap produced, and all of its
            // texts are collected.
            List<String> shown = texts(launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).getWindow().getDecorView());
            // The linked purchase screen is expected to show the plan id, order number 5 a fixed
            // amount, and every other kind the item's name.
            String expect = next.hasExtra("planOrderId") ? linked : item.getOrderNum() == 5 ? "3860.00" : item.getName();
            assertTrue(shown.toString(), shown.toString().contains(expect)); // the screen read its extras and loaded the order
            // The class name is cut after its last dot and joined with the second text on screen,
            // so each kind of screen is recorded once, in the order first met.
            String screen = next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + shown.get(1);
            if (!opened.contains(screen)) opened.add(screen);
        }
        // Seven different screens must come out of the 14 rows.
        assertEquals("[PlanOrderDetailActivity 计划单详情, PaymentOrderDetailActivity 报款单详情, LockOrderDetailActivity 锁价单详情, "
                + "PurchaseOrderDetailActivity 采购单详情, PlanToPurchaseOrderActivity 采购单, QuotePriceDetailActivity 报价详情, "
                + "CustomerOrderDetailActivity 客户详情]", opened.toString());

        ((ViewGroup) centre.findViewById(R.id.psts_order)).getChildAt(0).performClick();
        // The approver has sent nothing for approval, so the send list has no rows.
        ListViewFinal sent = fragment(centre, ApproveSendListFragment.class).getView().findViewById(R.id.lvf_list_data);
        assertEquals(0, rows(sent));
        MainTabActivity salesMain = logIn("sales", "sales123");
        click(salesMain, R.id.lin_order_start);
        ExamineAndApproveActivity mine = follow(salesMain, ExamineAndApproveActivity.class);
        // Opened from the start entry, the pager starts on page 0, the send list.
        assertEquals(0, ((ViewPager) mine.findViewById(R.id.vp_order)).getCurrentItem());
        sent = fragment(mine, ApproveSendListFragment.class).getView().findViewById(R.id.lvf_list_data);
        // Sales has 12 sent orders, paged as 10 and then 2 more.
        assertEquals(10, rows(sent));
        loadMore(sent);
        assertEquals(12, rows(sent)); // with the customer 王五
        // The row at position 10 is the linked plan, which was approved and confirmed by others.
        PlanOrder approved = (PlanOrder) sent.getItemAtPosition(10);
        assertEquals(linked, approved.getId());
        assertTrue(approved.isRead()); // its approval and confirmation are news to its creator
        tapRow(sent, 10);
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(PlanOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(linked, next.getStringExtra("id"));
        // The creator opens it without the isHander extra, unlike the approver earlier.
        assertFalse(next.hasExtra("isHander"));
        while (sent.canScrollList(-1)) sent.scrollListBy(-100); // back at the top, pull to refresh
        pull(fragment(mine, ApproveSendListFragment.class).getView().findViewById(R.id.ptr_layout));
        loadMore(sent);
        // The count goes from 12 to 11, since opening the plan removed it from the list.
        assertEquals(11, rows(sent)); // read now, and with nothing to approve, it has left the list
    }

    @Test
    public void awaitingListReloadsAfterACustomerIsApproved() {
        // No orders are seeded here; the two awaiting rows asserted below are already there for
        // the approver.
        MainTabActivity main = logIn("approver", "approve123");
        click(main, R.id.lin_order_confirm);
        ExamineAndApproveActivity centre = follow(main, ExamineAndApproveActivity.class);
        ListView awaiting = fragment(centre, ApproveReceiveListFragment.class).getView().findViewById(R.id.lvf_list_data);
        assertEquals(2, rows(awaiting)); // the quote and the customer 王五
        // Row 1 is the customer entry, which opens CustomerOrderDetailActivity.
        tapRow(awaiting, 1);
        CustomerOrderDetailActivity customer = follow(centre, CustomerOrderDetailActivity.class);
        tap(customer.findViewById(R.id.tvNavFinish));
        // The title-bar button opens a list dialog; item 0 starts the approval, and settle lets
        // its confirm dialog appear.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 审批
        settle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertEquals("审批完成！", ShadowToast.getTextOfLatestToast());
        // After the approval the awaiting list has reloaded by itself, going from 2 rows to 1.
        assertEquals(1, rows(awaiting));
    }

    // ---- helpers shared with PlanOrderTest

    /** Lets the roles arrive and the tabs be built, then shows the order centre (main tab 1). */
    static OrderCenterFragment openCentre(MainTabActivity main) {
        // Waiting first lets the roles arrive, so the tabs already exist when tab 1 is clicked.
        pass(1600);
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
        settle();
        return fragment(main, OrderCenterFragment.class);
    }

    /**
     * Returns the first fragment of the type among the activity's fragments, and fails the test by
     * naming the type instead of returning null.
     */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Searches the centre's child fragments, where its tab pages live, so it finds a page only
     * after the tabs are built.
     */
    static <T extends Fragment> T tab(OrderCenterFragment centre, Class<T> type) {
        for (Fragment f : centre.getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * Collects the texts of the first child of each strip entry, in strip order.
     */
    static List<String> titles(ViewGroup strip) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) l.addAll(texts(((ViewGroup) strip.getChildAt(i)).getChildAt(0)));
        return l;
    }

    /**
     * Reads the dot from the strip entry's tag; the cast fails if that tag is not a View.
     */
    static View dot(ViewGroup strip, int i) { return (View) strip.getChildAt(i).getTag(); }

    /** The texts of the TextViews in a view, in order. */
    static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // Depth-first and in child order; leaves that are not TextViews add nothing, while
        // TextView subclasses such as buttons add their text.
        if (v instanceof TextView) l.add(((TextView) v).getText().toString());
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return l;
    }

    /** The rows of a list, without its load-more footer. */
    static int rows(ListView lv) { return lv.getCount() - lv.getFooterViewsCount(); }

    /** Scrolls to the end of the list as a user does, and lets the scroll come to rest. */
    static void loadMore(ListViewFinal lv) {
        // Asks for the row at the last position, footer included, before reporting an idle scroll,
        // so the list's load-more check runs at its end.
        row(lv, lv.getCount() - 1);
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    /** Taps a title-bar button of the centre and follows the screen it starts for a result. */
    static <T extends Activity> T open(OrderCenterFragment centre, int button, Class<T> type) {
        // The button is tapped on the centre's view, but the screen is started from its activity,
        // so that is where it is followed.
        tap(centre.getView().findViewById(button));
        return follow(centre.getActivity(), type);
    }

    /** Hands the result of a finished screen back to the centre's activity. */
    static void answer(OrderCenterFragment centre, Activity done) {
        // Results go back to the activity, which passes them on to the centre.
        returnTo(centre.getActivity(), done);
    }

    /**
     * Types the keyword into the search field, submits it, and returns the result to the centre so
     * the current list refilters.
     */
    static void search(OrderCenterFragment centre, SearchActivity search, String keyword) {
        ((TextView) search.findViewById(R.id.ed_search)).setText(keyword);
        click(search, R.id.btn_search);
        answer(centre, search);
    }

    static List<String> history(SearchActivity search) {
        ListView lv = search.findViewById(R.id.lv_history);
        List<String> l = new ArrayList<>();
        // Reads the history entries as Strings; the cast fails if the adapter holds anything else.
        for (int i = 0; i < lv.getCount(); i++) l.add((String) lv.getItemAtPosition(i));
        return l;
    }

    /**
     * The DatePicker is the first child of the pick-time view; Calendar.MONTH is zero-based, as
     * updateDate expects, so it passes through unchanged.
     */
    static void date(Activity a, int pickTimeView, Calendar day) {
        ((DatePicker) ((ViewGroup) a.findViewById(pickTimeView)).getChildAt(0))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    // ---- the stand-in server, to set up orders that other users made

    /** The newest order of a type in the user's order centre list. */
    static JSONObject newest(String token, int type) throws Exception {
        // Asks for page 1 with one row, which holds the first entry of Data.Value; an empty list
        // throws JSONException.
        return api("Approval/GetMyCenter?type=" + type + "&page=1&rows=1", token, new JSONObject()).getJSONObject("Data").getJSONArray("Value").getJSONObject(0);
    }

    /** Adds a plan order of customer 上海建工 with count pieces of one good of the provider; returns its id. */
    static String seedPlan(String token, String provider, int count, boolean delivery) throws Exception {
        // Provider p3 gets good g2 and every other provider g1; p1 makes OrderType "0" and any
        // other provider "3", and without delivery the vehicle and contact are empty strings.
        String good = provider.equals("p3") ? "g2" : "g1";
        api("Order/Add", token, new JSONObject().put("OrderType", provider.equals("p1") ? "0" : "3").put("CustomerId", "c1").put("AccountId", "a1")
                .put("ProviderId", provider).put("DistrictId", "320100").put("Address", "鼓楼区中山路1号").put("DeliveryPrice", "0").put("ApplyDiscount", "0")
                .put("IsDelivery", delivery).put("VehicleInfos", delivery ? "苏A00001" : "").put("Contact", delivery ? "张三" : "")
                .put("CommodityInfos", new JSONArray().put(new JSONObject().put("CommodityId", good).put("Count", count).put("Weight", 2.5).put("Price", 3900))));
        // The id is read back as the first type 1 entry in the user's list, so the new plan is
        // assumed to be listed first.
        return newest(token, 1).getString("Id");
    }
}
