package cn.zenrevik.ixrovik.util;

/**
 * File names made from server texts.
 */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /** name with the characters a file name cannot hold replaced by "_"; "" for null. */
    public static String sanitize(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "_").trim();
    }
}
