package cn.zenrevik.base.utils;

/**
 * Constants of the voice search's understanding service.
 */
public final class AppConstants {
    /** The general domain: free text, not a given kind of request. */
    public static final String DOMAIN_GENERAL = "general";

    private AppConstants() {
    }
}
