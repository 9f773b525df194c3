package cn.zenrevik.sing.util;

import app.user.social.ProfileUtils;

/**
 * The VIP state the side menu shows next to the user.
 */
public final class KSingVipHelper {

    private KSingVipHelper() {
    }

    /**
     * -1 when no user (or another user's membership) is known, 0 without a membership, 1 while it
     * runs and 2 after it expired.
     */
    public static int getVipType() {
        return ProfileUtils.getVipStatus();
    }
}
