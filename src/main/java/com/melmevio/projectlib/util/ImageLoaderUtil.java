/*
 * Wraps the Universal-Image-Loader singleton. init configures it once, and the display and load
 * methods then build per-call options from getDisplayImageBuilder. The display overloads all end
 * in the eight-argument one, which picks a circle, rounded or plain displayer and an optional
 * decode size. This wrapper holds no state of its own: everything lives in
 * ImageLoader.getInstance(), whose display and load calls need init to have run first.
 */
package com.melmevio.projectlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melmevio.projectlib.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 图片加载(Universal-Image-Loader)
 */
public class ImageLoaderUtil {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one object.
     */
    private static ImageLoaderUtil instance;

    private ImageLoaderUtil() {
    }

    public static synchronized ImageLoaderUtil getInstance() {
        if (instance == null) {
            instance = new ImageLoaderUtil();
        }
        return instance;
    }

    /**
     * 初始化全局配置，只在第一次调用时生效
     */
    public void init(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // The application context is used rather than the caller's, since the configuration
        // outlives any one screen. 50 * 1024 * 1024 sets a 50 MB disk cache, LIFO serves the
        // newest request first, and loader threads run two steps below normal priority.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(getDisplayImageBuilder().build())
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 每次返回新的默认配置Builder：内存和磁盘缓存，地址为空或失败时显示加载失败图片
     */
    public DisplayImageOptions.Builder getDisplayImageBuilder() {
        // A fresh Builder matters because displayImage changes the builder by setting a displayer,
        // so a shared one would carry one call's shape into the next.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_loaderror)
                .showImageOnFail(R.drawable.img_loaderror)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
    }

    /**
     * @param isCircle 是否显示为圆形
     * @param roundPx  圆角半径(px)，<=0不做圆角
     */
    public void displayImage(String uri, ImageView imageView, boolean isCircle, int roundPx) {
        displayImage(uri, imageView, isCircle, 0, 0, roundPx, getDisplayImageBuilder(), null);
    }

    public void displayImage(String uri, ImageView imageView, boolean isCircle, int width, int height, int roundPx,
                             DisplayImageOptions.Builder builder) {
        displayImage(uri, imageView, isCircle, width, height, roundPx, builder, null);
    }

    /**
     * @param width  解码目标宽(px)，与height均>0时按此尺寸解码，否则按控件尺寸
     * @param height 解码目标高(px)
     */
    public void displayImage(String uri, ImageView imageView, boolean isCircle, int width, int height, int roundPx,
                             DisplayImageOptions.Builder builder, ImageLoadingListener listener) {
        // A builder the caller passes in is changed in place by the displayer choice below, so
        // reusing it later keeps that displayer.
        if (builder == null) {
            builder = getDisplayImageBuilder();
        }
        // isCircle wins over roundPx: isCircle true with roundPx 10 still draws a circle.
        if (isCircle) {
            builder.displayer(new CircleBitmapDisplayer());
        } else if (roundPx > 0) {
            builder.displayer(new RoundedBitmapDisplayer(roundPx));
        } else {
            builder.displayer(new SimpleBitmapDisplayer());
        }
        // Width 200 with height 0 gives null, so the view's own size is used.
        ImageSize size = (width > 0 && height > 0) ? new ImageSize(width, height) : null;
        // The last null is the progress listener, so no download progress is reported.
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), builder.build(), size, listener, null);
    }

    /**
     * 同步加载(不可在主线程调用)，失败返回null
     */
    public Bitmap loadImageSync(String uri, int width, int height, DisplayImageOptions.Builder builder) {
        try {
            ImageSize size = (width > 0 && height > 0) ? new ImageSize(width, height) : null;
            // Unlike displayImage, a builder passed in here is only built, not modified.
            DisplayImageOptions options = (builder == null ? getDisplayImageBuilder() : builder).build();
            return ImageLoader.getInstance().loadImageSync(uri, size, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 磁盘缓存中的图片文件，未缓存时返回null
     */
    public File getDiskCacheFile(String url) {
        // Before init there is no disk cache to ask, so null is returned without touching the
        // loader further.
        if (!ImageLoader.getInstance().isInited()) {
            return null;
        }
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        File file = diskCache == null ? null : diskCache.get(url);
        // The exists check covers a File handle returned for an entry that is not on disk.
        return (file != null && file.exists()) ? file : null;
    }
}
