package cn.zenrevik.jx.emoji.model;

/**
 * A tab of the emoji panel: its icon, from the app's resources or from a URL.
 */
public class EmojiTabData {
    private int iconResId;
    private String iconUrl;

    public EmojiTabData(int iconResId) {
        this.iconResId = iconResId;
    }

    public EmojiTabData(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /** The icon's resource id, 0 when the icon comes from {@link #getIconUrl()}. */
    public int getIconResId() {
        return iconResId;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
