/*
 * Checks the pattern first, then strictly parses the birth date in characters 6 to 13, then
 * compares the last character with the one chosen by the weighted digit sum.
 */
package cn.zenrevik.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Mainland resident identity numbers: 18 characters, a real birth date, and the ISO 7064
 * MOD 11-2 check character.
 */
public final class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdCardUtils() {
    }

    public static boolean isValid(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Without this, a date such as 19990231 would roll over into March and pass.
        f.setLenient(false);
        try {
            f.parse(id.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder indexes CHECK, so remainder 2 expects 'X'; uppercasing accepts 'x' too.
        return Character.toUpperCase(id.charAt(17)) == CHECK[sum % 11];
    }
}
