package cn.zenrevik.ixrovik.util;

import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;

/**
 * Opens what a push message or the splash picture points at.
 */
public final class ActionRouter {

    private ActionRouter() {
    }

    /** Opens a web address or an app link. */
    public static void openLink(String url) {
        PlayLauncher.launch(url, null);
    }

    /** Opens the detail page of a book: data is the book id, or a link to it. */
    public static void openDetail(String data, String from) {
        if (data != null && data.trim().matches("\\d+")) {
            PlayLauncher.launch(PlayLauncher.SCHEME + "://open?module=album&id=" + data.trim(), null);
        } else {
            PlayLauncher.launch(data, null);
        }
    }

    /** Opens a page given by its link. */
    public static void openPage(String data, String from) {
        PlayLauncher.launch(data, null);
    }

    /** Opens the short audio page. */
    public static void openShortAudio(String from) {
        PlayLauncher.launch(PlayLauncher.SCHEME + "://open?module=shortaudio", null);
    }
}
