/*
 * Gives ImageOptions2 two builders that each start from a fresh DisplayConfig. Every setter they
 * override only calls the parent setter and returns the subclass builder, so a chain of calls
 * keeps its subclass type and build() can hand back a DisplayConfig. DisplayConfigBuilder covers
 * placeholder, default, failure image, scale type and border; Builder covers loading and error
 * image.
 */
package cn.zenrevik.base.image.config;

import com.facebook.drawee.drawable.ScalingUtils;

import app.core.base.image.option.ImageOptions2;

/**
 * Display settings of an image, as the user pages and star themes name them.
 */
public class DisplayConfig extends ImageOptions2 {

    public DisplayConfig() {
    }

    /** Builder of DisplayConfig; each setting returns this builder, so build() gives a DisplayConfig. */
    public static class DisplayConfigBuilder extends ImageOptions2.ImageOptionsBuilder {
        public DisplayConfigBuilder() {
            // Handing super a DisplayConfig is what makes the cast in build() hold; a builder
            // built on another options type would fail there with a ClassCastException.
            super(new DisplayConfig());
        }

        @Override
        public DisplayConfigBuilder setPlaceholderImage(int resId) {
            super.setPlaceholderImage(resId);
            return this;
        }

        @Override
        public DisplayConfigBuilder placeholderImage(int resId) {
            super.placeholderImage(resId);
            return this;
        }

        @Override
        public DisplayConfigBuilder setDefaultImage(int resId) {
            super.setDefaultImage(resId);
            return this;
        }

        @Override
        public DisplayConfigBuilder setFailureImage(int resId) {
            super.setFailureImage(resId);
            return this;
        }

        @Override
        public DisplayConfigBuilder failureImage(int resId) {
            super.failureImage(resId);
            return this;
        }

        @Override
        public DisplayConfigBuilder scaleType(ScalingUtils.ScaleType scaleType) {
            super.scaleType(scaleType);
            return this;
        }

        @Override
        public DisplayConfigBuilder setBorder(float width, int color) {
            super.setBorder(width, color);
            return this;
        }

        @Override
        public DisplayConfig build() {
            return (DisplayConfig) options;
        }
    }

    /** Builder of DisplayConfig by loading and error image. */
    public static class Builder extends ImageOptions2.ImageOptionsBuilder {
        public Builder() {
            // As in DisplayConfigBuilder, the DisplayConfig passed here is what build() later
            // casts.
            super(new DisplayConfig());
        }

        @Override
        public Builder setLoadingImage(int resId) {
            super.setLoadingImage(resId);
            return this;
        }

        @Override
        public Builder setErrorImage(int resId) {
            super.setErrorImage(resId);
            return this;
        }

        @Override
        public DisplayConfig build() {
            return (DisplayConfig) options;
        }
    }
}
