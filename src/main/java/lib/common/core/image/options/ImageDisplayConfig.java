package lib.common.core.image.options;

import cn.zenrevik.base.image.config.ImageConfig;

/**
 * Display settings of an image, as the online list adapters name them. Every implementation is
 * an ImageOptions2 (see ImageOptions.getOptions).
 */
public interface ImageDisplayConfig extends ImageConfig {
}
