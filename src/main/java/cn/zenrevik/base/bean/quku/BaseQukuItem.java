/*
 * Holds one node of a content tree: a typed item whose qukuItemType string, usually one of the
 * TYPE_ constants, tells callers how to treat it, plus many display, share, ad, feed and game
 * fields behind plain getters and setters. Items are grouped by BaseQukuItemList, whose addItem
 * stores the list back into parent, so a tree can be walked upward from any child. A few getters
 * derive or normalise a value on read instead of returning the field as set: getExtend and
 * getIsNew turn null into an empty string and store it, getIsHot scans extend for a HOT token, and
 * getInfo builds a label from publish for billboard and tab items. Because the class is
 * Serializable and parent is not transient, serializing an item also writes its parent list and,
 * through it, the siblings; only the bitmap is left out.
 */
package cn.zenrevik.base.bean.quku;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.base.bean.shieldadinfo.BaseShieldItemInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ui.online.adapter.OnlineSectionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseQukuItem implements Serializable {
    /**
     * Fixed stream version id, so serialized items stay readable after compatible field changes;
     * changing it makes Java serialization reject items written under the old id.
     */
    private static final long serialVersionUID = 1095724176075681546L;

    /**
     * Item type tags kept in qukuItemType through the constructor or setQukuItemType; they are
     * compared with String.equals, as getInfo does with TYPE_BILLBOARD and TYPE_TAB, so case and
     * any spaces inside a value are part of the tag.
     */
    public static final String TYPE_BASE = "base";
    public static final String TYPE_LIST = "list";
    public static final String TYPE_ROOT = "root";
    public static final String TYPE_TAB = "tab";
    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_CHANEL = "channel";
    public static final String TYPE_FOCUSSKIN = "focusskin";
    public static final String TYPE_APP = "app";
    public static final String TYPE_GAME = "game";
    public static final String TYPE_NOWPLAY_SIMILAR_SONGLIST = "TYPE_NOWPLAY_SIMILAR_SONGLIST";//定制歌单
    public static final String TYPE_NOWPLAY_SIMILAR_MUSICLIST = "TYPE_NOWPLAY_SIMILAR_MUSICLIST";//定制歌曲
    public static final String TYPE_SONGLIST = "Songlist";
    public static final String TYPE_SONGLIST_RCM = "Songlist_rcm";//歌单推荐
    public static final String TYPE_RECOMMEND = "recommend";
    public static final String TYPE_CATEGORY_SONGLIST = "category_songlist";//分类歌单
    public static final String TYPE_MV = "mv";
    public static final String TYPE_EXT_MV = "ext_mv";
    public static final String TYPE_MV_SRC = "source";
    public static final String TYPE_MV_SRC_LIST = "src_list";
    public static final String TYPE_RADIO_LIST = " radio_list";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_RING = "ring";
    public static final String TYPE_RINGPL = "ringpl";
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_AUTO_TAG = "autotag";
    public static final String TYPE_AUDIO_STREAM = "audiostream";
    public static final String TYPE_USERINFO = "user_info";
    public static final String TYPE_SIGN_IN = "sign_in";
    public static final String TYPE_PANCONTENT = "pancontent";
    public static final String TYPE_INNERLINK_LIST = "innerlinklist";
    public static final String TYPE_INNERLINK = "innerlink";
    public static final String TYPE_BILLBOARD = "Billboard";
    public static final String TYPE_KUBILLBOARD = "kubillboard";
    public static final String TYPE_HEAD_IMG = "headimg";
    public static final String TYPE_HITBILLBOARD = "hitbillboard";
    public static final String TYPE_AD = "ad";
    public static final String TYPE_TV = "tvlist";
    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_MINEFRAG = "minefrag";
    public static final String TYPE_SKIN = "skin";
    public static final String TYPE_SHOW = "show2";
    public static final String TYPE_ARTIST_CATE = "artistCate";
    public static final String TYPE_ARTIST = "artist";
    public static final String TYPE_PICTORIAL = "pictorial";
    public static final String TYPE_LOCAL = "local";
    public static final String TYPE_LIBRARAY = "library";
    public static final String TYPE_CD_BAG = "cd_bag";
    public static final String TYPE_FEED_LIST = "video_feed_list";
    public static final String TYPE_FEED_SHOW = "feed_show";
    public static final String TYPE_FEED_BIBI = "feed_bibi";
    public static final String TYPE_FEED_PGC = "feed_pgc";
    public static final String TYPE_FEED_VIDEO_AD = "feed_video_ad";
    public static final String TYPE_SHOW_LIST = "video_show_list";
    public static final String TYPE_WEBVIEW_ACTIVITY = "web_activity";
    /**
     * Digest codes are kept as numeric text, matching the String type of the digest field, so a
     * match needs String.equals rather than a numeric comparison.
     */
    public static final String DIGEST_SUBLIST = "6";
    public static final String DIGEST_SONGLIST = "8";
    public static final String DIGEST_ALBUM = "13";
    public static final String DIGEST_MVPL = "14";
    public static final String DIGEST_SHORT_VIDEO = "122";
    public static final String TYPE_MVPL = "mvpl";
    public static final String TYPE_AD_HSY = "ad_ar";
    public static final String TYPE_SECTION = "section";
    public static final String TYPE_ALBUMLIST = "albumlist";
    public static final String TYPE_UNICOM_FLOW = "unicombag";
    public static final String TYPE_TEMPLATE_AREA = "qz_list";
    public static final String TYPE_TEMPLATE_AREA_CHILD = "child_info";
    public static final String TYPE_BIBI_RECOMMEND = "bibi_recommend";
    public static final String TYPE_SONGFRAG = "songfrag";
    public static final String TYPE_LIVEFRAG = "livefrag";
    public static final String TYPE_GAMEHALL = "game_hall";
    public static final String TYPE_GAME_NATIVE = "game_nativejump";
    public static final String TYPE_GAME_H5 = "game_h5jump";
    public static final String TYPE_KSING = "ksong";
    public static final String TYPE_KSING_WORK = "ksing_work";
    public static final String TYPE_BIND_NEW = "bind_new";
    public static final String TYPE_KSING_HALL = " ksing_hall";
    public static final String TYPE_SQUARE = "square";
    public static final String TYPE_KSING_SONG_LIST = "ksing_song_list";
    public static final String TYPE_KSING_OMNIBUS = "ksing_omnibus";
    public static final String TYPE_RECAD = "recad";
    public static final String TYPE_GAME_LIST = "gamelist";
    public static final String TYPE_GAME_INFO = "game_info";
    public static final String TYPE_GAME_NODE = "game_node";
    public static final String TYPE_GAME_ENTRANCE = "game_entrance";

    /**
     * 搜索结果大集合
     */
    public static final String TYPE_SEARCH_RESULT_BIGSET_MV = "search_result_bigset_mv";
    public static final String TYPE_SEARCH_RESULT_BIGSET_FEED_MV = "search_result_bigset_feed_mv";
    public static final String TYPE_SEARCH_SHOWAD = "search_showad";



    /**
     * These public feed fields are read and written directly, with no accessor, so nothing
     * normalises or checks their values.
     */
    public String feedOrderId;
    public String feedTag;//瀑布流资讯标签
    public String feedTagBgColor;//瀑布流角标背景颜色
    public String feedTagId;//瀑布流角标数值
    public boolean isSimilarMvRequested;//是否请求过相似的feed-mv
    public boolean isSimilarFeedMv;//是否是相似的feedMv
    /**
     * Numeric id, 0 until set; protected so BaseQukuItemList can assign it directly in its own
     * setId, which writes -1 on unparseable text instead of keeping the old value.
     */
    protected long id = 0;
    /**
     * Set by both constructors; getInfo calls equals on it, so it must be non-null whenever
     * getInfo runs.
     */
    private String qukuItemType = null;
    /**
     * Back-reference to the owning list, written by BaseQukuItemList.addItem; adding the same item
     * to a second list overwrites it without removing the item from the first list's children.
     */
    private BaseQukuItemList parent = null;
    /**
     * Not used by BaseQukuItemList, whose getName and setName work on its own listName field
     * instead.
     */
    private String name = null;//list/item的名字
    /**
     * Pipe-separated text read by getIsHot when looking for a HOT token; setHot(false) resets it
     * to null.
     */
    private String extend = null;
    private String description = null;
    private String info = null;
    private String imageUrl = null;
    private String smallImageUrl = null;
    private String imagePath = null;
    private String publish = null;
    private String url = null;
    private String isNew = null;
    private String mediaUrl = null;
    /**
     * Starts as an empty string rather than null, so reading it before any setter returns "";
     * isThirdParty and anotherName start the same way.
     */
    private String sourceType = "";
    private String adStatisticsID = null;
    /**
     * Stays -1 until setResId supplies a resource id.
     */
    private int imgResId = -1;
    private OnlineSectionType onlineSectionType;
    private int pos;
    private int innerPos;
    private String traceid;
    /**
     * Cached flag: once getIsHot finds the HOT token it stays true until setHot changes it, even
     * if extend is changed later by setExtend.
     */
    private boolean isHot = false;
    private boolean lastItem = false;
    private boolean mFirstItem;
    private String focuSid;//焦点图字段
    private String keyWord;// 搜索关键字
    private String isThirdParty = "";// 是否第三方
    private String localId;//本地音乐唯一标示符
    private long gameId;
    private boolean needSendGameStatistics;//是否需要上报游戏活跃度
    private boolean isEditor;

    /**
     * Six is only the initial capacity, not a limit; getFeedTags hands out this same list, so
     * changes made through the returned list change the item.
     */
    private List<String> feedTags = new ArrayList<String>(6);
    private String btnShow;// 是否显示按钮的字段
    private String clickAdUrl;// 显示广告时点击跳转的url
    private String showAdUrl;// 显示广告时上报的url

    private String feedJson;// feed拉取传递的json
    private long feedPlayPos;// feed已播放的位置
    private boolean feedFavorite;// feed是否收藏
    private int feedFavoriteCount;// feed收藏次数
    private int commentCnt;//评论数
    private String feedTitle;//feed标题内容
    private String moduleType;

    private String updateTime = null;
    /**
     * Holds the digest for plain items only; BaseQukuItemList overrides getDigest and setDigest to
     * use its own listDigest, so those calls never touch this field on a list.
     */
    private String digest = null;

    private BaseShieldItemInfo baseShieldItemInfo;

    public String psrc;

    public String anotherName = "";

    private String mp4Url;
    private String shareUrl;
    private String shareTitle;
    private String shareText;
    private String shareImage;
    private long nodeID = 0;
    private String mLongPicUrl;
    private int followAuthorStatus;

    private int videoWidth;
    private int videoHeight;

    private CreatorInfo mCreatorInfo;

    /**
     * Bitmap does not implement Serializable, so this field is transient: it is not written
     * and is null after the item is deserialized.
     */
    private transient Bitmap bitmap = null;

    private String bigSetType;

    /**
     * Stores the tag as given, without checking it against the TYPE_ constants, so any string,
     * including null, is accepted.
     */
    public BaseQukuItem(String itemType) {
        qukuItemType = itemType;

    }

    /**
     * A plain item gets TYPE_BASE as its tag.
     */
    public BaseQukuItem(){
        qukuItemType = TYPE_BASE;

    }

    /**
     * Appends without checking for duplicates or null; the list grows past its initial capacity as
     * needed.
     */
    public void addFeedTag (String tag) {
        feedTags.add(tag);
    }

    /**
     * 设置Item Id
     *
     * @param id 由String类型的ID，若不是数字，则不修改当前ID
     */
    public void setId(String id) {
        // Only text that StringUtils.isNumeric accepts is parsed; anything else leaves the current
        // id in place, so "42" sets 42 while "abc" keeps the previous value. BaseQukuItemList
        // overrides this and writes -1 instead.
        if (StringUtils.isNumeric(id))
            this.id = new Long(id);
    }

    /**
     * 设置Item Id
     *
     * @param id 由long类型的ID
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 获得唯一ID
     *
     * @return ID
     */
    public long getId() {
        return id;
    }

    /**
     * 获得ItemName
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * 设置ItemName
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取ItemType
     *
     * @return Type
     */
    public String getQukuItemType() {
        return qukuItemType;
    }

    /**
     * 设置ItemType
     */
    public void setQukuItemType(String itemType) {
        qukuItemType = itemType;
    }

    /**
     * 获得ImageUrl
     *
     * @return ImageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 设置ImageUrl
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    /**
     * 获取Item的扩展属性
     *
     * @return extend
     */
    public String getExtend() {
        // A null extend is replaced by an empty string and stored, so callers never receive null
        // and later calls return that stored value.
        if (extend == null) {
            extend = "";
        }
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * 获取图片的文件路径
     *
     * @return imagePath
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * 设置图片的文件路径
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 设置图片资源Id
     *
     * @param imgResId 图片资源Id
     */
    public void setResId(int imgResId) {
        this.imgResId = imgResId;
    }

    /**
     * 获取图片资源Id
     */
    public int getResId() {
        return imgResId;
    }

    /**
     * Null until a BaseQukuItemList adds this item through addItem or addItems.
     */
    public BaseQukuItemList getParent() {
        return parent;
    }

    /**
     * Only stores the reference; setting it by hand does not add the item to that list's children.
     */
    public void setParent(BaseQukuItemList list) {
        parent = list;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getTraceid() {
        return traceid;
    }

    public void setTraceid(String traceid) {
        this.traceid = traceid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Wraps extend in pipes and upper-cases it so a whole token matches case-insensitively at any
     * position: extend "new|hot" becomes "|NEW|HOT|", which contains "|HOT|", while "hotter"
     * becomes "|HOTTER|" and does not. A match sets isHot to true; no match returns the stored
     * flag unchanged. A null extend is also stored back as "".
     */
    public boolean getIsHot() {
        if (extend == null) {
            extend = "";
        }
        String str = "|" + extend + "|";
        str = str.toUpperCase();
        if ((str.indexOf("|HOT|")) >= 0) {
            isHot = true;
        }
        return isHot;
    }

    public boolean getIsEditor() {
        return isEditor;
    }

    public void setIsEditor(boolean isEditor) {
        this.isEditor = isEditor;
    }

    /**
     * Turning the flag off also clears extend, since otherwise the next getIsHot would find the
     * HOT token again and set the flag back to true; turning it on leaves extend as it is.
     */
    public void setHot(boolean isHot) {
        this.isHot = isHot;
        if (!isHot) {
            extend = null;
        }
    }

    /**
     * Builds the label lazily, only for billboard and tab items and only from a non-empty publish,
     * and stores it in info so later calls return it as is. An empty result is cached too, so a
     * publish set after the first call is not picked up.
     */
    public String getInfo() {
        if (info == null
                && (qukuItemType.equals(TYPE_BILLBOARD) || qukuItemType
                .equals(TYPE_TAB))) {

            if (!TextUtils.isEmpty(publish)) {
                // Removes every "于" in the text, not only a leading one.
                info = publish.replace("于", "");
                // Dropping every "更新" before appending one keeps the suffix single: publish
                // "于周一更新" gives "周一更新", and "周一" gives the same result.
                info = info.replace("更新", "");
                info = info + "更新";
            }
        }
        if (info == null) {
            info = "";
        }
        return info;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publishTime) {
        publish = publishTime;
    }

    /**
     * Reports only name, id, type and module type; BaseQukuItemList overrides this with a version
     * that also lists its children.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BaseQukuItem{");
        builder.append(", name='").append(name).append('\'');
        builder.append(", id=").append(id);
        builder.append(", qukuItemType='").append(qukuItemType).append('\'');
        builder.append(", moduleType='").append(moduleType).append('\'');
        builder.append('}');
        return builder.toString();
    }

    /**
     * Same null-to-empty handling as getExtend: the empty string is stored back into isNew.
     */
    public String getIsNew() {
        if (isNew == null) {
            isNew = "";
        }
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String url) {
        mediaUrl = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    public boolean isFirstItem() {
        return mFirstItem;
    }

    public void setFirstItem(boolean mFirstItem) {
        this.mFirstItem = mFirstItem;
    }


    public String getFocuSid() {
        return focuSid;
    }

    public void setFocuSid(String focuSid) {
        this.focuSid = focuSid;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getIsThirdParty() {
        return isThirdParty;
    }

    public void setIsThirdParty(String isThirdParty) {
        this.isThirdParty = isThirdParty;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public List<String> getFeedTags() {
        return feedTags;
    }

    public String getBtnShow() {
        return btnShow;
    }

    public void setBtnShow(String btnShow) {
        this.btnShow = btnShow;
    }

    public String getClickAdUrl() {
        return clickAdUrl;
    }

    public void setClickAdUrl(String clickAdUrl) {
        this.clickAdUrl = clickAdUrl;
    }

    public String getShowAdUrl() {
        return showAdUrl;
    }

    public void setShowAdUrl(String showAdUrl) {
        this.showAdUrl = showAdUrl;
    }

    public String getFeedJson() {
        return feedJson;
    }

    public void setFeedJson(String feedJson) {
        this.feedJson = feedJson;
    }

    public long getFeedPlayPos() {
        return feedPlayPos;
    }

    public void setFeedPlayPos(long data) {
        this.feedPlayPos = data;
    }

    public boolean getFeedFavorite() {
        return feedFavorite;
    }

    public void setFeedFavorite(boolean feedFavorite) {
        this.feedFavorite = feedFavorite;
    }

    public int getFeedFavoriteCount() {
        return feedFavoriteCount;
    }

    public void setFeedFavoriteCount(int feedFavoriteCount) {
        this.feedFavoriteCount = feedFavoriteCount;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getmLongPicUrl() {
        return mLongPicUrl;
    }

    public void setmLongPicUrl(String mLongPicUrl) {
        this.mLongPicUrl = mLongPicUrl;
    }

    public String getAnotherName() {
        return anotherName;
    }

    public void setAnotherName(String anotherName) {
        this.anotherName = anotherName;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }


    public int getInnerPos() {
        return innerPos;
    }

    public void setInnerPos(int innerPos) {
        this.innerPos = innerPos;
    }

    public long getNodeID() {
        return nodeID;
    }

    public void setNodeID(long nodeID) {
        this.nodeID = nodeID;
    }

    public int getFollowAuthorStatus() {
        return followAuthorStatus;
    }

    public void setFollowAuthorStatus(int followAuthorStatus) {
        this.followAuthorStatus = followAuthorStatus;
    }

    public String getAdStatisticsID() {
        return adStatisticsID;
    }

    public void setAdStatisticsID(String adStatisticsID) {
        this.adStatisticsID = adStatisticsID;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setCreatorInfo(CreatorInfo creatorInfo) {
        this.mCreatorInfo = creatorInfo;
    }

    public CreatorInfo getCreatorInfo() {
        return this.mCreatorInfo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public OnlineSectionType getOnlineSectionType() {
        return onlineSectionType;
    }

    public void setOnlineSectionType(OnlineSectionType onlineSectionType) {
        this.onlineSectionType = onlineSectionType;
    }

    public BaseShieldItemInfo getBaseShieldItemInfo() {
        return baseShieldItemInfo;
    }

    public void setBaseShieldItemInfo(BaseShieldItemInfo baseShieldItemInfo) {
        this.baseShieldItemInfo = baseShieldItemInfo;
    }

    public String getBigSetType() {
        return bigSetType;
    }

    public void setBigSetType(String bigSetType) {
        this.bigSetType = bigSetType;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public boolean isNeedSendGameStatistics() {
        return needSendGameStatistics;
    }

    public void setNeedSendGameStatistics(boolean needSendGameStatistics) {
        this.needSendGameStatistics = needSendGameStatistics;
    }
}
