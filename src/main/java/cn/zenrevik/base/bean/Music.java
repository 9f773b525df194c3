package cn.zenrevik.base.bean;

import android.text.TextUtils;

import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.quku.MVPayInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthInfo;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.nowplay.MvResource;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One song: an online track (rid above 0), a local file (filePath), or an MV entry. Most state
 * lives in public fields that the lists, the player and the download managers read and write
 * directly.
 */
public class Music implements IContent, Serializable, Cloneable {
    private static final long serialVersionUID = 3985672550071260138L;

    /** Sort orders understood by the list manager's sortMusic. */
    public static final int SORT_TYPE_NAME = 1;
    public static final int SORT_TYPE_ARTIST = 2;
    public static final int SORT_TYPE_TIME = 3;

    /** Whether the local file of a song has been looked for, and found. */
    public enum LocalFileState {
        NOT_CHECK, EXIST, NOT_EXIST
    }

    private static final AtomicLong UNIQUE_IDS = new AtomicLong(0);

    public long rid;
    public String name = "";
    public String artist = "";
    public String album = "";
    public long artistId;
    public long albumId;
    public int duration;
    public String description;
    public String albumDesc;
    public String imageUrl;
    public String coverUrl;
    public String mvIconUrl;
    public String audioId;
    public long songId;
    public long onlineId;
    public String uploader;
    public String uploadTime;
    public String uploadFlag;
    public String uploadLocation;
    public long createTime;
    public long updateTime;
    public int hot;
    public int listenCount;
    public long playCount;
    public int kmark;
    public int mvFlag;
    public String resInfo;
    public String formats;
    public String type;
    public String info;
    public int rating;
    public int playOffset;
    public long n1;

    /** Source labels for statistics. */
    public String psrc;
    public String lsrc;
    public String source;
    public String sourceTag;
    public String sourceListName;
    /** Page the song was acted on from, for operation logs. */
    public String sourcePath;
    public String searchTag;
    public String feedTag;
    public long feedPlayPos;
    public String floatAdId;

    /** Local file. */
    public String filePath;
    public String originalPath;
    public String format;
    public long fileSize;
    public String fileHash;
    public int resourceVersion;
    public boolean isLocal;
    public boolean newAdded;
    public LocalFileState localFileState = LocalFileState.NOT_CHECK;

    /** Download state. */
    public DownloadProxy.Quality downQuality = DownloadProxy.Quality.Q_AUTO;
    /** The play quality chosen for the song (0: automatic). */
    public int quality;
    public long downloadSize;
    public long downSize;
    /** Bytes of the file uploaded so far (user uploads). */
    public long uploadedSize;
    public String downloadInfo;
    public int encryptType;
    public boolean encryptable;
    public int bitrate;
    public int qualityLevel;
    public boolean qualityChanged;
    public boolean autoQuality;
    public boolean forbidDowngrade;
    public int downloadFlag;
    public boolean downloadable = true;

    /** Charge state: the list's pay flag until the charge server's answer (MusicChargeTask) replaces it. */
    public MusicAuthInfo authInfo = new MusicAuthInfo(this);
    /** The server's pay flag of the song; 0 means free. */
    public int payFlag;
    /** Sold under the new pay scheme ("fpay"). */
    public boolean isNewPay;
    public String preSell;
    public int chargeFlag;
    public boolean chargeChecked;
    public int chargeCheckCount;
    public boolean noCopyright;
    public boolean disable;

    /** MV. */
    public boolean hasMv;
    public String mvQuality;
    public String mvResource;
    public String requestQuality;
    public String mvResourceKey;
    public String mvInfoJson;
    public String vid;
    public MVPayInfo mvPayInfo;
    public boolean isLocalMv;
    public boolean mvQualityLocal;
    public boolean mvQualityUpdated;

    /** Ring tones. */
    public String ringToneId;
    public String altRingToneId;

    /** Playback. */
    public boolean playFailed;
    public boolean skipped;
    public boolean isInterCut;
    public boolean isFromAlbum;
    public boolean picFlowUnlocked;
    public String prefix;

    private final ArrayList<NetResource> resources = new ArrayList<NetResource>();
    private PlaySongPsrc playSongPsrc;
    private long uniqueId;
    private int localId;
    private boolean hasLocalFile;

    public Music() {
        uniqueId = UNIQUE_IDS.incrementAndGet();
    }

    /** Compares by name, ignoring case and following the locale's collation. */
    public static final Comparator<Music> NAME_COMPARATOR = new Comparator<Music>() {
        private final Collator collator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(Music lhs, Music rhs) {
            return collator.compare(nonNull(lhs.name).toLowerCase(), nonNull(rhs.name).toLowerCase());
        }
    };

    /** Compares by artist, then by name. */
    public static final Comparator<Music> ARTIST_COMPARATOR = new Comparator<Music>() {
        private final Collator collator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(Music lhs, Music rhs) {
            int result = collator.compare(nonNull(lhs.artist).toLowerCase(), nonNull(rhs.artist).toLowerCase());
            return result != 0 ? result : NAME_COMPARATOR.compare(lhs, rhs);
        }
    };

    /** Newest first. */
    public static final Comparator<Music> TIME_COMPARATOR = new Comparator<Music>() {
        @Override
        public int compare(Music lhs, Music rhs) {
            long l = Math.max(lhs.createTime, lhs.updateTime);
            long r = Math.max(rhs.createTime, rhs.updateTime);
            return l < r ? 1 : (l == r ? 0 : -1);
        }
    };

    /** The order lists are shown in: by name. */
    public static final Comparator<Music> SORT_COMPARATOR = NAME_COMPARATOR;

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** A pay flag of 0 means the song is free. */
    public static boolean isFreeCharge(int payFlag) {
        return payFlag == 0;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSonger() {
        return artist;
    }

    @Override
    public String getInfo() {
        return album;
    }

    /** "name - artist", or just the name when no artist is known. */
    public String getDisplayName() {
        if (TextUtils.isEmpty(artist)) {
            return nonNull(name);
        }
        return nonNull(name) + " - " + artist;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getLocalId() {
        return localId;
    }

    public void setPlaySongPsrc(PlaySongPsrc psrc) {
        this.playSongPsrc = psrc;
    }

    /** Where a recommended song was played from, or null. */
    public PlaySongPsrc getRecommendInfo() {
        return playSongPsrc;
    }

    public void setHasLocalFile(boolean hasLocalFile) {
        this.hasLocalFile = hasLocalFile;
        localFileState = hasLocalFile ? LocalFileState.EXIST : LocalFileState.NOT_EXIST;
    }

    /** A song without an online id lives only on this device. */
    public boolean isLocalMusic() {
        return rid <= 0;
    }

    /** True when the song has a file on this device. */
    public boolean isLocalFile() {
        if (localFileState == LocalFileState.EXIST || hasLocalFile) {
            return true;
        }
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    public boolean isLocal() {
        return isLocal || isLocalFile();
    }

    /** Came from the local scan (no online id, a file path). */
    public boolean isScanned() {
        return rid <= 0 && !TextUtils.isEmpty(filePath);
    }

    /** Has a complete downloaded file. */
    public boolean isDownloaded() {
        return !TextUtils.isEmpty(filePath) && downloadSize > 0 && downloadSize >= fileSize
                && new File(filePath).exists();
    }

    public boolean isAvailable() {
        return !disable && !noCopyright;
    }

    public boolean canPlay() {
        return isAvailable() && isPlayable(getDefaultMusicQuality());
    }

    /** An online song that can be downloaded at all. */
    public boolean isDownloadable() {
        return rid > 0 && downloadable && !disable && !noCopyright;
    }

    public boolean isDownloadDisabled() {
        return !isDownloadable();
    }

    // ---- charge ----

    public boolean isFree() {
        return isFreeCharge(payFlag) && !isNewPay;
    }

    public boolean isFreeSong() {
        return isFree();
    }

    public boolean isPaySong() {
        return !isFree();
    }

    /** Free to download: a free song, or one whose download fee state says so. */
    public boolean isDownloadFree() {
        if (authInfo != null) {
            return authInfo.getFeeState(DownloadProxy.Quality.Q_LOW) == PayConstants.FeeState.FREE;
        }
        return isFree();
    }

    public boolean isFreeToDownload() {
        return isDownloadFree();
    }

    public boolean isDownloadCharged() {
        return !isDownloadFree();
    }

    /** The user may download the song: it is free, or the server granted it. */
    public boolean hasDownloadRight() {
        if (authInfo == null) {
            return isFree();
        }
        return isGranted(authInfo.getFeeState(DownloadProxy.Quality.Q_LOW));
    }

    /**
     * The whole track may be fetched: the song is free, or the user holds the right to play it.
     * Otherwise only the audition part is served, and it stays in the cache.
     */
    public boolean isFullSong() {
        return isFree() || isPlayable(getDefaultMusicQuality());
    }

    /** The user may play the song at the given quality. */
    public boolean isPlayable(MusicQuality quality) {
        if (authInfo == null) {
            return isFree();
        }
        return isGranted(authInfo.getFeeState(toDownloadQuality(quality)));
    }

    private static boolean isGranted(PayConstants.FeeState state) {
        if (state == null) {
            return false;
        }
        switch (state) {
            case FREE:
            case VIP_BUY:
            case SONG_BUY:
            case ALBUM_BUY:
                return true;
            default:
                return false;
        }
    }

    private MusicQuality getDefaultMusicQuality() {
        NetResource best = getBestQualityInfo();
        return best != null && best.quality != null ? best.quality : MusicQuality.FLUENT;
    }

    private static DownloadProxy.Quality toDownloadQuality(MusicQuality quality) {
        if (quality == null) {
            return DownloadProxy.Quality.Q_AUTO;
        }
        return DownloadProxy.Quality.values()[quality.ordinal() + 1];
    }

    // ---- resources ----

    public void addResource(NetResource resource) {
        if (resource != null) {
            resources.add(resource);
        }
    }

    public Collection<NetResource> getResources() {
        return resources;
    }

    /** The resource of the given quality, or null. */
    public NetResource getResource(MusicQuality quality) {
        for (NetResource res : resources) {
            if (res.quality == quality) {
                return res;
            }
        }
        return null;
    }

    /** The best resource the song offers, or null. */
    public NetResource getResource() {
        return getBestQualityInfo();
    }

    public boolean hasQuality(MusicQuality quality) {
        return getResource(quality) != null;
    }

    public NetResource getBestQualityInfo() {
        NetResource best = null;
        for (NetResource res : resources) {
            if (res.quality == null) {
                continue;
            }
            if (best == null || res.quality.ordinal() > best.quality.ordinal()) {
                best = res;
            }
        }
        return best;
    }

    public NetResource getQualityInfo() {
        return getBestQualityInfo();
    }

    // ---- MV ----

    private int getMvIndex(MvResource res) {
        if (TextUtils.isEmpty(mvQuality)) {
            return -1;
        }
        for (String item : mvQuality.split(";")) {
            if (res.name().equals(item.trim())) {
                return res.ordinal();
            }
        }
        return -1;
    }

    public int getMvLowIndex() {
        return getMvIndex(MvResource.MP4L);
    }

    public int getMvNormalIndex() {
        return getMvIndex(MvResource.MP4);
    }

    public int getMvHdIndex() {
        return getMvIndex(MvResource.MP4HV);
    }

    public int getMvUhdIndex() {
        return getMvIndex(MvResource.MP4UL);
    }

    public int getMvBdIndex() {
        return getMvIndex(MvResource.MP4BD);
    }

    // ---- identity ----

    /**
     * Two online songs are the same when their rids match; songs without rid are the same when
     * their file paths match.
     */
    public boolean isSameMusic(Music other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        if (rid > 0 || other.rid > 0) {
            return rid == other.rid;
        }
        return !TextUtils.isEmpty(filePath) && filePath.equalsIgnoreCase(other.filePath);
    }

    public boolean equalsMusic(Music other) {
        return isSameMusic(other);
    }

    @Override
    public Music clone() {
        try {
            return (Music) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** One line for the logs. */
    public String getLogInfo() {
        return "RID:" + rid + "|NAME:" + name + "|ARTIST:" + artist + "|ALBUM:" + album
                + "|FORMAT:" + format + "|PATH:" + filePath;
    }

    @Override
    public String toString() {
        return "Music{rid=" + rid + ", name='" + name + "', artist='" + artist + "', album='" + album + "'}";
    }

    // ---- JSON ----

    /** Fills the song from one item of a singer's music list. */
    public void parseJsonSinger(JSONObject obj) {
        if (obj == null) {
            return;
        }
        rid = obj.optLong("rid", obj.optLong("musicrid", obj.optLong("id", rid)));
        name = obj.optString("name", obj.optString("songname", name));
        artist = obj.optString("artist", artist);
        album = obj.optString("album", album);
        albumId = obj.optLong("albumid", albumId);
        artistId = obj.optLong("artistid", artistId);
        duration = obj.optInt("duration", duration);
        formats = obj.optString("formats", formats);
        mvQuality = obj.optString("mvquality", mvQuality);
        hasMv = obj.optInt("hasmv", hasMv ? 1 : 0) == 1 || !TextUtils.isEmpty(mvQuality);
        payFlag = obj.optInt("pay", payFlag);
    }

    /** The song's identity and MV quality as JSON, handed to an outside MV player. */
    public static String toDownInfo(Music music) {
        if (music == null) {
            return "";
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("rid", music.rid);
            obj.put("name", nonNull(music.name));
            obj.put("artist", nonNull(music.artist));
            obj.put("album", nonNull(music.album));
            obj.put("duration", music.duration);
            obj.put("mvquality", nonNull(music.mvQuality));
            obj.put("quality", nonNull(music.mvResource));
            obj.put("psrc", nonNull(music.psrc));
        } catch (JSONException e) {
            return "";
        }
        return obj.toString();
    }

    /** Reads what toDownInfo wrote; null for text that is not a JSON object. */
    public static Music parse(String downInfo) {
        if (TextUtils.isEmpty(downInfo)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(downInfo);
            Music music = new Music();
            music.rid = obj.optLong("rid");
            music.name = obj.optString("name");
            music.artist = obj.optString("artist");
            music.album = obj.optString("album");
            music.duration = obj.optInt("duration");
            music.mvQuality = obj.optString("mvquality");
            music.requestQuality = obj.optString("quality");
            music.psrc = obj.optString("psrc");
            music.hasMv = true;
            return music;
        } catch (JSONException e) {
            return null;
        }
    }
}
