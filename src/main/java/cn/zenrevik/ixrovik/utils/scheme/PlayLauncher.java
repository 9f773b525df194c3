package cn.zenrevik.ixrovik.utils.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.player.App;

/**
 * Opens what a link of the app names: a web address opens as a web page; an app link
 * ("kwbook://play?module=album&id=…", "kwapp://open?…") goes to the app's own activity that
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
        return openRouter(u, true);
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
     * Hands an app link to the app's activity that handles it.
     *
     * The link starts from the application context, so the activity always starts in a new
     * task; newTask is kept for the callers that name it.
     *
     * @return true when an activity of the app takes the link
     */
    public static boolean openRouter(String url, boolean newTask) {
        Context context = App.getInstance();
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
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
