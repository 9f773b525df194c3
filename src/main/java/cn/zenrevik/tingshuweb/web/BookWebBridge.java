/*
 * Serves JavaScript commands from a book web page. onCallbackHook routes each method name to a
 * handler that reads playback, subscription, download or recent-listening state, or drives
 * Book61Manager to play, record, list, upload and delete audio segments. Replies go back to the
 * page through callJs as JSON strings. Three observers registered in the constructor push later
 * events to the page: main-player events stop page audio and report the current chapter, download
 * changes report the unfinished count, and Book61 events resolve stored JS callbacks. The fields
 * pendingCallbacks, recordCallback, uploadCallback and audioActive hold state between a command
 * and its events, and release must run to detach the observers.
 */
package cn.zenrevik.tingshuweb.web;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.mod.mobilead.rewardvideo.RewardVideoInfo;
import cn.zenrevik.mod.subscribe.SubscribeManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.recognize.Book61Manager;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.data.RecentManager;
import cn.zenrevik.ixrovik.observer.DownloadObserverAdapter;
import cn.zenrevik.ixrovik.parser.BookJsonUtils;
import cn.zenrevik.ixrovik.parser.DataSource;
import cn.zenrevik.tingshuweb.ui.fragment.X5WebFragment;
import cn.zenrevik.tingshuweb.web.command.JsCommands;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.fragment.MiniPlayController;

import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import lib.app.mod.observers.IBook61Observer;
import lib.app.mod.observers.IPayObserver;
import lib.app.mod.observers.adapters.Book61ObserverAdapter;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.core.vip.charge.ChargeSwitch;
import lib.app.tingshu.log.UserActionLog;
import app.core.ts.parser.AlbumJsonParser;
import lib.app.tingshu.ui.PlaybackLauncher;
import app.ixrovik.charge.ChargeChecker;
import app.ixrovik.charge.JsBridge;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookWebBridge extends WebJsBridge {
   private static final String LOG_TAG = "TSJavaScriptlnterfaceEx";
   private static final String BOOK_TYPE = "book";
   /**
    * Registered under OBSERVER_TINGSHUCONTROL. When the main player seeks, plays, really plays or
    * continues, any Book61 audio the page started is stopped and its task cancelled.
    */
   protected PlayControlObserver playControlObserver2 = new PlayControlObserver() {
      // Acts only once audioActive is set, which happens after the page has sent an audio-context
      // or common-params command. Before that, main-player events leave Book61Manager untouched.
      private void refreshBookState() {
         if (BookWebBridge.this.audioActive) {
            UserManager.getBook61Manager().stopPlayback();
            UserManager.getBook61Manager().cancelTask();
         }

      }

      @Override
      public void IPlayControlObserver_SeekSuccess(int progress) {
         this.refreshBookState();
      }

      @Override
      public void IPlayControlObserver_RealPlay() {
         this.refreshBookState();
      }

      @Override
      public void IPlayControlObserver_Play() {
         this.refreshBookState();
         // A Play event also pushes the current album and chapter ids to the page's
         // selectPlayListSong function, but only while the inherited playControlOn flag is true.
         if (BookWebBridge.this.playControlOn) {
            BookWebBridge.this.notifyPlayListSong(null);
         }

      }

      @Override
      public void IPlayControlObserver_Continue() {
         this.refreshBookState();
      }
   };
   /**
    * Name of the JS function that receives the upload result. It is set by the upload command and
    * set to "" after a synchronous failure, so later observer events skip it or only show a debug
    * toast.
    */
   private String uploadCallback = null;
   /**
    * Name of the JS function that receives the recording result. It is set by the record command
    * and set to "" when permission is denied or the record task cannot start.
    */
   private String recordCallback = null;
   /**
    * Maps an audio url or local recorded path to the JS callback waiting for its play events. It
    * is created lazily by the first play-status command and stays null until then, so Book61 audio
    * events are dropped before it exists. Registering the same url again replaces the earlier
    * callback.
    */
   @Nullable
   private HashMap<String, String> pendingCallbacks = null;
   /**
    * Set to true by every audio-context command and by the common-params command, and reset
    * nowhere in this class. It gates stopping page audio on player events, the cleanup in onPause
    * and releaseResources in release.
    */
   private boolean audioActive = false;
   /**
    * Holds the charge book and chapter data used by the reward-ad and purchase paths. It may be
    * null, and every use except playAd checks for that first.
    */
   private JsBridge rewardVideoHost;
   /**
    * Set once the page reports that the reward entrance was shown, so that closing the window
    * later logs a matching close event.
    */
   private boolean rewardEntranceShown = false;
   private boolean paySucceeded = false;
   /**
    * Turns Book61 audio events into page status codes sent as {"data": code}: "1" start, "2"
    * pause, "3" stop or complete, "4" error. Record and upload events go to the single stored
    * record and upload callbacks instead of the url map.
    */
   private IBook61Observer uploadObserver = new Book61ObserverAdapter() {
      // Returns quietly when the url or the map is null. A url with no entry yields a null
      // callback, which sendCallback then drops.
      private void sendCallbackFor(Map<String, String> pendingCallbacks, String url, String key, String value) {
         if (url == null) {
            return;
         }
         if (pendingCallbacks == null) {
            return;
         }
         String jsCallback = pendingCallbacks.get(url);
         this.sendCallback(jsCallback, key, value);
      }

      // A null or empty callback name sends nothing. Otherwise the page receives a one-field
      // object, e.g. key "success" and value "1" give {"success":"1"}.
      private void sendCallback(String jsCallback, String key, String value) {
         if (TextUtils.isEmpty(jsCallback)) {
            return;
         }
         JSONObject dataJson = new JSONObject();

         try {
            dataJson.put(key, value);
         } catch (JSONException ignored) {
         }

         BookWebBridge.this.callJs(jsCallback, dataJson.toString());
      }

      @Override
      public void onAudioStart(String url) {
         this.sendCallbackFor(BookWebBridge.this.pendingCallbacks, url, "data", "1");
      }

      @Override
      public void onAudioPause(String url) {
         this.sendCallbackFor(BookWebBridge.this.pendingCallbacks, url, "data", "2");
      }

      @Override
      public void onRecordFail(int packIndex) {
         // The pack index is not sent. The page only learns {"success":"0"} here, or
         // {"success":"1"} on success, through the callback stored by the record command.
         this.sendCallback(BookWebBridge.this.recordCallback, "success", "0");
      }

      @Override
      public void onRecordSuccess(int packIndex) {
         this.sendCallback(BookWebBridge.this.recordCallback, "success", "1");
      }

      @Override
      public void onRecordStart(int packIndex) {
      }

      @Override
      public void onAudioStop(String url) {
         this.sendCallbackFor(BookWebBridge.this.pendingCallbacks, url, "data", "3");
      }

      @Override
      public void onAudioComplete(String url) {
         this.sendCallbackFor(BookWebBridge.this.pendingCallbacks, url, "data", "3");
      }

      @Override
      public void onAudioError(String url) {
         this.sendCallbackFor(BookWebBridge.this.pendingCallbacks, url, "data", "4");
      }

      @Override
      public void onUploadSuccess(String filename, int duration) {
         // With no stored callback, only a debug-build toast appears. Otherwise the page gets
         // success, filename and duration as strings, e.g. duration 12 is sent as "12".
         if (TextUtils.isEmpty(BookWebBridge.this.uploadCallback)) {
            BookWebBridge.this.showToast("上传成功，回调js为空");
         } else {
            JSONObject dataJson = new JSONObject();

            try {
               dataJson.put("success", "1");
               dataJson.put("filename", filename);
               dataJson.put("duration", "" + duration);
            } catch (JSONException ignored) {
            }

            BookWebBridge.this.showToast("上传成功，开始回调js：" + BookWebBridge.this.uploadCallback);
            BookWebBridge.this.callJs(BookWebBridge.this.uploadCallback, dataJson.toString());
         }
      }

      @Override
      public void onUploadFail(String msg) {
         // The failure message reaches only the debug toast. The page receives {"success":"0"}, or
         // nothing if the upload callback was already cleared.
         BookWebBridge.this.showToast("上传失败：" + msg);
         this.sendCallback(BookWebBridge.this.uploadCallback, "success", "0");
      }
   };
   /**
    * Any download data change re-sends the unfinished download count to the page, whatever the
    * object id.
    */
   DownloadObserverAdapter downloadObserver2 = new DownloadObserverAdapter() {
      @Override
      public void onReport_DataChanged(long oid) {
         BookWebBridge.this.reportDownloadingCount();
      }
   };

   /**
    * Attaches the three observers that release later detaches. A null rewardVideoHost leaves the
    * field null until setRewardVideoHost is called.
    */
   public BookWebBridge(WebWindowView host, JsBridge rewardVideoHost) {
      super(host);
      ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_TINGSHUCONTROL, this.playControlObserver2);
      ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_TS_DOWNLOAD, this.downloadObserver2);
      ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_BOOK61_ACT, this.uploadObserver);
      if (rewardVideoHost != null) {
         this.rewardVideoHost = rewardVideoHost;
      }

   }

   /**
    * Returns e.g. {"scale":3.0,"title_dp":…,"play_tab_dp":50} so the page can lay out around
    * native bars. play_tab_dp is 50 only when the mini-player flag equals 1, and 62 otherwise,
    * including when no controller exists.
    */
   private String getPlayerLayoutInfo() {
      float scale = DisplayUtils.density;
      JSONObject json = new JSONObject();

      try {
         json.put("scale", (double)scale);
         json.put("title_dp", BaseFragment.TITLE_BAR_DP);
         MainController mainController = MainActivity.getInstance().getMainController();
         if (mainController != null && mainController.isShowMiniPlayer == 1) {
            json.put("play_tab_dp", 50);
         } else {
            json.put("play_tab_dp", 62);
         }
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      return json.toString();
   }

   /**
    * Builds one JSON object with the album's subscription flag, the playing album id, chapter rid
    * and status, and the rids of unfinished and completed downloads for that album. Any exception
    * on the way makes the method return "" instead of a partial object.
    */
   private String getSubscribeAndDownloadState(long albumId) {
      JSONObject json = new JSONObject();

      try {
         boolean isFavorite = SubscribeManager.getInstance().checkSubscribed(albumId);
         json.put("isFavorited", isFavorite ? "1" : "0");
         BookBean playingAlbum = UserManager.getPlayController().getCurBook();
         // "0" is sent as a string when nothing plays, and as a numeric id otherwise, and playRId
         // does the same. A null status is sent as the text "null" rather than JSON null.
         json.put("playAlbumId", playingAlbum == null ? "0" : playingAlbum.id);
         ChapterBean playingMusic = UserManager.getPlayController().getCurChapter();
         json.put("playRId", playingMusic != null ? playingMusic.rid : "0");
         PlayProxy.Status status = UserManager.getPlayController().getStatus();
         json.put("playStatus", status == null ? "null" : status.name());
         List<DownloadBean> doings = UserManager.getDownloadManager().getUnfinishedItems(albumId);
         JSONArray doingArray = new JSONArray();
         // Each download item contributes {"rid": rid}, e.g. two unfinished chapters give
         // [{"rid":a},{"rid":b}]. The completed list below is built the same way.
         Iterator doingIterator = doings.iterator();

         while(doingIterator.hasNext()) {
            DownloadBean bean = (DownloadBean)doingIterator.next();
            JSONObject temp = new JSONObject();
            temp.put("rid", bean.rid);
            doingArray.put(temp);
         }

         json.put("downDoingList", doingArray);
         List<DownloadBean> finishList = UserManager.getDownloadManager().getCompletedItems(albumId);
         JSONArray finishArray = new JSONArray();
         Iterator finishIterator = finishList.iterator();

         while(finishIterator.hasNext()) {
            DownloadBean bean = (DownloadBean)finishIterator.next();
            JSONObject temp = new JSONObject();
            temp.put("rid", bean.rid);
            finishArray.put(temp);
         }

         json.put("downFinishList", finishArray);
      } catch (Exception ex) {
         ex.printStackTrace();
         return "";
      }

      return json.toString();
   }

   /**
    * Pushes {"doingCount":n,"type":"book"} to the fixed page function downloadingCount. It runs on
    * page request and on every download change reported by downloadObserver2.
    */
   private void reportDownloadingCount() {
      try {
         int downloadingCount = UserManager.getDownloadManager().getUnfinishedCount();
         JSONObject jsonObject = new JSONObject();
         jsonObject.put("doingCount", downloadingCount);
         jsonObject.put("type", "book");
         AppLogger.logMessage("TSJavaScriptlnterfaceEx", "" + jsonObject.toString());
         this.callJs("downloadingCount", jsonObject.toString());
      } catch (JSONException ignored) {
      }

   }

   /**
    * Copies the recent-listening entry for the album field by field. Any exception while reading
    * it, such as a missing entry, returns "" to the caller, which passes that empty string to the
    * page.
    */
   private String getRecentAlbumJson(long albumId) {
      JSONObject json = new JSONObject();

      try {
         RecentBean recent = RecentManager.getInstance().getRecent(albumId);
         json.put("albumId", recent.id);
         json.put("albumName", recent.name);
         json.put("artistName", recent.artist);
         json.put("songNum", recent.songCount);
         json.put("dataType", recent.dataType);
         json.put("musicrid", recent.musicRid);
         json.put("musicName", recent.musicName);
         json.put("index", recent.index);
         json.put("progress", recent.progress);
         json.put("duration", recent.duration);
      } catch (Exception ex) {
         ex.printStackTrace();
         return "";
      }

      return json.toString();
   }

   private void handleLogAction(JSONObject jsonObject) {
      // optString turns absent keys into "", so a bare command still reports an event with empty
      // id and data.
      String eventId = jsonObject.optString("log_action");
      String eventObject = jsonObject.optString("log_data");
      UserActionLog.report(eventId, eventObject);
   }

   /**
    * Missing chapter or album values fall back to 0, e.g. chapter rid 42 in album 7 gives
    * {"albumid":7,"musicid":42,"type":"book"}. An empty callback name falls back to
    * selectPlayListSong, the same function the Play observer uses.
    */
   private void notifyPlayListSong(String callback) {
      try {
         ChapterBean playingMusic = UserManager.getPlayController().getCurChapter();
         BookBean playingAlbum = UserManager.getPlayController().getCurBook();
         JSONObject jsonObject = new JSONObject();
         long rid = 0L;
         if (playingMusic != null) {
            rid = playingMusic.rid;
         }

         long albumId = 0L;
         if (playingAlbum != null) {
            albumId = playingAlbum.id;
         }

         jsonObject.put("albumid", albumId);
         jsonObject.put("musicid", rid);
         jsonObject.put("type", "book");
         String call = TextUtils.isEmpty(callback) ? "selectPlayListSong" : callback;
         this.callJs(call, jsonObject.toString());
      } catch (JSONException ignored) {
      }

   }

   /**
    * Toasts are shown only in debuggable builds, so release users never see the upload debug
    * messages.
    */
   private void showToast(String msg) {
      if (AppInfo2.debuggable) {
         ToastUtils.show(msg);
      }

   }

   /**
    * Acts only while the top fragment is an X5WebFragment. "0" hides the mini player, "1" shows
    * it, "2" resets it, and any other value is ignored.
    */
   private void handleMiniPlayerToggle(JSONObject jsonObject) {
      String param = jsonObject.optString("isShowMiniPlayer");
      Fragment currentFragment = FragmentNavigator.getInstance().getTopFragment();
      if (currentFragment != null && currentFragment instanceof X5WebFragment) {
         if ("0".equals(param)) {
            MainActivity.getInstance().showMiniPlayer(false);
         } else if ("1".equals(param)) {
            MainActivity.getInstance().showMiniPlayer(true);
         } else if ("2".equals(param)) {
            MainActivity.getInstance().resetMiniPlayer();
         }
      }

   }

   /**
    * The album is parsed from the same command object. An id of 0 or less does nothing and sends
    * no reply. Otherwise the subscription flips and the page gets the new state: "1" after
    * subscribing, "0" after cancelling.
    */
   private void toggleSubscribe(JSONObject jsonObject) {
      String callback = jsonObject.optString("callback");
      BookBean mAlbum = AlbumJsonParser.getInstance().parse(jsonObject);
      if (mAlbum.id > 0L) {
         boolean hasSubscribed = SubscribeManager.getInstance().checkSubscribed(mAlbum.id);
         if (!hasSubscribed) {
            PsrcInfo psrcInfo = PsrcUtils.build(this.psrc, -1);
            SubscribeManager.getInstance().subscribe(mAlbum, psrcInfo);
            this.callJs(callback, "1");
         } else {
            SubscribeManager.getInstance().cancelSubscribe(mAlbum.id);
            this.callJs(callback, "0");
         }
      }

   }

   /**
    * Compares the method name against each command in turn. Some comparisons are case-sensitive
    * equals and others equalsIgnoreCase, and unknown names fall through without any reply.
    */
   @Override
   protected void onCallbackHook(String method, JSONObject jsonObject) {
      if (JsCommands.CLOSERCMWINDOW.equals(method)) {
         FragmentNavigator.getInstance().back();
         // The close event is logged only if the entrance-show command arrived earlier on this
         // bridge.
         if (rewardEntranceShown) {
            UserManager.getRewardVideoAdMgr().logEvent("ad_reward_entrance_close", false);
         }
      } else if (JsCommands.WEB_CONTROL_SHOW_MINI_PLAYER.equals(method)) {
         this.handleMiniPlayerToggle(jsonObject);
      } else if (JsCommands.GET_PHONE_SCALE.equals(method)) {
         this.callJs(jsonObject.optString("callback"), this.getPlayerLayoutInfo());
      } else if (JsCommands.PAY_FINISHED.equals(method)) {
         // The paid flag is stored before buyCallback, which also returns at once when the product
         // string is empty.
         this.setPaySucceeded(true);
         this.buyCallback(jsonObject.optString("product"));
      } else if (JsCommands.CONTROL_ALL_PLAY_SONG_INDEX.equals(method)) {
         this.playOnlineList(jsonObject);
      } else if (JsCommands.CONTROL_DOWNLOADSELECT.equals(method)) {
         this.downloadMusicList(jsonObject);
      } else if (JsCommands.WEB_CONTROL_SUBSCRIBE_STATUS.equalsIgnoreCase(method)) {
         this.toggleSubscribe(jsonObject);
      } else if (JsCommands.CONTROL_GET_ALBUM_STATUS.equalsIgnoreCase(method)) {
         // A missing albumId reads as 0, which the status lookup still processes.
         long albumId = jsonObject.optInt("albumId", 0);
         this.callJs(jsonObject.optString("callback"), this.getSubscribeAndDownloadState(albumId));
      } else if (JsCommands.OPEN_LOGIN.equalsIgnoreCase(method)) {
         LoginHelper.openLogin(3);
      } else if (JsCommands.OPEN_PERSISTENT_PAGE.equalsIgnoreCase(method)) {
         // A missing persistentId reads as 0 and opens the VIP page. 1 opens the charge page, and
         // any other value does nothing.
         int persistentId = jsonObject.optInt("persistentId", 0);
         if (persistentId == 0) {
            LoginHelper.openVipPage(PsrcUtils.build(this.psrc, -1));
         } else if (persistentId == 1) {
            LoginHelper.openChargePage(PsrcUtils.build(this.psrc, -1));
         }
      } else if (JsCommands.SET_PLAY_ONCE.equalsIgnoreCase(method)) {
         // A missing type defaults to 1, which turns play-once mode on.
         int type = jsonObject.optInt("type", 1);
         this.playOnlyOnce = type == 1;
      } else if (JsCommands.CONTROL_INAPP_URL.equals(method)) {
         this.jumpWebPage(jsonObject);
      } else if (JsCommands.CONTROL_GET_DOWNLOADING_COUNT.equals(method)) {
         this.reportDownloadingCount();
      } else if (JsCommands.CONTROL_GET_RECENT.equals(method)) {
         String callback = jsonObject.optString("callback");
         // A missing or zero albumId sends no reply, so the page's callback is never called.
         long albumId = jsonObject.optInt("albumId", 0);
         if (albumId != 0L) {
            this.callJs(callback, this.getRecentAlbumJson(albumId));
         }
      } else if (JsCommands.CONTROL_GET_CURRENT_PLAY_INFO.equals(method)) {
         this.notifyPlayListSong(jsonObject.optString("callback"));
      } else if (JsCommands.SEND_LOG.equals(method)) {
         this.handleLogAction(jsonObject);
      } else {
         if (JsCommands.WEB_CLOSE_WEBVIEW.equals(method)) {
            WebWindowView webWindowView = this.getWebWindow();
            // The window is closed only when it is a BaseFragment. Other window types ignore this
            // command.
            if (webWindowView instanceof BaseFragment) {
               FragmentNavigator.getInstance().close((Fragment)webWindowView);
            }
         } else if (JsCommands.GET_COMMON_PARAMS.equalsIgnoreCase(method)) {
            // Base parameters without the uid are returned only for plat 1 or 2. Any other or
            // missing plat (optInt gives 0) returns {"data":""}.
            this.audioActive = true;
            String jsCallback = jsonObject.optString("callback");
            int plat = jsonObject.optInt("plat");
            String baseParams = "";
            if (plat == 1 || plat == 2) {
               baseParams = UrlManager.getBaseParamsNoUid();
            }

            JSONObject dataJson = new JSONObject();

            try {
               dataJson.put("data", baseParams);
            } catch (JSONException ignored) {
            }

            this.callJs(jsCallback, dataJson.toString());
         } else if (JsCommands.AUDIO_CONTEXT_PLAY_STATUS.equalsIgnoreCase(method)) {
            this.audioActive = true;
            // The map is created on the first play-status command, which is why uploadObserver
            // must handle a null map.
            if (this.pendingCallbacks == null) {
               this.pendingCallbacks = new HashMap<>();
            }

            String jsCallback = jsonObject.optString("callback");

            try {
               String url = jsonObject.optString("url");
               // Without a url, the callback is tied to the local path of a recorded pack built
               // from the four ids. No play call is made in this branch, and an empty path
               // registers nothing.
               if (TextUtils.isEmpty(url)) {
                  String activityId = jsonObject.optString("activityId");
                  String albumId = jsonObject.optString("albumId");
                  String rid = jsonObject.optString("rid");
                  String roleId = jsonObject.optString("roleId");
                  String pack = jsonObject.optString("pack");
                  Book61Manager.RecordKey recordKey = UserManager.getBook61Manager().createKey(activityId, albumId, rid, roleId);
                  // Integer.parseInt throws for an empty or non-numeric pack. The catch below then
                  // replies {"data":"4"}, the same error code the observer sends.
                  url = UserManager.getBook61Manager().getRecordedPath(recordKey, Integer.parseInt(pack));
                  if (!TextUtils.isEmpty(url)) {
                     this.pendingCallbacks.put(url, jsCallback);
                     AppLogger.logToDebugFile("Play_Life", "开始播放本地：" + url + "        callback：" + jsCallback);
                  }
               } else {
                  // A different source starts a new play. For the same source, a paused player
                  // resumes and falls back to play if resume returns false, and a stopped one
                  // plays again. If it is already playing it is left alone, and only the callback
                  // is re-registered.
                  if (!url.equalsIgnoreCase(UserManager.getBook61Manager().getDataSource())) {
                     UserManager.getBook61Manager().play(url);
                  } else if (UserManager.getBook61Manager().isPaused()) {
                     if (!UserManager.getBook61Manager().resume()) {
                        UserManager.getBook61Manager().play(url);
                     }
                  } else if (!UserManager.getBook61Manager().isPlaying()) {
                     UserManager.getBook61Manager().play(url);
                  }

                  this.pendingCallbacks.put(url, jsCallback);
                  AppLogger.logToDebugFile("Play_Life", "开始播放在线：" + url + "        callback：" + jsCallback);
               }
            } catch (Exception ex) {
               JSONObject resultJson = new JSONObject();

               try {
                  resultJson.put("data", "4");
               } catch (JSONException ignored) {
               }

               this.callJs(jsCallback, resultJson.toString());
            }
         } else if (JsCommands.AUDIO_CONTEXT_PAUSE_STATUS.equalsIgnoreCase(method)) {
            this.audioActive = true;
            UserManager.getBook61Manager().pause2();
            AppLogger.logToDebugFile("Play_Life", "JS_AC_audio_context_pause_status");
         } else if (JsCommands.AUDIO_CONTEXT_STOP_STATUS.equalsIgnoreCase(method)) {
            this.audioActive = true;
            UserManager.getBook61Manager().stopPlayback();
            AppLogger.logToDebugFile("Play_Life", "JS_AC_audio_context_stop_status");
         } else if (JsCommands.AUDIO_CONTEXT_TIMEUPDATE.equalsIgnoreCase(method)) {
            this.audioActive = true;
            String jsCallback = jsonObject.optString("callback");
            // A negative position means no usable playback and is reported as {"success":0} with
            // no data. Otherwise the position goes out unchanged as data.
            int time = UserManager.getBook61Manager().getCurrentPosition();

            try {
               JSONObject resultJson = new JSONObject();
               if (time < 0) {
                  resultJson.put("success", 0);
               } else {
                  resultJson.put("success", 1);
                  resultJson.put("data", time);
               }

               this.callJs(jsCallback, resultJson.toString());
            } catch (Exception ex) {
               JSONObject dataJson = new JSONObject();

               try {
                  dataJson.put("success", "0");
               } catch (JSONException ignored) {
               }

               this.callJs(jsCallback, dataJson.toString());
            }
         } else if (JsCommands.AUDIO_CONTEXT_SEEK.equalsIgnoreCase(method)) {
            this.audioActive = true;
            // The page sends seconds, which are converted to whole milliseconds, e.g. 12.5 becomes
            // 12500. A missing time is NaN, and casting NaN to int gives 0, so it seeks to the
            // start.
            double time = jsonObject.optDouble("time");
            int timeMills = (int)(time * 1000.0D);
            UserManager.getBook61Manager().seek(timeMills);
            AppLogger.logToDebugFile("Play_Life", "JS_AC_audio_context_seek：" + timeMills);
         } else if (JsCommands.AUDIO_CONTEXT_RECORD.equalsIgnoreCase(method)) {
            this.audioActive = true;
            // The callback is stored before the permission request because every outcome reports
            // through it. Denial sends "-1", a start failure sends "0", and a started task reports
            // later through onRecordSuccess or onRecordFail.
            this.recordCallback = jsonObject.optString("callback");
            PermissionUtils.requestPermissions(MainActivity.getInstance(), 1, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallback() {
               @Override
               public void onSuccess(int requestCode) {
                  try {
                     String activityId = jsonObject.optString("activityId");
                     String albumId = jsonObject.optString("albumId");
                     String rid = jsonObject.optString("rid");
                     String roleId = jsonObject.optString("roleId");
                     String pack = jsonObject.optString("pack");
                     int maxDuration = jsonObject.optInt("maxDuration");
                     Book61Manager.RecordKey recordKey = UserManager.getBook61Manager().createKey(activityId, albumId, rid, roleId);
                     // A missing maxDuration reads as 0 and is passed on unchanged. A bad pack
                     // value throws here and lands in the catch below.
                     UserManager.getBook61Manager().startTaskWithInterval(recordKey, Integer.parseInt(pack), maxDuration);
                  } catch (Exception ex) {
                     JSONObject dataJson = new JSONObject();

                     try {
                        dataJson.put("success", "0");
                     } catch (JSONException ignored) {
                     }

                     BookWebBridge.this.callJs(BookWebBridge.this.recordCallback, dataJson.toString());
                     BookWebBridge.this.recordCallback = "";
                  }

               }

               @Override
               public void onFail(int requestCode, String[] permissions, int[] grantResults) {
                  JSONObject dataJson = new JSONObject();

                  try {
                     dataJson.put("success", "-1");
                  } catch (JSONException ignored) {
                  }

                  BookWebBridge.this.callJs(BookWebBridge.this.recordCallback, dataJson.toString());
                  BookWebBridge.this.recordCallback = "";
               }
            });
         } else if (JsCommands.AUDIO_CONTEXT_STOP_RECORD.equalsIgnoreCase(method)) {
            this.audioActive = true;
            // Stopping a recording only cancels the task. Any result is reported to the page
            // through the record observer events.
            UserManager.getBook61Manager().cancelTask();
         } else if (JsCommands.GET_AUDIO_CONTEXT_RECORD.equalsIgnoreCase(method)) {
            this.audioActive = true;
            String jsCallback = jsonObject.optString("callback");

            try {
               String activityId = jsonObject.optString("activityId");
               String albumId = jsonObject.optString("albumId");
               String rid = jsonObject.optString("rid");
               String roleId = jsonObject.optString("roleId");
               Book61Manager.RecordKey recordKey = UserManager.getBook61Manager().createKey(activityId, albumId, rid, roleId);
               // The segment list arrives asynchronously. Each non-null entry becomes
               // {"pack":index,"duration":d}, and the reply is {"success":1,"list":[…]}, while a
               // failure while building it sends {"success":"0"}.
               UserManager.getBook61Manager().listSegments(recordKey, new Book61Manager.TrackListCallback() {
                  @Override
                  public void onSuccess(@NonNull List<Book61Manager.TrackInfo> list) {
                     try {
                        JSONObject result = new JSONObject();
                        JSONArray array = new JSONArray();

                        for(int i = 0; i < list.size(); ++i) {
                           Book61Manager.TrackInfo info = list.get(i);
                           if (info != null) {
                              JSONObject item = new JSONObject();
                              item.put("pack", info.getIndex());
                              item.put("duration", info.getDuration());
                              array.put(item);
                           }
                        }

                        result.put("success", 1);
                        result.put("list", array);
                        BookWebBridge.this.callJs(jsCallback, result.toString());
                     } catch (Exception ex) {
                        JSONObject dataJson = new JSONObject();

                        try {
                           dataJson.put("success", "0");
                        } catch (JSONException ignored) {
                        }

                        BookWebBridge.this.callJs(jsCallback, dataJson.toString());
                     }

                  }
               });
            } catch (Exception ex) {
               JSONObject dataJson = new JSONObject();

               try {
                  dataJson.put("success", "0");
               } catch (JSONException ignored) {
               }

               this.callJs(jsCallback, dataJson.toString());
            }
         } else if (JsCommands.AUDIO_CONTEXT_UPLOAD.equalsIgnoreCase(method)) {
            this.audioActive = true;
            // mergeRecordsTo returning false fails at once and clears the callback. When it
            // returns true, the outcome arrives later through onUploadSuccess or onUploadFail in
            // uploadObserver.
            this.uploadCallback = jsonObject.optString("callback");

            try {
               String activityId = jsonObject.optString("activityId");
               String albumId = jsonObject.optString("albumId");
               String rid = jsonObject.optString("rid");
               String roleId = jsonObject.optString("roleId");
               String tokenUrl = jsonObject.optString("tokenurl");
               String fileName = jsonObject.optString("filename");
               Book61Manager.RecordKey recordKey = UserManager.getBook61Manager().createKey(activityId, albumId, rid, roleId);
               if (!UserManager.getBook61Manager().mergeRecordsTo(recordKey, tokenUrl, fileName)) {
                  JSONObject dataJson = new JSONObject();

                  try {
                     dataJson.put("success", "0");
                  } catch (JSONException ignored) {
                  }

                  this.callJs(this.uploadCallback, dataJson.toString());
                  this.uploadCallback = "";
               }
            } catch (Exception ex) {
               JSONObject dataJson = new JSONObject();

               try {
                  dataJson.put("success", "0");
               } catch (JSONException ignored) {
               }

               this.callJs(this.uploadCallback, dataJson.toString());
               this.uploadCallback = "";
            }
         } else if (JsCommands.AUDIO_CONTEXT_UPDATE_UPLOAD_PROCESS.equalsIgnoreCase(method)) {
            this.audioActive = true;
            String jsCallback = jsonObject.optString("callback");

            try {
               float progress = UserManager.getBook61Manager().getProgress();
               // The manager's progress is scaled down by 100, e.g. 45 becomes 0.45 in
               // {"data":0.45}. Any exception replies "0" as a string.
               float res = progress * 1.0F / 100.0F;
               JSONObject dataJson = new JSONObject();

               try {
                  dataJson.put("data", (double)res);
               } catch (JSONException ignored) {
               }

               this.callJs(jsCallback, dataJson.toString());
            } catch (Exception ex) {
               JSONObject dataJson = new JSONObject();

               try {
                  dataJson.put("data", "0");
               } catch (JSONException ignored) {
               }

               this.callJs(jsCallback, dataJson.toString());
            }
         } else if (JsCommands.AUDIO_CONTEXT_REMOVE.equalsIgnoreCase(method)) {
            this.audioActive = true;
            String jsCallback = jsonObject.optString("callback");

            try {
               String activityId = jsonObject.optString("activityId");
               String albumId = jsonObject.optString("albumId");
               String rid = jsonObject.optString("rid");
               String roleId = jsonObject.optString("roleId");
               jsonObject.optString("tokenurl");
               Book61Manager.RecordKey recordKey = UserManager.getBook61Manager().createKey(activityId, albumId, rid, roleId);
               // The reply {"success":"1"} follows the cache clear. An exception anywhere in this
               // branch is swallowed, and the page gets no reply.
               UserManager.getBook61Manager().clearCache(recordKey);
               JSONObject dataJson = new JSONObject();

               try {
                  dataJson.put("success", "1");
               } catch (JSONException ignored) {
               }

               this.callJs(jsCallback, dataJson.toString());
            } catch (Exception ignored) {
            }
         } else if (JsCommands.HAS_RECORD_PERMISSION.equalsIgnoreCase(method)) {
            // Only checks or requests the microphone permission and replies {"data":"1"} or
            // {"data":"0"}. Unlike the audio commands, it does not set audioActive.
            String jsCallback = jsonObject.optString("callback");
            PermissionUtils.requestPermissions(MainActivity.getInstance(), 1, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallback() {
               @Override
               public void onSuccess(int requestCode) {
                  JSONObject dataJson = new JSONObject();

                  try {
                     dataJson.put("data", "1");
                  } catch (JSONException ignored) {
                  }

                  BookWebBridge.this.callJs(jsCallback, dataJson.toString());
               }

               @Override
               public void onFail(int requestCode, String[] permissions, int[] grantResults) {
                  JSONObject dataJson = new JSONObject();

                  try {
                     dataJson.put("data", "0");
                  } catch (JSONException ignored) {
                  }

                  BookWebBridge.this.callJs(jsCallback, dataJson.toString());
               }
            });
         } else if (JsCommands.OPEN_LOCK_ADVERT.equalsIgnoreCase(method)) {
            // Copies the page's ad texts into a RewardVideoInfo, turning each tip array element
            // into a string with optString. The price is applied only when a host exists. After
            // logging the click and starting the ad, the web window is popped.
            RewardVideoInfo info = new RewardVideoInfo();
            info.advertNum = jsonObject.optInt("advertNum");
            JSONArray jsonArray = jsonObject.optJSONArray("videoUnmetVideoTipsText");
            if (jsonArray != null) {
               int length = jsonArray.length();
               List<String> list = new ArrayList<>();

               for(int i = 0; i < length; ++i) {
                  list.add(jsonArray.optString(i));
               }

               info.videoUnmetVideoTipsText = list.toArray(new String[list.size()]);
            }

            info.videoUnmetVideoTipsTextCt = jsonObject.optString("videoUnmetVideoTipsTextCt");
            info.videoDialogText = jsonObject.optString("videoDialogText");
            info.videoConfirmButtonText = jsonObject.optString("videoConfirmButtonText");
            info.videoCancelButtonText = jsonObject.optString("videoCancelButtonText");
            info.videoHasDoneTipsText = jsonObject.optString("videoHasDoneTipsText");
            info.notifyUrl = jsonObject.optString("notifyUrl");
            info.extra = jsonObject.optString("extra");
            if (this.rewardVideoHost != null) {
               this.rewardVideoHost.setPrice(jsonObject.optInt("price"));
            }

            UserManager.getRewardVideoAdMgr().logEvent("ad_reward_button_click", false);
            UserManager.getRewardVideoManager().playAd(this.rewardVideoHost, info);
            FragmentNavigator.getInstance().back();
         // the assignment marks the entrance as shown whatever the charge data holds
         } else if (JsCommands.SEND_REWARD_ENTRANCE_SHOW_LOG.equalsIgnoreCase(method) && (rewardEntranceShown = true) && this.rewardVideoHost != null && this.rewardVideoHost.chargeChapterList != null && !this.rewardVideoHost.chargeChapterList.isEmpty() && this.rewardVideoHost.chargeBook != null) {
            // The first chapter of the charge list supplies the music id. The non-empty check in
            // the condition above keeps get(0) in range.
            UserManager.getRewardVideoAdMgr().setAlbumAndMusicId(this.rewardVideoHost.chargeBook.id, ((ChapterBean)this.rewardVideoHost.chargeChapterList.get(0)).rid);
            UserManager.getRewardVideoAdMgr().logEvent("ad_reward_entrance_pv", false);
         }

      }
   }

   /**
    * Only play_type "book" is handled here; others go to the superclass. Album name and artist
    * come from the first parsed chapter, and an empty chapter list plays nothing and reports
    * nothing.
    */
   @Override
   protected void playOnlineList(JSONObject jsonArray) {
      String play_type = jsonArray.optString("play_type", "");
      if ("book".equals(play_type)) {
         int index = jsonArray.optInt("index", 0);
         int position = jsonArray.optInt("startPos", 0);
         String icon = jsonArray.optString("albumImg", "");
         // An icon that starts with neither "http:" nor "https" gets "http:" prepended, so a value
         // starting with "//" becomes an http URL. An empty icon becomes just "http:".
         if (!icon.startsWith("http:") && !icon.startsWith("https")) {
            icon = "http:" + icon;
         }

         long albumId = jsonArray.optLong("albumId");
         int album_type = jsonArray.optInt("dataType", 1);
         String psrc = jsonArray.optString("psrc");

         List<ChapterBean> songList = BookJsonUtils.parseChapters(jsonArray, "musicList", DataSource.WEB);
         BookBean book = new BookBean();
         if (songList.size() > 0) {
            ChapterBean _bean = songList.get(0);
            book.id = albumId;
            book.name = _bean.albumName;
            book.artist = _bean.artist;
            book.imgUrl = icon;
            book.dataType = album_type;
            book.psrc = psrc;
            PlaybackLauncher.play(book, songList, index, position, (String)null, new PlaybackLauncher.PlaybackListener() {
               @Override
               public boolean interceptPlay() {
                  return false;
               }

               @Override
               public void onPlay(int safePosition) {
                  // After playback starts, the play page opens only when MiniPlayController's
                  // open-play-page flag is set. Interception is never requested, and a failure is
                  // ignored.
                  if (MiniPlayController.isIsOpenPlayPage()) {
                     LoginHelper.openPlayPage(false);
                  }

               }

               @Override
               public void onFail() {
               }
            });
         }
      } else {
         super.playOnlineList(jsonArray);
      }

   }

   public void setPaySucceeded(boolean paySucceeded) {
      this.paySucceeded = paySucceeded;
   }

   /**
    * Unlike the constructor, this replaces the host even with null, which turns off the reward and
    * purchase callbacks that check it.
    */
   public void setRewardVideoHost(JsBridge rewardVideoHost) {
      this.rewardVideoHost = rewardVideoHost;
   }

   /**
    * Detaches the same three observers the constructor attached. Book61 resources are released
    * only if the page ever used an audio command.
    */
   @Override
   public void release() {
      super.release();
      ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_TINGSHUCONTROL, this.playControlObserver2);
      ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_TS_DOWNLOAD, this.downloadObserver2);
      ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_BOOK61_ACT, this.uploadObserver);
      if (this.audioActive) {
         UserManager.getBook61Manager().releaseResources();
      }

   }

   @Override
   protected void dispatchCall(JSONObject jsonObject) {
      super.dispatchCall(jsonObject);
   }

   /**
    * Mirrors playOnlineList for play_type "book": same icon rule and album fields from the first
    * chapter. Each chapter is then marked with downloadFlag 1 before the list is queued through
    * addChaptersWithLogin with a source built from this bridge's psrc.
    */
   @Override
   protected void downloadMusicList(JSONObject jsonArray) {
      String play_type = jsonArray.optString("play_type", "");
      List<ChapterBean> downloadSongList;
      if ("book".equals(play_type)) {
         String icon = jsonArray.optString("albumImg", "");
         if (!icon.startsWith("http:") && !icon.startsWith("https")) {
            icon = "http:" + icon;
         }

         long albumId = jsonArray.optLong("albumId");
         int album_type = jsonArray.optInt("dataType", 1);
         downloadSongList = BookJsonUtils.parseChapters(jsonArray, "musicList", DataSource.WEB);
         BookBean book = new BookBean();
         if (downloadSongList.size() > 0) {
            ChapterBean _bean = downloadSongList.get(0);
            book.id = albumId;
            book.name = _bean.albumName;
            book.artist = _bean.artist;
            book.imgUrl = icon;
            book.dataType = album_type;
            Iterator songIterator = downloadSongList.iterator();

            while(songIterator.hasNext()) {
               ChapterBean newbean = (ChapterBean)songIterator.next();
               newbean.downloadFlag = 1;
            }

            PsrcInfo psrcInfo = PsrcUtils.build(this.psrc, -1);
            UserManager.getDownloadManager().addChaptersWithLogin(book, downloadSongList, psrcInfo);
         }
      } else {
         super.downloadMusicList(jsonArray);
      }

   }

   /**
    * An empty product does nothing. A product containing "song", or else one containing "vip",
    * tells a present host that the purchase succeeded. Every non-empty product then refreshes the
    * charge switch, runs the charge check and notifies pay observers asynchronously with the host
    * and product.
    */
   @Override
   void buyCallback(String product) {
      if (!TextUtils.isEmpty(product)) {
         if (product.contains("song")) {
            if (this.rewardVideoHost != null) {
               this.rewardVideoHost.buySucceed();
            }
         } else if (product.contains("vip") && this.rewardVideoHost != null) {
            this.rewardVideoHost.buySucceed();
         }

         ChargeSwitch.refresh();
         ChargeChecker.check(1);
         ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PAY_FINISHED, new ObserverCenter.ObserverCallback<IPayObserver>() {
            @Override
            public void call() {
               ob.onPayFinished(BookWebBridge.this.rewardVideoHost, product);
            }
         });
      }
   }

   /**
    * When the page used audio, leaving the screen cancels any recording task and stops page
    * playback. This matches what the player observer does when the main player starts.
    */
   @Override
   public void onPause() {
      super.onPause();
      if (this.audioActive) {
         UserManager.getBook61Manager().cancelTask();
         UserManager.getBook61Manager().stopPlayback();
      }

   }

   @Override
   public void onResume() {
      super.onResume();
   }
}
