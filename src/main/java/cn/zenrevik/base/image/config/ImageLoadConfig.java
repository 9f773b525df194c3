/*
 * Lets ImageOptions2 settings be built as an ImageLoadConfig: Builder starts from a fresh
 * ImageLoadConfig, each override returns Builder for chaining, and build() casts the filled
 * options back.
 */
package cn.zenrevik.base.image.config;

import app.core.base.image.option.ImageOptions2;

/**
 * Display settings of an image, as the listen-calendar and Weex image code names them.
 */
public class ImageLoadConfig extends ImageOptions2 {

    public ImageLoadConfig() {
    }

    /** Builder of ImageLoadConfig. */
    public static class Builder extends ImageOptions2.ImageOptionsBuilder {
        public Builder() {
            // Passing an ImageLoadConfig to super is the precondition for the cast in build().
            super(new ImageLoadConfig());
        }

        @Override
        public Builder placeholder(int resId) {
            super.placeholder(resId);
            return this;
        }

        @Override
        public Builder errorImage(int resId) {
            super.errorImage(resId);
            return this;
        }

        @Override
        public Builder cornerRadius(float radius) {
            super.cornerRadius(radius);
            return this;
        }

        @Override
        public ImageLoadConfig build() {
            return (ImageLoadConfig) options;
        }
    }
}
