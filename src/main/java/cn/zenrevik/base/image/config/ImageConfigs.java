package cn.zenrevik.base.image.config;

import cn.zenrevik.base.image.options.ImageOptions;

/**
 * The preset image styles as ImageConfig; see ImageOptions.create.
 */
public final class ImageConfigs {
    private ImageConfigs() {
    }

    public static ImageConfig create(int type) {
        return ImageOptions.create(type);
    }
}
