// Stand-in for MultiImageLoader of the multi-image-selector library: how the picker shows its
// thumbnails (the app gives one backed by Universal Image Loader).
package me.nereo.multi_image_selector;

import android.widget.ImageView;

import java.io.File;

public interface MultiImageLoader {

    void bindImage(ImageView imageView, File imageFile, String tag, int width, int height);

    void bindImage(ImageView imageView, File imageFile);

    void pauseTag(String tag);

    void resumeTag(String tag);
}
