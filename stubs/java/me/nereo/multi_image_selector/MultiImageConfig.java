// Stand-in for MultiImageConfig of the multi-image-selector library: the application context and
// image loader the picker uses.
package me.nereo.multi_image_selector;

import android.content.Context;

/**
 * build() copies the builder's context (the application one when there is one) and its loader.
 */
public class MultiImageConfig {

    final Context appContext;
    final MultiImageLoader imageLoader;

    private MultiImageConfig(Builder builder) {
        appContext = builder.appContext;
        imageLoader = builder.imageLoader;
    }

    public static class Builder {
        private Context appContext;
        private MultiImageLoader imageLoader;

        public Builder() {
        }

        public Builder setAppContext(Context context) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        public Builder setImageLoader(MultiImageLoader loader) {
            imageLoader = loader;
            return this;
        }

        public MultiImageConfig build() {
            return new MultiImageConfig(this);
        }
    }
}
