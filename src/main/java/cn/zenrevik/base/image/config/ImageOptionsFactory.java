/*
 * Static entry points that return ImageOptions.create's preset for a type; create and getOptions
 * give the same fresh result.
 */
package cn.zenrevik.base.image.config;

import cn.zenrevik.base.image.options.ImageOptions;

/**
 * The preset image styles; see ImageOptions.create.
 */
public final class ImageOptionsFactory {
    private ImageOptionsFactory() {
    }

    public static ImageOptions create(int type) {
        return ImageOptions.create(type);
    }

    public static ImageOptions getOptions(int type) {
        return create(type);
    }
}
