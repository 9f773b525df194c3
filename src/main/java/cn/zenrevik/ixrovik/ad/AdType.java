package cn.zenrevik.ixrovik.ad;

/**
 * The ad networks the splash screen may show an ad of.
 */
public enum AdType {
    GDTAd;

    /** The name is one of the ad types. */
    public static boolean isValid(String name) {
        if (name == null) {
            return false;
        }
        for (AdType type : values()) {
            if (type.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
