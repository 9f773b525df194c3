package cn.zenrevik.ixrovik.util;

/**
 * Text constants of the audiobook code.
 */
public final class TextConstants {
    public static final String EMPTY = "";

    private TextConstants() {
    }
}
