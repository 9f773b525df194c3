/*
 * Describes one share target picked by an index from 0 to 4 and looks up its label, icon, dialog
 * title and text, numeric share code and button color from parallel static arrays. Every getter
 * indexes these arrays with the same type, so their order must match the TYPE_ constants.
 */
package cn.zenrevik.ui.listencalendar.bean;

import cn.zenrevik.ixrovik.R;

public class ShareWay {

    /**
     * All six arrays hold five entries in the order of the TYPE_ constants; adding a target means
     * adding an entry at the same position in each one.
     */
    private static final String[] TITLES = new String[]{
            "朋友圈", "微信好友", "QQ好友", "新浪微博", "QQ空间"
    };
    private static final int[] RES = new int[]{
            R.drawable.listen_calendar_share_wx_circle,
            R.drawable.listen_calendar_share_wx_friend,
            R.drawable.listen_calendar_share_qq,
            R.drawable.listen_calendar_share_weibo,
            R.drawable.listen_calendar_share_qzone
    };
    private static final String[] SHARE_TITLES = new String[]{
            "微信好友分享", "微信好友分享", "QQ分享","微博分享","QQ分享"
    };
    private static final String[] SHARE_DESCS = new String[]{
            "由于微信分享限制，你可以直接分享下载到相册里的视频", "由于微信分享限制，你可以直接分享下载到相册里的视频", "由于QQ分享限制，你可以直接分享下载到相册里的视频", "由于微博分享限制，你可以直接分享下载到相册里的视频","由于QQ分享限制，你可以直接分享下载到相册里的视频"
    };
    private static final int[] STYPES = new int[]{
            2, 1, 4, 5, 3
    };
    /**
     * ARGB colors with full alpha.
     */
    private static final int[] BTN_COLORS = new int[]{
            0xff23BC4F, 0xff23BC4F, 0xff0DBAFF, 0xffEC4C3A, 0xffFCB810
    };
    public static final int TYPE_WX_CIRCLE = 0;
    public static final int TYPE_WX_FRIEND = 1;
    public static final int TYPE_QQ_FRIEND = 2;
    public static final int TYPE_WEIBO = 3;
    public static final int TYPE_QZONE = 4;

    private int type;

    /**
     * The type is not checked here; a value outside 0 to 4 fails with
     * ArrayIndexOutOfBoundsException only when a getter is called.
     */
    public ShareWay(int type) {
        this.type = type;
    }

    public String getTitle() {
        return TITLES[type];
    }

    public int getRes() {
        return RES[type];
    }

    public int getType() {
        return type;
    }

    public String getShareTitle() {
        return SHARE_TITLES[type];
    }

    public String getShareDesc() {
        return SHARE_DESCS[type];
    }

    public int getSTYPE() {
        return STYPES[type];
    }

    public int getBtnColor() {
        return BTN_COLORS[type];
    }
}
