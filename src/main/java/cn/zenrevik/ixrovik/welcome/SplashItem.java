package cn.zenrevik.ixrovik.welcome;

/**
 * The splash picture chosen for the next start: its picture and what a tap on it opens (type
 * "Book", "Ad", "InnerLink" ..., with its data).
 */
public class SplashItem {

    public String type;
    /** What the tap opens, as JSON text. */
    public String data;
    public String imageUrl;
    /** The picture ships with the app (no tap target). */
    public boolean local;

    public boolean isLocal() {
        return local;
    }
}
