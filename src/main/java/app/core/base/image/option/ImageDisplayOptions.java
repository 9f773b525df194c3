package app.core.base.image.option;

import cn.zenrevik.base.image.config.ImageConfig;

/**
 * Display settings of an image, as the video and feed pages name them. Every implementation is
 * an ImageOptions2.
 */
public interface ImageDisplayOptions extends ImageConfig {

    /** Builder of ImageDisplayOptions; the settings are those of ImageOptions2.ImageOptionsBuilder. */
    class ImageOptionsBuilder extends ImageOptions2.ImageOptionsBuilder {
        public ImageOptionsBuilder() {
            super();
        }
    }
}
