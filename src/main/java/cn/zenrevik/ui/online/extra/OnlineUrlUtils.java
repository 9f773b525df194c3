/*
 * Builds request URLs for the online pages from an OnlineExtra and a page position.
 * createOnlineUrl picks a builder by OnlineType, mostly delegating to UrlManager, and turns the
 * page index into a record offset as skipIndex * limit. The two purchase builders assemble their
 * query strings directly from the logged-in user or a temporary pay user. isFromPanContent
 * classifies numeric source codes.
 */
package cn.zenrevik.ui.online.extra;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.UrlManager;

import app.log.AppLogger;
import app.core.mod.manager.UserManager;
import app.vip.charge.MusicChargeUtils;

public class OnlineUrlUtils {
    /**
     * 获取url
     */
    public static String createOnlineUrl(OnlineExtra onlineExtra, int skipIndex, int limit) {
        // url stays null for any OnlineType not listed in the switch. As an example of the offset,
        // skipIndex 2 and limit 30 pass 60 to UrlManager.
        String url = null;
        switch (onlineExtra.getOnlineType()) {
            case LIBRARY_MAIN:
                url = UrlManager.getTagListUrl2(onlineExtra);
                break;
            case LIBRARY_SUBLIST:
                url = getQukuRequestV3(onlineExtra, skipIndex, limit);
                break;
            case PANCONTENT:
                url = UrlManager.getFanHomeUrl();
                break;
            case PANCONTENT_SUBLIST:
                url = getPanSubListRequestV3(onlineExtra, skipIndex, limit);
                break;
            // The VIP types pass uid -1 so the builder takes the uid from the user, and pass
            // skipIndex as the page number.
            case VIP_BUYED_SONG:
                url = getBuyedMusicUrl("vip|song", skipIndex, limit, -1);
                AppLogger.logInfo("vipTag", "buyed song url:" + url);
                break;
            case VIP_BUYED_ALBUM:
                url = getBuyedAlbumUrl("album", skipIndex, limit, -1);
                AppLogger.logInfo("vipTag", "buyed album url:" + url);
                break;
            case LIBRARY_RECOMMEND:
                url = getQukuRequestV3(onlineExtra, skipIndex, limit);
                break;
            case COLLECTES_INFO:
                url = UrlManager.getOnlineExtraUrl(onlineExtra, skipIndex * limit, limit);
                break;
            case TAG_LIST:
                url = UrlManager.getTagListUrl(onlineExtra, skipIndex * limit, limit);
                break;
            case LIBRARY_AUTO_TAG:
            case LIBRARY_TEMPLATE_AREA:
                url = getQukuRequestV3(onlineExtra, skipIndex, limit);
                break;
            case LIBRARY_ARTIST_ALBUM_LIST:
            case LIBRARY_ARTIST_MUSIC_LIST:
                url = getQukuRequestV3(onlineExtra, skipIndex, limit);
                break;
            // The last argument, 1 or 0, is the only difference between the first-fans and
            // new-fans URLs.
            case ARTIST_FIRST_FANS:
                url = UrlManager.getArtistLikeUserUrl(onlineExtra.getId(), skipIndex * limit, limit, 1);
                break;
            case ARTIST_NEW_FANS:
                url = UrlManager.getArtistLikeUserUrl(onlineExtra.getId(), skipIndex * limit, limit, 0);
                break;
            case MORE_SONGLIST:
                url = getQukuRequestV3(onlineExtra, skipIndex, limit);
                break;
        }
        return url;
    }

    public static String getPanSubListRequestV3(OnlineExtra onlineExtra, int skipIndex, int limit) {
        return UrlManager.getFanListUrl(onlineExtra.getId(), skipIndex * limit, limit, onlineExtra.getClassify());
    }

    public static String getQukuRequestV3(OnlineExtra onlineExtra, int skipIndex, int limit) {
        return UrlManager.getOnlineTypeUrl(onlineExtra.getOnlineType(),
                onlineExtra.getId(), skipIndex * limit, limit, onlineExtra.getKey(),
                onlineExtra.getDigest(), onlineExtra.getData());
    }

    /**
     * 获取购买单曲的网址
     */
    public static String getBuyedMusicUrl(String ptype, int page, int maxnum, long uid) {
        // Uses the logged-in user unless there is none or its uid is 0, then falls back to
        // MusicChargeUtils.getTemporaryPayUser; with no user at all, the result is an empty
        // string.
        UserInfo mUserInfo = UserManager.getUserInfoMgr().getUserInfo();
        boolean is_AcctType = false;
        if (mUserInfo == null || mUserInfo.getUid() == 0) {
            mUserInfo = MusicChargeUtils.getTemporaryPayUser();
            if (mUserInfo == null) {
                return "";
            }
            // accttype=1 is added only when the fallback user is used and the caller passed uid
            // -1.
            if (uid == -1) {
                is_AcctType = true;
            }
        }

        // A uid of -1 means the uid is taken from the chosen user; any other value is used as
        // given.
        if (uid == -1) {
            uid = mUserInfo.getUid();
        }

        String sid = mUserInfo.getSid();

        StringBuilder buffer = new StringBuilder();

        buffer.append(UrlConfig.UrlKeys.VIP_NEW_VERIFICATION_URL.getUrl());
        buffer.append("?");

        // user id
        buffer.append("uid=");
        buffer.append(uid);

        // session id
        buffer.append("&sid=");
        buffer.append(sid);

        if (is_AcctType) {
            buffer.append("&accttype=1");
        }

        // 来源
        buffer.append("&src=");
        buffer.append(AppInfo2.apkName);

        buffer.append("&op=recordall");

        buffer.append("&ptype=").append(ptype);

        // 起始记录位置
        buffer.append("&start=").append(page * maxnum);
        // 要返回的纪录条数
        buffer.append("&count=").append(maxnum);
        buffer.append("&filtertype=").append(2);
        return buffer.toString();
    }

    /**
     * 获取购买专辑的网址
     */
    public static String getBuyedAlbumUrl(String ptype, int page, int maxnum, long uid) {
        // Uses the same user fallback and uid rules as getBuyedMusicUrl. Unlike that builder, it
        // writes empty uid and sid values instead of -1 or null, and it adds ver, op=bought and
        // empty ids and albumids parameters.
        UserInfo mUserInfo = UserManager.getUserInfoMgr().getUserInfo();
        boolean is_AcctType = false;
        if (mUserInfo == null || mUserInfo.getUid() == 0) {
            mUserInfo = MusicChargeUtils.getTemporaryPayUser();
            if (mUserInfo == null) {
                return "";
            }
            if (uid == -1) {
                is_AcctType = true;
            }
        }

        if (uid == -1) {
            uid = mUserInfo.getUid();
        }

        String sid = mUserInfo.getSid();

        StringBuilder buffer = new StringBuilder();

        buffer.append(UrlConfig.UrlKeys.VIP_NEW_VERIFICATION_URL.getUrl());
        buffer.append("?");

        // user id
        if (uid != -1) {
            buffer.append("uid=");
            buffer.append(uid);
        } else {
            buffer.append("uid=");
        }

        // session id
        if (!TextUtils.isEmpty(sid)) {
            buffer.append("&sid=");
            buffer.append(sid);
        } else {
            buffer.append("&sid=");
        }

        if (is_AcctType) {
            buffer.append("&accttype=1");
        }

        // 版本
        buffer.append("&ver=");
        buffer.append(AppInfo2.versionName);

        // 来源
        buffer.append("&src=");
        buffer.append(AppInfo2.apkName);

        buffer.append("&op=bought");

        buffer.append("&ptype=").append(ptype);

        buffer.append("&ids=");

        buffer.append("&albumids=");
        // 起始记录位置
        buffer.append("&start=").append(page * maxnum);
        // 要返回的纪录条数
        buffer.append("&count=").append(maxnum);
        return buffer.toString();
    }

    /**
     * Returns true for 111, 112 and 114 through 117; 113 and every other code give false.
     */
    public static boolean isFromPanContent(int from) {
        switch (from) {
            case 111:
            case 112:
            case 114:
            case 115:
            case 116:
            case 117:
                return true;
            default:
                return false;
        }
    }
}
