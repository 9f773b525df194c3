package cn.zenrevik.ixrovik.utils.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterPlaylist;
import cn.zenrevik.ixrovik.listener.PlaylistCallback;
import cn.zenrevik.ixrovik.manager.PlaylistLoader;
import cn.zenrevik.ixrovik.ui.utils.BookNavigator;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.player.App;
import lib.app.tingshu.ui.PlaybackLauncher;

/**
 * Opens what a link of the app names: a web address opens as a web page; a book link is routed
 * here, in the app ("kwbook://play?module=album&id=…" plays the book, "kwbook://open?module=album&id=…"
 * opens its page); any other app link ("kwapp://open?…") goes to the app's own activity that
 * handles links.
 */
public final class PlayLauncher {
    /** The scheme of the app's book links. */
    public static final String SCHEME = "kwbook";

    private PlayLauncher() {
    }

    /**
     * Opens url; psrc names where the user came from (may be null).
     *
     * @return true when something opens it
     */
    public static boolean launch(String url, PsrcInfo psrc) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String u = url.trim();
        if (u.startsWith("http://") || u.startsWith("https://")) {
            LoginHelper.openWeb(u, "", "", psrc == null ? "" : psrc.getPsrc());
            return true;
        }
        return openRouter(u, psrc);
    }

    public static boolean open(String url, PsrcInfo psrc) {
        return launch(url, psrc);
    }

    public static boolean jump(String url, PsrcInfo psrc) {
        return launch(url, psrc);
    }

    /** As {@link #launch}, with the psrc path as text. */
    public static boolean jump(String url, String psrc) {
        if (url != null && (url.trim().startsWith("http://") || url.trim().startsWith("https://"))) {
            LoginHelper.openWeb(url.trim(), "", "", psrc == null ? "" : psrc);
            return true;
        }
        return openRouter(url, true);
    }

    public static boolean play(String url, PsrcInfo psrc) {
        return launch(url, psrc);
    }

    /** Plays a book from its first chapter. */
    public static boolean playBook(long bookId, PsrcInfo psrc) {
        return launch(SCHEME + "://play?module=album&openPlayPage=0&startPos=0&index=0&id=" + bookId, psrc);
    }

    /**
     * Routes a book link in the app ({@link #routeBook}); hands any other app link to the app's
     * activity that handles it.
     *
     * The link starts from the application context, so the activity always starts in a new
     * task; newTask is kept for the callers that name it.
     *
     * @return true when the book link is routed or an activity of the app takes the link
     */
    public static boolean openRouter(String url, boolean newTask) {
        return openRouter(url, null);
    }

    private static boolean openRouter(String url, PsrcInfo psrc) {
        Context context = App.getInstance();
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        if (SCHEME.equals(uri.getScheme())) {
            return routeBook(uri, psrc);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * A book link (module album, id the book id): "open" shows the book's page; "play" loads the
     * book's chapters as its page does and plays them from chapter index, startPos ms in, then
     * opens the play page when openPlayPage is 1.
     *
     * @return false for any other link
     */
    private static boolean routeBook(Uri uri, final PsrcInfo psrc) {
        long id = parse(uri.getQueryParameter("id"));
        if (!"album".equals(uri.getQueryParameter("module"))) {
            return false;
        }
        if ("open".equals(uri.getHost())) {
            BookNavigator.openBookDetail(null, id);
            return true;
        }
        if (!"play".equals(uri.getHost())) {
            return false;
        }
        final int index = (int) parse(uri.getQueryParameter("index"));
        final int startPos = (int) parse(uri.getQueryParameter("startPos"));
        final boolean openPlayPage = "1".equals(uri.getQueryParameter("openPlayPage"));
        BookBean book = new BookBean();
        book.id = id;
        book.bookId = id;
        PlaylistLoader.getInstance().load(book, new PlaylistCallback() {
            @Override
            public void complete(Object data) {
                ChapterPlaylist list = (ChapterPlaylist) data;
                PlaybackLauncher.playBook(list.getBook(), list, index, startPos, psrc,
                        new PlaybackLauncher.PlaybackListener() {
                            @Override
                            public void onPlay(int played) {
                                if (openPlayPage) {
                                    LoginHelper.openPlayingPage(true);
                                }
                            }
                        });
            }

            @Override
            public void onError(String msg) {
            }
        }, false, false);
        return true;
    }

    /** The number in a link parameter, 0 when there is none. */
    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The app link of a user's personal page. */
    public static String buildScheme(PersonalIdInfo info) {
        StringBuilder sb = new StringBuilder(SCHEME).append("://open?module=personal");
        if (info != null) {
            sb.append("&loginUid=").append(info.getLoginUid())
                    .append("&toUserId=").append(info.getToUserId())
                    .append("&artistId=").append(info.getArtistId())
                    .append("&companyId=").append(info.getCompanyId());
        }
        return sb.toString();
    }
}
