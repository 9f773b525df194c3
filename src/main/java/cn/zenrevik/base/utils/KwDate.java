package cn.zenrevik.base.utils;

/**
 * A date in the app's text forms (see {@link DateFormatter}); made without arguments it is now.
 */
public class KwDate extends DateFormatter {

    public KwDate() {
        super();
    }
}
