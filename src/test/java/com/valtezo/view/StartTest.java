/*
 * Robolectric tests that drive the app from its launcher intent through the splash, the optional
 * update dialog and download service, the first-start guide, log in, session expiry, log out, the
 * double-back exit and the Application's own start. Each test sets what it needs beforehand, such
 * as the guide-seen preference or the version the test server offers, then starts the splash and
 * follows the activity it opens. The fixture `server` and helpers such as launch, pass, follow,
 * settle, logIn, click and type come from AppTestBase. Tests share the process, so push state left
 * by a log-out can reach a later test.
 */
package com.valtezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevio.projectlib.util.MyCrashHandler;
import com.melmevio.projectlib.util.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtezo.view.activity.main.FirstInstallActivity;
import com.valtezo.view.activity.main.LoginActivity;
import com.valtezo.view.activity.main.MainTabActivity;
import com.valtezo.view.activity.main.SplashActivity;
import com.valtezo.view.activity.personalcenter.EmployeeInfoActivity;
import com.valtezo.view.activity.personalcenter.SystemSettingActivity;
import com.valtezo.view.config.Appconfig;
import com.valtezo.view.config.Constant;
import com.valtezo.view.service.UpdateVersionService;
import com.valtezo.view.util.CommonUtil;
import com.valtezo.view.util.UserTokenUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;

/** Start, update, first-install guide, log in, session expiry, log out, exit, and the Application start with its crash handler. */
public class StartTest extends AppTestBase {

    /**
     * Expected drawables in page order, checked against the resource id that each guide page's
     * drawable was created from.
     */
    private static final int[] IMAGES = {R.drawable.img_wel_1, R.drawable.img_wel_2, R.drawable.img_wel_3, R.drawable.img_wel_4};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so the update download and the crash log find external storage
     * mounted.
     */
    @Before
    public void mountStorage() {
        // as on a device: the update download and the crash log go to external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Starts the app from its launcher and lets the splash's 2 s pass. */
    private SplashActivity start() {
        // The package manager's launch intent starts the splash as the launcher would, not by
        // naming the class.
        SplashActivity splash = launch(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Lets the splash's 2 s delay run out so it opens its next screen.
        pass(2000);
        return splash;
    }

    /** A later start: the guide was seen on the first one. */
    private void guideSeen() {
        // Storing the current first version makes the splash skip the guide, as on any start after
        // the first.
        new Preferences(app).setFirstVersion(Constant.FIRST_VERSION);
    }

    @Test
    public void firstStartShowsTheGuideWithAnImageOnEachPageThenLogin() {
        SplashActivity splash = start();
        FirstInstallActivity guide = follow(splash, FirstInstallActivity.class);
        assertTrue(splash.isFinishing());
        ViewPager pager = guide.findViewById(R.id.pager);
        ImageView page = null;
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            // Settling after the page change lets the pager create that page's fragment before it
            // is looked up.
            settle();
            // Each page is found by the tag a FragmentPagerAdapter gives its fragments, pager id
            // then position, so page 2 is "android:switcher:<pager id>:2".
            page = (ImageView) guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
            assertEquals("page " + i, IMAGES[i], shadowOf(page.getDrawable()).getCreatedFromResId());
        }
        // After the loop `page` is the last one (index 3), and clicking it leaves the guide for
        // login.
        page.performClick();
        follow(guide, LoginActivity.class);
        // the next start skips the guide
        follow(start(), LoginActivity.class);
    }

    @Test
    public void startOpensLoginThenMainWhenLoggedIn() {
        guideSeen();
        SplashActivity splash = start();
        // No dialog means the server's version is not above the installed one, so no update is
        // offered.
        assertNull(ShadowDialog.getLatestDialog()); // the server offers the installed version
        follow(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
        logIn("sales", "sales123");
        // The token saved by the log in makes the next start go straight to the main screen.
        follow(start(), MainTabActivity.class);
    }

    @Test
    public void updateShowsTitleAndNoteAndOkDownloadsWithProgress() throws Exception {
        guideSeen();
        // Offers one above the installed code, so with version 5 installed the server offers 6 and
        // the splash shows the update dialog.
        server.setUpdateVersion(CommonUtil.getVersionCode(app) + 1);
        SplashActivity splash = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1. 优化单据中心\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        Button ok = dialog.findViewById(R.id.btn_ok);
        final List<String> labels = new ArrayList<>();
        // Records each label the OK button takes, so the progress text and the final text can be
        // checked in the order they came.
        ok.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { labels.add(s.toString()); }
        });
        ok.performClick();
        // OK only starts the service; Robolectric records the start without running it, so the
        // service is built and started by hand with the same intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + server.port() + "/download/zwgwlis.apk", service.getStringExtra("url"));
        Robolectric.buildService(UpdateVersionService.class, service).create().startCommand(0, 1);
        // Polls in 10 ms steps, at most 500 times, until the button reads "更新" or "安装", the two
        // labels that end the wait.
        for (int i = 0; i < 500 && !labels.contains("更新") && !labels.contains("安装"); i++) pass(10);
        // 32 KB arrive with progress; the stand-in's package is not signed like the app, so the end is a failure
        assertTrue(labels.toString(), labels.contains("已下载100%"));
        assertEquals("更新", labels.get(labels.size() - 1));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's notification has id 0 and carries the failure text.
        assertEquals("抱歉，下载失败", shadowOf(shadowOf(nm).getNotification(0)).getContentText());
        // The splash stays open while the download runs.
        assertFalse(splash.isFinishing());
        // restarted by the system after its process died, it gets no intent and stops
        UpdateVersionService restarted = Robolectric.buildService(UpdateVersionService.class).create().get();
        // A null intent with START_FLAG_RETRY is what a system restart delivers, so there is no
        // url; the service must stop itself.
        restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void cancellingTheUpdateGoesOnToLogin() {
        guideSeen();
        server.setUpdateVersion(CommonUtil.getVersionCode(app) + 1);
        SplashActivity splash = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        follow(splash, LoginActivity.class);
    }

    @Test
    public void logInKeepsTheTokenAndOpensTheMainScreen() {
        // logIn returns the main screen that the log in opened.
        MainTabActivity main = logIn("admin", "admin123");
        assertTrue(UserTokenUtil.isLogin(main));
        assertEquals("admin", UserTokenUtil.getUserName(main));
        // The push alias is set to the user name.
        assertEquals("admin", JPushInterface.getAlias(main));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        // Checks run in this order: empty user name, then empty password, then the server's
        // answer.
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login, R.id.btn_login);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "admin");
        click(login, R.id.btn_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserTokenUtil.isLogin(login));
        assertFalse(login.isFinishing());
        // A failed log in starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void expiredSessionClearsTheTokenAndOpensLogin() throws Exception {
        MainTabActivity main = logIn("admin", "admin123");
        server.reset(); // the server forgets every session
        click(main, R.id.ll_employee_information);
        // The info screen opens first; its request then comes back with the session unknown.
        EmployeeInfoActivity info = follow(main, EmployeeInfoActivity.class);
        assertFalse(UserTokenUtil.isLogin(info));
        // Expiry empties the stored user name as well as the token.
        assertEquals("", UserTokenUtil.getUserName(info));
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK drops the main screen, so back from login cannot return to it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void logOutEndsTheSessionDropsTheAliasAndShowsLogin() throws Exception {
        MainTabActivity main = logIn("approver", "approve123");
        // Read before logging out, since logging out clears the stored token.
        String token = UserTokenUtil.getToken(main);
        click(main, R.id.ll_system_setting);
        SystemSettingActivity setting = follow(main, SystemSettingActivity.class);
        click(setting, R.id.btn_logout);
        // Log out asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok).performClick();
        // Settling lets the log-out request answer before the toast and state are checked.
        settle();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(UserTokenUtil.isLogin(setting));
        assertNull(JPushInterface.getAlias(setting));
        assertTrue(JPushInterface.isPushStopped(setting));
        assertTrue(setting.isFinishing());
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // the server no longer knows the token
        String answer = new Scanner(new URL("http://127.0.0.1:" + server.port() + "/api/Phone/Employee/Detail?token=" + token).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(answer, answer.contains("\"State\":-21"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainTabActivity main = logIn("store", "store123");
        main.onBackPressed();
        assertEquals("再按一次退出自贸系统", ShadowToast.getTextOfLatestToast());
        // The double-back window is 2 s, so a real 2.1 s wait puts the next press outside it.
        Thread.sleep(2100); // the code reads the wall clock
        int toasts = ShadowToast.shownToastCount();
        main.onBackPressed(); // more than 2 s later: asked again
        // One more toast shows the press outside the window was taken as a first press again.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This press follows the last within 2 s, so the screen finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void applicationStartSetsTheCrashHandlerImageLoaderAndPush() throws Exception {
        // Robolectric already ran the Application's onCreate, which set the static instance.
        assertSame(app, Appconfig.instance);
        assertTrue(ImageLoader.getInstance().isInited());
        JPushInterface.resumePush(app); // push may be stopped by an earlier log-out in this process
        assertTrue(JPushInterface.sendPushBroadcast(app, JPushInterface.ACTION_REGISTRATION_ID, "{}"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyCrashHandler);
        // as on a device, the system's handler is in place before the app starts; the app's handler passes on to it
        final List<Throwable> passedOn = new ArrayList<>();
        // The recorder must be the default before onCreate, so the MyCrashHandler that onCreate
        // installs keeps it as the handler to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        app.onCreate();
        Thread crash = new Thread(() -> { throw new IllegalStateException("crash for the log"); });
        crash.start();
        // Joining waits until the uncaught exception has been handled and logged before anything
        // is checked.
        crash.join();
        assertEquals(1, passedOn.size());
        // The log directory sits under external storage, which the @Before step made readable as
        // mounted.
        File[] logs = new File(Environment.getExternalStorageDirectory(), Constant.zwgwlis_ERROR_LOG_FILE_PATH).listFiles();
        // Exactly one crash gives exactly one log file.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("IllegalStateException: crash for the log"));
    }
}
