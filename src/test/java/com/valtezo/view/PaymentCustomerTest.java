/*
 * Drives the payment and customer screens through their own widgets, logging in as the sales user,
 * the approver or reading as admin, and checks toasts, list rows and figures the server keeps.
 * Each test reaches an order-centre tab through tab(), opens an add or detail screen with
 * follow(), and fills one input at a time so each tap on the submit button shows the next
 * validation toast before the success toast. Approval happens in the same test after a second
 * logIn, so the second user sees the data the first one just stored. Some orders are arranged with
 * api() calls and a token, and accountAmount reads a balance back from the customer detail. Lists
 * hold the newest order first, so row 0 is the one just made.
 */
package com.valtezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtezo.view.activity.main.MainTabActivity;
import com.valtezo.view.activity.order.AddCustomerOrderActivity;
import com.valtezo.view.activity.order.AddPaymentOrderActivity;
import com.valtezo.view.activity.order.CustomerOrderDetailActivity;
import com.valtezo.view.activity.order.EditCustomerOrderActivity;
import com.valtezo.view.activity.order.LockOrderDetailActivity;
import com.valtezo.view.activity.order.PaymentOrderDetailActivity;
import com.valtezo.view.activity.order.PlanOrderDetailActivity;
import com.valtezo.view.entity.CustomerOrder;
import com.valtezo.view.entity.PaymentOrder;
import com.valtezo.view.fragment.main.OrderCenterFragment;
import com.valtezo.view.fragment.order.CustomerOrderFragment;
import com.valtezo.view.fragment.order.LockOrderFragment;
import com.valtezo.view.fragment.order.PaymentOrderFragment;
import com.valtezo.view.fragment.order.PlanOrderFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Payments and customers: new payments, new customers, their accounts (add, edit, refund) and customer edits, with their detail and approval. */
public class PaymentCustomerTest extends AppTestBase {

    /**
     * The checks on tv_sure come in a fixed order (customer, account, collection account, amount,
     * pay time, remark), so each expected toast names the single input still missing; after
     * submission the approver approves the payment and the account balance rises.
     */
    @Test
    public void paymentMadeOnThePaymentTabIsListedAndApproved() {
        MainTabActivity main = logIn("sales", "sales123");
        PaymentOrderFragment pays = tab(main, PaymentOrderFragment.class);
        // The count is taken before adding so the later check is relative (before + 1) and does
        // not depend on how many payments the data starts with.
        int before = rows(pays).getCount();
        tap(pays.getView().findViewById(R.id.v_add));
        AddPaymentOrderActivity add = follow(main, AddPaymentOrderActivity.class);

        click(add, R.id.tv_sure);
        assertToast("请选择客户");
        tap(add.findViewById(R.id.ld_customer_name).findViewById(R.id.lin_dialog));
        // The customer chooser opens as an alert dialog whose lv_data list holds plain names, so
        // getItem(0) compares directly to a string; performItemClick followed by settle lets the
        // choice reach the screen before the next tap.
        ListView clients = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_data);
        assertEquals("上海建工材料有限公司", clients.getAdapter().getItem(0));
        clients.performItemClick(null, 0, 0);
        settle();
        click(add, R.id.tv_sure);
        assertToast("请选择户头");
        // Choosing the private account here is what makes the remark rule apply at the last
        // tv_sure.
        pick(add, R.id.ld_customer_account, 1);          // 陈工（私户）
        click(add, R.id.tv_sure);
        assertToast("请选择收款账户");
        pick(add, R.id.ld_collection_account, 1);
        click(add, R.id.tv_sure);
        assertToast("请输入金额");
        type(add, R.id.et_balance, "1500.50");
        click(add, R.id.tv_sure);
        assertToast("请选择付款时间");
        // pickDate(2025, 3, 7) sets DatePicker month 2, and the field then shows "2025-03-07 "
        // followed by a time, hence startsWith rather than equals.
        pickDate(add, 2025, 3, 7);
        assertTrue(text(add, R.id.et_pay_time).startsWith("2025-03-07 "));
        click(add, R.id.tv_sure);
        // A private-account payment with no remark is refused; four digits in et_remark satisfy
        // the rule.
        assertToast("私户付款，请备注打卡账号后四位");
        type(add, R.id.et_remark, "6789");
        click(add, R.id.tv_sure);
        assertToast("提交成功");
        assertTrue(add.isFinishing());

        assertEquals(before + 1, rows(pays).getCount());
        // The new payment sits at row 0; isHander is false in the creator's list while the
        // approver's list below reports true for the same row.
        PaymentOrder row = (PaymentOrder) rows(pays).getItem(0);
        assertEquals("上海建工材料有限公司", row.getName());
        assertEquals("6789", row.getRemark());
        assertFalse(row.isHander());

        // the approver opens it from his payment tab and approves it
        MainTabActivity boss = logIn("approver", "approve123");
        // The approver's tab is read after a fresh logIn and shows the payment stored above, since
        // both users read the same server data.
        PaymentOrderFragment bossPays = tab(boss, PaymentOrderFragment.class);
        assertTrue(((PaymentOrder) rows(bossPays).getItem(0)).isHander());
        rowTap(bossPays, 0);
        PaymentOrderDetailActivity detail = follow(boss, PaymentOrderDetailActivity.class);
        assertEquals("报款单详情", text(detail, R.id.tvNavTitle));
        // The detail repeats the amount exactly as typed, with two decimals kept, and names the
        // private account chosen at index 1.
        assertEquals("1500.50", text(detail, R.id.tv_balance));
        assertEquals("陈工（私户）", text(detail, R.id.tv_account));
        menu(detail, "审批");
        approve("款已到");
        assertToast("审批完成！");
        assertTrue(detail.isFinishing());
        assertEquals("已通过", ((PaymentOrder) rows(bossPays).getItem(0)).getState());
        // Account "a2" is the private account (the plan made on "a2" in the next test prefills
        // it); 21500.50 is the 20000.00 its refund dialog shows plus the 1500.50 approved here.
        assertEquals("21500.50", accountAmount("a2"));
    }

    /**
     * A plan on account "a2" and a lock order on "a1" are made with api(); the lock is approved by
     * id so it reaches the lock tab, and each payment started from these details must keep that
     * order's customer account.
     */
    @Test
    public void paymentFromPlanAndLockDetailsKeepsTheirCustomerAccount() throws Exception {
        String sales = token("sales", "sales123");
        api("Order/Add", sales, new JSONObject("{CustomerId:'c1',AccountId:'a2',ProviderId:'p1',OrderType:'0',DistrictId:'310100',"
                + "CommodityInfos:[{CommodityId:'g1',Count:2,Price:3800,Weight:2}]}"));
        api("LockOrder/Add", sales, new JSONObject("{CustomerId:'c1',AccountId:'a1',ProviderId:'p1',Total:50000}"));
        // The lock id is taken from entry 0 of the sales user's own centre list of type 3, which
        // is the lock just added.
        String lockId = api("Approval/GetMyCenter", sales, new JSONObject("{type:3}")).getJSONObject("Data").getJSONArray("Value").getJSONObject(0).getString("Id");
        api("Approval/Approval", token("approver", "approve123"), new JSONObject("{OrderId:'" + lockId + "',Pass:'true',Opinion:''}"));

        MainTabActivity main = logIn("sales", "sales123");
        rowTap(tab(main, PlanOrderFragment.class), 0);
        PlanOrderDetailActivity plan = follow(main, PlanOrderDetailActivity.class);
        menu(plan, "新建报款");
        AddPaymentOrderActivity add = follow(plan, AddPaymentOrderActivity.class);
        // Opened from the plan, the add screen arrives with the account prefilled, so only
        // collection account, amount and date are picked; the prefilled private account still
        // demands the remark.
        assertEquals("陈工（私户）", ((TextView) add.findViewById(R.id.ld_customer_account).findViewById(R.id.tv_dialog_content)).getText().toString());
        pick(add, R.id.ld_collection_account, 0);
        type(add, R.id.et_balance, "7600");
        pickDate(add, 2025, 11, 20);
        click(add, R.id.tv_sure);
        assertToast("私户付款，请备注打卡账号后四位");
        type(add, R.id.et_remark, "1234");
        click(add, R.id.tv_sure);
        assertToast("提交成功");

        rowTap(tab(main, LockOrderFragment.class), 0);
        LockOrderDetailActivity lock = follow(main, LockOrderDetailActivity.class);
        menu(lock, "新建报款");
        add = follow(lock, AddPaymentOrderActivity.class);
        // From the lock no remark toast appears: its account "a1" is not the private one, so a
        // single tap on tv_sure succeeds.
        pick(add, R.id.ld_collection_account, 1);
        type(add, R.id.et_balance, "20000");
        pickDate(add, 2025, 12, 1);
        click(add, R.id.tv_sure);
        assertToast("提交成功");

        // Newest first: row 0 is the payment from the lock, on the account named like the company;
        // row 1 is the one from the plan, on the private account.
        ListAdapter pays = rows(tab(main, PaymentOrderFragment.class));
        assertEquals("上海建工材料有限公司", ((PaymentOrder) pays.getItem(0)).getAccount().getName());
        assertEquals("陈工（私户）", ((PaymentOrder) pays.getItem(1)).getAccount().getName());
    }

    /**
     * A new customer is checked for names, then province and city, then real contact phones; the
     * contact block grows and shrinks by rows.
     */
    @Test
    public void customerMadeWithContactsIsListedAndShown() {
        MainTabActivity main = logIn("sales", "sales123");
        CustomerOrderFragment customers = tab(main, CustomerOrderFragment.class);
        tap(customers.getView().findViewById(R.id.v_add));
        AddCustomerOrderActivity add = follow(main, AddCustomerOrderActivity.class);

        click(add, R.id.tv_submit);
        assertToast("简称和名称不能为空");
        type(add, R.id.et_short_name, "恒达");
        type(add, R.id.et_name, "苏州恒达钢材有限公司");
        type(add, R.id.et_credit_code, "91320500MA1XXXXX0A");
        click(add, R.id.tv_submit);
        assertToast("请选择省市");
        pick(add, R.id.ld_province, 1);
        pick(add, R.id.ld_city, 1);

        ViewGroup contacts = (ViewGroup) add.findViewById(R.id.lin_contact);
        // iv_operation on the first row adds a row on each tap (1 to 3 rows), while the same
        // button on a later row removes that row; after row 1 goes, the remaining second row is
        // relabelled 联系人2.
        tap(contacts.getChildAt(0).findViewById(R.id.iv_operation));
        tap(contacts.getChildAt(0).findViewById(R.id.iv_operation));
        assertEquals(3, contacts.getChildCount());
        tap(contacts.getChildAt(1).findViewById(R.id.iv_operation));
        assertEquals(2, contacts.getChildCount());
        assertEquals("联系人2", ((TextView) contacts.getChildAt(1).findViewById(R.id.tv_contact)).getText().toString());
        row(contacts, 0, "张三", "13912345678");
        // "12345" is refused as a contact phone and an 11-digit mobile number accepted, so this
        // check runs before anything is sent.
        row(contacts, 1, "李四", "12345");
        click(add, R.id.tv_submit);
        assertToast("请输入真实的联系人电话");
        row(contacts, 1, "李四", "15800001111");
        // The financial block uses the same row layout, so row() fills it too; a fixed-line number
        // with area code passes.
        row((ViewGroup) add.findViewById(R.id.lin_financial), 0, "王会计", "02112345678");
        click(add, R.id.tv_submit);
        assertToast("提交成功");
        assertTrue(add.isFinishing());

        CustomerOrder made = (CustomerOrder) rows(customers).getItem(0);
        assertEquals("苏州恒达钢材有限公司", made.getName());
        rowTap(customers, 0);
        CustomerOrderDetailActivity detail = follow(main, CustomerOrderDetailActivity.class);
        assertEquals("恒达", text(detail, R.id.tv_short_name));
        assertEquals("91320500MA1XXXXX0A", text(detail, R.id.tv_credit_code));
        // With two customer contacts and one financial contact the detail containers hold 4 and 2
        // children, and the account section stays hidden for a customer made without accounts.
        assertEquals(4, ((ViewGroup) detail.findViewById(R.id.lin_customer_contacts)).getChildCount());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.lin_account_contacts)).getChildCount());
        assertEquals(View.GONE, detail.findViewById(R.id.lin_account_info).getVisibility());
    }

    /**
     * Works on the customer at list row 2, which starts with two accounts; the third added here
     * has a zero balance and is used for the refund refusal.
     */
    @Test
    public void accountsOfACustomerAreAddedEditedAndRefunded() {
        MainTabActivity main = logIn("sales", "sales123");
        CustomerOrderFragment customers = tab(main, CustomerOrderFragment.class);
        rowTap(customers, 2);
        CustomerOrderDetailActivity detail = follow(main, CustomerOrderDetailActivity.class);
        // mCustomerOrder is read straight off the activity to confirm which customer row 2 opened.
        assertEquals("上海建工材料有限公司", detail.mCustomerOrder.getName());
        ViewGroup accounts = (ViewGroup) detail.findViewById(R.id.lin_account_info);
        assertEquals(2, accounts.getChildCount());

        // add
        click(detail, R.id.tv_add_account);
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty name is refused first; once name, bank and bank number are filled the account
        // is added as the third row.
        tap(d.findViewById(R.id.tv_sure));
        assertToast("请填写账户名称！");
        ((TextView) d.findViewById(R.id.et_account_name)).setText("上海建工二部");
        ((TextView) d.findViewById(R.id.et_bank)).setText("农业银行上海分行");
        ((TextView) d.findViewById(R.id.et_bank_id)).setText("6228480000000009");
        tap(d.findViewById(R.id.tv_sure));
        assertToast("添加成功");
        accounts = (ViewGroup) detail.findViewById(R.id.lin_account_info);
        assertEquals(3, accounts.getChildCount());
        assertEquals("上海建工二部", ((TextView) accounts.getChildAt(2).findViewById(R.id.tv_account_name)).getText().toString());

        // edit
        tap(accounts.getChildAt(0).findViewById(R.id.iv_modify_contact));
        d = ShadowDialog.getLatestDialog();
        // The edit dialog opens prefilled with the row's current values; only the bank is changed
        // and row 0 shows it afterwards.
        assertEquals("上海建工材料有限公司", ((TextView) d.findViewById(R.id.et_account_name)).getText().toString());
        ((TextView) d.findViewById(R.id.et_bank)).setText("工商银行浦东支行");
        tap(d.findViewById(R.id.tv_sure));
        assertToast("修改成功");
        assertEquals("工商银行浦东支行", ((TextView) accounts.getChildAt(0).findViewById(R.id.tv_bank)).getText().toString());

        // refund: none for an empty account, the whole balance for the private one
        tap(accounts.getChildAt(2).findViewById(R.id.tv_refund));
        // The account added above has balance 0, so refund is refused with a toast and no dialog;
        // the private account at row 1 offers its whole balance, 20000.00, in a confirm dialog.
        assertToast("账户金额为0，不能申请退款");
        tap(accounts.getChildAt(1).findViewById(R.id.tv_refund));
        d = ShadowDialog.getLatestDialog();
        assertEquals("退款金额：20000.00\n确认提交退款申请？", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        tap(d.findViewById(R.id.btn_confirm_ok));
        assertToast("已提交退款申请");
        PaymentOrderFragment pays = tab(main, PaymentOrderFragment.class);
        pull(pays.getView().findViewById(R.id.ptr_layout)); // the payment list shows it after a pull
        // The refund is listed among payments at row 0, bound to the private account, with
        // PaymentStatus "1".
        PaymentOrder refund = (PaymentOrder) rows(pays).getItem(0);
        assertEquals("1", refund.getPaymentStatus());
        assertEquals("陈工（私户）", refund.getAccount().getName());
    }

    /**
     * The approver's customer list starts with the customer awaiting approval; approving sets it
     * to confirmed, and a later edit by the sales manager puts it back to awaiting confirmation.
     */
    @Test
    public void customerIsApprovedByTheApproverAndEditedByItsManager() {
        MainTabActivity boss = logIn("approver", "approve123");
        CustomerOrderFragment list = tab(boss, CustomerOrderFragment.class);
        assertEquals("王五", ((CustomerOrder) rows(list).getItem(0)).getName());
        rowTap(list, 0);
        CustomerOrderDetailActivity detail = follow(boss, CustomerOrderDetailActivity.class);
        menu(detail, "审批");
        approve("资料齐全");
        assertToast("审批完成！");
        assertTrue(detail.isFinishing());
        assertEquals("已确认", ((CustomerOrder) rows(list).getItem(0)).getApprovalState());

        // customer edit: the manager (no approval for him) edits the customer through the menu
        MainTabActivity main = logIn("sales", "sales123");
        list = tab(main, CustomerOrderFragment.class);
        rowTap(list, 0);
        detail = follow(main, CustomerOrderDetailActivity.class);
        tap(detail.findViewById(R.id.tvNavFinish));
        // For the manager the nav menu holds one entry, the customer edit; the dialog is dismissed
        // so menu() can open it afresh.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        menu(detail, "编辑客户");
        EditCustomerOrderActivity edit = follow(detail, EditCustomerOrderActivity.class);
        assertEquals("王五", text(edit, R.id.et_name));
        // The edit screen loads the stored customer, city included; clearing the name brings back
        // the same toast as on creation.
        assertEquals("洛阳市", ((TextView) edit.findViewById(R.id.ld_city).findViewById(R.id.tv_dialog_content)).getText().toString());
        type(edit, R.id.et_name, "");
        click(edit, R.id.tv_submit);
        assertToast("简称和名称不能为空");
        type(edit, R.id.et_name, "王五建材");
        type(edit, R.id.et_address, "洛龙区开元大道9号");
        click(edit, R.id.tv_submit);
        assertToast("修改成功");
        assertTrue(edit.isFinishing());
        // When the edit screen finishes, the open detail already shows the new name and address
        // without being reopened.
        assertEquals("王五建材", detail.mCustomerOrder.getName());
        assertEquals("洛龙区开元大道9号", text(detail, R.id.tv_address));
        assertEquals("待确认", ((CustomerOrder) rows(list).getItem(0)).getApprovalState());
    }

    /**
     * Fills the name and phone of the i-th row of a contact container; each row must hold
     * et_contact and et_contact_tel.
     */
    private static void row(ViewGroup rows, int i, String name, String phone) {
        ((TextView) rows.getChildAt(i).findViewById(R.id.et_contact)).setText(name);
        ((TextView) rows.getChildAt(i).findViewById(R.id.et_contact_tel)).setText(phone);
    }

    /**
     * getCount and getItem on this adapter give a list fragment's rows as entity objects, newest
     * first.
     */
    private static ListAdapter rows(Fragment list) {
        return ((ListView) list.getView().findViewById(R.id.lvf_list_data)).getAdapter();
    }

    // ---- helpers: the app's own widgets, tapped as the user does

    /** The order centre's tab of the given list, once the tabs are built. */
    private static <T extends Fragment> T tab(MainTabActivity main, Class<T> type) {
        // Time is passed first so the centre's tabs exist before OrderCentreTest looks up the
        // fragment of the given class.
        pass(1600);
        return OrderCentreTest.tab(OrderCentreTest.fragment(main, OrderCenterFragment.class), type);
    }

    /** Taps a row of the list fragment as the user does. */
    private static void rowTap(Fragment list, int row) {
        tapRow((ListView) list.getView().findViewById(R.id.lvf_list_data), row);
    }

    /** Agrees in the open approval dialog, with an opinion. */
    private static void approve(String opinion) {
        // Works on the latest dialog, so it must follow the menu action that opens the approval
        // dialog, with nothing opened in between.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_remarks)).setText(opinion);
        tap(d.findViewById(R.id.tv_sure));
    }

    /** Taps the pay-time field and confirms the date dialog on the given day. */
    private static void pickDate(Activity a, int year, int month, int day) {
        click(a, R.id.et_pay_time);
        Dialog d = ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence month - 1; picker and confirm button are found
        // by type and label inside the dialog's decor view.
        find(d.getWindow().getDecorView(), DatePicker.class, null).updateDate(year, month - 1, day);
        tap(find(d.getWindow().getDecorView(), Button.class, "确定"));
    }

    private static void assertToast(String text) {
        // Only the latest toast is compared, so each assertion must come right after the action
        // that shows it; a later toast replaces an earlier one.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    // ---- arranging orders straight on the stand-in server (the jobs under test go through the app)

    /** An account's balance as the customer detail reports it. */
    private static String accountAmount(String id) {
        // Reads as admin whichever user the test is logged in as, and walks Accounts for the
        // matching Id; an Amount of 21500.5 is formatted "21500.50".
        try {
            JSONObject d = api("Customer/GetDetail", token("admin", "admin123"), new JSONObject("{id:'c1'}")).getJSONObject("Data");
            for (int i = 0; i < d.getJSONArray("Accounts").length(); i++)
                if (id.equals(d.getJSONArray("Accounts").getJSONObject(i).getString("Id")))
                    return String.format("%.2f", d.getJSONArray("Accounts").getJSONObject(i).getDouble("Amount"));
        } catch (Exception e) {
            // Request or JSON failures become test failures, so callers need no throws clause.
            throw new AssertionError(e);
        }
        // Reached when the customer has no account with that id.
        throw new AssertionError("no account " + id);
    }
}
