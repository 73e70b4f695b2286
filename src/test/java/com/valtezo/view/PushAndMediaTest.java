/*
 * Robolectric tests, in native graphics mode so that bitmaps are really encoded and decoded,
 * covering push handling, network loss, the big-image pager, image picking and cropping, and the
 * guide gallery. Work that runs off the main thread is awaited by calling sleepIdle in loops
 * capped at 500 rounds, each sleeping for real and then draining the main looper. Images come from
 * the test server's /images/ path. picture writes JPEG files that stand as device photos, the
 * Pictures provider lists them to the image selector, and crop drives the crop screen and hands
 * its output path back.
 */
package com.valtezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.melmevio.projectlib.component.guidegallery.GuideGalleryIndicator;
import com.melmevio.projectlib.component.guidegallery.GuideGalleryWithPoint;
import com.melmevio.projectlib.entity.News;
import com.melmevio.projectlib.util.SelectImageUtil;
import com.valtezo.view.activity.main.LoginActivity;
import com.valtezo.view.activity.main.MainTabActivity;
import com.valtezo.view.activity.main.ShowBigImgActivity;
import com.valtezo.view.activity.personalcenter.MessageListActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import uk.co.senab.photoview.PhotoView;

/** Push, network change, big images, image picking and the guide gallery. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushAndMediaTest extends AppTestBase {

    /**
     * The test application is shared by the broadcasts, the shadowed system services and the file
     * paths.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedNotificationOpensLogInOrTheMessageList() {
        JPushInterface.resumePush(app); // the push service runs (state kept from other tests otherwise)
        // Before anyone has logged in, an opened notification starts login; the start comes from
        // outside an activity, which is why NEW_TASK must be set.
        assertTrue(JPushInterface.sendPushBroadcast(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"SourceId\":\"c3\"}"));
        settle();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        logIn("sales", "sales123");
        // Received notifications and messages start no screen, only opened ones do.
        JPushInterface.sendPushBroadcast(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{}");
        JPushInterface.sendPushBroadcast(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "{}");
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        JPushInterface.sendPushBroadcast(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
        settle();
        // Once logged in, opening a notification goes to the message list instead of login.
        Intent messages = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), messages.getComponent().getClassName());
        launch(MessageListActivity.class, messages);
    }

    @Test
    public void openScreenTellsWhenTheNetworkIsGone() {
        MainTabActivity main = logIn("sales", "sales123");
        // Toasts are cleared so it can be shown that a broadcast while the network is still up
        // raises none.
        ShadowToast.reset();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertNull(ShadowToast.getLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Mobile and wifi are both marked disconnected; the last pass leaves the disconnected wifi
        // as the active network.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED);
            shadowOf(cm).setNetworkInfo(type, off);
            shadowOf(cm).setActiveNetworkInfo(off);
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("网络出错啦", ShadowToast.getTextOfLatestToast());
        // Losing the network only shows a toast; the open screen stays.
        assertFalse(main.isFinishing());
    }

    @Test
    public void bigImagesArePagedFromTheServerZoomedAndSaved() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String base = "http://127.0.0.1:" + server.port() + "/images/";
        // Starting at index 1 of four images gives the title "(2/4)".
        ShowBigImgActivity.startWithParam(caller, "现场照片", new String[]{base + "site1.png", base + "site2.png", base + "site3.png", base + "gone.jpg"}, 1);
        ShowBigImgActivity big = follow(caller, ShowBigImgActivity.class);
        assertEquals("现场照片(2/4)", text(big, R.id.tvNavTitle));
        ViewPager pager = (ViewPager) big.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());

        List<PhotoView> pages = new ArrayList<>();
        // ViewPager keeps one page on each side of the current one, so pages 0 to 2 exist and page
        // 3 does not.
        for (int i = 0; i < pager.getChildCount(); i++) pages.add((PhotoView) pager.getChildAt(i).findViewById(R.id.image));
        assertEquals(3, pages.size());
        // Polls up to 500 rounds of about 10 ms until every page holds a decoded bitmap.
        for (int i = 0; i < 500 && !loaded(pages); i++) sleepIdle();
        assertTrue("pictures not loaded", loaded(pages));
        PhotoView photo = pages.get(0);
        // The first page holds the server's image, 320 px wide, as decoded.
        assertEquals(320, photo.getDrawable().getIntrinsicWidth());
        assertTrue(photo.canZoom());
        photo.setScale(2f, false);
        assertEquals(2f, photo.getScale(), 0.01f);

        pager.setCurrentItem(2);
        settle();
        assertEquals("现场照片(3/4)", text(big, R.id.tvNavTitle));
        // Download asks for confirmation in a dialog before it saves anything.
        big.findViewById(R.id.v_download).performClick();
        settle();
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.btn_confirm_ok).performClick();
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) sleepIdle();
        // The file keeps the URL's last path segment as its name, under zwgwlis/image on external
        // storage.
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "zwgwlis/image/site3.png");
        assertEquals("图片已保存至 " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);

        // a picture the server does not have is neither shown nor saved
        pager.setCurrentItem(3);
        settle();
        ShadowToast.reset();
        big.findViewById(R.id.v_download).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok).performClick();
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) sleepIdle();
        // A 404 ends in a toast with the exception text, and no file is written under the missing
        // name.
        assertEquals("下载失败：java.io.IOException: HTTP 404", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(saved.getParentFile(), "gone.jpg").exists());
    }

    @Test
    public void pickedOrCapturedPictureIsCroppedAndGivenAsPathAndBase64() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a device with its card in
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument is the folder, under external storage, that crops and camera photos
        // go to.
        SelectImageUtil select = new SelectImageUtil(caller, "/zwgwlis/image");
        File photo = picture(new File(app.getExternalFilesDir(null), "photo1.jpg"), Color.RED);
        picture(new File(app.getExternalFilesDir(null), "photo2.jpg"), Color.BLUE);
        // Paths are set on the static field before the provider exists; it reads them on each
        // query.
        Pictures.paths = new String[]{photo.getAbsolutePath(), new File(app.getExternalFilesDir(null), "photo2.jpg").getAbsolutePath()};
        // Registering the provider under the "media" authority sends MediaStore queries to
        // Pictures.
        Robolectric.buildContentProvider(Pictures.class).create("media");

        // from the pictures
        select.showDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_local_image).performClick();
        Intent pickIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = launch(MultiImageSelectorActivity.class, pickIntent);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(null, 1, 1); // no camera cell in single pick: the second picture
        assertTrue(picker.isFinishing());
        String picked = shadowOf(picker).getResultIntent().getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT).get(0);
        assertTrue(picked.endsWith("photo2.jpg"));
        // The picked file is cropped; the sources are 300×200, so a square result shows the crop
        // really applied.
        String cropped = crop(caller, select, Uri.fromFile(new File(picked)));
        Bitmap square;
        try (java.io.InputStream in = new java.io.FileInputStream(cropped)) {
            square = android.graphics.BitmapFactory.decodeStream(in);
        }
        assertEquals(square.getWidth(), square.getHeight());

        final List<Object> done = new ArrayList<>();
        // Stores each message's obj, so the test can wait until the conversion reports back.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done.add(msg.obj);
            }
        };
        select.addImageSeledtMap(cropped, handler);
        for (int i = 0; i < 500 && done.isEmpty(); i++) sleepIdle();
        // The util reports completion with obj 1.
        assertEquals(1, done.get(0));
        String base64 = select.getImageBase64Map().get("file://" + cropped);
        byte[] jpeg = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
        assertNotNull(android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));

        // from the camera: the camera app writes the photo where the util asked
        select.showDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_capture_image).performClick();
        Intent capture = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writing a picture at the util's file Uri does what the camera app would do.
        picture(new File(select.getFileUri().getPath()), Color.GREEN);
        cropped = crop(caller, select, select.getFileUri());
        // The camera photo's crop lands in the folder given to the util's constructor.
        assertTrue(new File(cropped).getParentFile().getAbsolutePath().endsWith("zwgwlis/image"));
    }

    @Test
    public void guideGalleryScrollsByItselfWithDotsAndHandsOnATap() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GuideGalleryWithPoint gallery = new GuideGalleryWithPoint(host);
        host.setContentView(gallery, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        List<News> news = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            News n = new News();
            n.setNewsTitle("新闻" + i);
            n.setSmallPictureUrl("http://127.0.0.1:" + server.port() + "/images/news" + i + ".png");
            news.add(n);
        }
        final List<Long> taps = new ArrayList<>();
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                taps.add(id);
            }
        });
        gallery.notifyAdapter(news);
        gallery.startAutoScroll();
        // A first 100 ms lets the gallery lay out and show page 0.
        tick(100);
        GuideGalleryIndicator dots = (GuideGalleryIndicator) gallery.getChildAt(1);
        assertEquals(3, dots.getPageCount());
        assertEquals(0, dots.getPagePositon());
        assertEquals("新闻1", ((TextView) dots.getChildAt(0)).getText().toString());

        // 5000 ms of auto-scroll moves the gallery on by exactly one page.
        tick(5000);
        assertEquals(1, dots.getPagePositon());
        assertEquals("新闻2", ((TextView) dots.getChildAt(0)).getText().toString());

        View row = gallery.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f, y = row.getHeight() / 2f;
        // A down and an up event at the same central point, 50 ms apart, make up a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        tick(500);
        assertEquals(1, taps.size());
        // The tap reports the id of the page shown, here 1.
        assertEquals(1L, (long) taps.get(0));
        // Stopping auto-scroll keeps the gallery from posting more scroll work after the test.
        gallery.stopAutoScroll();
    }

    // ---- helpers

    /** Crops as the caller does: starts the crop screen, confirms it, reads back the crop's path. */
    private static String crop(Activity caller, SelectImageUtil select, Uri source) {
        // Starts the crop for the source; the crop screen is then launched from the intent the
        // caller recorded.
        select.setCropPic(source);
        Intent cropIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        UCropActivity crop = launch(UCropActivity.class, cropIntent);
        // The confirm button is found by its "确定" text.
        find(crop.getWindow().getDecorView(), Button.class, "确定").performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop's path is taken from the result intent the crop screen returned.
        String path = select.getCropPic(shadowOf(crop).getResultIntent()).getPath();
        assertTrue(new File(path).length() > 0);
        return path;
    }

    /**
     * Writes a 300×200 JPEG of one colour at quality 90, making the parent folders first.
     */
    private static File picture(File file, int colour) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Lets time pass in 10 ms frames (the gallery's scroll animation posts itself until its time is up). */
    private static void tick(long millis) {
        // Each 10 ms step runs at most 50 queued tasks, so a task that keeps posting itself cannot
        // hold up the loop.
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 10) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(10));
            for (int i = 0; i < 50 && !looper.isIdle(); i++) looper.runOneTask();
        }
    }

    private static boolean loaded(List<PhotoView> pages) {
        // A page counts as loaded only once its drawable is a BitmapDrawable.
        for (PhotoView p : pages) if (!(p.getDrawable() instanceof BitmapDrawable)) return false;
        return true;
    }

    /**
     * Sleeps for real so background threads can progress, then runs whatever they posted to the
     * main looper.
     */
    private static void sleepIdle() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked so the waiting loops need no throws clause.
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Delegates to the overload with a null text, so any view of the type may match.
        return find(v, type, null);
    }

    /** The device's pictures as MediaStore lists them (file paths in the DATA column); a new picture gets an Uri. */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so a test can fill it before Robolectric creates the provider.
         */
        static String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the projection, selection and sort, and returns one DATA row for each path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) c.addRow(new Object[]{p});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored; the new Uri only gets id paths.length+1, so with two paths the id
            // is 3.
            return ContentUris.withAppendedId(uri, paths.length + 1);
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the JPEG type, whatever it points at.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports that no rows were deleted.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports that no rows were updated.
            return 0;
        }
    }
}
