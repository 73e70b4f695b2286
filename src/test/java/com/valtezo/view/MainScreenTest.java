/*
 * Drives the main screen and the personal-centre screens after logging in as one of the seeded
 * users, reading home tiles, counters, the ticker and shortcut slots straight from views. In
 * places the server state is changed through api() as another user, and the screens must show the
 * change after a refresh, a resume or a reopen. Touches are built from MotionEvents, mostly
 * through drag(), and backTo() pauses and resumes the main screen to model coming back to it.
 * Shared lookups come from AppTestBase and OrderCentreTest.
 */
package com.valtezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.valtezo.view.activity.main.LoginActivity;
import com.valtezo.view.activity.main.MainTabActivity;
import com.valtezo.view.activity.main.WebBrowseActivity;
import com.valtezo.view.activity.personalcenter.EmployeeInfoActivity;
import com.valtezo.view.activity.personalcenter.HomeConfigActivity;
import com.valtezo.view.activity.personalcenter.MessageListActivity;
import com.valtezo.view.activity.personalcenter.ModifyPhoneActivity;
import com.valtezo.view.activity.personalcenter.ModifyPwdActivity;
import com.valtezo.view.activity.personalcenter.SystemSettingActivity;
import com.valtezo.view.fragment.personalcenter.QuickIndexFragment;
import com.valtezo.view.fragment.personalcenter.ShortcutButtonFragment;
import com.valtezo.view.util.UserTokenUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Home, shortcuts, data centre, profile, phone, password, messages and home configuration. */
public class MainScreenTest extends AppTestBase {

    /**
     * The six shortcut slots in screen order; shortcuts() reads the visible ones in this order and
     * skips hidden slots.
     */
    private static final int[] SHORTCUTS = {R.id.shortcut1, R.id.shortcut2, R.id.shortcut3, R.id.shortcut4, R.id.shortcut5, R.id.shortcut6};

    @Test
    public void homeShowsTilesCountersTickerAndShortcuts() {
        MainTabActivity main = home("admin", "admin123");
        // Tiles join name and number with a space and are split by a bar; admin's saved choice
        // puts a price tile third, unlike the role-based tiles of sales below.
        assertEquals("今日库存量 260.000|今日销售量 0.000|今日螺纹钢价格 3812.50", tiles(main));
        assertEquals("0", text(main, R.id.tv_order_start));
        assertEquals("2", text(main, R.id.tv_order_confirm));
        // The dot on the order-centre tab mirrors the count waiting for confirmation.
        assertEquals("2", redDot(main));
        assertEquals("计划单,锁价单,采购单,报款单,销售日报表,报价资讯", shortcuts(main));
        // Letting 4 s pass gives the ticker time to load and show its lines.
        pass(4000);
        assertEquals("沙钢螺纹钢调价待审批\n春节放假通知", ticker(main).getText().toString());
    }

    @Test
    public void homeWithoutSavedChoiceFallsBackToRolesAndHidesAZeroDot() {
        MainTabActivity main = home("sales", "sales123");
        assertEquals("今日库存量 260.000|今日销售量 0.000|今日销售额 0.00", tiles(main));
        assertEquals("计划单,锁价单,报款单,报备单,报价资讯", shortcuts(main));
        // With five shortcuts the sixth slot is INVISIBLE, keeping its space, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.shortcut6).getVisibility());
        // A zero count hides the dot, so redDot gives null.
        assertNull(redDot(main));
    }

    @Test
    public void pullToRefreshShowsWhatChangedOnTheServer() throws Exception {
        MainTabActivity main = home("admin", "admin123");
        // another user sends customer c1 for approval again
        api("Customer/UpdateCustomer", token("sales", "sales123"), new JSONObject("{\"Id\":\"c1\",\"Name\":\"上海建工材料有限公司\",\"ShortName\":\"上海建工\","
                + "\"CustomerContacts\":[{\"ContactUser\":\"陈工\",\"ContactPhone\":\"13900000001\"}]}"));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_ly);
        refresh(swipe);
        // Sending c1 for approval again adds one item waiting, so after the refresh the count goes
        // from 2 to 3 and the dot follows.
        assertEquals("3", text(main, R.id.tv_order_confirm));
        assertEquals("3", redDot(main));
        assertFalse(swipe.isRefreshing());
        // a refresh the server refuses stops the spinner too
        api("User/Logout", UserTokenUtil.getToken(main), new JSONObject());
        // With its token logged out on the server, this refresh is refused.
        refresh(swipe);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
    }

    private static void refresh(SwipeRefreshLayout swipe) {
        // A 900 px downward drag pulls far enough to start the spinner.
        drag(swipe, 50, 950);
        assertTrue(swipe.isRefreshing());
        // Robolectric draws no frames: end the spinner's animation as the last frame would, which calls the listener
        for (int i = 0; i < swipe.getChildCount(); i++)
            if (!(swipe.getChildAt(i) instanceof ScrollView)) ReflectionHelpers.callInstanceMethod(swipe.getChildAt(i), "onAnimationEnd");
        // Every child other than the ScrollView content is taken as the spinner and gets
        // onAnimationEnd; settling then runs the refresh this starts.
        settle();
    }

    @Test
    public void shortcutOpensItsOrderTabOrItsReport() {
        MainTabActivity main = home("admin", "admin123");
        // Shortcut 2 switches the main pager to the order centre and its order pager to the second
        // tab.
        click(main, R.id.shortcut2);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_order)).getCurrentItem());
        click(main, R.id.shortcut3);
        ViewPager orders = (ViewPager) main.findViewById(R.id.vp_order);
        // The order tab is checked by its title, not its index.
        assertEquals("采购单", orders.getAdapter().getPageTitle(orders.getCurrentItem()));
        click(main, R.id.shortcut5);
        // Report shortcuts start WebBrowseActivity with title and url extras and do not switch
        // pages.
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowseActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("销售日报表", report.getStringExtra("title"));
        assertReportUrl(report.getStringExtra("url"), main, "DayOrder");
    }

    @Test
    public void dataCentreListsTheReportsOfTheRolesAndOpensOne() {
        MainTabActivity main = home("store", "store123");
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        settle();
        // Tab 2 is the data centre; the roles of the store user give it two report tiles.
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.gv_data);
        assertEquals(2, grid.getChildCount());
        ((GridView) grid).performItemClick(grid.getChildAt(1), 1, 1);
        settle();
        // The click passes position 1 and id 1, which picks the second tile.
        WebBrowseActivity web = follow(main, WebBrowseActivity.class);
        assertEquals("贸易商管理", web.getIntent().getStringExtra("title"));
        // The web view's last loaded URL is checked, so the address reached the browser and not
        // only the intent.
        assertReportUrl(shadowOf((WebView) web.findViewById(R.id.wvBrowse)).getLastLoadedUrl(), main, "TraderManage");
    }

    @Test
    public void profileShowsTheEmployeeAndTheVersion() {
        MainTabActivity main = home("approver", "approve123");
        // The version line is on the main screen itself, so no screen has to be opened for it.
        assertEquals("当前版本：v2.0", text(main, R.id.tv_version));
        EmployeeInfoActivity info = openProfile(main);
        assertEquals("王强|approver|13800000003|武汉运营中心|运营主管", String.join("|", text(info, R.id.tv_name), text(info, R.id.tv_account),
                text(info, R.id.tv_phone), text(info, R.id.tv_department), text(info, R.id.tv_position)));
    }

    @Test
    public void changedPhoneShowsAndHoldsOnTheServer() {
        MainTabActivity main = home("sales", "sales123");
        EmployeeInfoActivity info = openProfile(main);
        click(info, R.id.v_modify_phone);
        ModifyPhoneActivity modify = follow(info, ModifyPhoneActivity.class);
        type(modify, R.id.et_phone, "13912345678");
        click(modify, R.id.tv_get_code);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_pwd, "sales123");
        // Whichever of 000000 and 111111 differs from the code the server last sent is typed, so
        // the entry is always wrong; a sent 000000 gives 111111.
        type(modify, R.id.et_code, "000000".equals(server.lastCode("13912345678")) ? "111111" : "000000");
        click(modify, R.id.tv_ok);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        type(modify, R.id.et_code, server.lastCode("13912345678"));
        click(modify, R.id.tv_ok);
        assertTrue(modify.isFinishing());
        // The profile screen behind shows the new number at once, and a freshly opened profile
        // reads it again.
        assertEquals("13912345678", text(info, R.id.tv_phone));
        assertEquals("13912345678", text(openProfile(main), R.id.tv_phone));
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        MainTabActivity main = home("store", "store123");
        SystemSettingActivity setting = openSetting(main);
        click(setting, R.id.ll_modify_pwd);
        ModifyPwdActivity modify = follow(setting, ModifyPwdActivity.class);
        type(modify, R.id.et_phone, "13800000004");
        click(modify, R.id.tv_get_code);
        type(modify, R.id.et_code, server.lastCode("13800000004"));
        type(modify, R.id.et_old_pwd, "store123");
        type(modify, R.id.et_new_pwd, "store456");
        // The repeated new password differs in its last two characters, so the match check fails
        // first.
        type(modify, R.id.et_new_pwd_again, "store465");
        click(modify, R.id.tv_ok);
        assertEquals("两次新密码不一致", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_new_pwd_again, "store456");
        click(modify, R.id.tv_ok);
        assertTrue(modify.isFinishing());

        // A separate login screen with the old password must be refused and start nothing.
        LoginActivity old = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(old, R.id.et_phone, "store");
        type(old, R.id.et_password, "store123");
        click(old, R.id.btn_login);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(old).getNextStartedActivity());
        // isLogin is true only when a token is stored, which a successful login with the new
        // password does.
        assertTrue(UserTokenUtil.isLogin(logIn("store", "store456")));
    }

    @Test
    public void phoneAndPasswordScreensCheckTheirInput() {
        ModifyPhoneActivity phone = launch(ModifyPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), ModifyPhoneActivity.class));
        // A ten-digit number is refused, and the code button stays enabled.
        type(phone, R.id.et_phone, "2391234567");
        click(phone, R.id.tv_get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.findViewById(R.id.tv_get_code).isEnabled());
        type(phone, R.id.et_phone, "");
        // Each tap shows the first empty field's message; that field is then filled and the next
        // tap moves on: phone, code, password.
        assertToasts(phone, "手机号不能为空", R.id.et_phone, "13912345678", "验证码不能为空", R.id.et_code, "123456", "密码不能为空");

        ModifyPwdActivity pwd = launch(ModifyPwdActivity.class, new Intent(RuntimeEnvironment.getApplication(), ModifyPwdActivity.class));
        // The password screen adds old and new password checks after the code.
        assertToasts(pwd, "手机号不能为空", R.id.et_phone, "13800000001", "验证码不能为空", R.id.et_code, "123456", "原密码不能为空",
                R.id.et_old_pwd, "admin123", "新密码不能为空");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the ticker finds the tapped line from real text metrics
    public void messagesPageReadAllAndDeleteOne() throws Exception {
        // Ten account edits by sales are made before admin logs in; the message list is then
        // expected to hold ten entries at first and thirteen after loading more.
        for (int i = 0; i < 10; i++)
            api("Customer/EditAccount", token("sales", "sales123"), new JSONObject("{\"Id\":\"a4\",\"Name\":\"王五（私户）" + i + "\",\"BankName\":\"中国银行\",\"BankNumber\":\"6216\"}"));
        MainTabActivity main = home("admin", "admin123");
        pass(4000);
        TextView ticker = ticker(main);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (20, 5) tap the ticker's top line, which opens the
        // message list.
        ticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 5, 0));
        ticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 5, 0));
        MessageListActivity messages = follow(main, MessageListActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.lvf_list_data);
        // Counts leave out one adapter entry, so 10 here means eleven entries.
        assertEquals(10, list.getAdapter().getCount() - 1);
        // Dragging up from 400 to 20 reaches the end of the list and loads the next page.
        drag(list, 400, 20);
        assertEquals(13, list.getAdapter().getCount() - 1);

        list.setSelection(0);   // back to the top
        pass(100);
        // Tapping row 0 shows its delete button; the confirm dialog then removes the row, leaving
        // 12 and a different first title.
        list.performItemClick(list.getChildAt(0), 0, 0);
        pass(100);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.v_delete).getVisibility());
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
        list.getChildAt(0).findViewById(R.id.v_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok).performClick();
        settle();
        assertEquals(12, list.getAdapter().getCount() - 1);
        assertFalse(first.equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()));

        // The nav button here marks every message as read.
        click(messages, R.id.tvNavFinish);
        assertEquals("已全部标记为已读", ShadowToast.getTextOfLatestToast());
        messages.finish();
        // After the list finishes, pausing and resuming the main screen makes it show that no
        // unread message is left.
        backTo(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_msg).getVisibility());
        ListView again = (ListView) openMessages(main).findViewById(R.id.lvf_list_data);
        // Reopening from the personal tab reads the list again, and the deleted message is still
        // gone.
        assertFalse(first.equals(((TextView) again.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void homeConfigurationSavesTheChoiceAndTheHomeShowsIt() {
        MainTabActivity main = home("admin", "admin123");
        SystemSettingActivity setting = openSetting(main);
        click(setting, R.id.ll_home_config);
        // turned, as the system recreates it: the pager shows the restored pages
        HomeConfigActivity config = Robolectric.buildActivity(HomeConfigActivity.class, shadowOf(setting).getNextStartedActivity()).setup().recreate().get();
        settle();
        View buttons = fragment(config, ShortcutButtonFragment.class), indices = fragment(config, QuickIndexFragment.class);

        tapLabel(buttons.findViewById(R.id.gridview_shortcut), "报备单");      // six chosen already: ignored
        assertEquals("计划单,锁价单,采购单,报款单,销售日报表,报价资讯", labels(buttons.findViewById(R.id.gridview_select)));
        ((ViewGroup) buttons.findViewById(R.id.gridview_select)).getChildAt(1).findViewById(R.id.tv_delete).performClick();
        settle();
        // Deleting the second chosen shortcut frees a slot, and the shortcut added next goes to
        // the end.
        tapLabel(buttons.findViewById(R.id.gridview_shortcut), "报备单");
        assertEquals("计划单,采购单,报款单,销售日报表,报价资讯,报备单", labels(buttons.findViewById(R.id.gridview_select)));

        tapLabel(indices.findViewById(R.id.gridview_shortcut), "今日线材价格");  // three chosen already: ignored
        // Deleting index 2 moves the third choice up to slot 2, and the newly chosen index goes
        // last, as the home tiles show after saving.
        indices.findViewById(R.id.img_delete2).performClick();
        tapLabel(indices.findViewById(R.id.gridview_shortcut), "今日线材价格");
        assertEquals("今日螺纹钢价格", ((TextView) indices.findViewById(R.id.tv_select2)).getText().toString());

        // Saving finishes the screen; backTo then resumes the main screen, which shows the saved
        // tiles and shortcuts.
        click(config, R.id.tvNavFinish);
        assertTrue(config.isFinishing());
        backTo(main);
        assertEquals("今日库存量 260.000|今日螺纹钢价格 3812.50|今日线材价格 3950.00", tiles(main));
        assertEquals("计划单,采购单,报款单,销售日报表,报价资讯,报备单", shortcuts(main));
    }

    @Test
    public void homeConfigurationNeedsAChoiceOnEachTab() {
        MainTabActivity main = home("approver", "approve123");
        SystemSettingActivity setting = openSetting(main);
        click(setting, R.id.ll_home_config);
        HomeConfigActivity config = follow(setting, HomeConfigActivity.class);
        View buttons = fragment(config, ShortcutButtonFragment.class), indices = fragment(config, QuickIndexFragment.class);
        ViewGroup chosen = (ViewGroup) buttons.findViewById(R.id.gridview_select);
        // Each round removes the first child and settles before the next, until none remain.
        while (chosen.getChildCount() > 0) {
            chosen.getChildAt(0).findViewById(R.id.tv_delete).performClick();
            settle();
        }
        click(config, R.id.tvNavFinish);
        assertEquals("请至少选择一个快捷按钮保存！", ShadowToast.getTextOfLatestToast());
        tapLabel(buttons.findViewById(R.id.gridview_shortcut), "销售日报表");
        // Three taps on the first delete clear all three indices, since each removal moves the
        // next one into slot 1.
        for (int i = 0; i < 3; i++) indices.findViewById(R.id.img_delete1).performClick();
        click(config, R.id.tvNavFinish);
        assertEquals("请至少选择一个速查指标保存！", ShadowToast.getTextOfLatestToast());
        assertFalse(config.isFinishing());
    }

    // ---- helpers

    /** Logs in and waits until the order centre has built its tabs. */
    private static MainTabActivity home(String name, String password) {
        MainTabActivity main = logIn(name, password);
        pass(1500);
        return main;
    }

    private static TextView ticker(Activity main) {
        // The visible ticker line is the TextSwitcher's current child, which changes as the ticker
        // rotates.
        return (TextView) ((TextSwitcher) main.findViewById(R.id.mess)).getCurrentView();
    }

    private static String tiles(Activity main) {
        // Gives name and number pairs joined by a space, with the tiles split by a bar.
        return text(main, R.id.name1) + " " + text(main, R.id.num1) + "|" + text(main, R.id.name2) + " " + text(main, R.id.num2)
                + "|" + text(main, R.id.name3) + " " + text(main, R.id.num3);
    }

    private static String shortcuts(Activity main) {
        StringBuilder b = new StringBuilder();
        for (int id : SHORTCUTS)
            if (main.findViewById(id).getVisibility() == View.VISIBLE) b.append(b.length() > 0 ? "," : "").append(text(main, id));
        return b.toString();
    }

    /** The text of the red dot on the order-centre tab, or null when it is hidden. */
    private static String redDot(Activity main) {
        // The dot's TextView is kept as the tag of the order-centre tab view, child 1.
        TextView dot = (TextView) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).getTag();
        return dot.getVisibility() == View.VISIBLE ? dot.getText().toString() : null;
    }

    private static void assertReportUrl(String url, Activity a, String type) {
        // The URL must start at /Home/Login on the address AppTestRunner sets, and must carry the
        // app's stored token and the report type.
        assertTrue(url, url.startsWith(System.getProperty("zwgwlis.service.url") + "/Home/Login?"));
        assertTrue(url, url.contains("token=" + UserTokenUtil.getToken(a)));
        assertTrue(url, url.contains("type=" + type));
    }

    private static View mineTab(MainTabActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
        settle();
        // Child 3 of the tab bar is the personal tab; its employee-info row is given back for
        // callers to tap.
        return main.findViewById(R.id.ll_employee_information);
    }

    private static EmployeeInfoActivity openProfile(MainTabActivity main) {
        mineTab(main).performClick();
        return follow(main, EmployeeInfoActivity.class);
    }

    private static SystemSettingActivity openSetting(MainTabActivity main) {
        mineTab(main);
        click(main, R.id.ll_system_setting);
        return follow(main, SystemSettingActivity.class);
    }

    private static MessageListActivity openMessages(MainTabActivity main) {
        mineTab(main);
        click(main, R.id.ll_msg_list);
        return follow(main, MessageListActivity.class);
    }

    private static View fragment(HomeConfigActivity config, Class<? extends Fragment> type) {
        return OrderCentreTest.fragment(config, type).getView();
    }

    private static String labels(View grid) {
        StringBuilder b = new StringBuilder();
        ViewGroup g = (ViewGroup) grid;
        // Reads tv_select of each grid child, so only items laid out as children count.
        for (int i = 0; i < g.getChildCount(); i++)
            b.append(i > 0 ? "," : "").append(((TextView) g.getChildAt(i).findViewById(R.id.tv_select)).getText());
        return b.toString();
    }

    private static void tapLabel(View grid, String label) {
        ViewGroup g = (ViewGroup) grid;
        for (int i = 0; i < g.getChildCount(); i++) {
            TextView t = (TextView) g.getChildAt(i).findViewById(R.id.tv_select);
            if (label.contentEquals(t.getText())) {
                t.performClick();
                settle();
                return;
            }
        }
        // A missing label fails with the labels that are present.
        throw new AssertionError(label + " not in " + labels(grid));
    }

    /** The user comes back to the main screen from one opened over it. */
    private static void backTo(MainTabActivity main) {
        // Pause then resume, without stop and start, is what the main screen goes through when a
        // screen over it closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        settle();
    }

    /** Each tap of the submit button shows the next check's message; each field then gets its value. */
    private static void assertToasts(Activity a, Object... steps) {
        // Steps come in threes: expected toast, field id, value; the last group may hold just the
        // toast, so with seven steps values are typed after the first and second taps only.
        for (int i = 0; i < steps.length; i += 3) {
            click(a, R.id.tv_ok);
            assertEquals(steps[i], ShadowToast.getTextOfLatestToast());
            if (i + 2 < steps.length) type(a, (Integer) steps[i + 1], (String) steps[i + 2]);
        }
    }

    /** A finger drag on the view from one height to another. */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten moves at 10 ms steps each cover a tenth of the way; from 50 to 950 they pass 140,
        // 230 and so on up to 950.
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, toY, 0));
        settle();
        // After settling, one more second passes so animations and delayed work started by the
        // gesture can finish.
        pass(1000);
    }
}
