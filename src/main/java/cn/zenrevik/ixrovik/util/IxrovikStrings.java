package cn.zenrevik.ixrovik.util;

/**
 * Texts of the audiobook pages.
 */
public final class IxrovikStrings {
    /** Title of a page whose book names none. */
    public static final String DEFAULT_TITLE = "有声书";

    private IxrovikStrings() {
    }
}
