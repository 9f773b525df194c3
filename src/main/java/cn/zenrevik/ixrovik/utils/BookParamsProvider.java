package cn.zenrevik.ixrovik.utils;

import cn.zenrevik.ixrovik.util.Constants;

/**
 * Parameters the audiobook requests add to the shared request parameters.
 */
public final class BookParamsProvider {
    private static final BookParamsProvider INSTANCE = new BookParamsProvider();

    private BookParamsProvider() {
    }

    public static BookParamsProvider getInstance() {
        return INSTANCE;
    }

    /** The parameters, each as "&key=value". */
    public String getExtraParams() {
        return "&bkver=" + Constants.VERSION_NAME;
    }
}
