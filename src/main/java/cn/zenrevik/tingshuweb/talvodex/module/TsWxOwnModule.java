/*
 * Weex module through whose JSMethod entries script pages call into the native app. Most entries
 * parse their string argument as JSON and hand it to TsWxModuleHelper, passing parse or helper
 * exceptions to exception4Debug. Others read app state (player, downloads, subscriptions, the top
 * fragment) and answer through the JSCallback with WxDataUtil.buildNormalBackJsJson, where code 0
 * carries data as a JSON string and code 1 an error message. Two event channels,
 * onPlayerStatusChange and mainRefresh, keep one registered listener each and are pushed by their
 * fire methods only after checking that the listener is still registered.
 */
package cn.zenrevik.tingshuweb.talvodex.module;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentControl;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.core.modulemgr.ModuleManager;
import cn.zenrevik.mod.subscribe.SubscribeManager;
import cn.zenrevik.mod.weex.moudle.KwBaseModule;
import cn.zenrevik.mod.weex.utils.WxCallBackUtils;
import cn.zenrevik.mod.weex.utils.WxDataUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DirBean;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.util.DialogShowUtil;
import cn.zenrevik.ixrovik.utils.router.RouterJumper;
import cn.zenrevik.tingshuweb.control.cloud.RecentCloudManager;
import cn.zenrevik.tingshuweb.log.TsLogUtil;
import cn.zenrevik.tingshuweb.talvodex.component.TsWXWeb;
import cn.zenrevik.tingshuweb.talvodex.helper.MusicListHelper;
import cn.zenrevik.tingshuweb.talvodex.helper.TsWxModuleHelper;
import cn.zenrevik.tingshuweb.ui.fragment.X5WebFragment;
import cn.zenrevik.ui.web.WebFragment;
import cn.zenrevik.ui.weex.fragment.WxLoadFragment;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TsWxOwnModule extends KwBaseModule {
    private static final String TAG = "TsWxOwnModule";

    /**
     * A malformed json throws in the JSONObject constructor, so the helper is skipped and the
     * callback is never invoked; the same holds for every method built on this pattern.
     */
    @JSMethod
    public void playBookList(String json, JSCallback callback) {
        try {
            TsWxModuleHelper.playBookList(new JSONObject(json), callback);
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    /**
     * Reports a caught exception by printing its stack trace; the calling method then returns
     * without calling back.
     */
    protected void exception4Debug(Exception e) {
        e.printStackTrace();
        if (AppInfo.IS_DEBUG) {
            new Error(e);
        }
    }

    @JSMethod
    public void downBookList(String json, JSCallback callback) {
        try {
            TsWxModuleHelper.downBookList(new JSONObject(json), callback);
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    @JSMethod
    public void subscribeBook(String json, JSCallback callback) {
        try {
            TsWxModuleHelper.subscribeBook(new JSONObject(json), callback);
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    @JSMethod
    public void getRecentById(String json, JSCallback callback) {
        try {
            TsWxModuleHelper.getRecentById(new JSONObject(json), callback);
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    /**
     * The argument is a bare book id, not JSON: "123" gives code 0 with data {"isFavorited":"1"}
     * if book 123 is subscribed, else "0". An empty argument gives code 1, and a non-numeric id
     * fails parseInt and lands in the catch, also with code 1.
     */
    @JSMethod
    public void isFavorited(String json, JSCallback callback) {
        try {
            if (TextUtils.isEmpty(json)) {
                callback.invoke(WxDataUtil.buildNormalBackJsJson(1, "bookId 为null", ""));
                return;
            }

            JSONObject result = new JSONObject();
            int bookId = Integer.parseInt(json);
            boolean isFavorited = SubscribeManager.getInstance().checkSubscribed(bookId);
            result.put("isFavorited", isFavorited ? "1" : "0");

            callback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", result.toString()));
        } catch (Exception e) {
            callback.invoke(WxDataUtil.buildNormalBackJsJson(1, "error:json错误", ""));
            exception4Debug(e);
        }
    }

    @JSMethod
    public void setPlayerBar(String json, JSCallback callback) {
        try {
            TsWxModuleHelper.setPlayerBar(new JSONObject(json), callback);
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    @JSMethod
    public void getCurrentDown(String json, JSCallback callback) {
        try {
            TsWxModuleHelper.getCurrentDown(new JSONObject(json), callback);
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    /**
     * Reports the book download manager's unfinished count tagged with type "book"; any failure
     * answers code 1.
     */
    @JSMethod
    public void getDownloadingCount(JSCallback callback) {
        try {
            int doingCount = ModuleManager.getBookDownloadMgr().getUnfinishedCount();
            JSONObject resultJson = new JSONObject();
            resultJson.put("doingCount", doingCount);
            resultJson.put("type", "book");
            LogMgr.debug(TAG, resultJson.toString());
            callback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", resultJson.toString()));
        } catch (Exception e) {
            callback.invoke(WxDataUtil.buildNormalBackJsJson(1, "error:json错误", ""));
        }
    }

    @JSMethod
    public void getCurrentPlaySong(JSCallback callback) {
        // Created outside the try so the callback below still gets code 0 with whatever keys were
        // filled before an exception.
        JSONObject jsonObject = new JSONObject();
        try {
            BookBean book = ModuleManager.getPlayControl().getCurBook();
            // Each id goes out under two key names; "0" is sent when no book or chapter is
            // current, and a null status is sent as the text "null".
            jsonObject.put("playAlbumId", null == book ? "0" : book.bookId);
            jsonObject.put("albumid", null == book ? "0" : book.bookId);
            ChapterBean chapter = ModuleManager.getPlayControl().getCurChapter();
            jsonObject.put("playRId", null == chapter ? "0" : chapter.rid);
            jsonObject.put("musicid", null == chapter ? "0" : chapter.rid);
            PlayProxy.Status status = ModuleManager.getPlayControl().getStatus();
            jsonObject.put("playStatus", status == null ? "null" : status.name());
            jsonObject.put("status", status == null ? "null" : status.name());

        } catch (Exception e) {
        }
        callback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", jsonObject.toString()));
    }

    @JSMethod
    public void openPayDialog(String json, JSCallback callback) {
        try {
            TsWxModuleHelper.openPayDialog(new JSONObject(json), callback);
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    @JSMethod
    public void jumpNative(String json, JSCallback callback) {
        try {
            TsWxModuleHelper.jumpNative(new JSONObject(json), callback);
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    @JSMethod
    public void exitApp() {
        App.exitApp();
    }

    @JSMethod
    public void jumpNativeFragment(String json, JSCallback callback) {
        try {
            TsWxModuleHelper.jumpNativeFragment(new JSONObject(json), callback);
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    /**
     * h5听书模块的打点统计
     */
    @JSMethod
    public void tsLog(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String action = jsonObject.optString("log_action");
            String data = jsonObject.optString("log_data");
            TsLogUtil.sendLog(action, data);
        } catch (Exception e) {
        }

    }

    @JSMethod
    public void swipeBack(String json, JSCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optBoolean gives false when isSwipeBack is absent or not a boolean.
            boolean isSwip = jsonObject.optBoolean("isSwipeBack");

            WxLoadFragment fragment = getCurrentWxFragment();
            // The callback fires only when a current Weex fragment exists; otherwise the page gets
            // no reply.
            if (fragment != null) {
                fragment.setSwipeBackEnable2Wx(isSwip);
                WxCallBackUtils.callBackCallSuccessOneTime(callback);
            }
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    /**
     * 设置背景色
     *
     */
    @JSMethod
    public void backgroundColor(String type, JSCallback callback) {
        WxLoadFragment fragment = getCurrentWxFragment();
        if (fragment != null) {
            // The type string is handed to the fragment as it is.
            fragment.setContainerBackgroundColor(type);
            WxCallBackUtils.callBackCallSuccessOneTime(callback);
        }
    }

    @JSMethod()
    public void onPlayerStatusChange(String returnMsgCallBack) {

        // Removing first keeps only the newest callback id registered for this event.
        removeAllEventListeners("onPlayerStatusChange");
        addEventListener("onPlayerStatusChange", returnMsgCallBack, null);

        // Maps the player status to a code: BUFFERING 1, PLAYING 2, PAUSE 3, STOP 4, any other -1.
        // The current status is pushed at once on registration, and only PLAYING passes false to
        // getPlayStatusData.
        int code = -1;
        PlayProxy.Status status = ModuleManager.getPlayControl().getStatus();
        switch (status) {
            case PLAYING:
                code = 2;
                callJsStatusBack(code, TsWxModuleHelper.getPlayStatusData(false));
                break;
            case PAUSE:
                code = 3;
                callJsStatusBack(code, TsWxModuleHelper.getPlayStatusData(true));
                break;
            case BUFFERING:
                code = 1;
                callJsStatusBack(code, TsWxModuleHelper.getPlayStatusData(true));
                break;
            case STOP:
                code = 4;
                callJsStatusBack(code, TsWxModuleHelper.getPlayStatusData(true));
                break;
            default:
                callJsStatusBack(code, TsWxModuleHelper.getPlayStatusData(true));
                break;
        }
    }

    @JSMethod()
    public void firePlayerStatusChange(String videoId, int code) {

        // Pushes only while a page is registered through onPlayerStatusChange; the code is sent as
        // the response code and videoId as its data.
        if (mWXSDKInstance.checkModuleEventRegistered("onPlayerStatusChange", this)) {
            callJsStatusBack(code, videoId);
        }
    }


    private void callJsStatusBack(int statusType, String videoId) {
        Map json = WxDataUtil.buildNormalBackJsJson(statusType, "", videoId);
        callJsBack("onPlayerStatusChange", json);
    }

    @JSMethod
    public void getHtmlHeightWidth(String ref, JSCallback callback) {
        // Only a TsWXWeb component keeps the callback for later; for any other ref the callback is
        // never invoked.
        WXComponent component = findComponent(ref);
        if (component instanceof TsWXWeb) {
            ((TsWXWeb) component).setCallback(callback);
        }
    }

    /**
     * 设置是否支持主页抽屉菜单的隐藏
     *
     */
    @JSMethod
    public void setSlidingMenuMode(String canTouchMode, JSCallback callback) {
        try {
            // Boolean.valueOf is true only for "true" in any letter case: "TRUE" selects
            // full-screen touch mode, while "yes", an empty string or null selects none.
            Boolean canMenu = Boolean.valueOf(canTouchMode);
            if (!canMenu) {
                MainActivity.getInstance().setTouchModeNONE();
            } else {
                MainActivity.getInstance().setTouchModeFULLSCREEN();
            }
            // Success is reported only when a Weex fragment is current, although the touch mode
            // has changed either way.
            if (getCurrentWxFragment() != null) {
                WxCallBackUtils.callBackCallSuccessOneTime(callback);
            }
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    /**
     * toggleMenu
     * 切换侧边导航栏的打开合和关闭
     */
    @JSMethod
    public void toggleMenu() {
        MainActivity.getInstance().getMenuDrawer().toggleMenu();
    }


    @JSMethod
    public void jumpRouter(String json, JSCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString("url");
            // The callback, if given, gets the normal success or failed reply from the jump
            // result; a parse error sends nothing.
            boolean s = RouterJumper.jump(url, false);
            if (callback != null) {
                if (s) {
                    callback.invoke(WxDataUtil.buildNormalSuccessJsJson());
                } else {
                    callback.invoke(WxDataUtil.buildNormalFailedJsJson());
                }
            }
        } catch (Exception e) {
        }
    }


    @JSMethod
    public void switchOnlyWifi(String isOnlyWifi, JSCallback callback) {
        try {
            if (!TextUtils.isEmpty(isOnlyWifi)) {
                Boolean.valueOf(isOnlyWifi).booleanValue();
            }

            JSONObject result = new JSONObject();
            boolean isOnlyWifi1 = false;
            result.put("isOnlyWifi", isOnlyWifi1 ? "1" : "0");

            callback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", result.toString()));
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    /**
     * Collects counts for the user's page: book downloads, recent books, subscriptions and
     * purchases under ixrovik_ keys, and local, downloaded, recently played and liked music lists
     * under music_ keys. A null list counts as 0, and buyCount is 0 without user info.
     */
    @JSMethod
    public void getMineParameter(JSCallback callback) {
        // Kept outside the try: since every put follows all the queries, an exception during a
        // query sends code 0 with an empty object.
        JSONObject jsonObject = new JSONObject();
        try {
            int favCount = 0;
            favCount = SubscribeManager.getInstance().querySubscribeCount();
            UserInfo userInfo = ModuleManager.getUserInfoMgr().getUserInfo();
            int buyCount = userInfo != null ? userInfo.buyCount : 0;

            int offlineBookCount = 0;
            List<DirBean> books = ModuleManager.getBookDownloadMgr().getFinishedDirs();
            if (books != null) {
                offlineBookCount = books.size();
            }

            int recentlyCount = 0;
            List<RecentBean> recents = RecentCloudManager.getInstance().getRecentList();
            if (recents != null) {
                recentlyCount = recents.size();
            }

            int musicLocal = 0;
            MusicList localList = MusicListHelper.getList(ListType.LIST_LOCAL_ALL);
            if (localList != null) {
                musicLocal = localList.size();
            }

            int musicDown = 0;
            MusicList downloadedList = MusicListHelper.getList(ListType.LIST_DOWNLOAD_FINISHED);
            if (downloadedList != null) {
                musicDown = downloadedList.size();
            }

            int musicRecent = 0;
            MusicList recentList = MusicListHelper.getList(ListType.LIST_RECENTLY_PLAY);
            if (recentList != null) {
                musicRecent = recentList.size();
            }

            int musciLike = 0;
            MusicList favoriteList = MusicListHelper.getList(ListType.LIST_MY_FAVORITE);
            if (favoriteList != null) {
                musciLike = favoriteList.size();
            }


            jsonObject.put("ixrovik_down", offlineBookCount);
            jsonObject.put("ixrovik_down_tip", false);
            jsonObject.put("ixrovik_recent", recentlyCount);
            jsonObject.put("ixrovik_favorit", favCount);
            // Tip flags come from the ixrovik_setting section of ConfigStore and default to false.
            boolean tip = ConfigStore.getBoolean("ixrovik_setting", "mine_ts_favorite_tip_show", false);
            jsonObject.put("ixrovik_favorit_tip", tip);
            jsonObject.put("ixrovik_buy", buyCount);
            boolean tipBuy = ConfigStore.getBoolean("ixrovik_setting", "ts_buy_tip_show", false);
            jsonObject.put("ixrovik_buy_tip", tipBuy);
            jsonObject.put("music_local", musicLocal);
            jsonObject.put("music_down", musicDown);
            jsonObject.put("music_recent", musicRecent);
            jsonObject.put("music_like", musciLike);
        } catch (Exception e) {

        }
        callback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", jsonObject.toString()));
    }

    @JSMethod
    public void mainRefresh(String returnMsgCallBack) {

        // Same single-listener registration as onPlayerStatusChange, but nothing is pushed on
        // registration.
        removeAllEventListeners("mainRefresh");
        addEventListener("mainRefresh", returnMsgCallBack, null);
    }

    @JSMethod()
    public void fireMainRefresh(int pos, int subPos) {

        if (mWXSDKInstance.checkModuleEventRegistered("mainRefresh", this)) {
            callListBack("mainRefresh", pos, subPos);
        }
    }

    /**
     * Sends the raw map without the buildNormalBackJsJson wrapper: pos 1 and subPos 0 arrive as
     * {pos:1, subPos:0}.
     */
    private void callListBack(String returnMsgCallBack, int pos, int subPos) {
        Map<Object, Object> map = new HashMap<>();
        try {
            map.put("pos", pos);
            map.put("subPos", subPos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        callJsBack(returnMsgCallBack, map);
    }

    /**
     * 获取当前顶部页面是Native? 还是H5?
     *
     */
    @JSMethod
    public void getTopPage(JSCallback callback) {
        // Classifies the top fragment in this order, first match wins: WxLoadFragment is weex with
        // its bundle URL, WebFragment or X5WebFragment is H5 with its URL, anything else is native
        // with its class name, and no fragment gives unknow for both. A null path is sent as an
        // empty string.
        try {
            Fragment topFragment = FragmentControl.getInstance().getTopFragment();
            String type;
            String path;
            if (topFragment != null) {
                if (topFragment instanceof WxLoadFragment) {
                    type = "weex";
                    path = ((WxLoadFragment) topFragment).getBundleUrl();
                } else if (topFragment instanceof WebFragment) {
                    type = "H5";
                    path = ((WebFragment) topFragment).getUrl();
                } else if (topFragment instanceof X5WebFragment) {
                    type = "H5";
                    path = ((X5WebFragment) topFragment).getUrl();
                } else {
                    type = "native";
                    path = topFragment.getClass().getName();
                }
            } else {
                type = "unknow";
                path = "unknow";
            }
            JSONObject result = new JSONObject();
            result.put("type", type);
            result.put("path", path != null ? path : "");

            if (callback != null) {
                callback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", result.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否允许显示dialog
     *
     */
    @JSMethod
    public void allowWxShowDialog(JSCallback callback) {
        try {
            JSONObject result = new JSONObject();
            boolean isShow = DialogShowUtil.isAllowShow();
            // isAllow is a JSON boolean here, unlike the "1"/"0" strings used by isFavorited.
            result.put("isAllow", isShow);

            callback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", result.toString()));
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    @JSMethod
    public void refreshAsset(JSCallback callback) {
        // Starts a subscription list query and a VIP status refresh through their managers.
        SubscribeManager.getInstance().querySubscribeList();
        ModuleManager.getUserInfoMgr().refreshTsVip();
    }

}
