package cn.zenrevik.ui.online.extra;

/**
 * The kinds of online page. Each carries the type name sent to the server, how its answer is
 * read (zipped XML, plain XML or JSON) and how many hours it may be cached.
 */
public enum OnlineType {
    LIBRARY_MAIN("rcm_index", true, true, true, 24),
    LIBRARY_RECOMMEND("rcm_recommend", true, true, true, 2),
    LIBRARY_SUBLIST("sub_list", true, true, true, 2),
    LIBRARY_ARTIST_ALBUM_LIST("artist_album_list", true, true, true, 2),
    LIBRARY_ARTIST_MUSIC_LIST("artist_music_list", true, true, false, 0),
    LIBRARY_TEMPLATE_AREA("template_area", true, true, true, 2),
    LIBRARY_AUTO_TAG("auto_tag", true, true, true, 2),
    MORE_SONGLIST("more_songlist", true, true, true, 2),
    PANCONTENT("pan_content", true, true, true, 2),
    PANCONTENT_SUBLIST("pan_sub_list", true, true, true, 2),
    TAG_LIST("tag_list", true, false, true, 2),
    ALBUM_INFO("album_info", false, false, true, 2),
    BILLBOARD_INFO("billboard_info", false, false, true, 2),
    SONG_LIST_INFO("songlist_info", true, true, false, 0),
    USER_LIST_INFO("user_list_info", false, false, false, 0),
    SONG_LIST_INFO_RCM("songlist_rcm", false, false, false, 0),
    ARTIST_INFO("artist_info", false, false, false, 0),
    COLLECTES_INFO("collectors", false, false, false, 0),
    ARTIST_FIRST_FANS("artist_first_fans", false, false, false, 0),
    ARTIST_NEW_FANS("artist_new_fans", false, false, false, 0),
    VIP_BUYED_SONG("vip_bought_song", false, false, false, 0),
    VIP_BUYED_ALBUM("vip_bought_album", false, false, false, 0),
    USER_LISTEN_RANK_MUSIC("user_listen_rank", false, false, false, 0),
    SEARCH_RESULT("search_result", false, false, false, 0),
    SIMILARSONG("similar_song", false, false, false, 0),
    MV_RECOMMEND_INFO("mv_recommend", false, false, false, 0),
    MV_COMMENT_INFO("mv_comment", false, false, false, 0),
    Songlist_comment_info("songlist_comment", false, false, false, 0),
    REC_RECENT_PLAY("rec_recent_play", false, false, false, 0),
    REC_LOCAL_LIST("rec_local_list", false, false, false, 0),
    REC_DOWN("rec_down", false, false, false, 0),
    REC_MY_FAV("rec_my_fav", false, false, false, 0);

    private final String typeName;
    private final boolean useXmlParser;
    private final boolean decodeXml;
    private final boolean needCache;
    private final int cacheHours;

    OnlineType(String typeName, boolean useXmlParser, boolean decodeXml, boolean needCache, int cacheHours) {
        this.typeName = typeName;
        this.useXmlParser = useXmlParser;
        this.decodeXml = decodeXml;
        this.needCache = needCache;
        this.cacheHours = cacheHours;
    }

    /** The "type" parameter the server knows this page by. */
    public String getTypeName() {
        return typeName;
    }

    /** The answer is XML (parsed by OnlineParser); otherwise it is JSON. */
    public boolean isUseXmlParser() {
        return useXmlParser;
    }

    /** The answer comes zipped behind a "sig=" line and must be unzipped to its XML. */
    public boolean isDecodeXml() {
        return decodeXml;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    /** Hours a cached answer stays valid; 0 means it is not cached. */
    public int getCacheHours() {
        return needCache ? cacheHours : 0;
    }
}
