// Obfuscated name, kept from the other build: the live-show page on top, for the logs.
package cn.zenrevik.base.utils;

/**
 * The live-show page last brought to the top and when.
 */
public final class v {

    /** Class name of the top page ("MAIN_FRAGMENT" for the main layer). */
    public static String q;

    /** When it came to the top, in milliseconds. */
    public static long r;

    private v() {
    }
}
