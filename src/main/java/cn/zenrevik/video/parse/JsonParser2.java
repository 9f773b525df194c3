/*
 * Turns JSON response strings into app beans: audio stream infos, music infos, online sections,
 * like results, video items, tags, paging dispatchers and external MV infos. Most entry points
 * parse the text, check the top-level code (200, and in one case also 0), then read the data
 * object and its list array. Each list element goes through a shared per-object parser such as
 * parseAudioStreamObject, parseMusicObject or parseVideoItem. Methods that declare throws
 * Exception let malformed JSON or missing required keys reach the caller. The others catch every
 * exception, print it and return null.
 */
package cn.zenrevik.video.parse;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.online.AudioStreamSection;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.DefaultSection;
import cn.zenrevik.base.bean.online.ExtMvInfo;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.bean.quku.CreatorInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.utils.crypt.CryptoUtils;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.mod.comment.json.CommentParser;
import cn.zenrevik.ui.discover.parser.DiscoverParser;

import app.log.AppLogger;
import app.user.social.SocialUtils;

import cn.zenrevik.video.model.EventDispatcher;
import cn.zenrevik.video.model.VideoBase;
import cn.zenrevik.video.model.VideoItem;
import cn.zenrevik.video.model.VideoItem2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser2 {

    private static final String KEY_STATUS = "status";
    private static final String KEY_RESULT = "result";
    private static final String KEY_CODE = "code";
    private static final String KEY_DATA = "data";
    /**
     * Passed to CryptoUtils.decrypt with utf-8 for the encrypted stream fields. decryptString
     * holds its own local copy of the same literal, so changing this constant does not change that
     * method.
     */
    public static final String SIGN_KEY = "YOUR_DECRYPT_KEY";
    private static final String KEY_SIG = "sig";

    private static final String KEY_ALBUM = "album";
    private static final String KEY_ALBUM_ID = "albumId";
    private static final String KEY_ARTIST_ID = "artistId";
    private static final String KEY_ARTIST = "artist";
    private static final String KEY_IMG = "pic";
    private static final String KEY_NAME = "name";
    private static final String KEY_MV = "hasMv";
    private static final String KEY_ID = "id";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_OVERSEA_BROADCAST = "overseas_copyright";
    private static final String KEY_OVERSEA_QUALITY = "overseas_pay";
    private static final String KEY_PIC = "albumpic";
    private static final String KEY_FORMAT1 = "format1";
    private static final String KEY_PAY = "pay";
    private static final String KEY_PAY_VERSION = "tpay";
    private static final String KEY_CAN_DOWNLOAD = "isdownload";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_LIST = "list";
    private static final String KEY_WATERMARK_AUDIO = "watermarkAudio";
    private static final String KEY_VIDEO = "video";

    /**
     * Builds one AudioStreamInfo and returns null only for a null input. The video field is
     * decrypted into the URL. watermarkAudio is decrypted into the lyric value when present;
     * otherwise the already decrypted video value is reused. Nothing here catches exceptions, so a
     * failing decrypt propagates. Absent keys fall back to the optXxx defaults (empty string, 0 or
     * false), so a sparse object still yields a stream.
     */
    @Nullable
    public static AudioStreamInfo parseAudioStreamObject(JSONObject streamObject) throws Exception {
        if (null == streamObject) {
            return null;
        }

        String audio = streamObject.optString(KEY_VIDEO);
        audio = CryptoUtils.decrypt(audio, "utf-8", SIGN_KEY);

        AudioStreamInfo stream = new AudioStreamInfo();
        String lyricUrl = streamObject.optString(KEY_WATERMARK_AUDIO);
        if (!TextUtils.isEmpty(lyricUrl)) {
            lyricUrl = CryptoUtils.decrypt(lyricUrl, "utf-8", SIGN_KEY);
        } else {
            // An absent or empty watermarkAudio leaves the lyric equal to the decrypted URL value.
            lyricUrl = audio;
        }
        stream.setUrl(audio);
        stream.setLyric(lyricUrl);
        stream.setId(streamObject.optString("id"));
        stream.setArtistName(streamObject.optString("tagId"));
        stream.setCommentCnt(streamObject.optInt("comments"));

        // The creator fields are read from the same flat stream object, not from a nested one.
        CreatorInfo creator = new CreatorInfo();
        creator.setUid(streamObject.optInt("uid"));
        creator.setArtistId(streamObject.optInt("artistId"));
        creator.setArtistName(streamObject.optString("artistName"));
        creator.setAvatar(streamObject.optString("avatar"));
        creator.setSubscribeState(streamObject.optInt("isubscribed"));

        stream.setCreatorInfo(creator);

        // Only an exact 1 counts as liked; for example, 2 or a missing key gives false.
        stream.setFeedFavorite(streamObject.optInt("iliked") == 1);
        stream.setFeedFavoriteCount(streamObject.optInt("likes"));

        stream.setDescription(streamObject.optString("description"));

        stream.setName(streamObject.optString("name"));

        stream.setImageUrl(streamObject.optString("cover"));
        stream.setQuality(streamObject.optInt("topicId"));
        stream.setStreamUrl(streamObject.optString("topicName"));
        stream.setBitrate(streamObject.optInt("share"));
        stream.setDigest(streamObject.optString("digest"));

        stream.setAlbumId(streamObject.optLong("albumId"));
        stream.setPlayUrl(streamObject.optString("albumName"));
        stream.setDownloadUrl(streamObject.optString("albumImgUrl"));
        stream.setFileName(streamObject.optString("albumJumpUrl"));

        stream.setDuration(streamObject.optInt("duration"));
        stream.setPlayCnt(streamObject.optInt("plays"));
        // The rid comes from getRidValue on the stream being built, not from a JSON key.
        stream.setRid(stream.getRidValue());
        stream.setFree(streamObject.optBoolean("isAd"));
        stream.setLrcPath(streamObject.optString("_id"));
        return stream;
    }


    private static final String KEY_CREATOR_ID = "id";
    private static final String KEY_TYPE_ID = "_id";
    private static final String KEY_REQ_NUM = "reqNum";
    private static final String KEY_TOAST = "toast";

    /**
     * Decrypts the comment payload with SocialUtils and writes the plain text to the debug log
     * under GodComment. It then passes the text to CommentParser along with the time and the rid
     * as a string. No code check happens here; all checks are left to CommentParser.
     */
    public static CommentRoot parseRecommendComments(String str, String time, long rid) throws Exception {
        String decode = SocialUtils.decryptString(str);
        //  解密数据
        AppLogger.logToDebugFile("GodComment", decode);
        return CommentParser.parserRecommentJson(decode, time, String.valueOf(rid));
    }

    /**
     * Never returns null. Empty input gives a root with no code set and no sections. For code 200
     * or 0, exactly one AudioStreamSection is added even when list is missing, so callers can rely
     * on a section existing for those codes. Any other code leaves the root with only the code
     * set.
     */
    @NonNull
    public static OnlineRootInfo parseAudioStreams(String data) throws Exception {
        OnlineRootInfo root = new OnlineRootInfo();
        if (TextUtils.isEmpty(data)) {
            return root;
        }
        JSONObject result = new JSONObject(data);
        int code = result.optInt(KEY_CODE);
        root.setCode(code);
        if (code == 200 || code == 0) {
            AudioStreamSection extMvSection = new AudioStreamSection();
            // The signature from the top level of the response is kept on the section.
            String keySig = result.optString(KEY_SIG);
            extMvSection.setSig(keySig);
            root.addSection(extMvSection);
            JSONArray jsonArray = result.optJSONArray(KEY_LIST);
            if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    // optJSONObject yields null for a non-object element, parseAudioStreamObject
                    // then returns null, and the element is skipped. For example, a list of
                    // [object, 5, object] gives two streams.
                    JSONObject input = jsonArray.optJSONObject(i);

                    AudioStreamInfo info = parseAudioStreamObject(input);
                    if (info != null) {
                        extMvSection.add(info);
                    }
                }
            }
        }
        return root;
    }


    /**
     * Parses a paged stream response, reading pageUrl as the JSON text itself. Code and msg are
     * stored before data is checked, so an error reply still reports them. When data is present, a
     * single section carries total, reqNum and toast. With removeVip set, streams whose isVip() is
     * true are dropped, so the total can exceed the number of items added.
     */
    @NonNull
    public static OnlineRootInfo parseAudioStreamPage(String pageUrl, boolean removeVip) throws Exception {
        OnlineRootInfo rootInfo = new OnlineRootInfo();
        JSONObject result = new JSONObject(pageUrl);
        int code = result.optInt(KEY_CODE);
        String msg = result.optString("msg");
        rootInfo.setCode(code);
        rootInfo.setMessage(msg);

        JSONObject data = result.optJSONObject(KEY_DATA);
        if (data == null) {
            return rootInfo;
        }
        AudioStreamSection extMvSection = new AudioStreamSection();
        extMvSection.setTotal(data.optInt("total"));
        extMvSection.setReqNum(data.optInt(KEY_REQ_NUM));
        extMvSection.setToast(data.optString(KEY_TOAST));
        rootInfo.addSection(extMvSection);
        JSONArray jsonArray = data.optJSONArray(KEY_LIST);
        if (jsonArray == null) {
            return rootInfo;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws for a non-object element, which aborts the whole page, unlike
            // the skip in parseAudioStreams.
            JSONObject video = jsonArray.getJSONObject(i);
            if (video != null) {
                AudioStreamInfo extMv = parseAudioStreamObject(video);
                // 处理vip 板块内容
                if (extMv != null) {
                    // VIP filtering happens after parsing, so VIP entries are still decrypted
                    // before being dropped.
                    if (removeVip && extMv.isVip()) {
                        continue;
                    }
                    extMvSection.add(extMv);
                }
            }
        }

        return rootInfo;
    }


    /**
     * Lenient single-object parse: any JSON or decryption failure is printed and turned into null,
     * so null here means the text could not be parsed or decrypted.
     */
    public static AudioStreamInfo parseAudioStream(String data) {
        try {
            JSONObject result = new JSONObject(data);
            AudioStreamInfo stream = parseAudioStreamObject(result);
            return stream;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Result of a like call. The -1 defaults mark values that were not read, because
     * parseLikeResult fills likes and iliked only when code is 0.
     */
    public static class LikeResult {

        public int code = -1;
        public int iliked = -1;
        public int likes = -1;
        public String message;

        /**
         * Success is code 0 here, unlike the 200 checked by most other parsers in this class.
         */
        public boolean isSuccess() {
            return code == 0;
        }

        /**
         * Only 1 means liked; both the -1 default and 0 read as not liked.
         */
        public boolean isLiked() {
            return 1 == iliked;
        }
    }

    /**
     * Returns null for any code other than 200, so the 0 code that parseAudioStreams accepts is
     * rejected here. The data object is handed to parseMusicObject.
     */
    public static MusicInfo parseMusicInfo(String data) throws Exception {
        JSONObject result = new JSONObject(data);
        int code = result.optInt(KEY_CODE);
        if (code != 200) {
            return null;
        }
        JSONObject music = result.optJSONObject(KEY_DATA);
        return parseMusicObject(music);
    }

    private static final String KEY_MSG = "msg";


    /**
     * Maps one music object to a MusicInfo with optXxx, so absent keys become empty strings or
     * zero. The object itself must not be null, because its methods are called directly.
     * isdownload is inverted: "1" marks the track as not downloadable, and any other value,
     * including absence, marks it downloadable. pic is read twice, once as the image URL and once
     * as the pic path.
     */
    public static MusicInfo parseMusicObject(JSONObject music) throws Exception {
        MusicInfo info = new MusicInfo();
        info.setAlbum(music.optString(KEY_ALBUM));
        info.setSongListId(music.optLong(KEY_ALBUM_ID));
        info.setArtist(music.optString(KEY_ARTIST));
        info.setUserId(music.optLong(KEY_ARTIST_ID));
        info.setImageUrl(music.optString(KEY_PIC));
        info.setFormat(music.optString(KEY_FORMAT1));
        info.setHasMv(music.optString(KEY_MV));
        info.setRid(music.optLong(KEY_ID));
        info.setCanDownload(!"1".equals(music.optString(KEY_CAN_DOWNLOAD)));
        info.setPayInfo(music.optString("payInfo"), false);
        info.setName(music.optString(KEY_NAME));
        info.setChargeType(music.optInt(KEY_PAY));
        info.setPayVersion(music.optInt(KEY_PAY_VERSION));
        info.setNationid(music.optString(KEY_OVERSEA_BROADCAST));
        info.setOverseasChargeType(music.optInt(KEY_OVERSEA_QUALITY));
        info.setPicPath(music.optString("pic"));
        info.setDuration(music.optInt(KEY_DURATION));
        return info;
    }

    /**
     * Checks no code before reading data. It expects data, its list and each section's musicList
     * to be present. Each list element becomes a DefaultSection with its name and id, holding
     * every parsed music entry in response order.
     */
    public static OnlineRootInfo parseOnlineSections(String response) throws Exception {
        OnlineRootInfo info = new OnlineRootInfo();
        JSONObject result = new JSONObject(response);
        info.setCode(result.optInt(KEY_CODE));
        JSONObject data = result.optJSONObject(KEY_DATA);
        info.setTotal(data.optInt("total"));
        JSONArray jsonArray = data.optJSONArray("list");
        final int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject section = jsonArray.getJSONObject(i);
            BaseOnlineSection onlineSection = new DefaultSection();
            onlineSection.setName(section.optString(KEY_NAME));
            onlineSection.setId(
                    section.optString("id"));
            JSONArray musicList = section.optJSONArray("musicList");
            // music list
            int count = musicList.length();
            for (int j = 0; j < count; j++) {
                JSONObject music = musicList.getJSONObject(j);
                // Every entry goes through parseMusicObject, so songs inside sections get the same
                // field mapping as single music results.
                MusicInfo info1 = parseMusicObject(music);
                onlineSection.add(info1);
            }

            info.addSection(onlineSection);
        }

        return info;
    }

    private static final String KEY_ALBUM_NAME = "albumName";
    private static final String KEY_ALBUM_JUMP_URL = "albumJumpUrl";
    private static final String KEY_ALBUM_IMG_URL = "albumImgUrl";
    private static final String KEY_IS_AD = "isAd";
    private static final String KEY_TOPIC_ID = "topicId";
    private static final String KEY_TOPIC_NAME = "topicName";
    private static final String KEY_SHARE = "share";


    /**
     * Copies the flat fields of one video object into a VideoItem2 and never returns null. When
     * uname is empty, it retries the uanme key, so either key in the response fills the name.
     */
    @NonNull
    private static VideoItem2 parseVideoItem(JSONObject video) {
        VideoItem2 item = new VideoItem2();
        item.number = video.optInt(KEY_NUMBER);
        item.uid = video.optInt("uid");
        item.uname = video.optString("uname");
        if (TextUtils.isEmpty(item.uname)) {
            item.uname = video.optString("uanme");
        }
        item.name = video.optString(KEY_NAME);
        item.icon = video.optString("icon");
        item.id = video.optInt(KEY_ID);
        item.type = video.optInt("type");
        item.shareText = video.optString("shareText");
        item.pic = video.optString("pic");
        item.info = video.optString("info");
        item.audioNumber = video.optInt("audioNumber");
        item.playCount = video.optInt("playcnt");
        return item;
    }

    /**
     * Decrypts with CryptoUtils under the local key. Empty input returns null. A decryption
     * failure is logged to the Base64 debug file along with the input and also returns null, so
     * callers see null in both cases.
     */
    public static String decryptString(String keyStr) {
        String key = "YOUR_DECRYPT_KEY";
        if (TextUtils.isEmpty(keyStr)) {
            return null;
        }
        String decode = null;
        try {
            decode = CryptoUtils.decrypt(keyStr, "utf-8", key);
        } catch (Exception e) {
            AppLogger.logToDebugFile("Base64", keyStr + "---Except:" + e.getMessage());
        }
        return decode;
    }

    /**
     * Always reads code. message, likes and iliked are read only when code is 0, otherwise the -1
     * and null defaults remain. With code 0, the data object is read directly, so it needs to be
     * present.
     */
    public static LikeResult parseLikeResult(String data) throws Exception {
        LikeResult result = new LikeResult();
        JSONObject info = new JSONObject(data);
        result.code = info.optInt(KEY_CODE);
        if (result.code == 0) {
            result.message = info.optString(KEY_MSG);
            JSONObject json = info.optJSONObject(KEY_DATA);
            result.likes = json.optInt("likes");
            result.iliked = json.optInt("iliked");
        }
        return result;
    }

    /**
     * Lenient rank parse: returns null for empty text, a code other than 200, a parse failure, or
     * a missing or empty list. The exception is printed, not thrown.
     */
    public static List<VideoItem2> parseVideoItems(String version) {
        if (!TextUtils.isEmpty(version)) {
            try {
                JSONObject rank = new JSONObject(version);
                if (rank.optInt(KEY_CODE) == 200) {
                    return parseRankList(rank);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static final String KEY_MID = "mid";
    private static final String KEY_DESCRIPTION = "description";
    private final static String KEY_PIC_ALT = "pic";
    private final static String KEY_COVER = "cover";
    private final static String KEY_RELATIONSHIP = "relationship";
    private final static String KEY_ISUBSCRIBED = "isubscribed";
    private final static String KEY_IS_LIKE_CAMEL = "isLike";
    private static final String KEY_UNAME_ALT = "uname";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_COMMENTS = "comments";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_ARTIST_NAME = "artistName";
    private static final String KEY_PLAYS = "plays";
    private static final String KEY_TAG_ID = "tagId";
    private static final String KEY_UID = "uid";
    private static final String KEY_SHARE_TEXT = "shareText";
    private static final String KEY_UNAME = "uname";
    private static final String KEY_LYRIC_START = "lyricStart";
    private static final String KEY_LIKES = "likes";
    private static final String KEY_ILIKED = "iliked";
    private static final String KEY_BEST_COMMENT = "bestComment";
    private static final String KEY_INTIMATE = "intimate";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MDESC = "mdesc";
    private static final String KEY_LIKE = "like";
    private static final String KEY_LIKE_NUM = "like_num";
    private static final String KEY_IS_LIKE = "is_like";
    private static final String KEY_TOTAL = "total";
    private static final String KEY_INFO = "info";
    private static final String KEY_INFO_ALT = "info";
    private static final String KEY_PAGE_NUM = "pn";
    private static final String KEY_ROW_NUM = "rn";
    private static final String KEY_PAGE_NUM_ALT = "pn";
    private static final String KEY_ROW_NUM_ALT = "rn";
    private static final String KEY_REASON = "reason";
    private static final String KEY_BEST_AUDIO = "bestAudio";
    private static final String KEY_PLAYCNT = "playcnt";
    private static final String KEY_U_NAME = "u_name";
    private static final String KEY_U_ID = "u_id";
    private static final String KEY_VIDEO_INFO = "videoInfo";
    private static final String KEY_SHOW_LYRIC = "showLyric";
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_DIGEST = "digest";
    private static final String KEY_ICON = "icon";
    private static final String KEY_AUDIO_NUMBER = "audioNumber";
    private static final String KEY_AUDIO = "audio";
    private static final String KEY_IMAGE = "img";

    /**
     * Same as parseVideoItems but lets parse errors reach the caller. Null still means empty text,
     * a non-200 code or no list entries.
     */
    public static List<VideoItem2> parseVideoItemsStrict(String version) throws Exception {
        if (!TextUtils.isEmpty(version)) {
            JSONObject rank = new JSONObject(version);
            final int code = rank.optInt(KEY_CODE);
            if (code == 200) {
                return parseRankList(rank);
            }
        }
        return null;
    }

    /**
     * data is fetched with getJSONObject, so a reply without data throws. A missing or empty list
     * gives null rather than an empty list, and a non-object element throws.
     */
    private static List<VideoItem2> parseRankList(JSONObject rank) throws Exception {
        JSONArray array = rank.getJSONObject(KEY_DATA).optJSONArray(KEY_LIST);
        if (array != null && array.length() > 0) {
            ArrayList<VideoItem2> value = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject video = array.getJSONObject(i);
                VideoItem2 item2 = parseVideoItem(video);
                value.add(item2);
            }
            return value;
        }
        return null;
    }

    /**
     * Returns null only for empty text or a parse error. The returned VideoItem always carries the
     * code in state. source is set from data.result only when the code is 200, and a 200 reply
     * without data throws and ends in null.
     */
    public static VideoItem parseVideoResult(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int code = json.optInt(KEY_CODE);
                VideoItem item = new VideoItem();
                item.state = code;
                if (code == 200) {
                    JSONObject video = json
                            .getJSONObject(KEY_DATA);
                    int result = video.optInt(KEY_RESULT);
                    item.source = result;
                }
                return item;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Requires code 200 and data.result equal to 1, then parses only the first list element and
     * ignores any later ones. Every other path, including exceptions, returns null.
     */
    public static AudioStreamInfo parseAudioStreamResult(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int code = json.optInt(KEY_CODE);
                if (code == 200) {
                    JSONObject video = json
                            .getJSONObject(KEY_DATA);
                    int result = video.optInt(KEY_RESULT);
                    if (result == 1) {
                        final JSONArray list = video.optJSONArray(KEY_LIST);
                        if (list != null && list.length() > 0) {
                            return parseAudioStreamObject(
                                    list.getJSONObject(0));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each tag stores id as index, name as name, and priority as count. A non-200 code, a missing
     * or empty list, or a parse error returns null.
     */
    public static List<VideoBase> parseTags(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int code = json.optInt(KEY_CODE);
                if (code == 200) {
                    JSONArray list = json.getJSONObject(KEY_DATA).optJSONArray(KEY_LIST);
                    if (list != null && list.length() > 0) {
                        List<VideoBase> tags = new ArrayList<>(list.length());
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject tag = list.getJSONObject(i);
                            VideoBase base = new VideoBase();
                            base.index = tag.optInt(KEY_ID);
                            base.name = tag.optString(KEY_NAME);
                            base.count = tag.optInt("priority");
                            tags.add(base);
                        }
                        return tags;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * From a 200 reply, builds an EventDispatcher holding the pn, rn and total numbers from data,
     * with dirty set when result equals 1. It adds one VideoItem2 per list element through
     * parseVideoItem. An empty list still returns the dispatcher; a non-200 code or an error
     * returns null.
     */
    public static EventDispatcher parseVideoPage(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int code = json.optInt(KEY_CODE);
                if (code == 200) {
                    JSONObject video = json
                            .getJSONObject(KEY_DATA);
                    EventDispatcher dispatcher = new EventDispatcher();
                    dispatcher.total = video.optInt("pn");
                    dispatcher.page = video.optInt("rn");
                    dispatcher.mode = video.optInt("total");
                    dispatcher.dirty = video.optInt("result") == 1;
                    JSONArray list = video.optJSONArray("list");
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject videoObject = list.getJSONObject(i);
                            dispatcher.addListener(parseVideoItem(videoObject));
                        }
                    }

                    return dispatcher;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns DiscoverParser's ExtMvInfo only when the code is 200, data.result is 1, and data
     * holds a videoInfo object. Every other case, including exceptions, returns null.
     */
    public static ExtMvInfo parseExtMv(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int code = json.optInt(KEY_CODE);
                if (code == 200) {
                    final JSONObject dataJson = json.getJSONObject(KEY_DATA);
                    int result = dataJson.optInt(KEY_RESULT);
                    if (result == 1) {
                        final JSONObject videoObject = dataJson.optJSONObject("videoInfo");
                        if (videoObject != null) {
                            return DiscoverParser.parserExtMvInfo(videoObject);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
