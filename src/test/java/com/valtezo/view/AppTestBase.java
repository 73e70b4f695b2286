package com.valtezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtezo.view.activity.main.LoginActivity;
import com.valtezo.view.activity.main.MainTabActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the stand-in backend, which gets a fresh store before each test.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    protected static final StubServer server = StubServer.shared();

    @Before
    public void freshStore() throws Exception {
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until no request is in flight and nothing is left to run now. */
    public static void settle() {
        int quiet = 0;
        for (int i = 0; i < 1500 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = OkHttpUtils.inFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the given time pass on the main looper, then settles. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Starts the activity of an intent as the system would, and settles. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Follows the next activity that the given one started, which must be of the given class. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** Hands the result the finished activity set back to the activity that started it. */
    public static void returnTo(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(View v) {
        assertNotNull(v);
        v.performClick();
        settle();
    }

    /** Opens a ListDialog of the screen and picks its item at the given index. */
    public static void pick(Activity a, int id, int index) {
        tap(a.findViewById(id).findViewById(R.id.lin_dialog));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        settle();
    }

    /** Opens a GetCustomerDialog and picks the customer at index. */
    public static void pickCustomer(Activity a, int id, int index) {
        tap(a.findViewById(id).findViewById(R.id.lin_dialog));
        tapRow((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_data), index);
    }

    /** Opens the "· · ·" menu of a detail screen and picks the item with this label. */
    public static void menu(Activity a, String label) {
        View more = a.findViewById(R.id.tvNavFinish);
        assertEquals(View.VISIBLE, more.getVisibility());
        tap(more);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(d).getItems();
        for (int i = 0; i < items.length; i++) if (label.contentEquals(items[i])) { shadowOf(d).clickOnItem(i); settle(); return; }
        throw new AssertionError("no menu entry " + label + " in " + Arrays.toString(items));
    }

    /** The list's row view at an adapter position, laying the list out first when none is shown. */
    public static View row(ListView lv, int position) {
        if (lv.getChildCount() == 0) {
            lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            lv.layout(0, 0, 480, 800);
        }
        while (position > lv.getLastVisiblePosition() && lv.canScrollList(1)) lv.scrollListBy(100);
        while (position < lv.getFirstVisiblePosition() && lv.canScrollList(-1)) lv.scrollListBy(-100);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Taps a row of a list as the user does. */
    public static void tapRow(ListView lv, int position) {
        lv.performItemClick(row(lv, position), position, lv.getItemIdAtPosition(position));
        settle();
    }

    /** Drags the pull-to-refresh frame down far enough and lets go. */
    public static void pull(View frame) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) frame.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        settle();
    }

    /** Logs in through the log-in screen, as the user does, and opens the main screen. */
    public static MainTabActivity logIn(String name, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.et_phone, name);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return follow(login, MainTabActivity.class);
    }

    /** The first view under v of the type whose text, when one is given, is that text; null if none. */
    public static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) return t;
            }
        return null;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Logs the user in on the stand-in server directly (to set up a case) and returns the token. */
    public static String token(String name, String pwd) throws Exception {
        return api("User/Login", null, new JSONObject().put("loginName", name).put("LoginPwd", pwd)).getJSONObject("Data").getString("Token");
    }

    /** Posts the body with the token to the stand-in server's /api/Phone/path, as that user's app would; the answer's State must be 1. */
    public static JSONObject api(String path, String token, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/Phone/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.put("Token", token).toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject r = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(path + " " + r, "1", r.getString("State"));
            return r;
        }
    }
}
