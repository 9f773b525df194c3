package cn.zenrevik.tingshuweb.talvodex.helper;

import com.taobao.weex.bridge.JSCallback;

import org.json.JSONObject;

import app.image.WxIxrovikBridge;

/**
 * The audiobook functions of the Weex "own" module, done by {@link WxIxrovikBridge}: play or
 * download a chapter list, subscriptions, history, the mini player, download state, pay page and
 * native navigation. Results go back to the page through the callback.
 */
public final class TsWxModuleHelper {

    private TsWxModuleHelper() {
    }

    /** Plays the chapter list of the page ("musicList", "index", "startPos", "albumId" ...). */
    public static void playBookList(JSONObject json, JSCallback callback) {
        WxIxrovikBridge.playAlbumInList(json, callback);
    }

    /** Downloads the chapter list of the page (sign-in and storage are checked first). */
    public static void downBookList(JSONObject json, JSCallback callback) {
        WxIxrovikBridge.playAlbumFromWeex(json, callback);
    }

    /** Subscribes to the book, or cancels the subscription; replies "1" or "0". */
    public static void subscribeBook(JSONObject json, JSCallback callback) {
        WxIxrovikBridge.toggleSubscribe(json, callback);
    }

    /** The history record of the book "albumId". */
    public static void getRecentById(JSONObject json, JSCallback callback) {
        WxIxrovikBridge.getRecentAlbum(json, callback);
    }

    /** Shows, hides or restores the mini player ("isShowMiniPlayer" 1, 0, 2). */
    public static void setPlayerBar(JSONObject json, JSCallback callback) {
        WxIxrovikBridge.setMiniPlayerVisible(json, callback);
    }

    /** The chapters of book "albumId" being downloaded and downloaded. */
    public static void getCurrentDown(JSONObject json, JSCallback callback) {
        WxIxrovikBridge.getDownloadList(json, callback);
    }

    /** Opens the pay page ("url", "title") in a web view. */
    public static void openPayDialog(JSONObject json, JSCallback callback) {
        WxIxrovikBridge.openH5Page(json, callback);
    }

    /** Opens a native page by its type. */
    public static void jumpNative(JSONObject json, JSCallback callback) {
        WxIxrovikBridge.navigateByType(json, callback);
    }

    /** Opens (or goes back to) the fragment of class "jumpClass". */
    public static void jumpNativeFragment(JSONObject json, JSCallback callback) throws Exception {
        WxIxrovikBridge.openFragmentByClass(json, callback);
    }

    /** The playing book and chapter as JSON, with "pause" set to paused. */
    public static String getPlayStatusData(boolean paused) {
        return WxIxrovikBridge.buildPlayStateJson(paused);
    }
}
