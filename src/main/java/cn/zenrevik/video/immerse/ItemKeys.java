package cn.zenrevik.video.immerse;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * Keys of the feed items: an item's key is built from its name with a prefix, so keys made for
 * the feed can be told from other names (comment updates carry the key of the item they belong
 * to).
 */
public final class ItemKeys {
    private static final String PREFIX = "immerse:";

    private ItemKeys() {
    }

    /** The key of a name; a null name counts as "". */
    public static String buildKey(String name) {
        return PREFIX + (name == null ? "" : name);
    }

    /** The key of item, null for no item. */
    public static String getKey(BaseQukuItem item) {
        return item == null ? null : buildKey(item.getName());
    }

    /** name itself when it is a key already, otherwise the key built from it. */
    public static String resolveKey(String name) {
        if (name != null && name.startsWith(PREFIX)) {
            return name;
        }
        return buildKey(name);
    }
}
