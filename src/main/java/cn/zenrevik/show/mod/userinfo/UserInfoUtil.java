package cn.zenrevik.show.mod.userinfo;

/** Helpers of the show users' levels. */
public final class UserInfoUtil {

    private UserInfoUtil() {
    }

    /** The digits of a level, most significant first (12 gives {1, 2}; 0 or less gives {0}). */
    public static int[] getLevelNum(int level) {
        String text = String.valueOf(Math.max(0, level));
        int[] digits = new int[text.length()];
        for (int i = 0; i < digits.length; i++) {
            digits[i] = text.charAt(i) - '0';
        }
        return digits;
    }
}
