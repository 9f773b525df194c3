package cn.zenrevik.base.imageloader.options;

import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.image.options.ImageOptions;

/**
 * The preset image styles, as the user page names them; see ImageOptions.create.
 */
public final class DisplayOptions {
    private DisplayOptions() {
    }

    public static ImageOptions2 create(int type) {
        return ImageOptions.create(type);
    }
}
