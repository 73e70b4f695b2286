/*
 * Adapts ImageLoaderUtil to the MultiImageLoader interface that the image selector uses to draw
 * thumbnails. The constructor initializes ImageLoaderUtil with the context, so it is ready before
 * any bindImage call.
 */
package com.melmevio.projectlib.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageLoader;

/**
 * universal 图片加载
 */
public class UniversalImageLoader implements MultiImageLoader {

	public UniversalImageLoader(Context context) {
		super();
		init(context);
	}

	private void init(Context context) {
		ImageLoaderUtil.getInstance().init(context);
	}

	@Override
	public void bindImage(ImageView imageView, File imageFile, String tag, int width, int height) {

		// 内存缓存，不做磁盘缓存
		DisplayImageOptions.Builder builder = ImageLoaderUtil.getInstance().getDisplayImageBuilder();
		builder.cacheInMemory(true).cacheOnDisk(false);

		// 控件高宽均满足
		ImageLoaderUtil.getInstance().displayImage("file://" + imageFile.getPath(), imageView, false, width, height, -1, builder);
	}

	@Override
	public void bindImage(ImageView imageView, File imageFile) {
		bindImage(imageView, imageFile, null, 100, 100);
	}

	/**
	 * Tags are not used, so pausing and resuming do nothing.
	 */
	@Override
	public void pauseTag(String tag) {

	}

	@Override
	public void resumeTag(String tag) {

	}

}
