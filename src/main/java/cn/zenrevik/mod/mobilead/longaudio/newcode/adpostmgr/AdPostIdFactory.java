/*
 * Lazily created singleton, using the holder-class idiom, that builds AdPostId values with a fixed
 * SDK type: 2 from the AMS methods and 1 from the TME method.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr;

/*
 * Description:     * 广告位类生产工厂
 */
public class AdPostIdFactory {

    public static AdPostIdFactory get() {
        return Holder.instance;
    }

    private AdPostIdFactory() {
    }

    private static class Holder {
        private static final AdPostIdFactory instance = new AdPostIdFactory();
    }

    public AdPostId createAMSPostId(String postId, String pos) {
        return new AdPostId(postId, 2, pos);
    }
    public AdPostId createAMSPostId(String postId) {
        // With no position given, the locate is the empty string, which equals() treats as
        // different from a null locate.
        return new AdPostId(postId, 2, "");
    }

    public AdPostId createTMEPostId(String postId, String pos) {
        return new AdPostId(postId, 1, pos);
    }
}
