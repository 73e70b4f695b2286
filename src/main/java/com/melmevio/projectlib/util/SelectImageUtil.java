/*
 * Opens image sources (system gallery, a multi-image selector, the system camera, a square crop)
 * and turns chosen images into Base64 strings on background threads. addImageSelectMap records
 * each path under one normalized key in two maps: imageSelectMap for the selection, and
 * imageBase64Map for the encoded result, which is filled in later. The conversion thread checks
 * after each stage whether the entry still exists, so removing it part way through stops the work.
 * Progress reaches the caller as Handler messages whose what is REQUEST_HANDLER_ID and whose obj
 * is 1, 0 or -1.
 */
package com.melmevio.projectlib.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melmevio.projectlib.R;
import com.melmevio.projectlib.dialog.CaptureDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 选取图片
 */
public class SelectImageUtil {

    /**
     * These codes go to startActivityForResult, the selector or the crop library, so a returning
     * result can be matched to its source; REQUEST_HANDLER_ID is used only as a Handler message
     * what.
     */
    public static final int REQUEST_CROP = 2000; // 截图
    public static final int REQUEST_CAPTURE = 2001; // 相机拍照
    public static final int REQUEST_PICK = 2002; // 系统相册
    public static final int REQUEST_PICK_CUSTOM = 2003; // 自定义相册
    public static final int REQUEST_HANDLER_ID = 2004; // handler msgId

    private Uri fileUri;
    private Activity activity;
    /**
     * Directory that FileUtil uses for camera and crop output files.
     */
    private String saveFilePath = ""; // 保存路径
    /**
     * Camera output file, created by selectPicBySystemCapture and turned into a Uri by getFileUri.
     */
    private File mTmpFile;
    private CaptureDialog captureDialog;
    /**
     * Display options for the synchronous loads in formatPicToBase64; the constructor turns memory
     * and disk caching off for them.
     */
    private DisplayImageOptions.Builder builder;

    // Synchronized, since the conversion threads read and write them beside the UI thread.
    private Map<String, String> imageSelectMap = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /**
     * Has the same keys as imageSelectMap; each value stays "" until the conversion thread stores
     * the Base64 string.
     */
    private Map<String, String> imageBase64Map = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    public SelectImageUtil(Activity activity, String saveFilePath) {
        super();
        this.activity = activity;
        this.saveFilePath = saveFilePath;
        builder = ImageLoaderUtil.getInstance().getDisplayImageBuilder();
        builder.cacheInMemory(false).cacheOnDisk(false);
    }

    public Map<String, String> getImageBase64Map() {
        return imageBase64Map;
    }

    public Map<String, String> getImageSelectMap() {
        return imageSelectMap;
    }

    /**
     * Ordinary images are decoded at 540 by 960; addHeaderImageSeledtMap uses 240 by 320 instead.
     */
    public void addImageSeledtMap(String path, Handler handler) {
        addImageSelectMap(path, 540, 960, handler);
    }

    public void addHeaderImageSeledtMap(String path, Handler handler) {
        addImageSelectMap(path, 240, 320, handler);
    }

    public void addImageSelectMap(String path, int width, int height, Handler handler) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 本地地址
        if (!path.startsWith("file://") && !path.startsWith("http://")) {
            path = "file://" + path;
        }

        if (!imageSelectMap.containsKey(path)) {
            imageSelectMap.put(path, path);
            // The "" placeholder has to be in imageBase64Map before the thread starts, because
            // isHaveKey treats a missing key as a removal and would abandon the conversion.
            imageBase64Map.put(path, "");
            formatPicToBase64(Uri.parse(path), width, height, handler);
        }
    }

    /**
     * Public removal reports -1; the private overload with isMinus false reports 0 and runs when
     * an image fails to load.
     */
    public void removeImageSelectMap(String imgUrlStr, Handler handler) {
        removeImageSelectMap(imgUrlStr, handler, true);
    }

    private void removeImageSelectMap(String imgUrlStr, Handler handler, boolean isMinus) {
        if (TextUtils.isEmpty(imgUrlStr)) {
            return;
        }
        // Taking the key out of imageBase64Map makes a running conversion stop at its next
        // isHaveKey check, or skip storing its result.
        imageSelectMap.remove(imgUrlStr);
        imageBase64Map.remove(imgUrlStr);
        if (isMinus) {
            sendHandlerMsg(handler, -1);
        } else {
            sendHandlerMsg(handler, 0);
        }
    }

    /**
     * Meaningful only after selectPicBySystemCapture has set mTmpFile to the camera output file.
     */
    public Uri getFileUri() {
        return Uri.fromFile(mTmpFile);
    }

    /**
     * The dialog is built once and reused. Its local button opens the selector in single mode
     * without a camera tile, and its capture button starts the system camera.
     */
    public void showDialog() {
        if (captureDialog == null) {
            captureDialog = new CaptureDialog(activity, R.style.progress_dialog, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int id = v.getId();

                    // 本地
                    if (id == R.id.tv_local_image) {
                        selectPicByCustomPickSingle(false);
                    }

                    // 相机
                    else if (id == R.id.tv_capture_image) {
                        selectPicBySystemCapture();
                    }
                }
            });
        }
        captureDialog.show();
    }

    /**
     * 系统相册
     */
    public void selectPicBySystemPick() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        activity.startActivityForResult(photoPickerIntent, REQUEST_PICK);
    }

    /**
     * 自定义相册-拍照-单选图
     *
     * @param isShowCamera 拍照
     */
    public void selectPicByCustomPickSingle(boolean isShowCamera) {
        // In single mode maxCount and originDataSet are not used.
        selectPicByCustomPick(isShowCamera, false, 0, null);
    }

    /**
     * 自定义相册-拍照-多选图
     *
     * @param isShowCamera  拍照
     * @param maxCount      图片的最大选择数量
     * @param originDataSet 之前选离开的图片path的List
     */
    public void selectPicByCustomPickMulti(boolean isShowCamera, int maxCount, ArrayList<String> originDataSet) {
        selectPicByCustomPick(isShowCamera, true, maxCount, originDataSet);
    }

    /**
     * 自定义相册-拍照
     *
     * @param isShowCamera  拍照
     * @param isMulti       是否多选
     * @param maxCount      图片的最大选择数量
     * @param originDataSet 之前选离开的图片path的List
     */
    private void selectPicByCustomPick(boolean isShowCamera, boolean isMulti, int maxCount, ArrayList<String> originDataSet) {
        MultiImageSelector multiImageSelector = MultiImageSelector.create().showCamera(isShowCamera);
        if (isMulti) {
            multiImageSelector.count(maxCount);// 最大数量
            multiImageSelector.multi(); // 多选
            // 上一次已选数据
            if (null != originDataSet) {
                multiImageSelector.origin(originDataSet);
            }
        } else {
            multiImageSelector.single();
        }
        multiImageSelector.start(activity, REQUEST_PICK_CUSTOM);
    }

    /**
     * 系统相机拍照
     */
    public void selectPicBySystemCapture() {

        // 跳转系统相机
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A camera intent starts only when external storage is mounted; otherwise a toast is shown
        // and nothing is launched.
        if (SDCardUtil.hasSDcard()) {
            // A millisecond timestamp gives each capture its own file name.
            String fileName = System.currentTimeMillis() + ".jpg";
            mTmpFile = FileUtil.getOutputFile(saveFilePath, fileName);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, mTmpFile.getAbsolutePath());
                Uri uri = activity.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            activity.startActivityForResult(intentFromCapture, REQUEST_CAPTURE);
        } else {
            Toast.makeText(activity, "内存卡被拔出：头像图片等功能将暂时不可用！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 执行第三方截图
     *
     * @param uri 原图uri
     */
    public void setCropPic(Uri uri) {
        // 源图片，照片路径
        UCrop uCrop = UCrop.of(uri, FileUtil.getOutputFileUri(saveFilePath, System.currentTimeMillis() + ".jpg"));

        // 正方形
        uCrop.withAspectRatio(1, 1);

        // 配置
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ActivityCompat.getColor(activity, R.color.crop_page_titlebar));
        options.setStatusBarColor(ActivityCompat.getColor(activity, R.color.black));
        uCrop.withOptions(options);

        // The crop result goes to a new timestamped file under saveFilePath; getCropPic reads that
        // file's Uri from the result Intent of REQUEST_CROP.
        uCrop.start(activity, REQUEST_CROP);
    }

    /**
     * 接收第三方截图
     *
     * @param data RESULT_OK时的intent
     * @return 截图uri地址
     */
    public Uri getCropPic(Intent data) {
        return UCrop.getOutput(data);
    }


    /**
     * 图片格式转换
     */
    public void formatPicToBase64(Uri imgUri, final int width, final int height, final Handler handler) {
        // imgPath is the same normalized string that addImageSelectMap used as the key, so the
        // thread's map lookups match its entry.
        final String imgPath = imgUri.toString();
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }
        // Each call gets its own thread. It loads the image scaled to width by height, compresses
        // it with BitmapUtil (passing 200) and encodes it to Base64, calling isHaveKey after each
        // step.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 获取原图(高宽缩放)
                Bitmap bitmap = ImageLoaderUtil.getInstance().loadImageSync(imgPath, width, height, builder);
                if (!isHaveKey(imgPath, bitmap, handler)) {
                    return;
                }

                // 压缩到指定尺寸
                bitmap = BitmapUtil.compressFromBitmap(bitmap, width, height, 200);
                if (!isHaveKey(imgPath, bitmap, handler)) {
                    return;
                }

                // 转成base64
                String base64Str = Base64Util.bitmapToBase64(bitmap);
                if (!isHaveKey(imgPath, bitmap, handler)) {
                    return;
                }

                // Stored only while the entry is still there, so a removal made meanwhile stays.
                synchronized (imageBase64Map) {
                    if (imageBase64Map.containsKey(imgPath)) {
                        imageBase64Map.put(imgPath, base64Str);
                    }
                }
                // Only the string is kept, so the bitmap is recycled before 1 is reported.
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                sendHandlerMsg(handler, 1);
            }
        }).start();
    }

    /**
     * obj is the boxed result: 1 when a conversion ends, whether its string was stored or the work
     * was abandoned; 0 when an image failed to load and was dropped; -1 when the caller removed
     * one. A null handler gets nothing.
     */
    private void sendHandlerMsg(Handler handler, int result) {
        if (null != handler) {
            Message message = new Message();
            message.what = REQUEST_HANDLER_ID;
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    /**
     * Returns whether the conversion should go on. If the entry was removed, it recycles the
     * bitmap, sends 1 and returns false. If the entry exists but the bitmap is null, it removes
     * the entry (sending 0); containsKey is then checked again, which gives false unless the path
     * was added again in the meantime. Otherwise it returns true.
     */
    private boolean isHaveKey(String imgPath, Bitmap bitmap, Handler handler) {
        boolean isHaveKey = imageBase64Map.containsKey(imgPath);
        if (!isHaveKey) {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            sendHandlerMsg(handler, 1);
        } else {
            if (null == bitmap) {
                // 移除该url(imageSelectMap)
                removeImageSelectMap(imgPath, handler, false);
                isHaveKey = imageBase64Map.containsKey(imgPath);
            }
        }
        return isHaveKey;
    }

    /**
     * 刷新系统相册
     */
    public void refreshSystemPick(Uri uri) {
        // Asks the media scanner to index the file at uri so that it shows up in the gallery.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

}
