/*
 * Turns an XML catalogue response, given as a string or as bytes, into a tree topped by a
 * RootInfo. Container nodes (section, list, channel, ringpl, mvpl, Billboard) hold leaf items such
 * as music, mv, album, radio or ad entries. One XmlPullParser, created in the constructor, is the
 * shared state: parse(byte[]) moves it through the events, and each private get* helper reads the
 * attributes of whatever start tag the parser is currently on, so those helpers only make sense
 * when called from the START_TAG branch. parse keeps a cursor node that descends on container tags
 * and climbs back through getParent on their end tags, while a flag absorbs the end tag of each
 * leaf. Any exception during parsing yields null rather than a partial tree.
 */
package cn.zenrevik.mod.quku.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.PanContentInfo;
import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.AdInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.RecadInfo;
import cn.zenrevik.base.bean.quku.RingInfo;
import cn.zenrevik.base.bean.quku.RingPLInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.SectionInfo;
import cn.zenrevik.base.bean.quku.SkinRecommendInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.UnicomFlowInfo;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.StringUtils;

import app.log.AppLogger;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * xml数据解析类
 */

public class RootInfoParser {

    /**
     * Attribute names looked up on the current start tag; every getter passes them with a null
     * namespace, so they match by name alone.
     */
    public static final String ATTR_COMPANY = "company";

    public static final String ATTR_ALBUM = "album";

    public static final String ATTR_ALBUMCNT = "albumcnt";

    public static final String ATTR_ARTIST = "artist";

    public static final String ATTR_AUTHOR = "author";
    public static final String ATTR_BITRATE = "bitrate";

    public static final String ATTR_CACHETIME = "cachetime";

    public static final String ATTR_CATEGORY = "category";

    public static final String ATTR_CODEID = "codeid";

    public static final String ATTR_COUNT = "count";

    public static final String ATTR_DESC = "desc";

    public static final String ATTR_DIGEST = "digest";

    public static final String ATTR_DOWNCNT = "downcnt";

    public static final String ATTR_DURATION = "duration";

    public static final String ATTR_EXTEND = "extend";

    public static final String ATTR_FORMAT = "format";

    public static final String ATTR_HOT = "hot";

    public static final String ATTR_ICON = "icon";

    public static final String ATTR_ID = "id";

    public static final String ATTR_IMG = "img";

    public static final String ATTR_INAPP = "inapp";

    public static final String ATTR_INTRO = "intro";

    public static final String ATTR_ISNEW = "isnew";

    public static final String ATTR_INDEX = "index";

    public static final String ATTR_KMARK = "kmark";

    /**
     * Holds the same string as ATTR_THUMBIMG, so either constant resolves the same attribute.
     */
    public static final String ATTR_THUMB_IMG = "thumb_image";

    public static final String ATTR_MINFO = "minfo";

    public static final String ATTR_NAME = "name";

    public static final String ATTR_LABEL = "label";

    public static final String ATTR_MID = "mid";

    public static final String ATTR_MDIGEST = "mdigest";

    public static final String ATTR_MUSICCNT = "musiccnt";

    public static final String ATTR_MVCNT = "mvcnt";

    public static final String ATTR_MV_FLAG = "mvflag";

    public static final String ATTR_MV_QUALITY = "mvquality";

    public static final String ATTR_PROVIDER = "provider";

    public static final String ATTR_PUBLISH = "publish";

    public static final String ATTR_QUALITY = "quality";

    public static final String ATTR_RES = "res";

    public static final String ATTR_RID = "rid";

    public static final String ATTR_SIG = "sig";

    public static final String ATTR_START = "start";

    public static final String ATTR_TAG = "tag";

    /**
     * Duplicate value of ATTR_THUMB_IMG.
     */
    public static final String ATTR_THUMBIMG = "thumb_image";

    public static final String ATTR_TITLE = "title";

    public static final String ATTR_TREND = "trend";

    public static final String ATTR_TYPE = "type";

    public static final String ATTR_UNRINGID = "un_ringid";

    public static final String ATTR_YDRINGID = "yd_ringid";

    public static final String ATTR_UPLOADER = "uploader";

    public static final String ATTR_UPTIME = "uptime";

    public static final String ATTR_URL = "url";

    public static final String ATTR_RADIO_ID = "radio_id";

    public static final String ATTR_LISTENCNT = "listencnt";

    public static final String ATTR_VERSION = "version";

    public static final String ATTR_SMALL_IMG = "small_img";

    public static final String ATTR_INFO = "info";

    public static final String ATTR_FLAG = "flag";

    public static final String ATTR_VERSION_STR = "version_str";

    public static final String ATTR_SIZE = "size";

    public static final String ATTR_ADAPTED = "adapted";

    public static final String ATTR_DATE = "date";

    public static final String ATTR_TOTAL = "total";
    public static final String ATTR_APPDESC = "app_desc";
    public static final String ATTR_APPURL = "app_url";
    /**
     * The constants from here to ACTION have no ATTR_ prefix but play the same role;
     * getSectionInfo reads all four, and getRecadInfo also reads ACTION.
     */
    public static final String AD_TEXT = "ad_text";
    public static final String ANDROID_URL = "ar_url";
    public static final String AD_TYPE = "ad_type";
    public static final String ACTION = "action";


    /**
     * Passed to setInput, so the byte input is always decoded as UTF-8 whatever its declaration
     * says.
     */
    protected static final String ENCODING_UFT8 = "utf-8";

    /**
     * Shared parser whose current position decides which element every get* helper reads; each
     * parse(byte[]) call resets it onto new input.
     */
    protected XmlPullParser xmlParser = null;

    /**
     * Tag used for the debug-file log lines written by parse(byte[]).
     */
    private static final String TAG = "RootInfoParser";

    /**
     * Builds the single parser reused by every parse call on this instance. Factory failures,
     * including OutOfMemoryError, are swallowed and leave xmlParser null; parse(byte[]) then fails
     * inside its try block and returns null.
     */
    public RootInfoParser() {
        try {
            XmlPullParserFactory xmlParserFactory = XmlPullParserFactory.newInstance();
            // Namespace awareness does not change the lookups below, which pass null as the
            // namespace and so match attributes by local name.
            xmlParserFactory.setNamespaceAware(true);
            xmlParser = xmlParserFactory.newPullParser();
        } catch (XmlPullParserException e) {
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Copies the album start tag's attributes into a new AlbumInfo. getAttributeValue returns null
     * for an absent attribute, and that null is stored as is. The detail URL is taken from the
     * company attribute.
     */
    private AlbumInfo getAlbumInfo() {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        albumInfo.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        albumInfo.setArtist(xmlParser.getAttributeValue(null, ATTR_ARTIST));
        albumInfo.setDetailUrl(xmlParser.getAttributeValue(null, ATTR_COMPANY));
        albumInfo.setPublish(xmlParser.getAttributeValue(null, ATTR_PUBLISH));
        albumInfo.setHot(xmlParser.getAttributeValue(null, ATTR_HOT));
        albumInfo.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        albumInfo.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        albumInfo.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));
        albumInfo.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        albumInfo.setIsNew(xmlParser.getAttributeValue(null, "isnew"));

        return albumInfo;
    }

    /**
     * Builds an ArtistInfo from the artist tag. The counters come from differently named
     * attributes: play count from albumcnt, fan count from mvcnt, rank from musiccnt and hotness
     * from radio_id, all kept as raw strings.
     */
    private ArtistInfo getArtistInfo() {
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        artistInfo.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        artistInfo.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        artistInfo.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        artistInfo.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));
        artistInfo.setPlayCount(xmlParser.getAttributeValue(null, "albumcnt"));
        artistInfo.setFanCount(xmlParser.getAttributeValue(null, "mvcnt"));
        artistInfo.setRank(xmlParser.getAttributeValue(null, "musiccnt"));
        artistInfo.setHotness(xmlParser.getAttributeValue(null, "radio_id"));
        artistInfo.setExtend(xmlParser.getAttributeValue(null, "extend"));
        artistInfo.setIsNew(xmlParser.getAttributeValue(null, "isnew"));

        return artistInfo;
    }

    /**
     * Builds the Billboard node, which parse uses as a container that following items attach to.
     * Rank is read from radio_id, and the description prefers desc over intro.
     */
    private BillboardInfo getBillboardInfo() {
        BillboardInfo billboardInfo = new BillboardInfo();
        billboardInfo.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        billboardInfo.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        billboardInfo.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        billboardInfo.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        billboardInfo.setListDescript(xmlParser.getAttributeValue(null, ATTR_DESC));
        billboardInfo.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));
        billboardInfo.setRank(xmlParser.getAttributeValue(null, ATTR_RADIO_ID));
        billboardInfo.setPublish(xmlParser.getAttributeValue(null, ATTR_PUBLISH));
        // Fallback used by several helpers: when desc is missing or empty, intro supplies the
        // description; if both are absent, the result stays null or empty.
        if (TextUtils.isEmpty(billboardInfo.getListDescript())) {
            billboardInfo.setListDescript(xmlParser.getAttributeValue(null, "intro"));
        }
        billboardInfo.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        billboardInfo.setIsNew(xmlParser.getAttributeValue(null, "isnew"));

        return billboardInfo;
    }

    /**
     * A skin entry is split across two objects: the skin's own attributes go into a nested
     * SkinInfo, and only img is set on the SkinRecommendInfo that wraps it and is added to the
     * tree.
     */
    private SkinRecommendInfo getSkinInfo() {
        SkinRecommendInfo skinInfo = new SkinRecommendInfo();
        SkinInfo mSkin = new SkinInfo();
        mSkin.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        mSkin.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        mSkin.setCategory(xmlParser.getAttributeValue(null, "category"));
        mSkin.setTag(xmlParser.getAttributeValue(null, ATTR_TAG));
        mSkin.setAdapted(xmlParser.getAttributeValue(null, ATTR_ADAPTED));
        mSkin.setVersion(xmlParser.getAttributeValue(null, ATTR_VERSION));
        mSkin.setVersionStr(xmlParser.getAttributeValue(null, ATTR_VERSION_STR));
        mSkin.setSize(xmlParser.getAttributeValue(null, ATTR_SIZE));
        mSkin.setPic1(xmlParser.getAttributeValue(null, "pic1"));
        mSkin.setPic2(xmlParser.getAttributeValue(null, "pic2"));
        mSkin.setDate(xmlParser.getAttributeValue(null, ATTR_DATE));
        mSkin.setIsNew(xmlParser.getAttributeValue(null, "isnew"));
        mSkin.setFlag(xmlParser.getAttributeValue(null, ATTR_FLAG));
        mSkin.setDownCnt(xmlParser.getAttributeValue(null, ATTR_DOWNCNT));
        skinInfo.setSkinInfo(mSkin);
        skinInfo.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        return skinInfo;
    }

    /**
     * Song list entries are leaves in parse, not containers. desc and info are stored separately,
     * and only desc falls back to intro.
     */
    private SongListInfo getSongListInfo() {
        SongListInfo mSongListInfo = new SongListInfo();
        mSongListInfo.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        mSongListInfo.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        mSongListInfo.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        mSongListInfo.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        mSongListInfo.setListDescript(xmlParser.getAttributeValue(null, ATTR_DESC));
        mSongListInfo.setInfo(xmlParser.getAttributeValue(null, ATTR_INFO));
        mSongListInfo.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));
        if (TextUtils.isEmpty(mSongListInfo.getListDescript())) {
            mSongListInfo.setListDescript(xmlParser.getAttributeValue(null, "intro"));
        }
        mSongListInfo.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        mSongListInfo.setIsNew(xmlParser.getAttributeValue(null, "isnew"));
        return mSongListInfo;
    }

    /**
     * Radio leaf; the radio id is the only field converted to a number, and every other attribute
     * stays a string.
     */
    private RadioInfo getRadioInfo() {
        RadioInfo radioInfo = new RadioInfo();
        radioInfo.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        // radio_id must be a decimal int string. A missing or non-numeric value is skipped, so
        // the item keeps RadioInfo's default radio id.
        try {
            radioInfo.setRadioId(Integer.valueOf(xmlParser.getAttributeValue(null, ATTR_RADIO_ID)));
        } catch (NumberFormatException e) {
        }
        radioInfo.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        radioInfo.setDescription(xmlParser.getAttributeValue(null, ATTR_DESC));
        radioInfo.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        radioInfo.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        radioInfo.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));
        radioInfo.setListenCount(xmlParser.getAttributeValue(null, ATTR_LISTENCNT));
        if (TextUtils.isEmpty(radioInfo.getDescription())) {
            radioInfo.setDescription(xmlParser.getAttributeValue(null, "intro"));
        }
        radioInfo.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        radioInfo.setIsNew(xmlParser.getAttributeValue(null, "isnew"));
        return radioInfo;
    }

    /**
     * Ring leaf: the id attribute becomes the ring id, and the name attribute fills both name and
     * title, so the two always match after parsing.
     */
    private RingInfo getRingInfo() {
        RingInfo ringInfo = new RingInfo();
        ringInfo.setRingId(xmlParser.getAttributeValue(null, ATTR_ID));
        String title = xmlParser.getAttributeValue(null, ATTR_NAME);
        ringInfo.setName(title);
        ringInfo.setTitle(title);
        ringInfo.setArtist(xmlParser.getAttributeValue(null, ATTR_ARTIST));
        ringInfo.setAlbum(xmlParser.getAttributeValue(null, ATTR_ALBUM));
        ringInfo.setCodeId(xmlParser.getAttributeValue(null, ATTR_CODEID));
        ringInfo.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        ringInfo.setIsNew(xmlParser.getAttributeValue(null, "isnew"));
        return ringInfo;
    }

    /**
     * Ring playlist node; parse makes it the current container, so the ring tags nested in it are
     * added to it.
     */
    private RingPLInfo getRingPLInfo() {
        RingPLInfo info = new RingPLInfo();
        info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        info.setListDescript(xmlParser.getAttributeValue(null, ATTR_DESC));
        info.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));
        if (TextUtils.isEmpty(info.getListDescript())) {
            info.setListDescript(xmlParser.getAttributeValue(null, "intro"));
        }
        info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        info.setIsNew(xmlParser.getAttributeValue(null, "isnew"));
        return info;
    }

    /**
     * Builds the mv leaf. rid and duration are converted only when StringUtils.isNumeric accepts
     * them; otherwise MvInfo keeps its defaults. For example, rid="123" sets 123L, while an empty
     * or missing rid leaves the field untouched.
     */
    private MvInfo getMVInfo() {
        MvInfo data = new MvInfo();
        String id = xmlParser.getAttributeValue(null, ATTR_RID);
        // A digit string that isNumeric accepts but that lies outside the long range would still
        // make Long.valueOf throw; the exception is not caught here, so parse returns null for the
        // whole document.
        if (StringUtils.isNumeric(id))
            data.setRid(Long.valueOf(id));
        data.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        data.setArtist(xmlParser.getAttributeValue(null, ATTR_ARTIST));
        data.setAlbum(xmlParser.getAttributeValue(null, ATTR_ALBUM));

        String duration = xmlParser.getAttributeValue(null, ATTR_DURATION);
        if (StringUtils.isNumeric(duration))
            data.setDuration(Integer.valueOf(duration));

        data.setFormat(xmlParser.getAttributeValue(null, ATTR_FORMAT));
        data.setHot(xmlParser.getAttributeValue(null, ATTR_HOT));
        data.setRes(xmlParser.getAttributeValue(null, ATTR_RES));
        data.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        data.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        data.setMvQuality(xmlParser.getAttributeValue(null, ATTR_MV_QUALITY));
        // mv 节点总是标记为有 mv
        data.setHasMv("1");
        data.setTrend(xmlParser.getAttributeValue(null, ATTR_TREND));
        data.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        data.setIsNew(xmlParser.getAttributeValue(null, "isnew"));
        return data;
    }

    /**
     * MV playlist container; its description comes from the info attribute with intro as fallback,
     * whereas song lists read desc.
     */
    private MvPlInfo getMvPlInfo() {
        MvPlInfo info = new MvPlInfo();
        info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        info.setListDescript(xmlParser.getAttributeValue(null, ATTR_INFO));
        info.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));
        if (TextUtils.isEmpty(info.getListDescript())) {
            info.setListDescript(xmlParser.getAttributeValue(null, "intro"));
        }
        info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        info.setIsNew(xmlParser.getAttributeValue(null, "isnew"));

        return info;
    }

    /**
     * Music leaf with the same numeric handling of rid and duration as getMVInfo. Here the has-mv
     * value is read from mvflag rather than forced to "1".
     */
    private MusicInfo getMusicInfo() {
        MusicInfo data = new MusicInfo();
        String id = xmlParser.getAttributeValue(null, ATTR_RID);
        if (StringUtils.isNumeric(id))
            data.setRid(Long.valueOf(id));
        data.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        data.setArtist(xmlParser.getAttributeValue(null, ATTR_ARTIST));
        data.setAlbum(xmlParser.getAttributeValue(null, ATTR_ALBUM));

        String duration = xmlParser.getAttributeValue(null, ATTR_DURATION);
        if (StringUtils.isNumeric(duration))
            data.setDuration(Integer.valueOf(duration));

        data.setFormat(xmlParser.getAttributeValue(null, ATTR_FORMAT));
        data.setHot(xmlParser.getAttributeValue(null, ATTR_HOT));
        data.setRes(xmlParser.getAttributeValue(null, ATTR_RES));
        data.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        data.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        data.setHasMv(xmlParser.getAttributeValue(null, ATTR_MV_FLAG));
        data.setMvQuality(xmlParser.getAttributeValue(null, ATTR_MV_QUALITY));
        data.setMinfo(xmlParser.getAttributeValue(null, ATTR_MINFO));
        data.setKmark(xmlParser.getAttributeValue(null, ATTR_KMARK));
        data.setTrend(xmlParser.getAttributeValue(null, ATTR_TREND));
        data.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        data.setIsNew(xmlParser.getAttributeValue(null, "isnew"));
        // uploader and uptime pass through trimString, so a missing attribute becomes an empty
        // string, while every other missing field here stays null.
        data.setUploader(trimString(xmlParser.getAttributeValue(null, ATTR_UPLOADER)));
        String uptime = xmlParser.getAttributeValue(null, ATTR_UPTIME);
        data.setUnringid(xmlParser.getAttributeValue(null, ATTR_UNRINGID));
        data.setYdringid(xmlParser.getAttributeValue(null, ATTR_YDRINGID));
        data.setUptime(trimString(uptime));

        return data;
    }

    /**
     * Recommendation entry; url and action are stored verbatim for whoever acts on the item.
     */
    private RecadInfo getRecadInfo() {
        RecadInfo info = new RecadInfo();
        info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        info.setDescription(xmlParser.getAttributeValue(null, ATTR_DESC));
        info.setUrl(xmlParser.getAttributeValue(null, "url"));
        String imageUrl = xmlParser.getAttributeValue(null, ATTR_IMG);
        info.setImageUrl(imageUrl);
        String smallImgUrl = xmlParser.getAttributeValue(null, ATTR_SMALL_IMG);
        // small_img falls back to img when it is missing or empty; for example, img="a.jpg" with
        // no small_img gives a.jpg for both fields.
        info.setSmallImageUrl(TextUtils.isEmpty(smallImgUrl) ? imageUrl : smallImgUrl);
        info.setAction(xmlParser.getAttributeValue(null, ACTION));
        info.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));
        info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        info.setIsNew(xmlParser.getAttributeValue(null, "isnew"));
        return info;
    }

    /**
     * Ad leaf; getAdHsyInfo reads the same attribute set into an AdHsyInfo for ad_ar tags.
     */
    private AdInfo getAdInfo() {
        AdInfo info = new AdInfo();
        info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        info.setVersion(xmlParser.getAttributeValue(null, ATTR_VERSION));
        info.setPublish(xmlParser.getAttributeValue(null, ATTR_PUBLISH));
        info.setProvider(xmlParser.getAttributeValue(null, ATTR_PROVIDER));
        info.setDescription(xmlParser.getAttributeValue(null, ATTR_DESC));
        info.setUrl(xmlParser.getAttributeValue(null, "url"));
        info.setInapp(xmlParser.getAttributeValue(null, ATTR_INAPP));
        info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        if (TextUtils.isEmpty(info.getDescription())) {
            info.setDescription(xmlParser.getAttributeValue(null, "intro"));
        }
        info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        info.setIsNew(xmlParser.getAttributeValue(null, "isnew"));
        return info;
    }

    /**
     * Same attribute mapping as getAdInfo, including the intro fallback for the description, but
     * it produces an AdHsyInfo.
     */
    private AdHsyInfo getAdHsyInfo() {
        AdHsyInfo data = new AdHsyInfo();

        data.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        data.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        data.setVersion(xmlParser.getAttributeValue(null, ATTR_VERSION));
        data.setPublish(xmlParser.getAttributeValue(null, ATTR_PUBLISH));
        data.setProvider(xmlParser.getAttributeValue(null, ATTR_PROVIDER));
        data.setDescription(xmlParser.getAttributeValue(null, ATTR_DESC));
        data.setUrl(xmlParser.getAttributeValue(null, "url"));
        data.setInapp(xmlParser.getAttributeValue(null, ATTR_INAPP));
        data.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        data.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        if (TextUtils.isEmpty(data.getDescription())) {
            data.setDescription(xmlParser.getAttributeValue(null, "intro"));
        }
        data.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        data.setIsNew(xmlParser.getAttributeValue(null, "isnew"));
        return data;
    }

    /**
     * App leaf whose fields reuse generic attribute names: version holds the jump URL, provider
     * the package name and inapp the visibility value.
     */
    private AppInfo getAppInfo() {
        AppInfo info = new AppInfo();
        info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        info.setJumpUrl(xmlParser.getAttributeValue(null, ATTR_VERSION));
        info.setPublish(xmlParser.getAttributeValue(null, ATTR_PUBLISH));
        info.setPackageName(xmlParser.getAttributeValue(null, ATTR_PROVIDER));
        info.setDescription(xmlParser.getAttributeValue(null, ATTR_DESC));
        info.setUrl(xmlParser.getAttributeValue(null, "url"));
        info.setVisible(xmlParser.getAttributeValue(null, ATTR_INAPP));
        info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        if (TextUtils.isEmpty(info.getDescription())) {
            info.setDescription(xmlParser.getAttributeValue(null, "intro"));
        }
        info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        info.setIsNew(xmlParser.getAttributeValue(null, "isnew"));
        return info;
    }

    /**
     * Tab leaf; besides the usual list fields, it keeps the type attribute.
     */
    private TabInfo getTabInfo() {
        TabInfo info = new TabInfo();
        info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        info.setListDescript(xmlParser.getAttributeValue(null, ATTR_DESC));
        info.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));
        info.setType(xmlParser.getAttributeValue(null, ATTR_TYPE));
        if (TextUtils.isEmpty(info.getListDescript())) {
            info.setListDescript(xmlParser.getAttributeValue(null, "intro"));
        }
        info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        info.setIsNew(xmlParser.getAttributeValue(null, "isnew"));

        return info;
    }

    /**
     * Leaf that reads only id, name, desc, img and small_img; unlike most helpers, it sets neither
     * extend nor isnew.
     */
    private UnicomFlowInfo getUnicomFlowInfo() {
        UnicomFlowInfo unicomFlowInfo = new UnicomFlowInfo();
        unicomFlowInfo.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        unicomFlowInfo.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        unicomFlowInfo.setDescription(xmlParser.getAttributeValue(null, ATTR_DESC));
        unicomFlowInfo.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        unicomFlowInfo.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        return unicomFlowInfo;
    }

    /**
     * Section container. Every attribute, including index, start, count and total, is stored as a
     * string, with no conversion or range check here.
     */
    private SectionInfo getSectionInfo() {
        SectionInfo section = new SectionInfo();
        section.setType(xmlParser.getAttributeValue(null, ATTR_TYPE));
        section.setLabel(xmlParser.getAttributeValue(null, ATTR_LABEL));
        section.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        section.setIndex(xmlParser.getAttributeValue(null, ATTR_INDEX));
        section.setStart(xmlParser.getAttributeValue(null, ATTR_START));
        section.setCount(xmlParser.getAttributeValue(null, ATTR_COUNT));
        section.setTotal(xmlParser.getAttributeValue(null, ATTR_TOTAL));
        section.setAppDesc(xmlParser.getAttributeValue(null, ATTR_APPDESC));
        section.setAppUrl(xmlParser.getAttributeValue(null, ATTR_APPURL));
        section.setAdText(xmlParser.getAttributeValue(null, AD_TEXT));
        section.setArUrl(xmlParser.getAttributeValue(null, ANDROID_URL));
        section.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        section.setAdType(xmlParser.getAttributeValue(null, AD_TYPE));
        section.setAction(xmlParser.getAttributeValue(null, ACTION));
        section.setMid(xmlParser.getAttributeValue(null, ATTR_MID));
        section.setMDigest(xmlParser.getAttributeValue(null, ATTR_MDIGEST));
        return section;
    }

    /**
     * Plain list container; the description comes from info, with intro as fallback.
     */
    private BaseQukuItemList getListInfo() {

        BaseQukuItemList objectList = null;
        objectList = new BaseQukuItemList();
        objectList.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        objectList.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        objectList.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        objectList.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        objectList.setListDescript(xmlParser.getAttributeValue(null, ATTR_INFO));
        objectList.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));
        if (TextUtils.isEmpty(objectList.getListDescript())) {
            objectList.setListDescript(xmlParser.getAttributeValue(null, "intro"));
        }
        objectList.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        objectList.setIsNew(xmlParser.getAttributeValue(null, "isnew"));

        return objectList;
    }

    /**
     * Identical to getListInfo() except that true passes "channel" to the BaseQukuItemList
     * constructor; false builds the same plain list as the no-argument version.
     */
    private BaseQukuItemList getListInfo(boolean isChannel) {

        BaseQukuItemList objectList = null;
        if (isChannel) {
            objectList = new BaseQukuItemList("channel");
        } else {
            objectList = new BaseQukuItemList();
        }

        objectList.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        objectList.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        objectList.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        objectList.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        objectList.setListDescript(xmlParser.getAttributeValue(null, ATTR_INFO));
        objectList.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));
        if (TextUtils.isEmpty(objectList.getListDescript())) {
            objectList.setListDescript(xmlParser.getAttributeValue(null, "intro"));
        }
        objectList.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        objectList.setIsNew(xmlParser.getAttributeValue(null, "isnew"));

        return objectList;
    }

    /**
     * Pan content leaf: desc becomes the list description and info is kept in its own field, with
     * intro as fallback only for the description.
     */
    private BaseQukuItem getPanContentInfo() {
        PanContentInfo info = new PanContentInfo();
        info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
        info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
        info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
        info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
        info.setListDescript(xmlParser.getAttributeValue(null, ATTR_DESC));
        info.setInfo(xmlParser.getAttributeValue(null, ATTR_INFO));
        info.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));
        if (TextUtils.isEmpty(info.getListDescript())) {
            info.setListDescript(xmlParser.getAttributeValue(null, "intro"));
        }
        info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
        info.setIsNew(xmlParser.getAttributeValue(null, "isnew"));
        return info;
    }

    /**
     * String entry point: it encodes the text and delegates to parse(byte[]), and on success it
     * stores the original string as the root's content. Null input and OutOfMemoryError both give
     * null.
     */
    public RootInfo parse(String xmlDataStr) {
        try {
            if (xmlDataStr == null) {
                return null;
            }
            // getBytes uses the platform default charset, which on Android is UTF-8, matching the
            // utf-8 encoding that parse(byte[]) hands to the parser.
            byte[] xmlData = xmlDataStr.getBytes();
            RootInfo root = parse(xmlData);
            // Content is attached only when a tree came back, so a failed parse leaves nothing to
            // set.
            if (root != null) root.setContent(xmlDataStr);
            return root;
        } catch (OutOfMemoryError error) {
            return null;
        }
    }

    /**
     * Byte entry point. It rejects null or empty input, drops anything before the first "<?", then
     * walks the pull events to build the tree. On failure it logs to the debug file and returns
     * null; the result is also null when no root tag appears.
     */
    public RootInfo parse(byte[] xmlData) {
        if (xmlData == null || xmlData.length < 1) {
            AppLogger.logToDebugFile(TAG, "ys:|xmlData empty");
            return null;
        }
        // Leading bytes before the XML declaration are cut off. For a 100-byte array whose "<?"
        // starts at index 3, pstr is 3 and a 97-byte copy starting at index 3 replaces the input.
        // Input without "<?" is rejected even if it is well-formed XML.
        int pstr = IoUtils.indexOf(xmlData, 0, new byte[]{'<', '?',});
        if (pstr == -1) {
            AppLogger.logToDebugFile(TAG, "ys:|xmlData format wrong");
            return null;
        } else if (pstr > 0) {
            byte[] xmlData2 = new byte[xmlData.length - pstr];
            System.arraycopy(xmlData, pstr, xmlData2, 0, xmlData2.length);
            xmlData = xmlData2;
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlData);
        RootInfo root = null;
        try {
            // Points the shared parser at this input, discarding its previous position, so calls
            // on one instance must not overlap.
            xmlParser.setInput(inputStream, ENCODING_UFT8);
            int eventType = xmlParser.getEventType();
            // Container that receives the next item. It is null until the root tag is seen, so a
            // recognised tag before root throws NullPointerException, which is caught below and
            // makes parse return null.
            BaseQukuItemList curNode = null;
            // true when the next end tag closes a leaf item rather than a list node
            boolean parseListEndTag = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = xmlParser.getName();
                        // This comparison alone is case-sensitive: RingPL or RINGPL falls through
                        // to the unknown-tag branch.
                        if ("ringpl".equals(tag)) {
                            RingPLInfo plInfo = getRingPLInfo();
                            curNode.addItem(plInfo);
                            curNode = plInfo;
                            parseListEndTag = false;
                        } else if ("ring".equalsIgnoreCase(tag)) {
                            curNode.addItem(getRingInfo());
                            parseListEndTag = true;
                        } else if ("root".equalsIgnoreCase(tag)) {
                            // A root tag starts a fresh RootInfo and makes it the current
                            // container; if several root tags appear, the last one is returned.
                            root = new RootInfo();
                            root.setTitle(xmlParser.getAttributeValue(null, ATTR_TITLE));
                            root.setCacheTime(xmlParser.getAttributeValue(null, ATTR_CACHETIME));
                            String sig = xmlParser.getAttributeValue(null, ATTR_SIG);
                            // sig is kept only when it is non-empty and numeric, so sig="abc"
                            // leaves the root's sig unset.
                            if (!TextUtils.isEmpty(sig) && StringUtils.isNumeric(sig)) {
                                root.setSig(sig);
                            }
                            curNode = root;
                            parseListEndTag = false;
                        } else if ("section".equalsIgnoreCase(tag)) {
                            SectionInfo section = getSectionInfo();
                            curNode.addItem(section);
                            curNode = section;
                            parseListEndTag = false;
                        } else if ("list".equalsIgnoreCase(tag)) {
                            BaseQukuItemList list = getListInfo();
                            curNode.addItem(list);
                            curNode = list;
                            parseListEndTag = false;
                        } else if ("channel".equalsIgnoreCase(tag)) {
                            BaseQukuItemList list = getListInfo(true);
                            curNode.addItem(list);
                            curNode = list;
                            parseListEndTag = false;
                        } else if ("mvpl".equalsIgnoreCase(tag)) {
                            MvPlInfo mvpl = getMvPlInfo();
                            curNode.addItem(mvpl);
                            curNode = mvpl;
                            parseListEndTag = false;
                        } else if ("app".equalsIgnoreCase(tag)) {
                            AppInfo info = getAppInfo();
                            curNode.addItem(info);
                            parseListEndTag = true;
                        } else if ("artist".equalsIgnoreCase(tag)) {
                            curNode.addItem(getArtistInfo());
                            parseListEndTag = true;
                        } else if ("music".equalsIgnoreCase(tag)) {
                            curNode.addItem(getMusicInfo());
                            parseListEndTag = true;
                        } else if ("mv".equalsIgnoreCase(tag)) {
                            curNode.addItem(getMVInfo());
                            parseListEndTag = true;
                        } else if ("album".equalsIgnoreCase(tag)) {
                            curNode.addItem(getAlbumInfo());
                            parseListEndTag = true;
                        } else if ("radio".equalsIgnoreCase(tag)) {
                            curNode.addItem(getRadioInfo());
                            parseListEndTag = true;
                        } else if ("ad".equalsIgnoreCase(tag)) {
                            curNode.addItem(getAdInfo());
                            parseListEndTag = true;
                        } else if ("ad_ar".equalsIgnoreCase(tag)) {
                            curNode.addItem(getAdHsyInfo());
                            parseListEndTag = true;
                        } else if ("recad".equalsIgnoreCase(tag)) {
                            curNode.addItem(getRecadInfo());
                            parseListEndTag = true;
                        } else if ("focusskin".equalsIgnoreCase(tag)) {
                            curNode.addItem(getSkinInfo());
                            parseListEndTag = true;
                        } else if ("Songlist".equalsIgnoreCase(tag)) {
                            curNode.addItem(getSongListInfo());
                            parseListEndTag = true;
                        } else if ("Billboard".equalsIgnoreCase(tag)) {
                            // The billboard helper's result is used as a list node, so it becomes
                            // the current container until its end tag.
                            BaseQukuItemList list = getBillboardInfo();
                            curNode.addItem(list);
                            curNode = list;
                            parseListEndTag = false;
                        } else if ("tab".equalsIgnoreCase(tag)) {
                            curNode.addItem(getTabInfo());
                            parseListEndTag = true;
                        } else if ("unicombag".equalsIgnoreCase(tag)) {
                            curNode.addItem(getUnicomFlowInfo());
                            parseListEndTag = true;
                        } else if ("pancontent".equalsIgnoreCase(tag)) {
                            curNode.addItem(getPanContentInfo());
                            parseListEndTag = true;
                        } else {
                            // Unrecognised tags are treated as leaves, so their end tag does not
                            // move the cursor.
                            parseListEndTag = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Trace for <root><section><music/></section></root>: root and section
                        // make the cursor descend, music sets the flag, and its end tag only
                        // clears it. section's end tag then moves the cursor to
                        // section.getParent(), and root's end tag does the same on root.
                        if (parseListEndTag) {
                            parseListEndTag = false;
                        } else {
                            curNode = curNode.getParent();
                        }
                        break;
                }
                // Text, comments and other event types have no case in the switch and are skipped.
                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            // Any exception, whether from the pull parser, a number conversion or a null cursor,
            // discards the partial tree.
            e.printStackTrace();
            AppLogger.logToDebugFile(TAG, "ys:|parse rootinfo error " + e.getMessage());
            return null;
        } finally {
            try {
                // Closing happens in finally so the stream is released on both the success path
                // and the failure path.
                inputStream.close();
            } catch (Exception e2) {
            }
            ;
        }
        return root;
    }

    /**
     * Returns "" for null and the string unchanged otherwise; no whitespace is removed.
     */
    private String trimString(String s) {
        return (s == null) ? "" : s;
    }

}
