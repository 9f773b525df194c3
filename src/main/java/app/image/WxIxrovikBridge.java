/*
 * Static bridge between Weex script calls and the native player, download, recent-play,
 * subscription and navigation managers. Getter-style methods read state from UserManager,
 * RecentManager or the cloud recent source and return it as a JSON string, or an empty string when
 * there is nothing to report or serialization fails. Callback-style methods take the script's JSON
 * arguments and act on the app. They then answer through the JSCallback with a WxDataUtil
 * envelope, where code 0 marks success and code 1 marks an error with a message. The playback and
 * download entry points share one flow: they normalize the cover URL, parse 'musicList' into
 * chapters, and build a BookBean from the first chapter.
 */
package app.image;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.mod.subscribe.SubscribeManager;
import cn.zenrevik.mod.weex.utils.WxCallBackUtils;
import cn.zenrevik.mod.weex.utils.WxDataUtil;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.data.RecentManager;
import cn.zenrevik.ixrovik.parser.BookJsonUtils;
import cn.zenrevik.ixrovik.parser.DataSource;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.tingshuweb.control.cloud.RecentCloudRecordSource;
import cn.zenrevik.tingshuweb.ui.fragment.TsMainTabFragment;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.weex.bean.WxPageInitParaBean;
import cn.zenrevik.ui.weex.fragment.WxLoadFragment;

import com.taobao.weex.bridge.JSCallback;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import app.core.ts.parser.AlbumJsonParser;
import lib.app.tingshu.ui.PlaybackLauncher;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxIxrovikBridge {
    /**
     * Snapshot of the current book and chapter for the playing-item event. It returns an empty
     * string rather than JSON when either one is missing, so callers must treat "" as nothing
     * playing.
     */
    public static String getCurrentPlayingJson() {
        JSONObject jsonObject = new JSONObject();
        BookBean book = UserManager.getPlayController().getCurBook();
        ChapterBean nowPlayMusic = UserManager.getPlayController().getCurChapter();
        if (book == null || nowPlayMusic == null) {
            return "";
        }
        try {
            jsonObject.put("albumId", book.bookId);
            jsonObject.put("albumName", book.name);
            jsonObject.put("artistName", book.artist);
            jsonObject.put("rid", nowPlayMusic.rid);
            jsonObject.put("chapterName", nowPlayMusic.name);
            jsonObject.put("duration", nowPlayMusic.duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Play-state payload sent with each player status event; isStop is written under 'pause'.
     * Album name, artist and chapter id are each written under two keys (albumName/album,
     * artistName/artist, musicrid/id), so script code reading either name gets the same value.
     */
    public static String buildPlayStateJson(boolean isStop) {
        BookBean book = UserManager.getPlayController().getCurBook();
        ChapterBean nowPlayMusic = UserManager.getPlayController().getCurChapter();
        if (book == null || nowPlayMusic == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            //播放状态
            jsonObject.put("pause", isStop);

            jsonObject.put("albumId", book.bookId);
            jsonObject.put("albumName", book.name);
            jsonObject.put("album", book.name);
            jsonObject.put("artistName", book.artist);
            jsonObject.put("artist", book.artist);

            jsonObject.put("musicrid", nowPlayMusic.rid);
            jsonObject.put("id", nowPlayMusic.rid);

            jsonObject.put("name", nowPlayMusic.name);
            jsonObject.put("duration", nowPlayMusic.duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Produces the same payload as buildPlayStateJson and simply delegates to it.
     */
    public static String getPlayingBookInfo(boolean isStop) {
        return buildPlayStateJson(isStop);
    }

    /**
     * Queues the script's chapters for download rather than playing them. All work runs inside the
     * storage check, and the callback fires from whichever branch that check takes.
     */
    public static void playAlbumFromWeex(final JSONObject json, final JSCallback jsCallback) {
        SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
            @Override
            public void onSdcardAvailable() {
                String coverUrl = json.optString("albumImg", "");
                // A cover path lacking an http: or https prefix, such as a protocol-relative path
                // starting with two slashes, gets 'http:' prepended. An empty albumImg becomes
                // just 'http:'.
                if (!coverUrl.startsWith("http:") && !coverUrl.startsWith("https")) {
                    coverUrl = "http:" + coverUrl;
                }
                long bookId = json.optLong("albumId");
                // dataType defaults to 1 when the script omits it.
                int dataType = json.optInt("dataType", 1);
                String musicLists = "musicList";
                List<ChapterBean> datalist = BookJsonUtils.parseChapterList(json, musicLists, DataSource.WEB);
                BookBean book = new BookBean();
                // Book name and artist come from the first parsed chapter, not from the top-level
                // JSON. An empty or unparsable musicList yields error code 1, and nothing is
                // queued.
                if (datalist.size() > 0) {
                    ChapterBean music = datalist.get(0);
                    book.bookId = bookId;
                    book.name = music.bookName;
                    book.artist = music.artist;
                    book.imgUrl = coverUrl;
                    book.dataType = dataType;

                    // Every chapter is marked songType 1 before it is handed to the download
                    // manager.
                    for (ChapterBean music1 : datalist) {
                        music1.songType = 1;
                    }
                    // Downloads started here are attributed to the 'weex' source with position -1.
                    PsrcInfo info = PsrcUtils.createPsrc("weex", -1);
                    UserManager.getDownloadManager().addChaptersWithLogin(book, datalist, info);
                    jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", ""));
                } else {
                    jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(1, "error:datalist.size()==0", ""));
                }
            }

            @Override
            public void onSdcardUnavailable(String message) {
                // Unavailable storage is reported as error 1 'no permission'; the message supplied
                // by the check is not passed on.
                jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(1, "no permission", ""));
            }
        });
    }

    /**
     * Builds {downDoingList:[{rid}], downFinishList:[{rid}]} for one album from its unfinished and
     * completed download items. Any exception, including one from the manager, returns "" instead
     * of partial JSON.
     */
    private static String buildDownloadStateJson(long albumId) {
        JSONObject jo = new JSONObject();
        try {
            JSONArray doingArray = new JSONArray();
            List<DownloadBean> doingBeans = UserManager.getDownloadManager().getUnfinishedItems(albumId);
            for (DownloadBean doingBean : doingBeans) {
                JSONObject item = new JSONObject();
                item.put("rid", doingBean.rid);
                doingArray.put(item);
            }
            jo.put("downDoingList", doingArray);


            JSONArray finishArray = new JSONArray();
            List<DownloadBean> finishBeans = UserManager.getDownloadManager().getCompletedItems(albumId);
            for (DownloadBean doingBean : finishBeans) {
                JSONObject item = new JSONObject();
                item.put("rid", doingBean.rid);
                finishArray.put(item);
            }
            jo.put("downFinishList", finishArray);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return jo.toString();
    }


    public static void getDownloadList(JSONObject json, JSCallback jsCallback) {
        // albumId is read with optInt and defaults to 0. The state string is passed as the
        // envelope's data even when it is empty.
        jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", buildDownloadStateJson(json.optInt("albumId", 0))));
    }

    /**
     * Returns the global count of unfinished downloads as {doingCount:n}; on JSONException the
     * empty object '{}' is returned.
     */
    public static String getDownloadingCount() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("doingCount", UserManager.getDownloadManager().getUnfinishedCount());
        } catch (JSONException e) {
        }
        return jo.toString();
    }

    /**
     * Serializes the locally stored recent record for one album. With no record the result is
     * '{}', which callers pass on as a success payload. An exception keeps whatever fields were
     * already written.
     */
    private static String buildRecentAlbumJson(long albumId) {
        JSONObject jo = new JSONObject();
        try {
            RecentBean recent = RecentManager.getInstance().getRecent(albumId);
            if (recent == null) {
                //如果没有最近记录 直接返回空的Json
                return jo.toString();
            }
            jo.put("albumId", recent.bookId);
            jo.put("albumName", recent.name);
            jo.put("artistName", recent.artist);
            jo.put("songNum", recent.songNum);
            jo.put("dataType", recent.dataType);
            jo.put("musicrid", recent.musicRid);
            jo.put("musicName", recent.musicName);
            jo.put("index", recent.index);
            jo.put("progress", recent.progress);
            jo.put("duration", recent.duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static void getRecentAlbum(JSONObject json, JSCallback jsCallback) {
        long bookid = json.optInt("albumId", 0);
        // A missing or zero albumId is rejected with error 1 before any lookup.
        if (bookid != 0) {
            jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", buildRecentAlbumJson(bookid)));
        } else {
            jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(1, "error:bookId==0", ""));
        }
    }

    /**
     * Reads the most recent albums from the cloud recent source, in list order.
     */
    public static String getRecentAlbumList(String optionsJson) {
        try {
            JSONObject json = new JSONObject(optionsJson);
            //获取要返回的专辑个数,默认1个
            int count = json.optInt("count", 1);
            List<RecentBean> datalist = RecentCloudRecordSource.getInstance().getRecentList();
            JSONObject jo = new JSONObject();
            JSONArray albumList = new JSONArray();
            // 'count' defaults to 1 and is clamped to the list size. For example, count 3 with 2
            // records yields 2 albums, and count 0 or less yields an empty albumList.
            int len = Math.min(count, datalist.size());
            for (int i = 0; i < len; i++) {
                RecentBean item = datalist.get(i);
                JSONObject jaItem = new JSONObject();
                // The record's index and progress are exposed as 'index' and 'startPos', the same
                // key names playAlbumInList reads for the starting track and position.
                jaItem.put("index", item.index);
                jaItem.put("startPos", item.progress);
                jaItem.put("albumImg", item.imgUrl);
                jaItem.put("albumId", item.bookId);
                jaItem.put("psrcInfo", item.psrcInfo);
                jaItem.put("sortType", item.sortType);
                jaItem.put("artist", item.artist);
                jaItem.put("albumName", item.name);

                // Each album carries a one-element musicList built from the same record: the
                // last-played chapter, with index repeated as 'track' and songNum as 'playcnt'.
                JSONArray musicArray = new JSONArray();
                JSONObject musicItem = new JSONObject();
                musicItem.put("artist", item.artist);
                musicItem.put("albumId", item.bookId);
                musicItem.put("track", item.index);
                musicItem.put("musicName", item.musicName);
                musicItem.put("duration", item.duration);
                musicItem.put("musicId", item.musicRid);
                musicItem.put("playcnt", item.songNum);
                musicArray.put(musicItem);
                jaItem.put("musicList", musicArray);
                albumList.put(jaItem);
            }
            jo.put("albumList", albumList);
            return jo.toString();
        } catch (Exception e) {
            // Malformed optionsJson, or any other failure, returns an empty string.
            return "";
        }
    }

    @Deprecated
    public static void navigateByType(JSONObject json, JSCallback jsCallback) {
        // MainActivity must exist; otherwise the method returns without answering the callback.
        if (MainActivity.getInstance() == null) {
            return;
        }
        try {
            String psrc = json.optString("psrc", "");
            String index = json.optString("index", "-1");
            String id = json.optString("id");
            String source = json.optString("target", "");
            int position = json.optInt("itemId", -1);
            PsrcInfo info = PsrcUtils.createPsrc(psrc, -1);
            //通过source 和 postion 判断
            if (!TextUtils.isEmpty(source) && "topNav".equalsIgnoreCase(source)) {
                // A 'topNav' target with itemId >= 0 first tries a page inside the first main tab.
                // If that tab is a TsMainTabFragment and maps the position to a page, the method
                // switches to tab 0, selects the page and returns without invoking the callback.
                if (position >= 0) {
                    Fragment fragment = MainActivity.getInstance().getMainTabController().getTab(0);
                    if (fragment instanceof TsMainTabFragment) {
                        int page = ((TsMainTabFragment) fragment).getPageIndex(position);
                        if (page >= 0) {
                            LoginHelper.switchTab(0);
                            ((TsMainTabFragment) fragment).selectPage(page);
                            return;
                        }
                    }
                }
            }
            // Otherwise 'type' selects the action. Most comparisons ignore case, but 'search',
            // 'album' and 'anchor' must match exactly. An unknown type does nothing, yet success
            // is still reported.
            String type = json.optString("type");
            if ("tabChange".equalsIgnoreCase(type)) {
                //切换tab
                int i = json.optInt("index", -1);
                // Only tab indexes 0 to 3 are accepted; any other value is ignored.
                if (i >= 0 && i <= 3) {
                    LoginHelper.switchTab(i);
                }
            } else if ("userInfo".equalsIgnoreCase(type)) {
                //打开用户信息 需要传入来源
                LoginHelper.openUserInfo(info);
            } else if ("sleep".equalsIgnoreCase(type)) {
                //睡眠
                LoginHelper.openSleepTimer();
            } else if ("soundEffect".equalsIgnoreCase(type)) {
                //音效
                LoginHelper.openSoundEffect();
            } else if ("setting".equalsIgnoreCase(type)) {
                //打开设置
                LoginHelper.openSetting(info);
            } else if ("subscribe".equalsIgnoreCase(type)) {
                //收藏
                LoginHelper.openSubscribe(info);
            } else if ("downPage".equalsIgnoreCase(type)) {
                //0是正在下载 1是下载完成
                int i = json.optInt("index", 0);
                // An index other than 0 or 1 opens nothing.
                if (i == 0) {
                    LoginHelper.openDownloading(info);
                } else if (i == 1) {
                    LoginHelper.openDownloaded(info);
                }
            } else if ("purchased".equalsIgnoreCase(type)) {
                //打开已购 并且传入来源
                LoginHelper.openPurchased(info);
            } else if ("search".equals(type)) {
                //去搜索
                JSONObject params = json.optJSONObject("params");
                LoginHelper.openSearch(info, params != null ? params.optString("keyword") : "", "");
            } else if ("album".equals(type)) {
                //去专辑
                Album album = new Album();
                // id must be numeric. A missing or non-numeric id throws here, the catch at the
                // end swallows it, and the callback is not invoked.
                album.setId(Long.parseLong(id));
                album.setOnline("1".equals(json.optString("online")));
                LoginHelper.openAlbum(album, info);
            } else if ("anchor".equals(type)) {
                //去播音
                ArtistInfo info1 = new ArtistInfo();
                info1.setId(id);
                LoginHelper.openAnchor(info1, info);
            } else if ("weex".equalsIgnoreCase(type)) {
                //跳到Weex
                WxPageInitParaBean weexPageParamBean = new WxPageInitParaBean();
                String page = json.optString("page");
                String params = json.optString("params");
                weexPageParamBean.setPage(page);
                weexPageParamBean.setParams(params);
                LoginHelper.openWeexPage(info, weexPageParamBean, false);
            } else if ("h5".equalsIgnoreCase(type)) {
                //跳到H5
                LoginHelper.openWebPage(json.optString("url"), json.optString("title"), "", psrc);
            } else if ("tabBar".equalsIgnoreCase(type)) {
                //根据名称去各个Tab
                String tab = json.optString("tab");
                // Tab names map to the same indexes 0 to 3 that tabChange uses: index, record,
                // vip, my.
                if ("index".equalsIgnoreCase(tab)) {
                    LoginHelper.switchTab(0);
                } else if ("record".equalsIgnoreCase(tab)) {
                    LoginHelper.switchTab(1);
                } else if ("vip".equalsIgnoreCase(tab)) {
                    LoginHelper.switchTab(2);
                } else if ("my".equalsIgnoreCase(tab)) {
                    LoginHelper.switchTab(3);
                }
            }
            //WxCallBackUtils对回调进行了封装
            cn.zenrevik.mod.weex.utils.WxCallBackUtils.callBackCallSuccessOneTime(jsCallback);
        } catch (Exception e) {
        }
    }

    /**
     * Brings a fragment named by its fully qualified class to the front. If one is already in the
     * navigator stack, it pops back to it. Otherwise it creates the class by reflection, which
     * needs an accessible no-argument constructor.
     */
    public static void openFragmentByClass(JSONObject json, JSCallback jsCallback) throws Exception {
        //获取类名
        String classPath = json.optString("jumpClass");
        //判断是否能拿到这个Fragment
        if (FragmentNavigator.getInstance().findFragment(classPath) != null) {
            //回到这个Fragment
            FragmentNavigator.getInstance().popToFragment(classPath, false);
            //回调
            jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", ""));
        } else {
            try {
                Class<?> clazz = Class.forName(classPath);
                // 只实例化Fragment类型
                Object result = Fragment.class.isAssignableFrom(clazz) ? clazz.newInstance() : null;
                if (result instanceof Fragment) {
                    Fragment fragment = (Fragment) result;
                    // isTop defaults to true, which selects addFragmentTop over addFragment.
                    if (json.optBoolean("isTop", true)) {
                        FragmentNavigator.getInstance().addFragmentTop(fragment);
                    } else {
                        FragmentNavigator.getInstance().addFragment(fragment);
                    }
                    //回调告诉Js成功
                    jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", ""));
                } else {
                    jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(1, classPath + " is error", ""));
                }
            } catch (Exception e) {
                // Unknown classes and failed construction both answer error 1, with the class name
                // in the message.
                jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(1, classPath + " is error", ""));
                new Throwable(e);
            }
        }
    }

    /**
     * Opens a web page with the 'weex' source. page_function, when present, is passed as the menu
     * argument; otherwise an empty string is used.
     */
    public static void openH5Page(JSONObject json, JSCallback jsCallback) {
        String url = json.optString("url");
        String title = json.optString("title");
        String menu = "";
        if (json.has("page_function")) {
            menu = json.optString("page_function");
        }
        LoginHelper.openH5(url, menu, "weex");
        cn.zenrevik.mod.weex.utils.WxCallBackUtils.callBackCallSuccessOneTime(jsCallback);
    }

    /**
     * Starts playback straight away instead of queueing downloads.
     */
    public static void playAlbumInList(final JSONObject json, final JSCallback jsCallback) {
        // index picks the chapter to start (default 0) and startPos the position within it
        // (default 0). Both go to PlaybackLauncher.playBook together with the parsed chapter list.
        int track2Play = json.optInt("index", 0);
        int startPos = json.optInt("startPos", 0);
        String coverUrl = json.optString("albumImg", "");
        if (!coverUrl.startsWith("http:") && !coverUrl.startsWith("https")) {
            coverUrl = "http:" + coverUrl;
        }
        long bookId = json.optLong("albumId");
        int dataType = json.optInt("dataType", 1);
        String source = json.optString("psrc");
        String musicLists = "musicList";
        List<ChapterBean> datalist = BookJsonUtils.parseChapterList(json, musicLists, DataSource.WEB);
        BookBean book = new BookBean();
        if (datalist.size() > 0) {
            ChapterBean chapter = datalist.get(0);
            book.bookId = bookId;
            book.name = chapter.bookName;
            book.artist = chapter.artist;
            book.imgUrl = coverUrl;
            book.dataType = dataType;
            // Unlike playAlbumFromWeex, the script's psrc is stored on the book.
            book.psrc = source;
            PlaybackLauncher.PlaybackListener playbackListener = new PlaybackLauncher.PlaybackListener() {
                @Override
                public void onPlay(int i) {
                    // When playback starts while the full play page is open, that page is closed.
                    if (MiniPlayController.isIsOpenPlayPage()) {
                        LoginHelper.closePlayPage(false);
                    }
                }

                @Override
                public void onFail() {

                }

                @Override
                public boolean shouldIntercept() {
                    return false;
                }
            };
            PlaybackLauncher.playBook(book, datalist, track2Play, startPos, null, playbackListener);
            cn.zenrevik.mod.weex.utils.WxCallBackUtils.callBackCallSuccessOneTime(jsCallback);
            jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", ""));
        } else {
            // An empty musicList answers error 1 and starts nothing.
            jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(1, "error:datalist.size()==0", ""));
        }
    }

    /**
     * Acts only when the top fragment is a WxLoadFragment: '0' hides the mini player, '1' shows it
     * and '2' restores it, each echoing the value as data. Any other status, or any other top
     * fragment, leaves the callback uninvoked.
     */
    public static void setMiniPlayerVisible(JSONObject json, JSCallback jsCallback) {
        String status = json.optString("isShowMiniPlayer");
        if (FragmentNavigator.getInstance().getTopFragment() instanceof WxLoadFragment) {

            if ("0".equals(status)) {
                MainActivity.getInstance().showMiniPlayer(false);
                jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", "0"));
            } else if ("1".equals(status)) {
                MainActivity.getInstance().showMiniPlayer(true);
                jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", "1"));
            } else if ("2".equals(status)) {
                MainActivity.getInstance().restoreMiniPlayer();
                jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", "2"));
            }
        }
    }

    /**
     * 将JS传入的Json解析为BookBean 并切换订阅状态
     */
    public static void toggleSubscribe(JSONObject param, JSCallback jsCallback) {
        BookBean book = AlbumJsonParser.getInstance().parse(param);
        // A parsed bookId of zero or below returns without invoking the callback.
        if (book.bookId <= 0) {
            return;
        }

        // The callback's data reports the new state: '0' after cancelling, '1' after subscribing.
        if (SubscribeManager.getInstance().checkSubscribed(book.bookId)) {
            SubscribeManager.getInstance().cancelSubscribe(book.bookId);
            jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", "0"));
        } else {
            PsrcInfo psrcInfo = PsrcUtils.createPsrc("weex", -1);
            SubscribeManager.getInstance().subscribe(book, psrcInfo);
            jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", "1"));
        }
    }
}
