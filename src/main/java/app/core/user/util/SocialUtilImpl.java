package app.core.user.util;

import app.user.social.ProfileUtils;

/**
 * User helpers of the social pages.
 */
public final class SocialUtilImpl {

    private SocialUtilImpl() {
    }

    /** VIP state of the logged-in user: -1 not logged in, 0 none, 1 running, 2 ended. */
    public static int getVipStatus() {
        return ProfileUtils.getVipStatus();
    }
}
