/*
 * Turns server JSON responses into lists of SquareItem rows for the square and moment screens. The
 * page-level methods each attach a fresh list to a new SquareGroup and walk the "data" object.
 * They append a TitleData header row and then the items built by the per-record parsers for each
 * section. parseMomentPage builds a MomentListResult instead, and splices in a recommended-artist
 * card and a header row. The per-record parsers either map fields by hand with opt getters, so
 * missing keys fall back to defaults, or pass the object's text to JsonUtil.fromJson and turn any
 * exception into null. No state is kept between calls.
 */
package cn.zenrevik.ixrovik.ui.square.moment;

import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.bean.SquareGroup;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.TitleAdapter;
import cn.zenrevik.ixrovik.ui.square.moment.model.ArtistCard;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentComment;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentImage;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentListResult;
import cn.zenrevik.ixrovik.ui.square.moment.model.RecommendHeader;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.AlbumData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.CommentInfoData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.FollowRecommendData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.FollowRecommendListData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.SubscribeData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.SubscribeGridData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.TitleData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ixrovik.util.JsonUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:json解析类
 */
public class MomentJsonParser {

    /**
     * Private constructor: the class offers only static methods and is never instantiated.
     */
    private MomentJsonParser() {
    }

    /**
     * 解析动态信息
     *
     * @param json 要解析json
     * @return 返回的SquareGroup
     */
    public static SquareGroup parseUserHome(String json, boolean isSelf, boolean needMore) {
        // The list is attached to the group before parsing starts. Rows appended later therefore
        // appear in the returned group, and a JSONException part way through still returns the
        // rows added up to that point.
        List<SquareItem> list = new ArrayList<>();
        SquareGroup group = new SquareGroup();
        group.setItems(list);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.optJSONObject("data");

            //动态
            JSONObject moment = data.optJSONObject("moment");
            //评论
            JSONObject comment = data.optJSONObject("comment");
            //订阅
            JSONObject subscribe = data.optJSONObject("subscribe");
            //作品
            JSONObject album = data.optJSONObject("album");


            // Sections are emitted in the order moment, comment, subscribe, album. A section adds
            // nothing when its object is missing or its "list" is empty, so no header appears
            // without rows under it.
            if (moment != null) {
                JSONArray array = moment.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    // A header is added only when needMore is true; with needMore false the rows
                    // come without headers. titleNum comes from "total" (0 when absent), not from
                    // the array length, so it can exceed the number of rows shown.
                    if (needMore) {
                        TitleData titleData = new TitleData();
                        titleData.titleName = "的动态";
                        titleData.titleNum = moment.optInt("total");
                        titleData.needMore = false;
                        titleData.isSelf = isSelf;
                        titleData.isMain = false;
                        titleData.titleType = TitleAdapter.TYPE_DEFAULT;
                        list.add(titleData);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        // parseMoment returns null for a record it cannot read, so such a record
                        // is skipped instead of aborting the section.
                        MomentItem moreTitleData = parseMoment(array.getJSONObject(i));
                        if (moreTitleData != null) {
                            list.add(moreTitleData);
                        }
                    }
                }
            }

            if (comment != null) {
                JSONArray array = comment.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    if (needMore) {
                        TitleData titleData = new TitleData();
                        titleData.titleName = "的评价";
                        titleData.titleNum = comment.optInt("total");
                        titleData.needMore = false;
                        titleData.isSelf = isSelf;
                        titleData.isMain = false;
                        titleData.titleType = TitleAdapter.TYPE_FOURTH;
                        list.add(titleData);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        CommentInfoData commentInfoData = parseComment(array.getJSONObject(i));
                        // Unlike parseOtherHome, comment rows here are also dropped when isShow()
                        // is false.
                        if (commentInfoData != null && commentInfoData.isShow()) {
                            list.add(commentInfoData);
                        }
                    }
                }
            }

            if (subscribe != null) {
                JSONArray array = subscribe.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    if (needMore) {
                        TitleData titleData = new TitleData();
                        titleData.titleName = "的订阅";
                        titleData.titleNum = subscribe.optInt("total");
                        // The subscribe header is the only one in this method whose needMore
                        // follows isSelf; the other headers set it to false.
                        titleData.needMore = isSelf;
                        titleData.isSelf = isSelf;
                        titleData.isMain = false;
                        titleData.titleType = TitleAdapter.TYPE_SECOND;
                        list.add(titleData);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        SubscribeData subscribeData = parseSubscribe(array.getJSONObject(i));
                        if (subscribeData != null) {
                            list.add(subscribeData);
                        }
                    }
                }
            }
            if (album != null) {
                JSONArray array = album.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    if (needMore) {
                        TitleData titleData = new TitleData();
                        titleData.titleName = "的作品";
                        titleData.titleNum = album.optInt("total");
                        titleData.needMore = false;
                        titleData.isSelf = isSelf;
                        titleData.isMain = false;
                        titleData.titleType = TitleAdapter.TYPE_THIRD;
                        list.add(titleData);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        // parseBean returns an instance of the class passed in, or null, so this
                        // cast matches the requested AlbumData.
                        AlbumData albumData = (AlbumData) parseBean(array.getJSONObject(i), AlbumData.class);
                        if (albumData != null) {
                            list.add(albumData);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // Parse errors are only printed. The caller always gets a group, possibly holding
            // partial rows or none.
            e.printStackTrace();
        }
        return group;
    }

    /**
     * 解析单一数据json，注意：解析的数据必须在Bean（group）中为List形式
     *
     * @param json 要解析json
     * @return 返回的SquareGroup
     */
    public static <T extends SquareItem> SquareGroup parseBeanList(String json, Class<T> beanClass) {
        // Every element of data.list is converted with JsonUtil into beanClass, and elements that
        // fail come back null and are skipped. For example, a list of three whose second entry is
        // malformed yields a group of two items.
        List<SquareItem> list = new ArrayList<>();
        SquareGroup group = new SquareGroup();
        group.setItems(list);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.optJSONObject("data");

            JSONArray array = data.optJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    SquareItem item = parseBean(array.getJSONObject(i), beanClass);
                    if (item != null) {
                        list.add(item);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }

    /**
     * 解析它人主页信息。
     *
     * @param json 要解析json
     * @return 返回的SquareGroup
     */
    public static SquareGroup parseOtherHome(String json, boolean isSelf) {
        List<SquareItem> list = new ArrayList<>();
        SquareGroup group = new SquareGroup();
        group.setItems(list);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.optJSONObject("data");

            //作品
            JSONObject album = data.optJSONObject("album");
            //订阅
            JSONObject subscribe = data.optJSONObject("subscribe");
            //评论
            JSONObject comment = data.optJSONObject("comment");
            //动态
            JSONObject moment = data.optJSONObject("moment");

            // The fixed order here is album, subscribe, comment, moment, the reverse of
            // parseUserHome. Every non-empty section always gets a header with needMore and isMain
            // set to true.
            if (album != null) {
                JSONArray array = album.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    TitleData titleData = new TitleData();
                    titleData.titleName = "的作品";
                    titleData.titleNum = album.optInt("total");
                    titleData.needMore = true;
                    titleData.isSelf = isSelf;
                    titleData.isMain = true;
                    titleData.titleType = TitleAdapter.TYPE_THIRD;
                    list.add(titleData);
                    for (int i = 0; i < array.length(); i++) {
                        AlbumData albumData = (AlbumData) parseBean(array.getJSONObject(i), AlbumData.class);
                        if (albumData != null) {
                            list.add(albumData);
                        }
                    }
                }
            }

            if (subscribe != null) {
                JSONArray array = subscribe.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    TitleData titleData = new TitleData();
                    titleData.titleName = "的订阅";
                    titleData.titleNum = subscribe.optInt("total");
                    titleData.needMore = true;
                    titleData.isSelf = isSelf;
                    titleData.isMain = true;
                    titleData.titleType = TitleAdapter.TYPE_SECOND;
                    list.add(titleData);
                    //最多取三个
                    int count = array.length();
                    if (count > 3) {
                        count = 3;
                    }
                    // The kept entries go into one SubscribeGridData row rather than separate
                    // rows. With five entries in the array, only indexes 0 to 2 are read. If all
                    // of them fail to parse, the empty grid row is still added after the header.
                    SubscribeGridData subscribeGridData = new SubscribeGridData();
                    for (int i = 0; i < count; i++) {
                        SubscribeData subscribeData = (SubscribeData) parseBean(array.getJSONObject(i), SubscribeData.class);
                        if (subscribeData != null) {
                            subscribeGridData.getSubscribeDataArrayList().add(subscribeData);
                        }
                    }

                    list.add(subscribeGridData);
                }
            }

            if (comment != null) {
                JSONArray array = comment.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    TitleData titleData = new TitleData();
                    titleData.titleName = "的评价";
                    titleData.titleNum = comment.optInt("total");
                    titleData.needMore = true;
                    titleData.isSelf = isSelf;
                    titleData.isMain = true;
                    titleData.titleType = TitleAdapter.TYPE_FOURTH;
                    list.add(titleData);
                    for (int i = 0; i < array.length(); i++) {
                        // Comments are not filtered by isShow() here; only null results are
                        // dropped.
                        CommentInfoData commentInfoData = parseComment(array.getJSONObject(i));
                        if (commentInfoData != null) {
                            list.add(commentInfoData);
                        }
                    }
                }
            }

            if (moment != null) {
                JSONArray array = moment.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    TitleData titleData = new TitleData();
                    titleData.titleName = "的动态";
                    titleData.titleNum = moment.optInt("total");
                    titleData.needMore = true;
                    titleData.isSelf = isSelf;
                    titleData.isMain = true;
                    titleData.titleType = TitleAdapter.TYPE_DEFAULT;
                    list.add(titleData);
                    for (int i = 0; i < array.length(); i++) {
                        MomentItem moreTitleData = parseMoment(array.getJSONObject(i));
                        if (moreTitleData != null) {
                            list.add(moreTitleData);
                        }
                    }

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }

    /**
     * 解析关注推荐列表。
     */
    public static SquareGroup parseFollowRecommend(String json) {
        List<SquareItem> list = new ArrayList<>();
        SquareGroup group = new SquareGroup();
        group.setItems(list);
        // One FollowRecommendListData collects every recommendation, and that object is the
        // group's only row.
        FollowRecommendListData followRecommendListData = new FollowRecommendListData();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray data = jsonObject.optJSONArray("data");

            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    FollowRecommendData followRecommendData = (FollowRecommendData) parseBean(data.getJSONObject(i), FollowRecommendData.class);
                    if (followRecommendData != null) {
                        followRecommendListData.getDataArrayList().add(followRecommendData);
                    }
                }
            }
            // The row is added even when "data" is missing or empty, so the group normally holds
            // exactly one item. Only an exception thrown before this line leaves the group empty.
            list.add(followRecommendListData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }

    /**
     * Unlike the other page parsers, this method lets a malformed string throw JSONException to
     * the caller. It returns null when "data" or a non-empty "datas" array is missing, so callers
     * must treat null as "no page".
     */
    public static MomentListResult parseMomentPage(String string) throws JSONException {
        JSONObject jsonObject = new JSONObject(string);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return null;
        }
        JSONArray list = data.optJSONArray("datas");
        if (list == null || list.length() <= 0) {
            return null;
        }
        MomentListResult result = new MomentListResult();
        // The total comes from data.total and is 0 when absent. It is independent of how many
        // moments parse successfully.
        result.setTotal(data.optInt("total"));
        List<SquareItem> result2 = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            MomentItem item = parseMoment(list.getJSONObject(i));
            if (item != null) {
                result2.add(item);
            }
        }
        // A card exists only when "recommend" has elements. With more than five moments it is
        // inserted at index 5, after the fifth moment; otherwise it is appended. For example,
        // eight moments put the card sixth, and four moments put it fifth, at the end.
        ArtistCard card = parseRecommendArtists(data.optJSONArray("recommend"));
        if (card != null) {
            if (result2.size() > 5) {
                result2.add(5, card);
            }
            else {
                result2.add(card);
            }
            result.setHasRecommend(true);
        }
        // The server's hasRecommend flag is separate from the card flag set above. The header is
        // inserted at index 0 after the card is placed, which shifts the card by one; in the
        // eight-moment example the card ends at index 7.
        boolean hasRecommend = data.optInt("hasRecommend") != 0;
        if (hasRecommend) {
            result2.add(0, new RecommendHeader());
        }
        result.setList(result2);
        return result;
    }

    /**
     * Returns null for a missing or empty array, which parseMomentPage treats as "no card".
     */
    private static ArtistCard parseRecommendArtists(JSONArray artistArray) {
        if (artistArray == null || artistArray.length() <= 0) {
            return null;
        }
        ArtistCard card = new ArtistCard();
        try {
            List<ArtistInfo> artistInfos = new ArrayList<>();
            for (int i = 0; i < artistArray.length(); i++) {
                JSONObject artistObject = artistArray.optJSONObject(i);
                artistInfos.add(parseArtist(artistObject));
            }
            card.setArtists(artistInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return card;
    }

    /**
     * Maps user-shaped JSON onto ArtistInfo setters as they stand: userId goes into mvCount,
     * nickName into name, userPic into imageUrl, authType into albumCount, and hasLike equal to 1
     * into mvAvailable. Each result starts with shown set to false.
     */
    public static ArtistInfo parseArtist(JSONObject object) {
        ArtistInfo info = new ArtistInfo();
        info.setId(object.optInt("id"));
        info.setMvCount(object.optInt("userId"));
        info.setName(object.optString("nickName"));
        info.setImageUrl(object.optString("userPic"));
        // replaceAll removes each occurrence of the literal text "null" from authTag. For example,
        // "null" becomes an empty string, and a missing key also gives an empty string.
        info.setDescription(object.optString("authTag", "").replaceAll("null", ""));
        info.setMvAvailable(object.optInt("hasLike") == 1);
        info.setAlbumCount(object.optInt("authType"));
        info.setShown(false);
        return info;
    }

    /**
     * 解析一条动态的信息
     */
    public static MomentItem parseMoment(JSONObject object) {
        // Any exception while building the item is swallowed and null is returned; the page
        // parsers rely on this to skip the record.
        try {
            MomentItem ms = new MomentItem();
            ms.setId(object.optLong("id"));
            ms.setMomentType(object.optInt("momentType"));
            ms.setText(object.optString("text"));
            // User fields are read from the moment object's own top-level keys, not from a nested
            // object.
            ms.setUser(parseUser(object));
            List<MomentImage> pics = parseImages(object);
            ms.setImages(pics);
            ms.setTopics(parseTopics(object));
            ms.setVote(parseVote(object));
            // Only the first share is read: type 1 is parsed as a book, type 2 as a chapter, and
            // any other type leaves both unset. If the first element is not an object, bookObj is
            // null, and the resulting exception makes the whole moment null.
            JSONArray shares = object.optJSONArray("shares");
            if (shares != null && shares.length() > 0) {
                JSONObject bookObj = shares.optJSONObject(0);
                int sharesType = bookObj.optInt("type");
                if (sharesType == 1) {
                    BookBean bookBean = parseBook(bookObj);
                    ms.setBook(bookBean);
                } else if (sharesType == 2) {
                    ChapterBean chapterBean = parseChapter(bookObj);
                    ms.setChapter(chapterBean);
                }
            }
            ms.setLikes(object.optInt("likes"));
            ms.setRemarks(object.optInt("remarks"));
            // isTop counts as set for any positive value, while hasLike and hasFollow must equal
            // exactly 1.
            ms.setTop(object.optInt("isTop") > 0);
            ms.setCreateTime(object.optString("createTime"));
            ms.setLiked(object.optInt("hasLike") == 1);
            ms.setFollowed(object.optInt("hasFollow") == 1);
            ms.setOperateImg(object.optString("operateImg"));
            // status defaults to 1 when the key is absent, unlike the other ints, which default to
            // 0.
            ms.setStatus(object.optInt("status", 1));
            return ms;
        } catch (Exception e) {
            return null;
        }
    }

    private static UserInfo parseUser(JSONObject json) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(json.optInt("userId"));
        userInfo.setNickName(json.optString("nickName"));
        userInfo.setUserName(json.optString("userName"));
        userInfo.setUserPic(json.optString("userPic"));
        userInfo.setAuthType(json.optInt("authType"));
        return userInfo;
    }

    /**
     * Always returns a non-null list, empty when "images" is missing. If an element is not an
     * object, getJSONObject throws and the images parsed so far are kept.
     */
    private static List<MomentImage> parseImages(JSONObject parent) {
        List<MomentImage> result = new ArrayList<>();
        try {
            JSONArray array = parent.optJSONArray("images");
            if (array == null || array.length() <= 0) {
                return result;
            }
            for (int i = 0; i < array.length(); i++) {
                MomentImage image = new MomentImage();
                JSONObject json = array.getJSONObject(i);
                image.setUrl(json.optString("url"));
                image.setWidth(json.optInt("width"));
                image.setHeight(json.optInt("height"));
                result.add(image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Follows the same pattern as parseImages: an empty list when "topics" is absent, and the
     * earlier entries are kept if a later one fails. Topic ids are kept as strings.
     */
    private static List<TopicModel> parseTopics(JSONObject parent) {
        List<TopicModel> result = new ArrayList<>();
        try {
            JSONArray array = parent.optJSONArray("topics");
            if (array == null || array.length() <= 0) {
                return result;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject topic = array.getJSONObject(i);
                TopicModel tp = new TopicModel();
                tp.setId(topic.optString("id"));
                tp.setTitle(topic.optString("title"));
                result.add(tp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static BookBean parseBook(JSONObject json) {
        // The bean is created before any reads, so a later failure, including a null argument,
        // still returns a partly filled bean rather than null.
        BookBean bookBean = null;
        try {
            bookBean = new BookBean();
            bookBean.albumId = json.optLong("albumId");
            bookBean.coverImg = json.optString("coverImg");
            bookBean.name = json.optString("name");
            bookBean.musicNum = json.optInt("musicNum");
            bookBean.listenCount = json.optInt("listenCnt");
            try {
                // optDouble gives NaN when "stars" is missing or not numeric, and new
                // BigDecimal(NaN) throws NumberFormatException. The inner catch leaves stars at
                // its default while the tags are still parsed. Rounding is half-up to one decimal
                // place: 4.25 becomes 4.3 and 3.14 becomes 3.1.
                double jsonStars = json.optDouble("stars");
                BigDecimal bigDecimal = new BigDecimal(jsonStars);
                double stars = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                bookBean.stars = (float) stars;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            JSONArray tagArray = json.optJSONArray("tag");
            if (tagArray != null && tagArray.length() > 0) {
                ArrayList<Tag> tagList = new ArrayList<Tag>();
                // At most the first two tags are kept; with five tags, only indexes 0 and 1 become
                // Tag objects.
                for (int i = 0; i < Math.min(tagArray.length(), 2); i++) {
                    Tag tag = new Tag();
                    tag.setName(tagArray.getString(i));
                    tagList.add(tag);
                }
                bookBean.tags = tagList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bookBean;
    }

    public static ChapterBean parseChapter(JSONObject joSong) {
        // All reads use opt getters, so missing keys give 0 or an empty string. A null argument
        // fails on the first read after construction, which returns an empty bean rather than
        // null.
        ChapterBean songBean = null;
        try {
            songBean = new ChapterBean();
            songBean.songId = joSong.optLong("songId");
            songBean.name = joSong.optString("name");
            songBean.title = joSong.optString("title");
            songBean.track = joSong.optInt("track");
            songBean.coverImg = joSong.optString("coverImg");
            songBean.albumId = joSong.optLong("albumId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songBean;
    }

    private static MomentComment parseVote(JSONObject momentJson) {
        // Returns null when the moment has no "vote" object, so callers can tell a moment without
        // a vote from one with a vote.
        MomentComment vote = null;
        try {
            JSONObject object = momentJson.optJSONObject("vote");
            if (object == null) {
                return null;
            }
            vote = new MomentComment();
            vote.setId(object.optInt("id"));
            vote.setTitle(object.optString("title"));
            vote.setEndDate(object.optLong("endDate"));
            vote.setTotal(object.optInt("total"));
            vote.setSelected(object.optInt("selected"));
            vote.setEnd(object.optInt("isEnd"));
            // If "opts" is missing, options is null and the loop throws. The catch then returns
            // the vote with its header fields set but without options.
            JSONArray options = object.optJSONArray("opts");
            ArrayList<MomentComment.VoteOption> opts = new ArrayList<>();
            for (int i = 0; i < options.length(); i++) {
                // optJSONObject gives null for a non-object entry, and reading from it throws.
                // Parsing stops there, and setOptions is skipped.
                JSONObject option = options.optJSONObject(i);
                MomentComment.VoteOption opt = new MomentComment.VoteOption();
                opt.setId(option.optInt("id"));
                opt.setVoteNum(option.optInt("voteNum"));
                opt.setOptName(option.optString("optName"));
                opts.add(opt);
            }
            vote.setOptions(opts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vote;
    }

    public static CommentInfoData parseComment(JSONObject json) {
        try {
            // Converts the object through its JSON text with JsonUtil, and any exception yields
            // null without logging. The page parsers treat that null as a record to skip.
            CommentInfoData info = JsonUtil.fromJson(json.toString(), CommentInfoData.class);
            return info;
        } catch (Exception e) {
        }
        return null;
    }

    public static SubscribeData parseSubscribe(JSONObject json) {
        try {
            // Used by parseUserHome, while parseOtherHome reaches SubscribeData through parseBean.
            // Failures likewise return null silently.
            SubscribeData subscribeData = JsonUtil.fromJson(json.toString(), SubscribeData.class);
            return subscribeData;
        } catch (Exception e) {
        }
        return null;
    }

    public static <T extends SquareItem> SquareItem parseBean(JSONObject json, Class<T> beanClass) {
        try {
            // This generic conversion backs the list parsers. The return type is SquareItem, so
            // callers cast to the class they passed in. Any failure returns null.
            SquareItem item = JsonUtil.fromJson(json.toString(), beanClass);
            return item;
        } catch (Exception e) {
            return null;
        }
    }

}
