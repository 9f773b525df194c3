/*
 * Converts server responses for the online catalog into the app's bean objects, either from XML or
 * from several JSON formats. XML text goes through parse into a pull-parser loop: a root element
 * creates the OnlineRootInfo, each section element opens a BaseOnlineSection whose subclass comes
 * from its type attribute, and each item element inside is built into a bean and appended to the
 * current section. That section joins the root at its end tag. Item builders read attributes
 * either through an XmlParser wrapper or through getFormatAttributeValue, which turns a missing
 * attribute into an empty string. The JSON entry points build lists or one-section roots with
 * getters that return zero or null instead of throwing.
 */
package cn.zenrevik.ui.online.parser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import cn.zenrevik.base.bean.PanContentInfo;
import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.UGCUploaderInfo;
import cn.zenrevik.base.bean.online.AddMoreSection;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.MyModuleSection;
import cn.zenrevik.base.bean.online.OnlineArtistList;
import cn.zenrevik.base.bean.online.OnlineBanner;
import cn.zenrevik.base.bean.online.OnlineExtension;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineMv;
import cn.zenrevik.base.bean.online.OnlineMvSquare;
import cn.zenrevik.base.bean.online.OnlinePanBanner;
import cn.zenrevik.base.bean.online.OnlinePanSquare;
import cn.zenrevik.base.bean.online.OnlinePanTagSquare;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.OnlineRound3s;
import cn.zenrevik.base.bean.online.OnlineSquare;
import cn.zenrevik.base.bean.online.OnlineSquare3s;
import cn.zenrevik.base.bean.online.OnlineSquare4s;
import cn.zenrevik.base.bean.online.OnlineSquareBusiness;
import cn.zenrevik.base.bean.online.OnlineTangram;
import cn.zenrevik.base.bean.online.OnlineUser6s;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.AdInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.AutoTagInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BindNewInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.CdBagInfo;
import cn.zenrevik.base.bean.quku.ChildInfo;
import cn.zenrevik.base.bean.quku.HitBillBoardInfo;
import cn.zenrevik.base.bean.quku.IntervarRadioList;
import cn.zenrevik.base.bean.quku.KuBillBoardInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.base.bean.quku.OnlineUserInfo;
import cn.zenrevik.base.bean.quku.PictorialItem;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.RecadInfo;
import cn.zenrevik.base.bean.quku.RingInfo;
import cn.zenrevik.base.bean.quku.RingPLInfo;
import cn.zenrevik.base.bean.quku.ShowInfo;
import cn.zenrevik.base.bean.quku.SignInInfo;
import cn.zenrevik.base.bean.quku.SkinRecommendInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.SongListInfoRcm;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.bean.quku.UnicomFlowInfo;
import cn.zenrevik.base.bean.shieldadinfo.BaseShieldItemInfo;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.parser.pattern.IParser;
import cn.zenrevik.ui.online.parser.pattern.XmlParser;

import app.log.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no mutable state of its own: every member is a static constant or a static method, and
 * each parse keeps its working state in locals, so separate calls share nothing but the constants.
 */
public class OnlineParser {
    /**
     * Public attribute names that other classes can look up. Several constants share a string, for
     * example ATTR_ALBUMVIP, ATTR_ALBUM and TAG_ALBUM are all "album". A value therefore names an
     * attribute or a tag only in combination with where it is looked up.
     */
    public static final String ATTR_ALBUMVIP = "album";
    public static final String ATTR_BOOKVIP = "bookvip";
    public static final String ATTR_CANNOT_DOWNLOAD_FLAG = "isdownload";
    public static final String ATTR_CANNOT_ONLINE_PLAY = "cannotOnlinePlay";
    public static final String ATTR_CLICK_ADURL = "report_url_click";
    public static final String ATTR_CVURL = "cv_url";
    public static final String ATTR_FEETYPE = "feeType";
    public static final String ATTR_LOCALID = "local_id";
    public static final String ATTR_NATIONID_FLAG = "overseas_copyright";
    public static final String ATTR_ORIENTATION = "orientation";
    public static final String ATTR_OVERSEAS_PAY_FLAG = "overseas_pay";
    public static final String ATTR_PAY_INFO_FLAG = "payInfo";
    public static final String ATTR_PVURL = "pv_url";
    public static final String ATTR_SHOW_ADURL = "report_url_show";
    public static final String ATTR_SONGVIP = "song";
    public static final String ATTR_THIRDPARTY = "isThirdParty";
    public static final String ATTR_VIP = "vip";
    /**
     * Attribute names read from section and item elements. Most builders pass either the constant
     * or the same literal string, so changing a constant here does not change every read of that
     * attribute.
     */
    private static final String ATTR_ACTION = "action";
    private static final String ATTR_ADAPTED = "adapted";
    private static final String ATTR_AD_TEXT = "ad_text";
    private static final String ATTR_AD_TYPE = "ad_type";
    private static final String ATTR_ALBUM = "album";
    private static final String ATTR_ALBUMCNT = "albumcnt";
    private static final String ATTR_ALBUM_SELLTIME = "showtime";
    private static final String ATTR_ANDROID_URL = "android_url";
    private static final String ATTR_APP_DESC = "app_desc";
    private static final String ATTR_APP_URL = "app_url";
    private static final String ATTR_ARTIST = "artist";
    private static final String ATTR_ARTIST_ID = "artist_id";
    private static final String ATTR_AR_URL = "ar_url";
    private static final String ATTR_AUDIO_ADID = "audio_id";
    private static final String ATTR_BANNER_IMG = "banner_img";
    private static final String ATTR_BANNER_TXT = "banner_txt";
    private static final String ATTR_BANNER_URL = "banner_url";
    private static final String ATTR_BAN_URL = "ban_url";
    private static final String ATTR_BBARTIST1 = "artist1";
    private static final String ATTR_BBARTIST2 = "artist2";
    private static final String ATTR_BBARTIST3 = "artist3";
    private static final String ATTR_BBNAME1 = "name1";
    private static final String ATTR_BBNAME2 = "name2";
    private static final String ATTR_BBNAME3 = "name3";
    private static final String ATTR_CATEGORY = "category";
    private static final String ATTR_CHANNEL = "channel";
    private static final String ATTR_CLOSE = "mclose";
    private static final String ATTR_CODEID = "codeid";
    private static final String ATTR_COMMENT_CNT = "commentcnt";
    private static final String ATTR_COMPANY = "company";
    private static final String ATTR_COUNT = "count";
    private static final String ATTR_DATA = "data";
    private static final String ATTR_DATE = "date";
    private static final String ATTR_DESC = "desc";
    private static final String ATTR_DIGEST = "digest";
    private static final String ATTR_DISABLE = "disable";
    private static final String ATTR_DOWNCNT = "downcnt";
    private static final String ATTR_DURATION = "duration";
    private static final String ATTR_EXTEND = "extend";
    private static final String ATTR_FANSCNT = "followers";
    private static final String ATTR_FAVORCNT = "favorcnt";
    private static final String ATTR_FLAG = "flag";
    private static final String ATTR_FLAGTYPE = "flagtype";
    private static final String ATTR_FLOAT_ADID = "float_adid";
    private static final String ATTR_FOCU_SID = "focusid";
    private static final String ATTR_FORMAT = "format";
    private static final String ATTR_HAS_CLASSIFY = "issub";
    private static final String ATTR_HOT = "hot";
    private static final String ATTR_ID = "id";
    private static final String ATTR_IMG = "img";
    private static final String ATTR_INAPP = "inapp";
    private static final String ATTR_INFO = "info";
    private static final String ATTR_INTRO = "intro";
    private static final String ATTR_ISNEW = "isnew";
    private static final String ATTR_KMARK = "kmark";
    private static final String ATTR_KUIMG = "kuimg";
    private static final String ATTR_K_WORKTYPE = "workType";
    private static final String ATTR_LABEL = "label";
    private static final String ATTR_LISTENCNT = "listencnt";
    private static final String ATTR_LISTEN_CNT = "listencnt";
    private static final String ATTR_LONG_PIC = "long_pic";
    private static final String ATTR_LOSSLESS = "lossless_mark";
    private static final String ATTR_MDATA = "mdata";
    private static final String ATTR_MDIGEST = "mdigest";
    private static final String ATTR_MID = "mid";
    private static final String ATTR_MINFO = "minfo";
    private static final String ATTR_MP4 = "ad_url_mp4";
    private static final String ATTR_MTYPE = "mtype";
    private static final String ATTR_MUSICCNT = "musiccnt";
    private static final String ATTR_MVCNT = "mvcnt";
    private static final String ATTR_MV_FLAG = "mvflag";
    private static final String ATTR_MV_QUALITY = "mvquality";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_NEW_PAY_FLAG = "fpay";
    private static final String ATTR_OPEN_TYPE = "open_type";
    private static final String ATTR_PAY_FLAG = "pay_flag";
    private static final String ATTR_PIC_LABEL = "pic_label";
    private static final String ATTR_PROVIDER = "provider";
    private static final String ATTR_PUBLISH = "publish";
    private static final String ATTR_RADIO_ID = "radio_id";
    private static final String ATTR_RES = "res";
    private static final String ATTR_RID = "rid";
    private static final String ATTR_SECTION_ID = "section_id";
    private static final String ATTR_SEX = "sex";
    private static final String ATTR_SHOWPARAM = "param";
    private static final String ATTR_SHOWTYPE = "showtype";
    private static final String ATTR_SIZE = "size";
    private static final String ATTR_SMALL_IMG = "small_img";
    private static final String ATTR_START = "start";
    private static final String ATTR_STATISTICS_ID = "statistics_id";
    private static final String ATTR_TAG = "tag";
    private static final String ATTR_TAGS = "tags";
    private static final String ATTR_TIPS = "tips";
    private static final String ATTR_TOTAL = "total";
    private static final String ATTR_TREND = "trend";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_UID = "uid";
    private static final String ATTR_UNRINGID = "un_ringid";
    private static final String ATTR_UPDATE_TIME = "update_time";
    private static final String ATTR_UPLOADER = "uploader";
    private static final String ATTR_UPTIME = "uptime";
    private static final String ATTR_URL = "url";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_VERSION_STR = "version_str";
    private static final String ATTR_YDRINGID = "yd_ringid";
    /**
     * Element names the XML loop dispatches on. Start tags are compared with equalsIgnoreCase, so
     * TAG_SONGLIST "Songlist" also matches "songlist" or "SONGLIST".
     */
    public static final String TAG_AD = "ad";
    public static final String TAG_AD_AR = "ad_ar";
    public static final String TAG_ALBUM = "album";
    public static final String TAG_ARTIST = "artist";
    public static final String TAG_CATEGORY_LIST = "new_list";
    private static final String TAG_APP = "app";
    private static final String TAG_BILLBOARD = "Billboard";
    private static final String TAG_BIND_NEW = "recommendUser";
    private static final String TAG_CD_BAG = "cdbag";
    private static final String TAG_CHANEL = "chanel";
    private static final String TAG_GAME = "game";
    private static final String TAG_HITBILLBOARD = "hitbillboard";
    private static final String TAG_KUBILLBOARD = "kubillboard";
    public static final String TAG_KSING_HALL = "ksing_hall";
    public static final String TAG_K_SONG_LIST = "kge_songlist";
    public static final String TAG_LIST = "list";
    public static final String TAG_MUSIC = "music";
    public static final String TAG_MV = "mv";
    private static final String TAG_MVPL = "mvpl";
    private static final String TAG_PANCONTENT = "pancontent";
    private static final String TAG_PICTORIAL = "pictorial";
    public static final String TAG_RADIO = "radio";
    private static final String TAG_RADIO_LIST = "radiolist";
    private static final String TAG_RING = "ring";
    private static final String TAG_RINGPL = "ringpl";
    private static final String TAG_ROOT = "root";
    private static final String TAG_SECTION = "section";
    private static final String TAG_SIGN_IN = "sign_in";
    public static final String TAG_SONGLIST = "Songlist";
    private static final String TAG_SONGLIST_RCM1 = "songlist_rcm1";
    private static final String TAG_SONGLIST_RCM2 = "songlist_rcm2";
    private static final String TAG_TAB = "tab";
    private static final String TAG_TEMPLATE_CHILD_INFO = "info";
    private static final String TAG_UNICOM_FLOW = "unicombag";
    private static final String TAG_USER_INFO = "u_info";
    /**
     * Values of a section's type attribute, matched in getOnlineSection. TYPE_FOCUSSKIN,
     * TYPE_AUTO_TAG and the "recad", "qz_list" and "show2" strings are also matched as element
     * names in the XML loop.
     */
    private static final String TYPE_ADD_MORE = "add_more";
    private static final String TYPE_ARTIST_LIST = "artistlist";
    private static final String TYPE_AUTO_TAG = "autotag";
    private static final String TYPE_BANNER = "banner";
    public static final String TYPE_BIBI = "bibi";
    private static final String TYPE_FOCUSSKIN = "focusskin";
    public static final String TYPE_GAMEHALL = "game_hall";
    private static final String TYPE_GAME_H5 = "game_h5jump";
    private static final String TYPE_GAME_LIST = "gamelist";
    private static final String TYPE_GAME_NATIVE = "game_nativejump";
    private static final String TYPE_KGRID = "kgeplaylist";
    private static final String TYPE_KLIST = "klist";
    public static final String TYPE_KOMNIBUS = "komnibus";
    public static final String TYPE_KPRODUCTION = "kproduction";
    public static final String TYPE_KSING = "ksong";
    private static final String TYPE_KSQUARE = "ksquare";
    private static final String TYPE_LIST = "list";
    private static final String TYPE_MUSIC = "music";
    private static final String TYPE_MV = "mv";
    private static final String TYPE_MV_SQUARE = "mvsquare";
    private static final String TYPE_MY_MODULE = "my_module";
    private static final String TYPE_PAN_BANNER = "panBanner";
    private static final String TYPE_PAN_SQUARE = "panSquare";
    private static final String TYPE_PAN_TAG_SQUARE = "panTagSquare";
    private static final String TYPE_RECAD = "recad";
    private static final String TYPE_RECOM_EXTENSION = "bus_extension";
    private static final String TYPE_ROUND_3S = "round";
    public static final String TYPE_SHOW = "show2";
    private static final String TYPE_SQUARE = "square";
    private static final String TYPE_SQUARE_3S = "3s";
    private static final String TYPE_SQUARE_4S = "4s";
    private static final String TYPE_SQUARE_BUSINESS = "business";
    private static final String TYPE_TANGRAM = "tangram";
    public static final String TYPE_TEMPLATE_AREA = "qz_list";
    private static final String TYPE_USER_6S = "user_6s";

    /**
     * The one place a root container is made. The XML loop and every JSON wrapper below each start
     * from a fresh, empty root, so results of separate calls never share sections.
     */
    private static OnlineRootInfo getOnlineRootInfo() {
        return new OnlineRootInfo();
    }

    /**
     * Entry point for XML responses. The source must be non-null. It is turned into bytes with the
     * platform default charset, which is UTF-8 on Android, and the parser is told to read UTF-8.
     * Parser and I/O exceptions, and number-format failures inside the builders, propagate to the
     * caller.
     */
    public static OnlineRootInfo parse(Context ctx, String source) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(source.getBytes()), "UTF-8");
        return parser(ctx, parser);
    }

    /**
     * Event loop that builds the result. The locals carry state between events: section is the
     * container that items go into, bbl and kuBbl are the latest billboard lists that receive tab
     * elements, rtl is the latest radio list that may receive radio elements, and isKuBillboard
     * records whether the loop is inside a kubillboard element. The loop relies on document order:
     * a root before any section closes, and a section start before its items. Returns null if no
     * root element appears.
     */
    private static OnlineRootInfo parser(Context ctx, XmlPullParser parser) throws XmlPullParserException, IOException {
        OnlineRootInfo info = null;
        BaseOnlineSection section = null;
        BaseQukuItemList kuBbl = null;
        BaseQukuItemList bbl = null;
        BaseQukuItemList rtl = null;
        boolean isKuBillboard = false;
        int eventType = parser.getEventType();
        // 1 is XmlPullParser.END_DOCUMENT, so the loop consumes every event until the input ends.
        while (eventType != 1) {
            switch (eventType) {
                // 2 is XmlPullParser.START_TAG. All of the element's attributes can be read at
                // this point, and every builder reads them here before next() moves on.
                case 2:
                    // A new wrapper is created for each start tag and bound to the same underlying
                    // parser, so its getters read the attributes of the element now being visited.
                    IParser<XmlPullParser> p = new XmlParser();
                    p.setParser(parser);
                    // A second root element would replace info with an empty root, and sections
                    // added before it would not appear in the result.
                    if (TAG_ROOT.equalsIgnoreCase(parser.getName())) {
                        info = getOnlineRootInfo();
                        break;
                    } else if (TAG_SECTION.equalsIgnoreCase(parser.getName())) {
                        // The new section becomes the target for following items. The previous
                        // section was already handed to info at its end tag, if it qualified, so
                        // replacing the reference loses nothing.
                        section = getOnlineSection(p);
                        break;
                    } else if (TAG_AD.equalsIgnoreCase(parser.getName())) {
                        section.add(getAdInfo(p));
                        break;
                    } else if (TAG_AD_AR.equalsIgnoreCase(parser.getName())) {
                        section.add(getAdHsyInfo(p));
                        break;
                    } else if (TAG_SONGLIST.equalsIgnoreCase(parser.getName())) {
                        // getSongListInfo builds the item. The position is set before the item is
                        // added, so it is the index of the item before it.
                        SongListInfo song = getSongListInfo(p);
                        // Worked example: in an empty section the first Songlist gets position -1.
                        // If one item precedes it, it gets position 0.
                        song.setPosition(section.size() - 1);
                        section.add(song);
                        break;
                    } else if (TAG_PICTORIAL.equalsIgnoreCase(parser.getName())) {
                        // This branch and several below pass the raw XmlPullParser instead of the
                        // wrapper p. Those builders read attributes through
                        // getFormatAttributeValue, so a missing attribute becomes "" rather than
                        // whatever the wrapper returns.
                        section.add(getPictorialItem(ctx, parser));
                        break;
                    } else if (TAG_RADIO.equalsIgnoreCase(parser.getName())) {
                        // Radios nest into a radio list only when the section's last item is an
                        // IntervarRadioList. A radiolist element both sets rtl and appends it, so
                        // that last item is the list rtl refers to. Example: radiolist, radio,
                        // radio gives one list with two radios. A radio after any other item goes
                        // straight into the section.
                        RadioInfo radioInfo = getRadioInfo(p);
                        if (section.size() <= 0 || !(section.getItems().get(section.size() - 1) instanceof IntervarRadioList)) {
                            section.add(radioInfo);
                            break;
                        }
                        // Appended to the open radio list, not to the section, so the section's
                        // size does not grow for nested radios.
                        rtl.addItem(radioInfo);
                        break;
                    } else if (TAG_ALBUM.equalsIgnoreCase(parser.getName())) {
                        section.add(getAlbumInfo(p));
                        break;
                    } else if (TAG_MV.equalsIgnoreCase(parser.getName())) {
                        section.add(getMvInfo(p));
                        break;
                    } else if (TAG_MVPL.equalsIgnoreCase(parser.getName())) {
                        section.add(getMvPlInfo(ctx, parser));
                        break;
                    } else if (TAG_LIST.equalsIgnoreCase(parser.getName())) {
                        section.add(getListInfo(p));
                        break;
                    } else if (TAG_MUSIC.equalsIgnoreCase(parser.getName())) {
                        section.add(getMusicInfo(p));
                        break;
                    } else if (TAG_PANCONTENT.equalsIgnoreCase(parser.getName())) {
                        section.add(getPanContentInfo(ctx, parser));
                        break;
                    } else if (TAG_BILLBOARD.equalsIgnoreCase(parser.getName())) {
                        // Remembered in bbl so that later tab elements outside a kubillboard
                        // attach to this billboard, not to the section.
                        bbl = getBillboardInfo(ctx, parser);
                        section.add(bbl);
                        break;
                    } else if (TAG_KUBILLBOARD.equalsIgnoreCase(parser.getName())) {
                        // Remembered in kuBbl. The flag set below routes tabs here until the
                        // matching end tag clears it.
                        kuBbl = getKuBillboardInfo(ctx, parser);
                        section.add(kuBbl);
                        isKuBillboard = true;
                        break;
                    } else if (TAG_HITBILLBOARD.equalsIgnoreCase(parser.getName())) {
                        section.add(getHitBillBoardInfo(ctx, parser));
                        break;
                    } else if (TAG_TAB.equalsIgnoreCase(parser.getName())) {
                        // Tabs never go into the section directly. Inside a kubillboard they join
                        // kuBbl, and anywhere else they join the most recent Billboard list.
                        TabInfo ti = getTabInfo(ctx, parser);
                        if (!isKuBillboard) {
                            bbl.addItem(ti);
                            break;
                        } else {
                            kuBbl.addItem(ti);
                            break;
                        }
                    } else if (TAG_ARTIST.equalsIgnoreCase(parser.getName())) {
                        section.add(getArtistInfo(p));
                        break;
                    } else if (TAG_RING.equalsIgnoreCase(parser.getName())) {
                        section.add(getRingInfo(ctx, parser));
                        break;
                    } else if (TAG_RINGPL.equalsIgnoreCase(parser.getName())) {
                        section.add(getRingPLInfo(ctx, parser));
                        break;
                    } else if (TAG_UNICOM_FLOW.equalsIgnoreCase(parser.getName())) {
                        section.add(getUnicomFlowInfo(ctx, parser));
                        break;
                    } else if ("recad".equalsIgnoreCase(parser.getName())) {
                        section.add(getRecadInfo(ctx, parser));
                        break;
                    } else if (TYPE_FOCUSSKIN.equalsIgnoreCase(parser.getName())) {
                        section.add(getSkinRecommendInfo(ctx, parser));
                        break;
                    } else if (TAG_APP.equalsIgnoreCase(parser.getName())) {
                        section.add(getAppInfo(ctx, parser));
                        break;
                    } else if ("qz_list".equalsIgnoreCase(parser.getName())) {
                        section.add(getTemplateAreaInfo(p));
                        break;
                    } else if ("show2".equalsIgnoreCase(parser.getName())) {
                        section.add(getShowInfo(p));
                        break;
                    } else if (TYPE_AUTO_TAG.equalsIgnoreCase(parser.getName())) {
                        section.add(getAutoTagInfo(ctx, parser));
                        break;
                    } else if ("songlist_rcm1".equalsIgnoreCase(parser.getName())) {
                        // The builder sets only id and description. With a non-null ctx the name
                        // comes from a string resource and a fixed suffix is appended to the
                        // description. An absent desc attribute is "", so the description becomes
                        // the suffix alone. With a null ctx the name stays unset.
                        SongListInfoRcm info2 = getSongListInfoRcm(ctx, parser);
                        if (ctx != null) {
                            info2.setName(ctx.getResources().getString(R.string.personal_taste));
                            info2.setDescription(info2.getDescription() + "更新");
                        }
                        // The recommendation type is stored whether or not ctx is available, so
                        // consumers can tell the two recommended list kinds apart even without the
                        // localized name.
                        info2.setRcmType("songlist_rcm1");
                        section.add(info2);
                        break;
                    } else if ("songlist_rcm2".equalsIgnoreCase(parser.getName())) {
                        SongListInfoRcm info3 = getSongListInfoRcm(ctx, parser);
                        if (ctx != null) {
                            info3.setName(ctx.getResources().getString(R.string.find_good_song));
                            info3.setDescription(info3.getDescription() + "更新");
                        }
                        info3.setRcmType("songlist_rcm2");
                        section.add(info3);
                        break;
                    } else if (TAG_TEMPLATE_CHILD_INFO.equalsIgnoreCase(parser.getName())) {
                        // An element named "info" becomes a ChildInfo tagged with the same "info"
                        // string as its info type.
                        ChildInfo childInfo = getChildInfo(ctx, parser);
                        childInfo.setInfoType(TAG_TEMPLATE_CHILD_INFO);
                        section.add(childInfo);
                        break;
                    } else if (TAG_USER_INFO.equalsIgnoreCase(parser.getName())) {
                        section.add(getUserInfo(ctx, parser));
                        break;
                    } else if (TAG_RADIO_LIST.equalsIgnoreCase(parser.getName())) {
                        // Starts an empty radio list in the section. Radio elements that follow it
                        // directly fill it, as described at the radio branch above.
                        rtl = new IntervarRadioList();
                        section.add(rtl);
                        break;
                    } else if ("cdbag".equalsIgnoreCase(parser.getName())) {
                        section.add(getCDBagInfo(ctx, parser));
                        break;
                    } else if ("recommendUser".equalsIgnoreCase(parser.getName())) {
                        section.add(getBindNewInfo(ctx, parser));
                        break;
                    } else if (TAG_SIGN_IN.equalsIgnoreCase(parser.getName())) {
                        section.add(getSignInInfo(parser));
                        break;
                    } else if (TAG_CATEGORY_LIST.equalsIgnoreCase(parser.getName())) {
                        section.add(getCateGoryListInfo(ctx, parser));
                        break;
                    }
                    // Unknown element names add nothing. The pull parser still descends into their
                    // children, so known elements nested in an unknown wrapper are still handled.
                    break;
                // 3 is XmlPullParser.END_TAG.
                case 3:
                    // The section end tag is compared case-sensitively with equals, unlike the
                    // start-tag checks. Only a lowercase "section" closing tag adds the section.
                    // Any other end tag is checked only for kubillboard, which ends tab routing to
                    // kuBbl.
                    if (!TAG_SECTION.equals(parser.getName())) {
                        if (TAG_KUBILLBOARD.equalsIgnoreCase(parser.getName())) {
                            isKuBillboard = false;
                            break;
                        }
                    } else if (!"合作推广".equals(section.getTitle())) {
                        info.addSection(section);
                        break;
                    }
                    break;
                default:
                    break;
            }
            // Advancing only here means every branch above must read its attributes before the
            // loop moves to the next event.
            eventType = parser.next();
        }
        return info;
    }

    /**
     * Builds the container for a section element. The subclass is chosen from the type attribute,
     * ignoring case. A missing or unknown type falls back to OnlineList, but setType still stores
     * the raw value, so consumers see the original type string.
     */
    public static BaseOnlineSection getOnlineSection(IParser p) {
        BaseOnlineSection section;
        String type = p.getStrValue("type");
        if ("banner".equalsIgnoreCase(type)) {
            section = new OnlineBanner();
        } else if ("business".equalsIgnoreCase(type)) {
            section = new OnlineSquareBusiness();
        } else if (TYPE_RECOM_EXTENSION.equalsIgnoreCase(type)) {
            section = new OnlineExtension();
        } else if (TYPE_MY_MODULE.equalsIgnoreCase(type)) {
            section = new MyModuleSection();
        } else if ("add_more".equalsIgnoreCase(type)) {
            section = new AddMoreSection();
        } else if ("list".equalsIgnoreCase(type)) {
            section = new OnlineList();
        } else if ("mv".equalsIgnoreCase(type)) {
            section = new OnlineMv();
        } else if ("music".equalsIgnoreCase(type)) {
            section = new OnlineMusic();
        } else if ("square".equalsIgnoreCase(type)) {
            section = new OnlineSquare();
        } else if (TYPE_SQUARE_3S.equalsIgnoreCase(type)) {
            section = new OnlineSquare3s();
        } else if (TYPE_SQUARE_4S.equalsIgnoreCase(type)) {
            section = new OnlineSquare4s();
        } else if (TYPE_USER_6S.equalsIgnoreCase(type)) {
            section = new OnlineUser6s();
        } else if ("mvsquare".equalsIgnoreCase(type)) {
            section = new OnlineMvSquare();
        } else if (TYPE_PAN_BANNER.equalsIgnoreCase(type)) {
            section = new OnlinePanBanner();
        } else if (TYPE_PAN_SQUARE.equalsIgnoreCase(type)) {
            section = new OnlinePanSquare();
        } else if (TYPE_PAN_TAG_SQUARE.equalsIgnoreCase(type)) {
            section = new OnlinePanTagSquare();
        } else if (TYPE_ARTIST_LIST.equalsIgnoreCase(type)) {
            section = new OnlineArtistList();
        } else if (TYPE_ROUND_3S.equalsIgnoreCase(type)) {
            section = new OnlineRound3s();
        } else if (TYPE_TANGRAM.equalsIgnoreCase(type)) {
            section = new OnlineTangram();
        } else {
            section = new OnlineList();
        }
        section.setType(type);
        section.setId(p.getStrValue("id"));
        // start, count and total default to 0 when the attribute is missing or not an integer, as
        // getDefaultInteger on the wrapper supplies.
        section.setStart(p.getDefaultInteger(ATTR_START, 0));
        section.setCount(p.getDefaultInteger("count", 0));
        section.setTotal(p.getDefaultInteger("total", 0));
        // The label is left unset only for the "3s" and "4s" layouts, ignoring case. Every other
        // type, including unknown ones, copies the label attribute.
        if (!(TYPE_SQUARE_3S.equalsIgnoreCase(type) || TYPE_SQUARE_4S.equalsIgnoreCase(type))) {
            section.setLabel(p.getStrValue("label"));
        }
        section.setClose(p.getStrValue("mclose"));
        String sectionId = p.getStrValue("section_id");
        // The section id is set only when the attribute is non-empty. A non-numeric value such as
        // "abc" makes the Integer constructor throw NumberFormatException, which propagates out of
        // parse.
        if (!TextUtils.isEmpty(sectionId)) {
            section.setSectionId(new Integer(sectionId));
        }
        section.setName(p.getStrValue("name"));
        // mid is read as a long with a default of 0, unlike start, count and total, which are
        // ints.
        section.setMid(p.getDefaultLongValue("mid", 0));
        section.setMdigest(p.getStrValue("mdigest"));
        section.setMdata(p.getStrValue("mdata"));
        section.setAppDesc(p.getStrValue("app_desc"));
        section.setAppUrl(p.getStrValue("app_url"));
        section.setAdText(p.getStrValue("ad_text"));
        section.setAndroidUrl(p.getStrValue("android_url"));
        section.setAction(p.getStrValue(ATTR_ACTION));
        section.setImg(p.getStrValue(ATTR_IMG));
        section.setArUrl(p.getStrValue(ATTR_AR_URL));
        section.setAdType(p.getStrValue("ad_type"));
        section.setHasClassify(p.getStrValue(ATTR_HAS_CLASSIFY));
        section.setMtype(p.getStrValue("mtype"));
        return section;
    }

    /**
     * Builds a song item from the current element through the wrapper. Numeric fields are
     * converted only when StringUtils.isNumeric accepts the text, so an unusable rid or duration
     * leaves the bean's own default instead of failing the parse.
     */
    public static MusicInfo getMusicInfo(IParser parser) {
        MusicInfo info = new MusicInfo();
        String rid = parser.getStrValue("rid");
        if (StringUtils.isNumeric(rid)) {
            info.setRid(Long.valueOf(rid));
        }
        info.setName(parser.getStrValue("name"));
        info.setArtist(parser.getStrValue("artist"));
        info.setAlbum(parser.getStrValue("album"));
        info.setShowtype(parser.getStrValue("showtype"));
        info.setDisable(parser.getStrValue("disable"));
        // Uploader and update time go through trimString, so these two fields hold "" instead of
        // null when the wrapper yields null.
        info.setUploader(trimString(parser.getStrValue("uploader")));
        info.setUpdateTime(trimString(parser.getStrValue(ATTR_UPTIME)));
        String duration = parser.getStrValue("duration");
        if (StringUtils.isNumeric(duration)) {
            info.setDuration(Integer.valueOf(duration));
        }
        info.setFormat(parser.getStrValue("format"));
        info.setHot(parser.getStrValue("hot"));
        info.setRes(parser.getStrValue("res"));
        info.setImageUrl(parser.getStrValue(ATTR_IMG));
        info.setSmallImageUrl(parser.getStrValue(ATTR_SMALL_IMG));
        info.setHasMv(parser.getStrValue(ATTR_MV_FLAG));
        info.setMvQuality(parser.getStrValue("mvquality"));
        info.setMinfo(parser.getStrValue("minfo"));
        info.setKmark(parser.getStrValue(ATTR_KMARK));
        info.setTrend(parser.getStrValue(ATTR_TREND));
        info.setExtend(parser.getStrValue("extend"));
        // pay_flag becomes the charge type, defaulting to 0 when missing or not an integer.
        info.setChargeType(parser.getDefaultInteger("pay_flag", 0));
        // Only the exact value 1 marks the new pay model: "1" gives true, while "2", "abc" or a
        // missing attribute (default 0) give false.
        boolean newPay = parser.getDefaultInteger("fpay", 0) == 1;
        info.setNewPay(newPay);
        info.setIsNew(parser.getStrValue("isnew"));
        info.setUnringid(parser.getStrValue(ATTR_UNRINGID));
        info.setYdringid(parser.getStrValue(ATTR_YDRINGID));
        String audio_id = parser.getStrValue(ATTR_AUDIO_ADID);
        // A missing or empty audio id is stored as "-1", so this field is never empty.
        if (TextUtils.isEmpty(audio_id)) {
            audio_id = "-1";
        }
        info.setAudioid(audio_id);
        info.setFloatAdId(parser.getStrValue(ATTR_FLOAT_ADID));
        info.setPicLable(parser.getStrValue("pic_label"));
        info.setmLongPicUrl(parser.getStrValue(ATTR_LONG_PIC));
        info.setMp4Url(parser.getStrValue(ATTR_MP4));
        info.setFocuSid(parser.getStrValue(ATTR_FOCU_SID));
        info.setAlbumSellTime(parser.getStrValue(ATTR_ALBUM_SELLTIME));
        return info;
    }

    /**
     * Returns "" for null and the argument unchanged otherwise, surrounding whitespace included.
     */
    private static String trimString(String uploader) {
        if (uploader == null) {
            return "";
        }
        return uploader;
    }

    /**
     * Builds a generic list item. The info attribute becomes the list description while desc fills
     * the separate description field, so the two texts stay distinct.
     */
    public static BaseQukuItemList getListInfo(IParser parser) {
        BaseQukuItemList list = new BaseQukuItemList();
        list.setId(parser.getStrValue("id"));
        list.setName(parser.getStrValue("name"));
        list.setImageUrl(parser.getStrValue(ATTR_IMG));
        list.setSmallImageUrl(parser.getStrValue(ATTR_SMALL_IMG));
        list.setListDescript(parser.getStrValue(ATTR_INFO));
        list.setDigest(parser.getStrValue("digest"));
        list.setExtend(parser.getStrValue("extend"));
        list.setIsNew(parser.getStrValue("isnew"));
        list.setHasClassify(parser.getStrValue(ATTR_HAS_CLASSIFY));
        list.setDescription(parser.getStrValue(ATTR_DESC));
        list.setmLongPicUrl(parser.getStrValue(ATTR_LONG_PIC));
        list.setMp4Url(parser.getStrValue(ATTR_MP4));
        list.setFocuSid(parser.getStrValue(ATTR_FOCU_SID));
        list.setAdStatisticsID(parser.getStrValue("statistics_id"));
        // The tips attribute holds a JSON object. parseTips returns null when it is empty, so this
        // shield info is null for items without tips.
        list.setBaseShieldItemInfo(parseTips(parser.getStrValue("tips")));
        return list;
    }

    /**
     * Builds an MV item. rid and duration are converted only when numeric, as in getMusicInfo.
     */
    public static MvInfo getMvInfo(IParser parser) {
        MvInfo info = new MvInfo();
        String rid = parser.getStrValue("rid");
        if (StringUtils.isNumeric(rid)) {
            info.setRid(Long.valueOf(rid));
        }
        info.setName(parser.getStrValue("name"));
        info.setArtist(parser.getStrValue("artist"));
        info.setAlbum(parser.getStrValue("album"));
        String duration = parser.getStrValue("duration");
        if (StringUtils.isNumeric(duration)) {
            info.setDuration(Integer.valueOf(duration));
        }
        info.setFormat(parser.getStrValue("format"));
        info.setHot(parser.getStrValue("hot"));
        info.setRes(parser.getStrValue("res"));
        info.setImageUrl(parser.getStrValue(ATTR_IMG));
        info.setSmallImageUrl(parser.getStrValue(ATTR_SMALL_IMG));
        info.setMvQuality(parser.getStrValue("mvquality"));
        // Every item built here is marked as having an MV, whatever the element's attributes say.
        info.setHasMv("1");
        info.setTrend(parser.getStrValue(ATTR_TREND));
        info.setExtend(parser.getStrValue("extend"));
        info.setIsNew(parser.getStrValue("isnew"));
        info.setUploader(parser.getStrValue("uploader"));
        String listenCnt = parser.getStrValue("listencnt");
        // Example: "12" gives 12, "x" fails to parse and is caught to give 0, and an empty value
        // leaves the listen count at the bean's default.
        try {
            if (!TextUtils.isEmpty(listenCnt)) {
                info.setListenCnt(Long.valueOf(listenCnt));
            }
        } catch (Exception e) {
            info.setListenCnt(0L);
        }
        info.setUptime(parser.getStrValue(ATTR_UPTIME));
        info.setmLongPicUrl(parser.getStrValue(ATTR_LONG_PIC));
        info.setMp4Url(parser.getStrValue(ATTR_MP4));
        info.setFocuSid(parser.getStrValue(ATTR_FOCU_SID));
        return info;
    }

    /**
     * Builds an ad item through the wrapper. Most fields are copied as strings, with no
     * conversion.
     */
    public static AdInfo getAdInfo(IParser parser) {
        AdInfo adInfo = new AdInfo();
        adInfo.setId(parser.getStrValue("id"));
        adInfo.setName(parser.getStrValue("name"));
        adInfo.setVersion(parser.getStrValue(ATTR_VERSION));
        adInfo.setPublish(parser.getStrValue("publish"));
        adInfo.setProvider(parser.getStrValue(ATTR_PROVIDER));
        adInfo.setDescription(parser.getStrValue(ATTR_DESC));
        adInfo.setUrl(parser.getStrValue(ATTR_URL));
        adInfo.setInApp(parser.getStrValue(ATTR_INAPP));
        adInfo.setImageUrl(parser.getStrValue(ATTR_IMG));
        adInfo.setSmallImageUrl(parser.getStrValue(ATTR_SMALL_IMG));
        adInfo.setExtend(parser.getStrValue("extend"));
        adInfo.setIsNew(parser.getStrValue("isnew"));
        adInfo.setUpdateTime(parser.getStrValue("update_time"));
        adInfo.setmLongPicUrl(parser.getStrValue(ATTR_LONG_PIC));
        adInfo.setMp4Url(parser.getStrValue(ATTR_MP4));
        adInfo.setFocuSid(parser.getStrValue(ATTR_FOCU_SID));
        // The orientation attribute is stored as the ad type, defaulting to 0 when it is missing
        // or not an integer.
        adInfo.setAdType(parser.getDefaultInteger(ATTR_ORIENTATION, 0));
        adInfo.setBaseShieldItemInfo(parseTips(parser.getStrValue("tips")));
        return adInfo;
    }

    /**
     * Builds the ad_ar item. Compared with getAdInfo it adds third-party, local id and report URL
     * fields, and it skips orientation and the mp4 and focus fields.
     */
    public static AdHsyInfo getAdHsyInfo(IParser parser) {
        AdHsyInfo adInfo = new AdHsyInfo();
        adInfo.setId(parser.getStrValue("id"));
        adInfo.setName(parser.getStrValue("name"));
        adInfo.setVersion(parser.getStrValue(ATTR_VERSION));
        adInfo.setPublish(parser.getStrValue("publish"));
        adInfo.setProvider(parser.getStrValue(ATTR_PROVIDER));
        adInfo.setDescription(parser.getStrValue(ATTR_DESC));
        adInfo.setUrl(parser.getStrValue(ATTR_URL));
        adInfo.setInApp(parser.getStrValue(ATTR_INAPP));
        adInfo.setImageUrl(parser.getStrValue(ATTR_IMG));
        adInfo.setSmallImageUrl(parser.getStrValue(ATTR_SMALL_IMG));
        adInfo.setExtend(parser.getStrValue("extend"));
        adInfo.setIsNew(parser.getStrValue("isnew"));
        adInfo.setUpdateTime(parser.getStrValue("update_time"));
        adInfo.setIsThirdParty(parser.getStrValue(ATTR_THIRDPARTY));
        adInfo.setLocalId(parser.getStrValue("local_id"));
        adInfo.setShowAdUrl(parser.getStrValue(ATTR_SHOW_ADURL));
        adInfo.setClickAdUrl(parser.getStrValue(ATTR_CLICK_ADURL));
        // pv_url is stored through setArtistName and cv_url through setArtistId. Readers of those
        // fields on this bean get the report URLs.
        adInfo.setArtistName(parser.getStrValue(ATTR_PVURL));
        adInfo.setArtistId(parser.getStrValue(ATTR_CVURL));
        adInfo.setAdStatisticsID(parser.getStrValue("statistics_id"));
        adInfo.setmLongPicUrl(parser.getStrValue(ATTR_LONG_PIC));
        adInfo.setBaseShieldItemInfo(parseTips(parser.getStrValue("tips")));
        return adInfo;
    }

    /**
     * Builds a ChildInfo from an "info" element. Attributes come through getFormatAttributeValue,
     * so missing ones are "".
     */
    private static ChildInfo getChildInfo(Context ctx, XmlPullParser parser) {
        ChildInfo info = new ChildInfo();
        String id = getFormatAttributeValue(parser, "id");
        // The single-argument URLDecoder.decode uses the platform default charset. '+' becomes a
        // space and %XX escapes are decoded, while a malformed escape throws
        // IllegalArgumentException out of parse.
        String decode = URLDecoder.decode(getFormatAttributeValue(parser, "name"));
        String desc = getFormatAttributeValue(parser, ATTR_DESC);
        String sex = getFormatAttributeValue(parser, "sex");
        info.setId(id);
        info.setName(decode);
        info.setDescription(desc);
        // The sex attribute is used as the child index. It must be an integer: a missing attribute
        // becomes "", and the Integer constructor then throws NumberFormatException, which ends
        // the whole parse.
        info.setChildIndex(new Integer(sex));
        info.isLastItem();
        return info;
    }

    /**
     * Builds an app promotion item. The local names don't match what the code reads: "version" is
     * stored as the jump URL, "provider" as the package name, "url" as the URL, and "inapp" as the
     * visibility value.
     */
    private static AppInfo getAppInfo(Context ctx, XmlPullParser parser) {
        AppInfo info = new AppInfo();
        String id = getFormatAttributeValue(parser, "id");
        String name = getFormatAttributeValue(parser, "name");
        String url = getFormatAttributeValue(parser, "version");
        String publish = getFormatAttributeValue(parser, "publish");
        String appName = getFormatAttributeValue(parser, "provider");
        String desc = getFormatAttributeValue(parser, ATTR_DESC);
        String siteInfo = getFormatAttributeValue(parser, "url");
        String state = getFormatAttributeValue(parser, ATTR_INAPP);
        String img = getFormatAttributeValue(parser, "img");
        info.setId(id);
        info.setName(name);
        info.setJumpUrl(url);
        info.setPublish(publish);
        info.setPackageName(appName);
        info.setDescription(desc);
        info.setUrl(siteInfo);
        info.setVisible(state);
        info.setImageUrl(img);
        info.setSmallImageUrl(getFormatAttributeValue(parser, "small_img"));
        // Falls back to the intro attribute only when desc was absent or empty. If both are
        // missing the description stays "".
        if (TextUtils.isEmpty(info.getDescription())) {
            info.setDescription(getFormatAttributeValue(parser, "intro"));
        }
        info.setExtend(getFormatAttributeValue(parser, "extend"));
        info.setIsNew(getFormatAttributeValue(parser, "isnew"));
        info.setMp4Url(getFormatAttributeValue(parser, ATTR_MP4));
        info.setFocuSid(getFormatAttributeValue(parser, ATTR_FOCU_SID));
        return info;
    }

    /**
     * Builds an auto-tag list item. Every field is read as a string with "" for missing
     * attributes.
     */
    private static AutoTagInfo getAutoTagInfo(Context ctx, XmlPullParser parser) {
        AutoTagInfo autoTag = new AutoTagInfo();
        String id = getFormatAttributeValue(parser, "id");
        String name = getFormatAttributeValue(parser, "name");
        String img = getFormatAttributeValue(parser, ATTR_IMG);
        String smallImg = getFormatAttributeValue(parser, ATTR_SMALL_IMG);
        // The "info" attribute (TAG_TEMPLATE_CHILD_INFO shares that string) becomes the list
        // description, and the "data" attribute read below becomes the tag.
        String haveTag = getFormatAttributeValue(parser, TAG_TEMPLATE_CHILD_INFO);
        String digest = getFormatAttributeValue(parser, "digest");
        String mData = getFormatAttributeValue(parser, "data");
        String extend = getFormatAttributeValue(parser, "extend");
        String isNew = getFormatAttributeValue(parser, ATTR_ISNEW);
        String hasClassify = getFormatAttributeValue(parser, ATTR_HAS_CLASSIFY);
        String desc = getFormatAttributeValue(parser, ATTR_DESC);
        String longpic = getFormatAttributeValue(parser, ATTR_LONG_PIC);
        autoTag.setId(id);
        autoTag.setName(name);
        autoTag.setImageUrl(img);
        autoTag.setSmallImageUrl(smallImg);
        autoTag.setListDescript(haveTag);
        autoTag.setDigest(digest);
        autoTag.setTag(mData);
        autoTag.setExtend(extend);
        autoTag.setIsNew(isNew);
        autoTag.setHasClassify(hasClassify);
        autoTag.setDescription(desc);
        autoTag.setmLongPicUrl(longpic);
        return autoTag;
    }

    /**
     * Builds a pan content item. desc fills the intro, and the separate info attribute goes into
     * its own field.
     */
    private static PanContentInfo getPanContentInfo(Context ctx, XmlPullParser parser) {
        PanContentInfo info = new PanContentInfo();
        String id = getFormatAttributeValue(parser, "id");
        String name = getFormatAttributeValue(parser, "name");
        String img = getFormatAttributeValue(parser, ATTR_IMG);
        String smallImg = getFormatAttributeValue(parser, ATTR_SMALL_IMG);
        String desc = getFormatAttributeValue(parser, ATTR_DESC);
        String infoValue = getFormatAttributeValue(parser, ATTR_INFO);
        String digest = getFormatAttributeValue(parser, "digest");
        info.setId(id);
        info.setName(name);
        info.setImageUrl(img);
        info.setSmallImageUrl(smallImg);
        info.setIntro(desc);
        info.setInfo(infoValue);
        info.setDigest(digest);
        // Same fallback rule as the other builders: the intro attribute is read only when desc
        // gave an empty string.
        if (TextUtils.isEmpty(info.getIntro())) {
            info.setIntro(getFormatAttributeValue(parser, ATTR_INTRO));
        }
        info.setExtend(getFormatAttributeValue(parser, "extend"));
        info.setIsNew(getFormatAttributeValue(parser, "isnew"));
        info.setmLongPicUrl(getFormatAttributeValue(parser, ATTR_LONG_PIC));
        return info;
    }

    /**
     * Builds a Billboard list, which later receives tab items in the XML loop. The generic name1-3
     * and artist1-3 attributes are repurposed: name1 to date, name2 to subtitle, name3 to cover,
     * artist1 to title, artist2 to description, and artist3 to tag.
     */
    private static BillboardInfo getBillboardInfo(Context ctx, XmlPullParser parser) {
        BillboardInfo info = new BillboardInfo();
        String id = getFormatAttributeValue(parser, "id");
        String name = getFormatAttributeValue(parser, "name");
        String img = getFormatAttributeValue(parser, ATTR_IMG);
        String smallImg = getFormatAttributeValue(parser, ATTR_SMALL_IMG);
        String desc = getFormatAttributeValue(parser, ATTR_DESC);
        String digest = getFormatAttributeValue(parser, "digest");
        // The rank comes from the radio_id attribute, as a string.
        String rank = getFormatAttributeValue(parser, ATTR_RADIO_ID);
        String publish = getFormatAttributeValue(parser, "publish");
        String isNew = getFormatAttributeValue(parser, ATTR_ISNEW);
        String extend = getFormatAttributeValue(parser, "extend");
        String name1 = getFormatAttributeValue(parser, "name1");
        String name2 = getFormatAttributeValue(parser, "name2");
        String name3 = getFormatAttributeValue(parser, "name3");
        String artist1 = getFormatAttributeValue(parser, ATTR_BBARTIST1);
        String artist2 = getFormatAttributeValue(parser, ATTR_BBARTIST2);
        String artist3 = getFormatAttributeValue(parser, ATTR_BBARTIST3);
        String longpic = getFormatAttributeValue(parser, ATTR_LONG_PIC);
        info.setId(id);
        info.setName(name);
        info.setImageUrl(img);
        info.setSmallImageUrl(smallImg);
        info.setListDescript(desc);
        info.setDigest(digest);
        info.setRank(rank);
        info.setPublish(publish);
        // desc fills the list description. When it is empty the intro attribute is used, and if
        // that is missing too the value stays "".
        if (TextUtils.isEmpty(info.getListDescript())) {
            info.setListDescript(getFormatAttributeValue(parser, ATTR_INTRO));
        }
        info.setExtend(extend);
        info.setIsNew(isNew);
        info.setBillboardDate(name1);
        info.setBillboardSubtitle(name2);
        info.setBillboardCover(name3);
        info.setBillboardTitle(artist1);
        info.setBillboardDesc(artist2);
        info.setBillboardTag(artist3);
        info.setmLongPicUrl(longpic);
        return info;
    }

    /**
     * Builds a kubillboard list, the second tab container. Compared with getBillboardInfo it
     * stores radio_id as the radio id, adds kuimg, and keeps name1-3 under their own names with no
     * artist fields.
     */
    private static KuBillBoardInfo getKuBillboardInfo(Context ctx, XmlPullParser parser) {
        KuBillBoardInfo info = new KuBillBoardInfo();
        String id = getFormatAttributeValue(parser, "id");
        String name = getFormatAttributeValue(parser, "name");
        String img = getFormatAttributeValue(parser, ATTR_IMG);
        String smallImg = getFormatAttributeValue(parser, ATTR_SMALL_IMG);
        String desc = getFormatAttributeValue(parser, ATTR_DESC);
        String digest = getFormatAttributeValue(parser, "digest");
        // Despite the local name, this value is passed to setRadioId below.
        String rank = getFormatAttributeValue(parser, ATTR_RADIO_ID);
        String publish = getFormatAttributeValue(parser, "publish");
        String kuImg = getFormatAttributeValue(parser, ATTR_KUIMG);
        String isNew = getFormatAttributeValue(parser, ATTR_ISNEW);
        String extend = getFormatAttributeValue(parser, "extend");
        String name1 = getFormatAttributeValue(parser, "name1");
        String name2 = getFormatAttributeValue(parser, "name2");
        String name3 = getFormatAttributeValue(parser, "name3");
        String longpic = getFormatAttributeValue(parser, ATTR_LONG_PIC);
        info.setId(id);
        info.setName(name);
        info.setImageUrl(img);
        info.setSmallImageUrl(smallImg);
        info.setIntro(desc);
        info.setDigest(digest);
        info.setRadioId(rank);
        info.setPublish(publish);
        if (TextUtils.isEmpty(info.getIntro())) {
            info.setIntro(getFormatAttributeValue(parser, ATTR_INTRO));
        }
        info.setKuImg(kuImg);
        info.setExtend(extend);
        info.setIsNew(isNew);
        info.setName1(name1);
        info.setName2(name2);
        info.setName3(name3);
        info.setmLongPicUrl(longpic);
        return info;
    }

    /**
     * Builds a hitbillboard item. It is added to the section as a plain item and never receives
     * tabs.
     */
    private static HitBillBoardInfo getHitBillBoardInfo(Context ctx, XmlPullParser parser) {
        HitBillBoardInfo info = new HitBillBoardInfo();
        String id = getFormatAttributeValue(parser, "id");
        String name = getFormatAttributeValue(parser, "name");
        String img = getFormatAttributeValue(parser, ATTR_IMG);
        String desc = getFormatAttributeValue(parser, ATTR_DESC);
        String digest = getFormatAttributeValue(parser, "digest");
        String name1 = getFormatAttributeValue(parser, "name1");
        String url = getFormatAttributeValue(parser, ATTR_URL);
        String longpic = getFormatAttributeValue(parser, ATTR_LONG_PIC);
        info.setId(id);
        info.setName(name);
        info.setImageUrl(img);
        info.setIntro(desc);
        info.setDigest(digest);
        info.setName1(name1);
        info.setUrl(url);
        info.setmLongPicUrl(longpic);
        return info;
    }

    /**
     * Builds a unicombag item from its id, name, desc, image and promotion attributes.
     */
    private static UnicomFlowInfo getUnicomFlowInfo(Context ctx, XmlPullParser parser) {
        UnicomFlowInfo info = new UnicomFlowInfo();
        info.setId(getFormatAttributeValue(parser, "id"));
        info.setName(getFormatAttributeValue(parser, "name"));
        info.setDescription(getFormatAttributeValue(parser, ATTR_DESC));
        info.setImageUrl(getFormatAttributeValue(parser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(parser, ATTR_SMALL_IMG));
        info.setMp4Url(getFormatAttributeValue(parser, ATTR_MP4));
        info.setFocuSid(getFormatAttributeValue(parser, ATTR_FOCU_SID));
        return info;
    }

    /**
     * Builds a skin recommendation from a focusskin element. All skin attributes fill a nested
     * SkinInfo, while the image, mp4 and focus fields sit on the wrapper item itself.
     */
    private static SkinRecommendInfo getSkinRecommendInfo(Context ctx, XmlPullParser parser) {
        SkinRecommendInfo info = new SkinRecommendInfo();
        SkinInfo item = new SkinInfo();
        item.setId(getFormatAttributeValue(parser, "id"));
        item.setName(getFormatAttributeValue(parser, "name"));
        item.setCategory(getFormatAttributeValue(parser, "category"));
        item.setTag(getFormatAttributeValue(parser, "tag"));
        item.setAdapted(getFormatAttributeValue(parser, ATTR_ADAPTED));
        item.setVersion(getFormatAttributeValue(parser, "version"));
        item.setVersionStr(getFormatAttributeValue(parser, "version_str"));
        item.setSize(getFormatAttributeValue(parser, "size"));
        item.setPic1(getFormatAttributeValue(parser, "pic1"));
        item.setPic2(getFormatAttributeValue(parser, "pic2"));
        item.setDate(getFormatAttributeValue(parser, "date"));
        item.setIsNew(getFormatAttributeValue(parser, ATTR_ISNEW));
        item.setFlag(getFormatAttributeValue(parser, ATTR_FLAG));
        item.setDownCnt(getFormatAttributeValue(parser, ATTR_DOWNCNT));
        // The nested skin is attached before the wrapper's own fields are set. Both read the same
        // element, so the order does not change any value.
        info.setSkinInfo(item);
        info.setImageUrl(getFormatAttributeValue(parser, ATTR_IMG));
        info.setMp4Url(getFormatAttributeValue(parser, ATTR_MP4));
        info.setFocuSid(getFormatAttributeValue(parser, ATTR_FOCU_SID));
        return info;
    }

    /**
     * Builds a ring item. The element's id becomes the ring id.
     */
    private static RingInfo getRingInfo(Context ctx, XmlPullParser parser) {
        RingInfo info = new RingInfo();
        String id = getFormatAttributeValue(parser, "id");
        String name = getFormatAttributeValue(parser, "name");
        String artist = getFormatAttributeValue(parser, "artist");
        String album = getFormatAttributeValue(parser, "album");
        String codeId = getFormatAttributeValue(parser, ATTR_CODEID);
        String extend = getFormatAttributeValue(parser, "extend");
        String isNew = getFormatAttributeValue(parser, ATTR_ISNEW);
        String longPic = getFormatAttributeValue(parser, ATTR_LONG_PIC);
        info.setRingId(id);
        info.setName(name);
        // The same name is stored both as the generic item name and as the ring name, so either
        // getter returns it.
        info.setRingName(name);
        info.setArtist(artist);
        info.setAlbum(album);
        info.setCodeId(codeId);
        info.setExtend(extend);
        info.setIsNew(isNew);
        info.setmLongPicUrl(longPic);
        return info;
    }

    /**
     * Builds a ring playlist. desc fills the intro, with the intro attribute as fallback.
     */
    private static RingPLInfo getRingPLInfo(Context ctx, XmlPullParser parser) {
        RingPLInfo info = new RingPLInfo();
        String id = getFormatAttributeValue(parser, "id");
        String name = getFormatAttributeValue(parser, "name");
        String img = getFormatAttributeValue(parser, ATTR_IMG);
        String desc = getFormatAttributeValue(parser, ATTR_DESC);
        String digest = getFormatAttributeValue(parser, "digest");
        String extend = getFormatAttributeValue(parser, "extend");
        String isNew = getFormatAttributeValue(parser, ATTR_ISNEW);
        String longPic = getFormatAttributeValue(parser, ATTR_LONG_PIC);
        info.setId(id);
        info.setName(name);
        info.setImageUrl(img);
        info.setIntro(desc);
        info.setDigest(digest);
        // Fallback applies only when desc was empty, and the value stays "" if intro is missing
        // too.
        if (TextUtils.isEmpty(info.getIntro())) {
            info.setIntro(getFormatAttributeValue(parser, ATTR_INTRO));
        }
        info.setExtend(extend);
        info.setIsNew(isNew);
        info.setmLongPicUrl(longPic);
        return info;
    }

    /**
     * Builds a recad item. The action attribute is kept so the consumer can decide what happens on
     * tap.
     */
    private static RecadInfo getRecadInfo(Context ctx, XmlPullParser parser) {
        RecadInfo info = new RecadInfo();
        String id = getFormatAttributeValue(parser, "id");
        String name = getFormatAttributeValue(parser, "name");
        String desc = getFormatAttributeValue(parser, ATTR_DESC);
        String url = getFormatAttributeValue(parser, ATTR_URL);
        String extend = getFormatAttributeValue(parser, "extend");
        String isNew = getFormatAttributeValue(parser, ATTR_ISNEW);
        info.setId(id);
        info.setName(name);
        info.setDescription(desc);
        info.setUrl(url);
        String imageUrl = getFormatAttributeValue(parser, ATTR_IMG);
        info.setImageUrl(imageUrl);
        String smallImgUrl = getFormatAttributeValue(parser, ATTR_SMALL_IMG);
        // An absent small image falls back to the main image. Example: img "a.jpg" with no
        // small_img stores "a.jpg" for both. If both are absent, both are "".
        if (TextUtils.isEmpty(smallImgUrl)) {
            smallImgUrl = imageUrl;
        }
        info.setSmallImageUrl(smallImgUrl);
        info.setAction(getFormatAttributeValue(parser, ATTR_ACTION));
        info.setDigest(getFormatAttributeValue(parser, "digest"));
        info.setExtend(extend);
        info.setIsNew(isNew);
        info.setmLongPicUrl(getFormatAttributeValue(parser, ATTR_LONG_PIC));
        return info;
    }

    /**
     * Builds an MV playlist item.
     */
    private static MvPlInfo getMvPlInfo(Context ctx, XmlPullParser parser) {
        MvPlInfo info = new MvPlInfo();
        String id = getFormatAttributeValue(parser, "id");
        String name = getFormatAttributeValue(parser, "name");
        String img = getFormatAttributeValue(parser, ATTR_IMG);
        String smallImg = getFormatAttributeValue(parser, ATTR_SMALL_IMG);
        // The intro comes from the info attribute here, not from desc, and falls back to the intro
        // attribute when it is empty.
        String desc = getFormatAttributeValue(parser, ATTR_INFO);
        String digest = getFormatAttributeValue(parser, "digest");
        String extend = getFormatAttributeValue(parser, "extend");
        String isNew = getFormatAttributeValue(parser, ATTR_ISNEW);
        String longPic = getFormatAttributeValue(parser, ATTR_LONG_PIC);
        info.setId(id);
        info.setName(name);
        info.setImageUrl(img);
        info.setSmallImageUrl(smallImg);
        info.setIntro(desc);
        info.setDigest(digest);
        if (TextUtils.isEmpty(info.getIntro())) {
            info.setIntro(getFormatAttributeValue(parser, ATTR_INTRO));
        }
        info.setExtend(extend);
        info.setIsNew(isNew);
        info.setmLongPicUrl(longPic);
        info.setMp4Url(getFormatAttributeValue(parser, ATTR_MP4));
        info.setFocuSid(getFormatAttributeValue(parser, ATTR_FOCU_SID));
        return info;
    }

    /**
     * Builds a tab, which the XML loop attaches to the current billboard list instead of the
     * section.
     */
    private static TabInfo getTabInfo(Context ctx, XmlPullParser parser) {
        TabInfo info = new TabInfo();
        String id = getFormatAttributeValue(parser, "id");
        String name = getFormatAttributeValue(parser, "name");
        String img = getFormatAttributeValue(parser, ATTR_IMG);
        String desc = getFormatAttributeValue(parser, ATTR_DESC);
        String publish = getFormatAttributeValue(parser, "publish");
        String digest = getFormatAttributeValue(parser, "digest");
        String type = getFormatAttributeValue(parser, "type");
        String isnew = getFormatAttributeValue(parser, ATTR_ISNEW);
        String extend = getFormatAttributeValue(parser, "extend");
        String name1 = getFormatAttributeValue(parser, "name1");
        String name2 = getFormatAttributeValue(parser, "name2");
        String name3 = getFormatAttributeValue(parser, "name3");
        String artist1 = getFormatAttributeValue(parser, ATTR_BBARTIST1);
        String artist2 = getFormatAttributeValue(parser, ATTR_BBARTIST2);
        String artist3 = getFormatAttributeValue(parser, ATTR_BBARTIST3);
        String longpic = getFormatAttributeValue(parser, ATTR_LONG_PIC);
        info.setId(id);
        info.setName(name);
        info.setImageUrl(img);
        info.setIntro(desc);
        info.setPublish(publish);
        info.setDigest(digest);
        // The element's type attribute becomes the tab type, which distinguishes tabs within one
        // billboard.
        info.setTabType(type);
        if (TextUtils.isEmpty(info.getIntro())) {
            info.setIntro(getFormatAttributeValue(parser, ATTR_INTRO));
        }
        info.setExtend(extend);
        info.setIsNew(isnew);
        info.setName1(name1);
        info.setName2(name2);
        info.setName3(name3);
        info.setArtist1(artist1);
        info.setArtist2(artist2);
        info.setArtist3(artist3);
        info.setmLongPicUrl(longpic);
        return info;
    }

    /**
     * Builds a sign-in item. It needs no Context, and its tips JSON is converted through parseTips
     * like the ad items.
     */
    private static SignInInfo getSignInInfo(XmlPullParser parser) {
        SignInInfo info = new SignInInfo();
        String id = getFormatAttributeValue(parser, "id");
        String name = getFormatAttributeValue(parser, "name");
        String img = getFormatAttributeValue(parser, ATTR_IMG);
        String url = getFormatAttributeValue(parser, ATTR_URL);
        String tips = getFormatAttributeValue(parser, "tips");
        info.setId(id);
        info.setName(name);
        info.setImageUrl(img);
        info.setUrl(url);
        info.setBaseShieldItemInfo(parseTips(tips));
        return info;
    }

    /**
     * Builds a recommendUser item from id, name, url and img only.
     */
    private static BindNewInfo getBindNewInfo(Context ctx, XmlPullParser parser) {
        BindNewInfo info = new BindNewInfo();
        String id = getFormatAttributeValue(parser, "id");
        String name = getFormatAttributeValue(parser, "name");
        String url = getFormatAttributeValue(parser, ATTR_URL);
        String img = getFormatAttributeValue(parser, ATTR_IMG);
        info.setId(id);
        info.setName(name);
        info.setUrl(url);
        info.setImageUrl(img);
        return info;
    }

    /**
     * Builds a cdbag item. It matches getBindNewInfo plus the tips shield info.
     */
    private static CdBagInfo getCDBagInfo(Context ctx, XmlPullParser parser) {
        CdBagInfo info = new CdBagInfo();
        String id = getFormatAttributeValue(parser, "id");
        String name = getFormatAttributeValue(parser, "name");
        String url = getFormatAttributeValue(parser, ATTR_URL);
        String img = getFormatAttributeValue(parser, ATTR_IMG);
        String tips = getFormatAttributeValue(parser, "tips");
        info.setId(id);
        info.setName(name);
        info.setUrl(url);
        info.setImageUrl(img);
        // parseTips yields null when tips is "", so a cdbag without tips carries no shield info.
        info.setBaseShieldItemInfo(parseTips(tips));
        return info;
    }

    /**
     * Builds a u_info user item. Both sex and uid must be numeric: a missing attribute becomes "",
     * and the Integer or Long constructor then throws NumberFormatException, which ends the parse.
     */
    private static OnlineUserInfo getUserInfo(Context ctx, XmlPullParser parser) {
        OnlineUserInfo info = new OnlineUserInfo();
        info.setName(getFormatAttributeValue(parser, "name"));
        String sex = getFormatAttributeValue(parser, "sex");
        // sex is boxed through new Integer and passed to setSex.
        info.setSex(new Integer(sex));
        info.setImageUrl(getFormatAttributeValue(parser, ATTR_IMG));
        String uid = getFormatAttributeValue(parser, ATTR_UID);
        // uid becomes the numeric id, so a value outside the long range also fails.
        info.setId(new Long(uid).longValue());
        return info;
    }

    /**
     * Builds an artist item through the wrapper. Count attributes map onto fields with other
     * names, as described below.
     */
    public static ArtistInfo getArtistInfo(IParser parser) {
        ArtistInfo info = new ArtistInfo();
        info.setId(parser.getStrValue("id"));
        info.setName(parser.getStrValue("name"));
        info.setImageUrl(parser.getStrValue(ATTR_IMG));
        info.setSmallImageUrl(parser.getStrValue(ATTR_SMALL_IMG));
        info.setDigest(parser.getStrValue("digest"));
        // Mapping as coded: albumcnt to play count, mvcnt to fan count, musiccnt to rank, radio_id
        // to hotness, and followers (as an int defaulting to 0) to song count.
        info.setPlayCount(parser.getStrValue("albumcnt"));
        info.setFanCount(parser.getStrValue(ATTR_MVCNT));
        info.setRank(parser.getStrValue(ATTR_MUSICCNT));
        info.setHotness(parser.getStrValue(ATTR_RADIO_ID));
        info.setExtend(parser.getStrValue("extend"));
        info.setIsNew(parser.getStrValue("isnew"));
        info.setSongCount(parser.getDefaultInteger("followers", 0));
        info.setmLongPicUrl(parser.getStrValue(ATTR_LONG_PIC));
        return info;
    }

    /**
     * Builds a new_list category item.
     */
    private static CategoryListInfo getCateGoryListInfo(Context ctx, XmlPullParser parser) {
        CategoryListInfo info = new CategoryListInfo();
        String id = getFormatAttributeValue(parser, "id");
        String img = getFormatAttributeValue(parser, ATTR_IMG);
        String name = getFormatAttributeValue(parser, "name");
        // The digest attribute fills digest even though the local is named desc. No desc attribute
        // is read.
        String desc = getFormatAttributeValue(parser, "digest");
        String extend = getFormatAttributeValue(parser, "extend");
        String isnew = getFormatAttributeValue(parser, ATTR_ISNEW);
        info.setId(id);
        info.setImageUrl(img);
        info.setName(name);
        info.setDigest(desc);
        info.setExtend(extend);
        info.setIsNew(isnew);
        return info;
    }

    /**
     * Builds an album item through the wrapper. The company attribute is stored as the detail URL.
     */
    public static AlbumInfo getAlbumInfo(IParser parser) {
        AlbumInfo info = new AlbumInfo();
        info.setId(parser.getStrValue("id"));
        info.setName(parser.getStrValue("name"));
        info.setArtist(parser.getStrValue("artist"));
        info.setDetailUrl(parser.getStrValue(ATTR_COMPANY));
        info.setPublish(parser.getStrValue("publish"));
        info.setHot(parser.getStrValue("hot"));
        info.setImageUrl(parser.getStrValue(ATTR_IMG));
        info.setSmallImageUrl(parser.getStrValue(ATTR_SMALL_IMG));
        info.setDigest(parser.getStrValue("digest"));
        info.setExtend(parser.getStrValue("extend"));
        info.setIsNew(parser.getStrValue("isnew"));
        info.setUpdateTime(parser.getStrValue("update_time"));
        // artist_id is read as an int with default 0 and stored as the create time.
        info.setCreateTime(parser.getDefaultInteger(ATTR_ARTIST_ID, 0));
        info.setDescription(parser.getStrValue(ATTR_DESC));
        // pay_flag is read as a long and cast to int, so values beyond the int range wrap. For
        // example 4294967297 becomes 1. A missing or unparseable value gives 0.
        info.payFlag = (int) parser.getDefaultLongValue(ATTR_PAY_FLAG, 0L);
        info.setIsThirdParty(parser.getStrValue(ATTR_THIRDPARTY));
        info.setLocalId(parser.getStrValue("local_id"));
        info.setShowAdUrl(parser.getStrValue(ATTR_SHOW_ADURL));
        info.setClickAdUrl(parser.getStrValue(ATTR_CLICK_ADURL));
        info.setmLongPicUrl(parser.getStrValue(ATTR_LONG_PIC));
        info.setMp4Url(parser.getStrValue(ATTR_MP4));
        info.setFocuSid(parser.getStrValue(ATTR_FOCU_SID));
        return info;
    }

    /**
     * Builds a song list item through the wrapper. Three fields have their own failure handling:
     * lossless, favorcnt and the tags JSON. Each leaves its field unset on bad input instead of
     * failing the parse.
     */
    public static SongListInfo getSongListInfo(IParser parser) {
        SongListInfo info = new SongListInfo();
        info.setId(parser.getStrValue("id"));
        info.setName(parser.getStrValue("name"));
        info.setImageUrl(parser.getStrValue(ATTR_IMG));
        info.setSmallImageUrl(parser.getStrValue(ATTR_SMALL_IMG));
        info.setIntro(parser.getStrValue(ATTR_DESC));
        info.setInfo(parser.getStrValue(ATTR_INFO));
        info.setDigest(parser.getStrValue("digest"));
        // Uses the intro attribute only when desc gave an empty value.
        if (TextUtils.isEmpty(info.getIntro())) {
            info.setIntro(parser.getStrValue(ATTR_INTRO));
        }
        info.setExtend(parser.getStrValue("extend"));
        info.setIsNew(parser.getStrValue("isnew"));
        info.setFlagType(parser.getStrValue(ATTR_FLAGTYPE));
        info.setBanUrl(parser.getStrValue(ATTR_BAN_URL));
        info.setBannerTxt(parser.getStrValue(ATTR_BANNER_TXT));
        info.setBannerImg(parser.getStrValue(ATTR_BANNER_IMG));
        info.setBannerUrl(parser.getStrValue(ATTR_BANNER_URL));
        info.setOpenType(parser.getStrValue(ATTR_OPEN_TYPE));
        // A missing or non-integer lossless mark throws inside the Integer constructor. The
        // exception is caught and printed, so the field stays at the bean's default.
        try {
            info.setLossless(new Integer(parser.getStrValue(ATTR_LOSSLESS)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setIsThirdParty(parser.getStrValue(ATTR_THIRDPARTY));
        info.setLocalId(parser.getStrValue("local_id"));
        info.setShowAdUrl(parser.getStrValue(ATTR_SHOW_ADURL));
        info.setClickAdUrl(parser.getStrValue(ATTR_CLICK_ADURL));
        info.setmLongPicUrl(parser.getStrValue(ATTR_LONG_PIC));
        info.setCommentCnt(parser.getStrValue(ATTR_COMMENT_CNT));
        info.setListenCnt(parser.getStrValue("listencnt"));
        info.setMp4Url(parser.getStrValue(ATTR_MP4));
        info.setFocuSid(parser.getStrValue(ATTR_FOCU_SID));
        // A missing or non-numeric favorite count raises NumberFormatException, which is swallowed
        // so the count stays at its default.
        try {
            info.setFavorCnt(Long.valueOf(parser.getStrValue(ATTR_FAVORCNT)));
        } catch (NumberFormatException e) {
        }
        // The tags attribute holds a JSON array of objects with name and id.
        String str = parser.getStrValue(ATTR_TAGS);
        try {
            JSONArray jsonArray = new JSONArray(str);
            // An empty array leaves tags unset rather than setting an empty list. If any entry
            // isn't an object, getJSONObject throws and no tags are set at all, because setTags
            // runs only after the loop finishes.
            if (jsonArray.length() > 0) {
                List<Tag> tags = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObj = jsonArray.getJSONObject(i);
                    Tag tag = new Tag();
                    tag.setName(itemObj.optString("name"));
                    tag.setId(itemObj.optString("id"));
                    tags.add(tag);
                }
                info.setTags(tags);
            }
        } catch (JSONException e) {
        }
        return info;
    }

    /**
     * Builds a pictorial item from id, name, img, desc and extend.
     */
    private static PictorialItem getPictorialItem(Context ctx, XmlPullParser parser) {
        PictorialItem info = new PictorialItem();
        // The item type is set explicitly to "pictorial" so consumers can tell it apart from other
        // items.
        info.setQukuItemType("pictorial");
        info.setId(getFormatAttributeValue(parser, "id"));
        info.setName(getFormatAttributeValue(parser, "name"));
        info.setImageUrl(getFormatAttributeValue(parser, ATTR_IMG));
        info.setDescription(getFormatAttributeValue(parser, ATTR_DESC));
        info.setExtend(getFormatAttributeValue(parser, "extend"));
        return info;
    }

    /**
     * Builds a radio item through the wrapper. It is called both for radios placed directly in a
     * section and for radios nested in a radio list.
     */
    public static RadioInfo getRadioInfo(IParser parser) {
        RadioInfo info = new RadioInfo();
        info.setId(parser.getStrValue("id"));
        String radioId = parser.getStrValue(ATTR_RADIO_ID);
        // radio_id is converted only when non-empty. A non-numeric value throws
        // NumberFormatException out of parse.
        if (!TextUtils.isEmpty(radioId)) {
            info.setRadioId(Integer.valueOf(radioId));
        }
        info.setName(parser.getStrValue("name"));
        info.setDescription(parser.getStrValue(ATTR_DESC));
        info.setImageUrl(parser.getStrValue(ATTR_IMG));
        info.setSmallImageUrl(parser.getStrValue(ATTR_SMALL_IMG));
        info.setDigest(parser.getStrValue("digest"));
        info.setListenCnt(parser.getStrValue("listencnt"));
        // The description falls back to the intro attribute when desc is empty.
        if (TextUtils.isEmpty(info.getDescription())) {
            info.setDescription(parser.getStrValue(ATTR_INTRO));
        }
        info.setExtend(parser.getStrValue("extend"));
        info.setIsNew(parser.getStrValue("isnew"));
        info.setStartTime(parser.getStrValue("start_time"));
        info.setEndTime(parser.getStrValue("end_time"));
        info.setmLongPicUrl(parser.getStrValue(ATTR_LONG_PIC));
        info.setAdStatisticsID(parser.getStrValue("statistics_id"));
        info.setBaseShieldItemInfo(parseTips(parser.getStrValue("tips")));
        return info;
    }

    /**
     * Builds a show2 item. The param attribute is kept as an opaque string.
     */
    public static ShowInfo getShowInfo(IParser parser) {
        ShowInfo info = new ShowInfo();
        info.setId(parser.getStrValue("id"));
        info.setName(parser.getStrValue("name"));
        info.setImageUrl(parser.getStrValue(ATTR_IMG));
        info.setDescription(parser.getStrValue(ATTR_DESC));
        info.setExtend(parser.getStrValue("extend"));
        info.setDigest(parser.getStrValue("digest"));
        info.setChannel(parser.getStrValue(ATTR_CHANNEL));
        info.setAdStatisticsID(parser.getStrValue("statistics_id"));
        info.setIsThirdParty(parser.getStrValue(ATTR_THIRDPARTY));
        info.setLocalId(parser.getStrValue("local_id"));
        info.setShowAdUrl(parser.getStrValue(ATTR_SHOW_ADURL));
        info.setClickAdUrl(parser.getStrValue(ATTR_CLICK_ADURL));
        info.setmLongPicUrl(parser.getStrValue(ATTR_LONG_PIC));
        info.setMp4Url(parser.getStrValue(ATTR_MP4));
        info.setFocuSid(parser.getStrValue(ATTR_FOCU_SID));
        // ATTR_SHOWPARAM is the "param" attribute.
        info.setParam(parser.getStrValue(ATTR_SHOWPARAM));
        info.setBaseShieldItemInfo(parseTips(parser.getStrValue("tips")));
        return info;
    }

    /**
     * Builds a qz_list template area item through the wrapper.
     */
    public static TemplateAreaInfo getTemplateAreaInfo(IParser parser) {
        TemplateAreaInfo info = new TemplateAreaInfo();
        info.setId(parser.getStrValue("id"));
        info.setName(parser.getStrValue("name"));
        info.setImageUrl(parser.getStrValue(ATTR_IMG));
        info.setSmallImageUrl(parser.getStrValue(ATTR_SMALL_IMG));
        // TAG_TEMPLATE_CHILD_INFO is the string "info", used here as an attribute name, so the
        // info attribute fills the intro.
        info.setIntro(parser.getStrValue(TAG_TEMPLATE_CHILD_INFO));
        info.setDigest(parser.getStrValue("digest"));
        info.setExtend(parser.getStrValue("extend"));
        info.setIsNew(parser.getStrValue("isnew"));
        info.setHasClassify(parser.getStrValue(ATTR_HAS_CLASSIFY));
        info.setDescription(parser.getStrValue(ATTR_DESC));
        info.setAdStatisticsID(parser.getStrValue("statistics_id"));
        info.setIsThirdParty(parser.getStrValue(ATTR_THIRDPARTY));
        info.setLocalId(parser.getStrValue("local_id"));
        info.setShowAdUrl(parser.getStrValue(ATTR_SHOW_ADURL));
        info.setClickAdUrl(parser.getStrValue(ATTR_CLICK_ADURL));
        info.setmLongPicUrl(parser.getStrValue(ATTR_LONG_PIC));
        info.setMp4Url(parser.getStrValue(ATTR_MP4));
        info.setFocuSid(parser.getStrValue(ATTR_FOCU_SID));
        info.setBaseShieldItemInfo(parseTips(parser.getStrValue("tips")));
        return info;
    }

    /**
     * Reads only id and description. The name and recommendation type are filled by the XML loop
     * afterwards, depending on which rcm element was seen.
     */
    private static SongListInfoRcm getSongListInfoRcm(Context ctx, XmlPullParser parser) {
        SongListInfoRcm info = new SongListInfoRcm();
        info.setId(getFormatAttributeValue(parser, "id"));
        info.setDescription(getFormatAttributeValue(parser, ATTR_DESC));
        return info;
    }

    /**
     * Appends users from a collectors JSON response to source and returns {total, start}. Empty
     * input or a missing data value returns {0, 0} without touching source. Example:
     * {"total":25,"start":10,"data":[...]} returns {25, 10}.
     */
    public static int[] analysisCollectors(List<BaseQukuItem> source, String jsonStr) {
        int[] nums = new int[]{0, 0};
        if (TextUtils.isEmpty(jsonStr)) {
            return nums;
        }
        try {
            JSONObject rootJSONObj = new JSONObject(jsonStr);
            // The data value is fetched as text through getString and re-parsed as an array, so it
            // may be an embedded array or a string that holds one.
            String itemsObject = getString(rootJSONObj, "data");
            if (TextUtils.isEmpty(itemsObject)) {
                return nums;
            }
            JSONArray items = new JSONArray(itemsObject);
            // The counts are stored before the loop, so a JSON error partway through still returns
            // the real totals along with the users added so far.
            nums[0] = getInt(rootJSONObj, "total");
            nums[1] = getInt(rootJSONObj, ATTR_START);
            int count = items.length();
            // Users are appended in array order. A non-object entry throws JSONException, which
            // stops the loop but keeps earlier users in source.
            for (int i = 0; i < count; i++) {
                OnlineUserInfo item = parseOnlineUserInfo(items.getJSONObject(i));
                if (item != null) {
                    source.add(item);
                }
            }
            return nums;
        } catch (JSONException e) {
            return nums;
        }
    }

    /**
     * Wraps the collectors list into a fresh root with one OnlineList section, using total and
     * start from analysisCollectors.
     */
    public static OnlineRootInfo parseColletors(Context ctx, String jsonStr) {
        OnlineRootInfo rootInfo = getOnlineRootInfo();
        OnlineList onlineList = new OnlineList();
        int[] nums = analysisCollectors(onlineList.getItems(), jsonStr);
        onlineList.setTotal(nums[0]);
        onlineList.setStart(nums[1]);
        rootInfo.addSection(onlineList);
        return rootInfo;
    }

    /**
     * Fills a user from one JSON object. Any exception stops filling at the failing field, and the
     * partly filled user is returned, so this method never returns null.
     */
    private static OnlineUserInfo parseOnlineUserInfo(JSONObject userObj) {
        OnlineUserInfo item = new OnlineUserInfo();
        try {
            // name and nick are URL-decoded with the platform default charset, so '+' becomes a
            // space and %XX escapes are decoded.
            item.setName(URLDecoder.decode(getString(userObj, "name")));
            item.setNick(URLDecoder.decode(getString(userObj, "nick")));
            item.setId(getLong(userObj, "id"));
            item.setUrl(getString(userObj, "pic"));
            item.setSex(getInt(userObj, "sex"));
            item.setVip(getInt(userObj, "vip"));
            item.setVip2(getInt(userObj, "vip2"));
            item.setVip3(getInt(userObj, "vip3"));
        } catch (Exception e) {
        }
        return item;
    }

    /**
     * Wraps the recommended songs into a fresh root with one OnlineMusic section.
     */
    public static OnlineRootInfo parseSongListRcm(Context ctx, String jsonStr) {
        OnlineRootInfo rootInfo = getOnlineRootInfo();
        rootInfo.addSection(analysisSongListRcm(jsonStr));
        return rootInfo;
    }

    /**
     * Expects a top-level JSON array of song objects. Empty input returns an empty section. A
     * parse error keeps the songs added before it.
     */
    private static BaseOnlineSection analysisSongListRcm(String jsonStr) {
        BaseOnlineSection onlineMusic = new OnlineMusic();
        if (TextUtils.isEmpty(jsonStr)) {
            return onlineMusic;
        }
        try {
            // A response whose top level is an object rather than an array throws here, so the
            // section comes back empty.
            JSONArray array = new JSONArray(jsonStr);
            int count = array.length();
            for (int i = 0; i < count; i++) {
                MusicInfo musicInfo = parseMusicInfo(array.getJSONObject(i));
                if (musicInfo != null) {
                    onlineMusic.add(musicInfo);
                }
            }
        } catch (JSONException e) {
        }
        return onlineMusic;
    }

    /**
     * Builds a song from a recommendation or purchase JSON object. A missing or non-numeric id
     * throws at once, returning a song with nothing set. The later optional groups each have their
     * own try blocks, so one bad group does not stop the others.
     */
    private static MusicInfo parseMusicInfo(JSONObject musicObj) {
        MusicInfo musicInfo = new MusicInfo();
        try {
            musicInfo.setRid(musicObj.getLong("id"));
            musicInfo.setName(getString(musicObj, "name"));
            musicInfo.setArtist(getString(musicObj, "artist"));
            musicInfo.setAlbum(getString(musicObj, "album"));
            musicInfo.setFormat(getString(musicObj, "formats"));
            musicInfo.setChargeType((int) getLong(musicObj, "pay"));
            musicInfo.setNewPay(getInt(musicObj, "fpay") == 1);
            musicInfo.setMinfo(getString(musicObj, "minfo"));
            musicInfo.setKmark(getString(musicObj, "kmark"));
            // rtime is in seconds and is multiplied to milliseconds, for example 3600 becomes
            // 3600000. A missing rtime gives 0 and leaves the release time unset.
            long timestamp = getLong(musicObj, "rtime") * 1000;
            if (timestamp != 0) {
                DateFormatter dateFormatter = new DateFormatter();
                dateFormatter.setTime(timestamp);
                musicInfo.setRtime(dateFormatter.toDateString());
            }
            try {
                // mvflag and mvquality share one try block, so a non-numeric mvflag such as "yes"
                // throws and skips reading mvquality too.
                String mvStr = getString(musicObj, "mvflag");
                // The MV flag is set only for a positive integer. "0", "-1" or a missing value
                // leave it unset.
                if (!(TextUtils.isEmpty(mvStr) || Integer.valueOf(mvStr).intValue() <= 0)) {
                    musicInfo.setHasMv("1");
                }
                musicInfo.setMvQuality(getString(musicObj, "mvquality"));
            } catch (Exception ignored) {
            }
            try {
                // The checks run in order. Any pid containing "vip" gets one of two fixed labels
                // depending on the new-pay flag, even if it also contains "song" or "album". Only
                // pids without "vip" fall through to the priced single-song or album labels.
                String pid = getString(musicObj, "pid");
                if (!TextUtils.isEmpty(pid) && pid.contains("vip") && !musicInfo.isNewPay()) {
                    musicInfo.setVipMoreInfo("VIP免费");
                } else if (!TextUtils.isEmpty(pid) && pid.contains("vip") && musicInfo.isNewPay()) {
                    musicInfo.setVipMoreInfo("VIP新付费");
                } else if (!TextUtils.isEmpty(pid) && pid.contains("song")) {
                    // The price is formatted with String.valueOf(double), so a JSON price of 2 is
                    // shown as "2.0", and a missing price as "0.0".
                    String price = String.valueOf(getDouble(musicObj, "price"));
                    musicInfo.setVipMoreInfo("单曲:" + price);
                } else if (!TextUtils.isEmpty(pid) && pid.contains("album")) {
                    String price = String.valueOf(getDouble(musicObj, "price"));
                    musicInfo.setVipMoreInfo("专辑:" + price);
                }
            } catch (Exception ignored) {
            }
            try {
                // newreason is an array of objects. Their desc values are joined with no
                // separator, for example "a" and "b" give "ab". A missing array or a missing desc
                // throws, is printed, and leaves the description unset, but the song is still
                // returned.
                JSONArray array = musicObj.getJSONArray("newreason");
                StringBuilder sb = new StringBuilder();
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    sb.append(array.getJSONObject(i).getString(ATTR_DESC));
                }
                musicInfo.setDescription(sb.toString());
                return musicInfo;
            } catch (JSONException e) {
                e.printStackTrace();
                return musicInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return musicInfo;
        }
    }

    /**
     * Parses one uploader record. Null input, a status other than 1, or any JSON failure returns
     * null. Otherwise the record comes from the data object, with total copied from the top level.
     */
    public static UGCUploaderInfo parserUploaderInfo(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        UGCUploaderInfo uploaderInfo = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optInt returns 0 for a missing status, so such a response is rejected like any other
            // status that isn't 1.
            int status = jsonObj.optInt("status");
            if (status != 1) {
                return null;
            }
            String dataStr = jsonObj.optString("data");
            // data is read as text and parsed as an object. If it is missing, optString gives ""
            // and the parse throws, so the method returns null.
            uploaderInfo = parseUGCUploaderInfoObj(new JSONObject(dataStr));
            uploaderInfo.setTotal(jsonObj.optInt("total"));
            return uploaderInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return uploaderInfo;
        }
    }

    /**
     * Parses an array of uploader records. It returns null for null input, a status other than 1,
     * or data that isn't an array, and otherwise a list in array order.
     */
    public static List<UGCUploaderInfo> parserUploaderInfos(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        List<UGCUploaderInfo> uploaderInfos = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            int status = jsonObj.optInt("status");
            if (status != 1) {
                return null;
            }
            String dataStr = jsonObj.optString("data");
            JSONArray dataArray = new JSONArray(dataStr);
            int len = dataArray.length();
            uploaderInfos = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                // The list is created only after data parses, so a failure before the loop yields
                // null rather than an empty list.
                uploaderInfos.add(parseUGCUploaderInfoObj((JSONObject) dataArray.get(i)));
            }
            return uploaderInfos;
        } catch (JSONException e) {
            e.printStackTrace();
            return uploaderInfos;
        }
    }

    /**
     * Builds an uploader from one object with opt getters, so missing fields become "" or 0
     * instead of throwing. Null input returns null.
     */
    public static UGCUploaderInfo parseUGCUploaderInfoObj(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        UGCUploaderInfo uploaderInfo = new UGCUploaderInfo();
        uploaderInfo.setUploadIp(jsonObj.optString("upload_ip"));
        uploaderInfo.setUploadUid(jsonObj.optLong("upload_uid"));
        uploaderInfo.setUploadTime(jsonObj.optString("upload_time"));
        // The nickname is percent-decoded with Uri.decode.
        uploaderInfo.setNickname(Uri.decode(jsonObj.optString("nickname")));
        uploaderInfo.setUserHead(jsonObj.optString("userhead"));
        return uploaderInfo;
    }

    /**
     * Parses uploaded albums into one OnlineList. A status of 0, including a missing status,
     * returns an empty list. A missing data array throws inside getJSONArray and returns the list
     * with only its total set.
     */
    public static OnlineList parserUploadAlbums(String jsonStr) {
        OnlineList album = new OnlineList();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The total is read only after the status check, so a rejected response keeps the
            // list's default total.
            if (jsonObj.optInt("status") == 0) {
                return album;
            }
            album.setTotal(jsonObj.optInt("total"));
            // A non-object entry throws and ends the loop, keeping albums already added.
            JSONArray dataArray = jsonObj.getJSONArray("data");
            if (dataArray == null) {
                return album;
            }
            int len = dataArray.length();
            for (int i = 0; i < len; i++) {
                album.add(parserUGCAlbum(dataArray.getJSONObject(i)));
            }
            return album;
        } catch (JSONException e) {
            return album;
        }
    }

    /**
     * Maps one uploaded album with opt getters. Its status becomes the rank and music_num the
     * track count.
     */
    private static AlbumInfo parserUGCAlbum(JSONObject albumObj) {
        AlbumInfo album = new AlbumInfo();
        album.setId(albumObj.optLong("albumid"));
        album.setName(albumObj.optString("albumname"));
        album.setImageUrl(albumObj.optString("album_cover"));
        album.setRank(albumObj.optInt("status"));
        album.setArtist(albumObj.optString("artist"));
        album.setTrackCount(albumObj.optInt("music_num"));
        album.setUpdateTime(albumObj.optString("upload_time"));
        return album;
    }

    /**
     * Same flow as parserUploadMusics' album counterpart: empty input or a status of 0 returns an
     * empty section, and the total is set before the items.
     */
    public static OnlineMusic parserUploadMusics(String jsonStr) {
        OnlineMusic musics = new OnlineMusic();
        if (TextUtils.isEmpty(jsonStr)) {
            return musics;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optInt defaults to 0, so a response without a status is treated like status 0 and
            // returns empty.
            if (jsonObj.optInt("status") == 0) {
                return musics;
            }
            musics.setTotal(jsonObj.optInt("total"));
            JSONArray dataArray = jsonObj.getJSONArray("data");
            if (dataArray == null) {
                return musics;
            }
            int len = dataArray.length();
            for (int i = 0; i < len; i++) {
                musics.add(parserUGCMusic(dataArray.getJSONObject(i)));
            }
            return musics;
        } catch (JSONException e) {
            return musics;
        }
    }

    /**
     * Maps one uploaded song with opt getters. music_name becomes the name, status the upload
     * status, and length the duration.
     */
    private static MusicInfo parserUGCMusic(JSONObject musicObj) {
        MusicInfo music = new MusicInfo();
        music.setRid(musicObj.optLong("rid"));
        music.setArtist(musicObj.optString("artist"));
        music.setName(musicObj.optString("music_name"));
        music.setUploadStatus(musicObj.optInt("status"));
        music.setUptime(musicObj.optString("upload_time"));
        music.setDuration(musicObj.optInt("length"));
        music.setAlbum(musicObj.optString("album"));
        return music;
    }

    /**
     * Wraps purchased albums into a fresh root. It adds whatever analysisVipBuyedAlbum returns as
     * the only section, which is null when the user array is absent.
     */
    public static OnlineRootInfo parseVipBuyedAlbum(Context ctx, String jsonStr) throws Exception {
        OnlineRootInfo rootInfo = getOnlineRootInfo();
        rootInfo.addSection(analysisVipBuyedAlbum(jsonStr));
        return rootInfo;
    }

    /**
     * Empty input returns an empty list. A missing or non-array "user" value returns null.
     * Otherwise the total and each parsed album are added. A JSON error is logged, and the albums
     * added so far are returned.
     */
    public static OnlineList analysisVipBuyedAlbum(String jsonStr) {
        OnlineList album = new OnlineList();
        if (TextUtils.isEmpty(jsonStr)) {
            return album;
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // getJSONArray returns null both for a missing key and for a value that isn't an
            // array, which leads to the null return below.
            JSONArray albumArray = getJSONArray(obj, "user");
            if (albumArray == null) {
                return null;
            }
            album.setTotal(getInt(obj, "total"));
            int count = albumArray.length();
            for (int i = 0; i < count; i++) {
                AlbumInfo albumInfo = parseAlbumInfo(albumArray.getJSONObject(i));
                if (albumInfo != null) {
                    album.add(albumInfo);
                }
            }
        } catch (JSONException e) {
            // Only the message is logged. The partly filled list is returned, not null.
            AppLogger.logMessage("vipBuyed", "analysis JSONException");
        }
        return album;
    }

    /**
     * Builds a purchased album. A missing or non-numeric id throws at once and returns an album
     * with nothing set. Once the id is read, the other getters return defaults instead of
     * throwing.
     */
    private static AlbumInfo parseAlbumInfo(JSONObject albumObj) {
        AlbumInfo albumInfo = new AlbumInfo();
        try {
            albumInfo.setId(albumObj.getLong("id"));
            // buy is in seconds and becomes milliseconds, for example 60 becomes 60000. A missing
            // value gives 0 and leaves the purchase time unset.
            long timestamp = getLong(albumObj, "buy") * 1000;
            if (timestamp != 0) {
                DateFormatter dateFormatter = new DateFormatter();
                dateFormatter.setTime(timestamp);
                albumInfo.setRtime(dateFormatter.toDateString());
            }
            albumInfo.setCost(getDouble(albumObj, "price"));
            albumInfo.setGroupType(getInt(albumObj, "boughtCnt"));
            // Display fields sit in an optional nested info object. When it is absent, name,
            // artist and the image URLs stay unset.
            JSONObject infoObj = albumObj.optJSONObject("info");
            if (infoObj != null) {
                albumInfo.setName(getString(infoObj, "name"));
                albumInfo.setArtist(getString(infoObj, "artist"));
                albumInfo.setImageUrl(getString(infoObj, "pic"));
                albumInfo.setPublish(getString(infoObj, "publish"));
                albumInfo.setPic300Url(getString(infoObj, "pic300"));
                albumInfo.setGiftUrl(getString(infoObj, "giftUrl"));
                albumInfo.setCardUrl(getString(infoObj, "cardUrl"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return albumInfo;
    }

    /**
     * Wraps purchased songs into a fresh root. It adds the section from analysisVipBuyedSong,
     * which is null when the songs array is absent.
     */
    public static OnlineRootInfo parseVipBuyedSong(Context ctx, String jsonStr) throws Exception {
        OnlineRootInfo rootInfo = getOnlineRootInfo();
        rootInfo.addSection(analysisVipBuyedSong(jsonStr));
        return rootInfo;
    }

    /**
     * Reads a songs array with parseMusicInfo and the top-level total. Empty input gives an empty
     * section, a missing or non-array songs value gives null, and a JSON error is logged while
     * keeping the songs added so far.
     */
    public static OnlineMusic analysisVipBuyedSong(String jsonStr) {
        OnlineMusic musics = new OnlineMusic();
        if (TextUtils.isEmpty(jsonStr)) {
            return musics;
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // getJSONArray returns null instead of throwing when the key is missing.
            JSONArray musicArray = getJSONArray(obj, "songs");
            if (musicArray == null) {
                return null;
            }
            musics.setTotal(getInt(obj, "total"));
            int count = musicArray.length();
            for (int i = 0; i < count; i++) {
                MusicInfo musicInfo = parseMusicInfo(musicArray.getJSONObject(i));
                if (musicInfo != null) {
                    musics.add(musicInfo);
                }
            }
        } catch (JSONException e) {
            AppLogger.logMessage("vipBuyed", "analysis JSONException");
        }
        return musics;
    }

    /**
     * Wraps a user's listening rank into a fresh root. dateType names the JSON key that holds the
     * period's array.
     */
    public static OnlineRootInfo parseUserListenRankSong(Context ctx, String jsonStr, String dateType) throws Exception {
        OnlineRootInfo rootInfo = getOnlineRootInfo();
        rootInfo.addSection(analysisUserListenRankSong(jsonStr, dateType));
        return rootInfo;
    }

    /**
     * Reads the array stored under dateType and builds each song with parseMusicInfo1. Empty input
     * gives an empty section, and a missing key gives null.
     */
    public static OnlineMusic analysisUserListenRankSong(String jsonStr, String dateType) {
        OnlineMusic musics = new OnlineMusic();
        if (TextUtils.isEmpty(jsonStr)) {
            return musics;
        }
        try {
            // Example: dateType "week" reads {"week":[...]}, while any other key in the same
            // response is ignored.
            JSONArray musicArray = getJSONArray(new JSONObject(jsonStr), dateType);
            if (musicArray == null) {
                return null;
            }
            // The total is the array's own length, not a server-supplied count.
            musics.setTotal(musicArray.length());
            int count = musicArray.length();
            for (int i = 0; i < count; i++) {
                MusicInfo musicInfo = parseMusicInfo1(musicArray.getJSONObject(i));
                if (musicInfo != null) {
                    musics.add(musicInfo);
                }
            }
        } catch (JSONException e) {
            AppLogger.logMessage("UserListenRankSon", "analysis JSONException");
        }
        return musics;
    }

    /**
     * Returns {id, total, 0} from a JSON object. The third slot is never written. Any failure,
     * including null or malformed input, leaves the slots not yet filled at 0. Example:
     * {"id":7,"total":30} gives {7, 30, 0}.
     */
    public static long[] parserUserListenNum(String jsonStr) {
        long[] nums = new long[3];
        try {
            JSONObject obj = new JSONObject(jsonStr);
            nums[0] = getLong(obj, "id");
            nums[1] = getInt(obj, "total");
        } catch (Exception e) {
        }
        return nums;
    }

    /**
     * Builds a song from a listening-rank object. A missing or non-numeric musicrid throws at once
     * and returns an empty song. The other reads use the tolerant getters and cannot throw.
     */
    private static MusicInfo parseMusicInfo1(JSONObject musicObj) {
        MusicInfo musicInfo = new MusicInfo();
        try {
            musicInfo.setRid(musicObj.getLong("musicrid"));
            musicInfo.setName(getString(musicObj, "name"));
            musicInfo.setArtist(getString(musicObj, "artist"));
            musicInfo.setAlbum(getString(musicObj, "album"));
            musicInfo.setFormat(getString(musicObj, "formats"));
            musicInfo.setChargeType((int) getLong(musicObj, "pay"));
            musicInfo.setNewPay(getInt(musicObj, "fpay") == 1);
            musicInfo.setKmark(getString(musicObj, "kmark"));
            musicInfo.setHasMv(getString(musicObj, "hasmv"));
            // The song is disabled unless online is exactly 1, so a missing online field (read as
            // 0) disables it.
            musicInfo.setDisable(getInt(musicObj, "online") != 1);
            musicInfo.setMvQuality(getString(musicObj, "mvquality"));
            musicInfo.setDescription(getString(musicObj, "params"));
            musicInfo.setPlayCnt(getInt(musicObj, "playcnt"));
            musicInfo.setMinfo(getString(musicObj, "minfo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return musicInfo;
    }

    /**
     * Returns 0 when the key is missing or when its value cannot be read as an int. The second
     * case prints the exception.
     */
    private static int getInt(JSONObject root, String name) {
        if (!root.has(name)) {
            return 0;
        }
        int i = 0;
        try {
            return root.getInt(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return i;
        }
    }

    /**
     * Same contract as getInt for longs: 0 for a missing key or an unreadable value.
     */
    private static long getLong(JSONObject root, String name) {
        long l = 0;
        if (!root.has(name)) {
            return l;
        }
        try {
            return root.getLong(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return l;
        }
    }

    /**
     * Returns null for a missing key, unlike getFormatAttributeValue, which gives "".
     * JSONObject.getString coerces non-string values such as numbers or arrays into their text
     * form.
     */
    private static String getString(JSONObject root, String name) {
        if (!root.has(name)) {
            return null;
        }
        try {
            return root.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0.0 for a missing key or an unreadable value.
     */
    private static double getDouble(JSONObject root, String name) {
        double d = 0.0d;
        if (!root.has(name)) {
            return d;
        }
        try {
            return root.getDouble(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return d;
        }
    }

    /**
     * Returns null for a missing key and for a value that isn't an array. Callers check for null
     * instead of catching an exception.
     */
    private static JSONArray getJSONArray(JSONObject jo, String name) {
        JSONArray ja = null;
        if (!jo.has(name)) {
            return ja;
        }
        try {
            return jo.getJSONArray(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return ja;
        }
    }

    /**
     * Returns the attribute as an int, or defaultValue when it is missing or not an integer. A
     * missing attribute comes back as "", which makes Integer.valueOf throw. Example: "42" gives
     * 42, and "abc" or "" give defaultValue.
     */
    private static int getDefaultInteger(XmlPullParser parser, String name, int defaultValue) {
        try {
            defaultValue = Integer.valueOf(getFormatAttributeValue(parser, name));
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Long version of getDefaultInteger: "9" gives 9, while a missing or non-numeric value gives
     * defaultValue.
     */
    private static long getDefaultLong(XmlPullParser parser, String name, long defaultValue) {
        try {
            defaultValue = Long.valueOf(getFormatAttributeValue(parser, name));
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Reads an attribute of the current start tag with no namespace. A missing (null) or empty
     * value becomes "", so the builders that use it never store null.
     */
    private static String getFormatAttributeValue(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    /**
     * Converts the tips JSON into shield info. Empty input gives null. Any other input gives an
     * object, even when the JSON is invalid, in which case its fields keep the bean's defaults.
     */
    private static BaseShieldItemInfo parseTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            return null;
        }
        BaseShieldItemInfo baseShieldItemInfo = new BaseShieldItemInfo();
        try {
            JSONObject jsonObject = new JSONObject(tips);
            // type defaults to -1 and showTip to 0 when absent, and the string fields to "".
            // Example: {"showTip":1} gives type -1, showTip 1 and empty texts.
            baseShieldItemInfo.setType(jsonObject.optInt("type", -1));
            baseShieldItemInfo.setQukuKey(jsonObject.optString("qukuKey"));
            baseShieldItemInfo.setShowTip(jsonObject.optInt("showTip"));
            baseShieldItemInfo.setText(jsonObject.optString("text"));
            baseShieldItemInfo.setTipValidTime(jsonObject.optString("tipValidTime"));
            baseShieldItemInfo.setHourTime(jsonObject.optString("hourTime"));
        } catch (JSONException e) {
        }
        return baseShieldItemInfo;
    }
}
