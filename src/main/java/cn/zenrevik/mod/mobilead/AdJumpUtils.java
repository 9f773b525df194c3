package cn.zenrevik.mod.mobilead;

import android.app.Activity;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ui.online.library.LibraryListFragment;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Opens the target of an ad or business dialog click. The target's id (or URL) and name come
 * from the ad; psrc names where the user came from, for the page statistics.
 */
public final class AdJumpUtils {

    /** Digest of the ring tone lists. */
    private static final String DIGEST_RING = "5";

    private AdJumpUtils() {
    }

    public static void jumpToSongList(String id, String name, String psrc) {
        JumperUtils.JumpToQukuSongList(id, name, psrc, 0L);
    }

    public static void jumpToAlbum(String id, String name, String psrc) {
        JumperUtils.JumpToQukuAlbum(id, name, false, psrc, 0);
    }

    public static void jumpToArtist(String id, String name, String psrc) {
        ArtistInfo artist = new ArtistInfo();
        artist.setId(id);
        artist.setName(name);
        JumperUtils.jumpLibraryArtistFragment(psrc, artist);
    }

    /** Opens url in the system browser. */
    public static void jumpToOuterWeb(Activity activity, String url) {
        JumperUtils.JumpToWeb(activity, url);
    }

    /** Opens url in the app's web page. */
    public static void jumpToInnerWeb(String url, String title, String psrc) {
        JumperUtils.JumpToWebFragment(url, title, psrc);
    }

    public static void jumpToTemplateArea(String id, String name, String digest, String psrc) {
        TemplateAreaInfo area = new TemplateAreaInfo();
        area.setId(id);
        area.setName(name);
        area.setDigest(digest);
        JumperUtils.jumpTemplateAreaFragment(psrc, area);
    }

    /** Live shows are in a separate app: the user is told so. */
    public static void jumpToShowFragment(String channel, String source) {
        JumperUtils.jumpToShowFragment();
    }

    /**
     * Opens the data-package page url with the data-package bridge; from tells the page where the
     * user came from. type is the page's own kind, not needed to open it.
     */
    public static void jumpToFlowPackage(Activity activity, String title, String url, int from, int type) {
        JumperUtils.JumpToFlow(activity, title, url, from, false);
    }

    /** Opens the ring tone list id. */
    public static void jumpToRingArea(String name, String id, String psrc) {
        BaseQukuItemList list = new BaseQukuItemList();
        list.setId(id);
        list.setDigest(DIGEST_RING);
        list.setName(name);
        FragmentNavigator.getInstance().pushFragment(LibraryListFragment.newInstance(psrc, false, list));
    }
}
