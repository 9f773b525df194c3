package app.image;

public interface WxModuleNames {
    /////////////////////////////////
    // 用户相关
    String USER_INFO = "userInfo"; // 用户信息

    String SLEEP = "sleep"; // 睡眠定时

    String SOUND_EFFECT = "soundEffect"; // 音效

    String SETTING = "setting"; // 设置

    String SUBSCRIBE = "subscribe"; // 收藏

    String PURCHASED = "purchased"; // 已购

    String DOWN_PAGE = "downPage"; // 下载页

    // 首页
    String TAB_CHANGE = "tabChange"; // 切换tab

    String SEARCH = "search"; // 搜索

    String ALBUM = "album"; // 专辑

    String ANCHOR = "anchor"; // 播音详情/主播详情

    // 通用
    String WEEX = "weex"; // Weex页面

    String H5 = "h5"; // H5页面

    // tabBar
    String TAB_BAR = "tabBar"; // TabBar
    ////////////////////////////////////////////////////////
    String LIVE_SQUARE = "liveSquare"; // 直播广场
    String LIVE_ROOM = "liveRoom"; // 直播间
    String LOCAL_MUSIC = "localMusic"; // 本地音乐
    String DOWNLOAD_RUN = "downloadRun"; // 正在下载
    String RECENTLY_PLAY = "recentlyPlay"; // 最近播放
    String MY_COLLECT = "myCollect"; // 我收藏
    String BOUGHT_MUSIC = "boughtMusic"; // 我购买
    String ADD_SONG_LIST = "addSongList"; // 创建歌单
    String SETTING_SONG_LIST = "settingSongList"; // 歌单设置
    String LIST_USER_CREATE = "listUserCreate"; // 用户创建
}
