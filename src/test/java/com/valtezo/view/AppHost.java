/*
 * Runs the app from its launcher intent and follows each activity it starts, saving a PNG of every
 * screen it reaches. run() builds each activity, waits with settle() until no request is in
 * flight, and draws it with draw(). It then advances the main looper in 500 ms steps for up to 5 s
 * until the activity starts another, and the loop stops when none comes. If host.push is set, one
 * notification-opened broadcast is sent the first time the chain stops, and what the app then
 * starts is followed.
 */
package com.valtezo.view;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.zhy.http.okhttp.OkHttpUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's host (not a test): starts the launcher activity against the server named by
 * -Dzwgwlis.service.url, follows each activity the app starts, and draws each screen it reaches
 * to target/screens/NN-Name.png. With -Dhost.push=TEXT it then sends an opened notification, as the
 * push service would, and follows what the app opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and a mounted external storage are in place before the first activity is
        // built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String push = System.getProperty("host.push");
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; next != null; n++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            // n is padded to two digits, so a third screen of LoginActivity is saved as
            // 03-LoginActivity.png.
            File png = new File(dir, String.format("%02d-%s.png", n, type.getSimpleName()));
            draw(activity, png);
            System.out.println("screen " + png);
            next = null;
            // time passes (the splash waits 2 s) until the activity starts another one
            for (int s = 0; s < 10 && next == null; s++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                settle();
                // getNextStartedActivity removes the intent it returns, so each started activity
                // is followed once.
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null && push != null) {
                JPushInterface.sendPushBroadcast(app, JPushInterface.ACTION_NOTIFICATION_OPENED, push);
                // Clearing push means at most one broadcast per run.
                push = null;
                settle();
                next = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private static void settle() throws InterruptedException {
        // At most 3000 rounds of 10 ms, about 30 s; each round runs due main-looper tasks so that
        // responses posted there get handled.
        for (int i = 0; i < 3000 && OkHttpUtils.inFlight() > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void draw(Activity activity, File png) throws Exception {
        View v = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap rejects a zero width or
        // height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (OutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
