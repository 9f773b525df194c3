package cn.zenrevik.base.image.config;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;

/**
 * Ready-made display settings.
 */
public final class ImageConfigFactory {

    private ImageConfigFactory() {
    }

    /**
     * A cover with corners of cornerRadiusDp (0 for square corners), showing the default
     * picture while loading and on failure.
     */
    public static DisplayConfig createConfig(int cornerRadiusDp) {
        DisplayConfig.DisplayConfigBuilder builder = new DisplayConfig.DisplayConfigBuilder();
        builder.setPlaceholderImage(R.drawable.default_square).setFailureImage(R.drawable.default_square);
        if (cornerRadiusDp > 0) {
            builder.setCornerRadius(DensityUtils.dip2px(cornerRadiusDp));
        }
        return builder.build();
    }
}
