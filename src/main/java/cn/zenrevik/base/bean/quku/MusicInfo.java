/*
 * Represents one song in online content by wrapping a Music and routing most song fields into it,
 * so a parser can call setters field by field and then hand the result on through getMusic. Name,
 * image and description are written both to the base item and to the Music. Some fields, such as
 * minfo, show type, trend, the pay text and the pay rights, live only on this item. setMinfo turns
 * a file listing into resources of the song. The MV pay getters combine the song's MVPayInfo with
 * this item's MvResPayRight to decide whether an MV is paid and whether the user may play it.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.vipnew.QualityUtils;

/**
 * A song item of online content. It wraps a Music: the song setters write straight into it, so
 * getMusic hands out a song that already carries everything parsed so far.
 */
public class MusicInfo extends BaseQukuItem {
    private static final long serialVersionUID = -3408112745319642557L;

    /**
     * Starts as an empty Music so every setter can write into it from the start; setMusic refuses
     * null, so it stays non-null.
     */
    private Music music = new Music();

    private String minfo;
    private String showtype;
    private String trend;
    private String vipMoreInfo;
    private String albumSellTime;
    private String uptime;
    private String rtime;
    private String picLable;
    private String picPath;
    private String nationid;
    private String audioUrl;
    private String payInfo;
    private boolean payInfoWeb;
    private int payVersion;
    private int overseasChargeType;
    private int uploadStatus;
    private int disableStatus;
    private long userId;
    private long listenCnt;
    private long songListId;
    private MvResPayRight resPayRight;

    public MusicInfo() {
        super(TYPE_MUSIC);
    }

    /**
     * Creates the item with a caller-given type instead of TYPE_MUSIC; the wrapped song is still a
     * fresh Music.
     */
    public MusicInfo(String itemType) {
        super(itemType);
    }

    /** The song this item stands for; never null. */
    public Music getMusic() {
        return music;
    }

    /** Replaces the wrapped song; the item's name follows the song's. */
    public void setMusic(Music music) {
        // Ignoring null keeps music non-null, which every getter and setter below relies on.
        if (music == null) {
            return;
        }
        // Swapping the Music discards whatever earlier setters wrote into the old one, so call
        // setMusic before the field setters, not after.
        this.music = music;
        // Calls super.setName, not this.setName: the override would write the name back into the
        // new Music, which already holds it.
        super.setName(music.name);
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        music.name = name;
    }

    /**
     * Mirrors the picture into the song, as setName and setDescription do, so the item and
     * getMusic agree.
     */
    @Override
    public void setImageUrl(String imageUrl) {
        super.setImageUrl(imageUrl);
        music.imageUrl = imageUrl;
    }

    @Override
    public void setDescription(String description) {
        super.setDescription(description);
        music.description = description;
    }

    public long getRid() {
        return music.rid;
    }

    public void setRid(long rid) {
        music.rid = rid;
    }

    /** The rid, or the item id for items that came without one. */
    public long getRidValue() {
        // A rid that is not positive falls back to the item id. For example, rid 0 with id 42
        // gives 42, while rid 7 gives 7.
        return music.rid > 0 ? music.rid : getId();
    }

    public String getArtist() {
        return music.artist;
    }

    public void setArtist(String artist) {
        music.artist = artist;
    }

    /** The artist, as audio items call their reader. */
    public String getAnnouncer() {
        return getArtist();
    }

    public String getAlbum() {
        return music.album;
    }

    public void setAlbum(String album) {
        music.album = album;
    }

    public void setAlbumId(long albumId) {
        music.albumId = albumId;
    }

    public String getTitle() {
        return getName();
    }

    public void setDuration(int duration) {
        music.duration = duration;
    }

    /** The formats the song is offered in, e.g. "AAC;MP3;FLAC". */
    public void setFormat(String formats) {
        music.formats = formats;
    }

    public String getMinfo() {
        return minfo;
    }

    /**
     * The files the song is offered in, "level:h,bitrate:128,format:mp3,size:3.93Mb;...": each
     * becomes a resource of the song (its quality told by the bit rate, as for the format list),
     * unless the song has that quality already.
     */
    public void setMinfo(String minfo) {
        this.minfo = minfo;
        // A null or empty minfo yields no entries; otherwise each ';'-separated entry becomes one
        // candidate resource. The raw string is kept either way.
        for (String entry : TextUtils.isEmpty(minfo) ? new String[0] : minfo.split(";")) {
            NetResource res = new NetResource();
            for (String field : entry.split(",")) {
                // Splits only on the first ':', so a value containing ':' stays whole. A field
                // without ':' gets an empty value.
                String[] kv = field.trim().split(":", 2);
                String v = kv.length < 2 ? "" : kv[1].trim();
                // Keys are matched case-sensitively after the field is trimmed; unknown keys such
                // as level are ignored.
                if ("bitrate".equals(kv[0])) {
                    // Non-numeric bit rates become 0, which drops the entry below.
                    res.bitrate = parseInt(v, 0);
                } else if ("format".equals(kv[0])) {
                    res.format = NetResource.Format.fromName(v);
                } else if ("size".equals(kv[0]) && v.toLowerCase().endsWith("mb")) {
                    res.size = Math.round(parseDouble(v.substring(0, v.length() - 2)) * 1024 * 1024);
                }
            }
            // The quality comes from the bit rate alone, through fromBitrate and then
            // convertQuality; the format plays no part in it.
            res.quality = QualityUtils.convertQuality(QualityUtils.fromBitrate(res.bitrate));
            // An entry is added only if its bit rate is positive and music.hasQuality does not
            // already report its quality.
            if (res.bitrate > 0 && !music.hasQuality(res.quality)) {
                music.addResource(res);
            }
        }
    }

    public boolean isHasMv() {
        return music.hasMv;
    }

    /** "1" (or any positive number) marks a song with an MV. */
    public void setHasMv(String hasMv) {
        // Null, empty or non-numeric text counts as no MV. For example, "2" gives true, while "0"
        // or "yes" gives false.
        music.hasMv = parseInt(hasMv, 0) > 0;
    }

    public String getMvQuality() {
        return music.mvQuality;
    }

    public void setMvQuality(String mvQuality) {
        music.mvQuality = mvQuality;
    }

    public void setVid(String vid) {
        music.vid = vid;
    }

    public boolean isDisable() {
        return music.disable;
    }

    public void setDisable(boolean disable) {
        music.disable = disable;
    }

    /** "1" or "true" disables the song. */
    public void setDisable(String disable) {
        // The match is exact: "1", or "true" in any case, disables. Null, "0" and " 1" with a
        // space all leave the song enabled.
        music.disable = "1".equals(disable) || "true".equalsIgnoreCase(disable);
    }

    /** An item that is off the shelf cannot be played any more. */
    public boolean isOffShelf() {
        return isDisable();
    }

    /**
     * This status is kept apart from the disable flag; setting it does not change isDisable or
     * isOffShelf.
     */
    public int getDisable_status() {
        return disableStatus;
    }

    public void setDisable_status(int disableStatus) {
        this.disableStatus = disableStatus;
    }

    public void setChargeType(int chargeType) {
        // The charge type is stored on the song as its payFlag.
        music.payFlag = chargeType;
    }

    public boolean isNewPay() {
        return music.isNewPay;
    }

    public void setNewPay(boolean newPay) {
        music.isNewPay = newPay;
    }

    public void setKmark(String kmark) {
        // Missing or non-numeric text becomes 0, as in setHot below.
        music.kmark = parseInt(kmark, 0);
    }

    public void setHot(String hot) {
        music.hot = parseInt(hot, 0);
    }

    public void setRes(String res) {
        music.resInfo = res;
    }

    public void setUploader(String uploader) {
        music.uploader = uploader;
    }

    public void setAudioid(String audioId) {
        music.audioId = audioId;
    }

    public void setFloatAdId(String floatAdId) {
        music.floatAdId = floatAdId;
    }

    /** China Unicom ring tone id of the song. */
    public void setUnringid(String unringid) {
        music.altRingToneId = unringid;
    }

    /** China Mobile ring tone id of the song. */
    public void setYdringid(String ydringid) {
        music.ringToneId = ydringid;
    }

    public void setCanDownload(boolean canDownload) {
        music.downloadable = canDownload;
    }

    public void setPlayCnt(int playCnt) {
        music.playCount = playCnt;
    }

    public long getListenCnt() {
        return listenCnt;
    }

    public void setListenCnt(long listenCnt) {
        this.listenCnt = listenCnt;
        // The song's count is cast to int, so only the low 32 bits survive: counts above
        // Integer.MAX_VALUE come out wrapped in the Music, while getListenCnt keeps the full long.
        music.listenCount = (int) listenCnt;
    }

    /** Upload or update time of the song in milliseconds. */
    public void setUpdateTime(long updateTime) {
        music.updateTime = updateTime;
        // Also passes the decimal text to the inherited String overload; for example, 1500 becomes
        // "1500".
        setUpdateTime(String.valueOf(updateTime));
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
        // The user id doubles as the song's artistId.
        music.artistId = userId;
    }

    public void setSongListId(long songListId) {
        this.songListId = songListId;
    }

    public long getSongListId() {
        return songListId;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public String getVipMoreInfo() {
        return vipMoreInfo;
    }

    public void setVipMoreInfo(String vipMoreInfo) {
        this.vipMoreInfo = vipMoreInfo;
    }

    public String getAlbumSellTime() {
        return albumSellTime;
    }

    public void setAlbumSellTime(String albumSellTime) {
        this.albumSellTime = albumSellTime;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public void setPicLable(String picLable) {
        this.picLable = picLable;
    }

    public String getPicLable() {
        return picLable;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
        // The picture path also becomes the song's coverUrl, separate from the imageUrl set
        // through setImageUrl.
        music.coverUrl = picPath;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setNationid(String nationid) {
        this.nationid = nationid;
    }

    public void setOverseasChargeType(int overseasChargeType) {
        this.overseasChargeType = overseasChargeType;
    }

    public void setPayVersion(int payVersion) {
        this.payVersion = payVersion;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    // ---- MV pay ----

    public MVPayInfo getMvPayInfo() {
        return music.mvPayInfo;
    }

    public void setMvPayInfo(MVPayInfo mvPayInfo) {
        music.mvPayInfo = mvPayInfo;
    }

    public int getMvPayInfoVid() {
        MVPayInfo info = music.mvPayInfo;
        // 0 when the song carries no MV pay info.
        return info == null ? 0 : info.getVid();
    }

    /** The MV must be paid for to be played. */
    public boolean isPayPlay() {
        MVPayInfo info = music.mvPayInfo;
        // Any non-zero play flag counts as paid; without pay info the MV is treated as free.
        return info != null && info.getPlay() != 0;
    }

    /** The MV must be paid for to be downloaded. */
    public boolean isPayDown() {
        MVPayInfo info = music.mvPayInfo;
        return info != null && info.getDownload() != 0;
    }

    public MvResPayRight getResPayRight() {
        return resPayRight;
    }

    public void setResPayRight(MvResPayRight resPayRight) {
        this.resPayRight = resPayRight;
    }

    /** The user holds the right to play the paid MV in at least one quality. */
    public boolean isPayCanPlay() {
        MvResPayRight right = resPayRight;
        if (right == null) {
            return false;
        }
        // Holding the right in any one of the five qualities is enough; the checks stop at the
        // first match.
        return hasRight(right.getSdRight()) || hasRight(right.getHdRight()) || hasRight(right.getFhdRight())
                || hasRight(right.getFdRight()) || hasRight(right.getBdRight());
    }

    private static boolean hasRight(MvResPayRight.FMTBean bean) {
        // A status of 100 or less counts as holding the right; a missing bean or missing right
        // info counts as not.
        return bean != null && bean.getRightInfo() != null && bean.getRightInfo().getStatus() <= 100;
    }

    /** The pay page for the given key, or "" without pay rights. */
    public String getPayRightWebUrl(String key) {
        // Returns "" rather than null, both without pay rights and when getPayUrl yields null, so
        // callers can test with isEmpty.
        if (resPayRight == null) {
            return "";
        }
        String url = resPayRight.getPayUrl(key);
        return url == null ? "" : url;
    }

    public String getPayRightPlayTitle() {
        // These three getters return "" without pay rights; otherwise they pass on the right's own
        // texts.
        return resPayRight == null ? "" : resPayRight.getBoxText();
    }

    public String getPayRightPlayBtnText() {
        return resPayRight == null ? "" : resPayRight.getButtonText();
    }

    public String getPayRightPlayUrl() {
        return resPayRight == null ? "" : resPayRight.getButtonUrl();
    }

    public boolean getPayRightUrlWebType() {
        return resPayRight != null && resPayRight.isTransparentWeb();
    }

    /** The price text to show on the pay layer. */
    public String getPayRightPlayPrice() {
        // Set only through setPayInfo, together with the web flag; null until then.
        return payInfo;
    }

    public void setPayInfo(String payInfo, boolean web) {
        this.payInfo = payInfo;
        this.payInfoWeb = web;
    }

    public boolean isPayInfoWeb() {
        return payInfoWeb;
    }

    /**
     * Unparsable text gives 0. Its one caller passes a substring, which is never null.
     */
    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Null or empty gives def. The value is trimmed before parsing, unlike the exact string checks
     * in setDisable.
     */
    private static int parseInt(String value, int def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
