// Stand-in for the GDT ad SDK (com.qq.e.comm.util.StringUtil).
package com.qq.e.comm.util;

public class StringUtil {

    /** True for null and "", and for text of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
