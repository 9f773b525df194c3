package cn.zenrevik.ixrovik.share;

import app.ixrovik.api.ShareIdUtils;

/**
 * Texts and web addresses of the audiobook shares. The addresses carry a query, so the share
 * dialog can append its channel code ("&frm=...").
 */
public final class ShareContent {

    private ShareContent() {
    }

    /** The share text of a book ("Title-Artist"). */
    public static String getBookDesc(String titleAndArtist) {
        return "我正在听《" + (titleAndArtist == null ? "" : titleAndArtist) + "》，一起来听吧";
    }

    /** The share page of a book. */
    public static String getBookUrl(long bookId) {
        return ShareIdUtils.getShareUrl(bookId);
    }

    /** The share page of a book opened at a chapter. */
    public static String getChapterUrl(long bookId, String chapterId) {
        String url = getBookUrl(bookId);
        if (chapterId == null || chapterId.isEmpty()) {
            return url;
        }
        return url + "&chapterId=" + chapterId;
    }

    /** The share page of a book list. */
    public static String getBookMenuUrl(long menuId) {
        return ShareIdUtils.pageUrl + "booklist?id=" + menuId;
    }
}
