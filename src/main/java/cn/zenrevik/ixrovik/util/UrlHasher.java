package cn.zenrevik.ixrovik.util;

import cn.zenrevik.base.utils.crypto.DigestUtils;

/**
 * File names for downloaded urls.
 */
public final class UrlHasher {

    private UrlHasher() {
    }

    /** The MD5 of url in hex; the same url always gives the same name. */
    public static String hash(String url) {
        return DigestUtils.md5(url == null ? "" : url);
    }
}
