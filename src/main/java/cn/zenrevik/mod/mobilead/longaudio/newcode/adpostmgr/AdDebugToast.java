/*
 * Debug message hook; the one-argument show forwards to the two-argument form with a null post id.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr;

/*
 * Description:     * 调试用
 */
public class AdDebugToast {
    private static final boolean DEBUG = false;

    public static void show(String msg) {
        show(null, msg);
    }

    public static void show(AdPostId postId, String msg) {
    }
}
