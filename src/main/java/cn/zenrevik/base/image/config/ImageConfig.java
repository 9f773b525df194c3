package cn.zenrevik.base.image.config;

import app.core.base.image.option.ImageOptions2;

/**
 * Display settings of an image, as ImageLoader takes them. Every implementation is an
 * ImageOptions2; Builder builds one.
 */
public interface ImageConfig {

    /** Builder of an ImageConfig; the settings are those of ImageOptions2.ImageOptionsBuilder. */
    class Builder extends ImageOptions2.ImageOptionsBuilder {
        public Builder() {
            super();
        }
    }
}
