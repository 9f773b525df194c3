package core.base.common.image.config.builder;

import app.core.base.image.option.ImageOptions2;

/**
 * Builder of image display settings, as the album page names it.
 */
public class ImageConfigBuilder extends ImageOptions2.ImageOptionsBuilder {
    public ImageConfigBuilder() {
        super();
    }
}
