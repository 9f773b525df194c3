package cn.zenrevik.base.utils;

import android.content.Context;

/**
 * Whether a feature may show on this install: the server may switch it off for the channel.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The feature setting of the channel; def when the server set none. */
    public static boolean isFeatureAllowed(Context context, boolean def) {
        String channel = ChannelUtils.getChannel(context);
        return cn.zenrevik.base.config.ConfigStore.getBoolean("feature_channel", channel, def);
    }
}
