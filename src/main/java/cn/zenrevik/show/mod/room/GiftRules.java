package cn.zenrevik.show.mod.room;

/**
 * How a gift is shown when sent in a room, by gift id: the effect it plays and whether it only
 * shows as a banner. Effect types: 0 none, 1 a plain animation, 2 a full-screen effect.
 */
public final class GiftRules {

    /** Gifts that show a full-screen effect. */
    private static final String[] FULL_EFFECT = {"348", "349", "5001", "5002", "5003"};
    /** Gifts that only show a banner. */
    private static final String[] BANNER_ONLY = {"6701", "6702"};

    private GiftRules() {
    }

    /** The effect of the gift: 0 none, 1 plain, 2 full screen. */
    public static int effectType(String giftId) {
        if (giftId == null || giftId.length() == 0) {
            return 0;
        }
        if (contains(FULL_EFFECT, giftId) || contains(BANNER_ONLY, giftId)) {
            return 2;
        }
        return 1;
    }

    public static boolean isPlainEffect(String giftId) {
        return effectType(giftId) == 1;
    }

    public static boolean isBannerOnly(String giftId) {
        return contains(BANNER_ONLY, giftId);
    }

    private static boolean contains(String[] ids, String id) {
        for (String s : ids) {
            if (s.equals(id)) {
                return true;
            }
        }
        return false;
    }
}
