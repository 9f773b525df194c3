package cn.zenrevik.mod.child;

import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;

/**
 * Urls of the children's section: its web pages on the mobile site and its data on the
 * children's server.
 */
public final class ChildUrlManagerUtils {

    /** The children's section pages. */
    public static final String CHILD_WEB_BASE = "http://m.music.example/newh5/child/";
    /** The children's section server. */
    public static final String CHILD_SERVER_BASE = "http://child.music.example/child/";

    private ChildUrlManagerUtils() {
    }

    private static String common() {
        return "src=" + AppInfo2.apkName + "&ver=" + AppInfo2.versionName + "&devid=" + DisplayUtils.deviceId;
    }

    /** The main page of the children's section. */
    public static String getChildWebUrl() {
        return CHILD_WEB_BASE + "index.html?" + common();
    }

    /** The page where the child's details are filled in. */
    public static String getChildDetailUrl() {
        return CHILD_WEB_BASE + "detail.html?" + common();
    }

    /** The list of all children's videos (a JSON array). */
    public static String getChildAllVideoUrl() {
        return CHILD_SERVER_BASE + "video/all?" + common();
    }

    /** The video shown on opening the section; withAd asks for the one with an ad on first opening. */
    public static String getChildSingleVideoUrl(boolean withAd) {
        return CHILD_SERVER_BASE + "video/single?" + common() + "&ad=" + (withAd ? 1 : 0);
    }

    /** Where the child's details are posted (form body). */
    public static String getChildSaveInfoUrl() {
        return CHILD_SERVER_BASE + "user/saveinfo";
    }

    /** Where feedback of the children's section is posted (form body). */
    public static String getChildFeedBackUrl() {
        return CHILD_SERVER_BASE + "feedback/save";
    }
}
