// Stand-in for SMultiImageSelector of the multi-image-selector library: keeps the configuration
// given at application start for the picker.
package me.nereo.multi_image_selector;

public class SMultiImageSelector {

    private static MultiImageConfig config;

    public static void init(MultiImageConfig multiImageConfig) {
        config = multiImageConfig;
    }

    static MultiImageConfig config() {
        return config;
    }
}
