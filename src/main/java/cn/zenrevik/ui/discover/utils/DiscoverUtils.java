/*
 * Static helpers behind a video recommendation feed, covering network fetches with cache fallback,
 * behaviour and play logging, a feedback dialog for feed items, conversion of Music records into
 * feed item objects, and audio-stream downloads. Feed and switch JSON is cached under the
 * "QUKU_CACHE" group keyed by URL, so downloadDiscoverSwitch fills the cache that isShowFeed later
 * reads. Item kinds are told apart by the strings returned from getQukuItemType, which getDigest
 * maps to the numeric digest codes declared below. The feedback dialog's listener reads the first
 * item of the FeedAdapter it was built with, and each action updates the local feed database and
 * reports the choice to the recommendation server. The only mutable state is lastSendPosition,
 * used to suppress repeated MV play logs.
 */
package cn.zenrevik.ui.discover.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.RequiresPermission;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.FeedBackDialogButtonInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.ExtMvInfo;
import cn.zenrevik.base.bean.online.FeedPGCInfo;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.CreatorInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.crypto.UrlCrypto;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.base.utils.permission.host.ActivityPermissionHost;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.mod.mvcache.db.MVCacheDownloadMgrImpl;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.sing.ui.adapter.feed.FeedAdapter;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.discover.adapter.DiscoverAdapter;
import cn.zenrevik.ui.discover.adapter.FeedBackAdapter;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.nowplay.MvResource;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.video.parse.AttentionHelper;
import cn.zenrevik.video.immerse.FilterableList;


import cn.zenrevik.ixrovik.db.CacheManager;
import app.database.DiscoverFeedDb;
import app.core.base.image.option.ImageOptions2;
import app.log.AppLogger;
import app.log.BehaviorLogger;
import app.log.FeeSettings;
import app.log.LogUploader;
import app.log.StatLogger2;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import app.vip.charge.MusicChargeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrevik.service.DownloadDelegate.ErrorCode;
import cn.zenrevik.service.DownloadDelegate.DataSrc;
import com.facebook.drawee.drawable.ScalingUtils;

public class DiscoverUtils {
    /**
     * Prefix for the psrc labels passed to BehaviorLogger; shareFeedBack appends an operation name
     * and item title to it through sendOperationClickLog.
     */
    public static final String DISCOVER_PSRC= "视频->推荐->";

    /**
     * Digest codes returned by getDigest for each item kind; formateBaseQukuItemDigest folds an
     * empty digest or DIGEST_SINGLE_SONG into DIGEST_MV.
     */
    public static final String  DIGEST_SINGLE_SONG= "15";
    public static final String DIGEST_MV = "7";
    public static final String DIGEST_EXT_MV = "74";
    public static final String  DIGEST_FEED_PGC = "69";
    public static final String DIGEST_SHORT_VIDEO = "122";
    public static final String DIGEST_VIDEO_AD = "97";

    public static final String QUALITYTYPE_HIGH= "MP4";
    public static final String QUALITYTYPE_LOW= "MP4L";

    /**
     * Codes carried by the feedback dialog's buttons; FeedBackDialogListener switches on them to
     * choose the action. The LIKE_FAVORITES and LIKE_NO_FAVORITES values record the item's
     * favourite state when the dialog was opened.
     */
    private static final int FEED_BACK_TYPE_NEXT = 1;
    private static final int FEED_BACK_TYPE_LIKE = 2;
    private static final int FEED_BACK_TYPE_NO_LIKE = 3;
    private static final int FEED_BACK_TYPE_SHARE = 4;
    public static final int FEED_BACK_TYPE_LIKE_FAVORITES = 5;
    public static final int FEED_BACK_TYPE_LIKE_NO_FAVORITES = 6;
    public static final int FEED_BACK_TYPE_UNINTERESTED = 7;

    /**
     * Feedback action names passed to UrlManager.getRcmFeedbackUrl by sendUserFeedbackEvent.
     */
    private static final String FAVORITES = "like";
    private static final String NO_FAVORITES = "dislike";
    private static final String UNINTERESTED = "cancel";
    /**
     * Played position, in the units given to sendMvPlayLog, of the last MV play log sent; a call
     * with the same position is skipped. It is shared by all callers because it is static.
     */
    private static long lastSendPosition = 0;

    /**
     * Runnable that fetches a URL and reports the outcome through Callback. The HTTP call blocks,
     * so it must be run off the main thread.
     */
    public static class DiscoverTask implements Runnable{
        private String mUrl;
        private Callback mCallback;

        public DiscoverTask(String url,Callback callback){
            this.mUrl = url;
            this.mCallback = callback;
        }

        /**
         * Reports ONLY_WIFI and LOADING on the thread running the task, while success, HTTP error
         * and no-network results are posted to MainActivity's UI thread. A null or unsuccessful
         * result, or null content, is reported as ERROR instead of calling onSuccess.
         */
        @Override
        public void run() {
            if(NetworkStateUtil.isAvailable()){
                if(NetworkStateUtil.isOnlyWifiConnect()){
                    mCallback.onState(OnlineFragmentState.ONLY_WIFI, "Wifi Only");
                }else{
                    mCallback.onState(OnlineFragmentState.LOADING,"start http request");
                    final HttpResult result = new HttpRequest().get(mUrl);
                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(result != null && result.isSuccess() && result.getContent() != null){
                                String htmlString = result.getContent();
                                mCallback.onSuccess(htmlString);
                            }else{
                                mCallback.onState(OnlineFragmentState.ERROR,"Http Request error");
                            }
                        }
                    });
                }
            }
            else{
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onState(OnlineFragmentState.ERROR,"No Net");
                    }
                });
            }
        }
    }

    /**
     * Receives the raw response body on success, or a state plus a short message for the loading,
     * Wi-Fi-only and error cases.
     */
    public interface Callback{
        void onSuccess(String content);
        void onState(OnlineFragmentState state,String msg);
    }

    /**
     * Shares the item through ShareUtils with the share type 148, then logs a SHARE behaviour
     * event of type 126. A null item does nothing.
     */
    public static void doShare(BaseQukuItem item, String psrc) {
        if (item == null)
            return;

        long id = item.getId();
        String feedTitle = item.getFeedTitle();
        ShareUtils.shareMsgInfo(id, 148, feedTitle, item.getDescription(), item.getImageUrl());
        BehaviorLogger.sendLog("SHARE", 126, psrc, id, feedTitle, "");
    }

    /**
     * Blocking fetch of the feed feature switch. It returns early when the cached copy is still
     * fresh, when the request fails, or when the body is empty. The body is cached only when its
     * JSON "status" is 200, so an error payload never replaces a good cached one; unparseable JSON
     * is only printed.
     */
    public static void downloadDiscoverSwitch() {
        String url = UrlManager.getRcmFeedFeatureUrl();
        boolean shouldRefresh = CacheManager.getInstance().shouldRefresh("QUKU_CACHE", url);
        if (!shouldRefresh) {
            return;
        }
        HttpResult result = new HttpRequest().get(url);
        if (result == null || !result.isSuccess()) {
            return;
        }
        if (TextUtils.isEmpty(result.getContent())) {
            return;
        }

        String content = result.getContent();
        AppLogger.logMessage("DiscoverFragment","request discover switch success :" + content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            int status = jsonObject.optInt("status");
            if (status == 200) {
                CacheManager.getInstance().put("QUKU_CACHE",3600,12,url,content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the switch cached by downloadDiscoverSwitch and never touches the network. With no
     * cached copy or unparseable JSON it returns true, so the feed shows by default. Otherwise the
     * "switch" field must equal 1: a body of {"switch":0}, or one without the key (optInt gives
     * 0), hides the feed.
     */
    public static boolean isShowFeed(){
        boolean isShow = true;
        String url = UrlManager.getRcmFeedFeatureUrl();
        String content = CacheManager.getInstance().getString("QUKU_CACHE", url);
        if (TextUtils.isEmpty(content) == false) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                isShow = jsonObject.optInt("switch") == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isShow;
    }

    /**
     * Returns the parsed header data for url, or null when no JSON was found or parsing threw.
     * Offline or Wi-Fi-only it reads the cache only; otherwise it fetches from the network when
     * the cache reports it needs refreshing and reads the cache when it does not.
     */
    public static OnlineRootInfo getHeadViewRootInfo(String url){
        OnlineRootInfo infos = null;
        String json = null;
        if (NetworkStateUtil.isAvailable() == false) {
            json = CacheManager.getInstance().getString("QUKU_CACHE", url);
        } else if (NetworkStateUtil.isOnlyWifiConnect()) {
            json = CacheManager.getInstance().getString("QUKU_CACHE", url);
        } else {
            // A failed network fetch here leaves json null, so the method returns null instead of
            // falling back to the stale cached copy.
            boolean bOverdue = CacheManager.getInstance().shouldRefresh("QUKU_CACHE", url);
            if (bOverdue) {
                AppLogger.logMessage("DiscoverFragment","getHeadViewRootInfo from net");
                HttpResult result = new HttpRequest().get(url);
                if (result != null && result.isSuccess() && result.getContent() != null) {
                    json = result.getContent();
                }
            } else {
                json = CacheManager.getInstance().getString("QUKU_CACHE", url);
            }
        }
        if (TextUtils.isEmpty(json) == false) {
            try {
                // The parsed JSON, whether it came from the network or the cache, is written back
                // to the cache only when its first section holds at least one item. A parse that
                // gives an empty first section is returned but not cached, and an exception,
                // including one from a null section, is logged and leaves infos as it was.
                infos = OnlineParser.parse(App.getInstance(), json);
                if(infos.getFirstSection().getItemCount()> 0){
                    CacheManager.getInstance().put("QUKU_CACHE", 3600, 1, url, json);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
        return infos;
    }

    /**
     * Builds a new options object on every call, using the same default drawable for loading and
     * failure and center-crop scaling throughout.
     */
    public static ImageOptions2 getImageLoaderOption(){
        ImageOptions2 imageOptions = new ImageOptions2
                .ImageOptionsBuilder()
                .setLoadingImage(R.drawable.feed_default_d, ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(R.drawable.feed_default_d, ScalingUtils.ScaleType.CENTER_CROP)
                .setImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        return  imageOptions;
    }

    /**
     * First sends a "playClick" feedback event for any item type, then logs a CLICK only for
     * ext_mv (type 5, feed title and item id) and mv (type 126, name and rid of the wrapped
     * Music). Other types send just the feedback event. The psrc label is psrc followed directly
     * by the title.
     */
    public static void sendOperationStatisticsLog(BaseQukuItem info,String psrc){
        int type = 0;
        String itemTitle = "";
        long itemId = 0;
        sendUserFeedbackEvent("playClick",info);
        if("ext_mv".equals(info.getQukuItemType())){
            ExtMvInfo qukuItem = (ExtMvInfo) info;
            type = 5;
            itemTitle = qukuItem.getFeedTitle();
            itemId = qukuItem.getId();
            BehaviorLogger.sendLog("CLICK", type, psrc + itemTitle, itemId, itemTitle, "");
        }
        else if("mv".equals(info.getQukuItemType())){
            MvInfo qukuItem = (MvInfo) info;
            Music music = qukuItem.getMusic();
            type = 126;
            itemTitle = music.name;
            itemId = music.rid;
            BehaviorLogger.sendLog("CLICK", type, psrc + itemTitle, itemId, itemTitle, "");
        }
    }

    /**
     * Logs a CLICK whose label is psrc + "->enter->". The type code is 124 for feed_pgc, 2 for
     * music, 5 for ext_mv, 126 for mv and stays 0 for any other type.
     */
    public static void sendOperationEnterLog(BaseQukuItem info,String psrc){
        int type = 0;
        if(info == null)
            return;

        if("feed_pgc".equals(info.getQukuItemType())){
            type = 124;
        }
        else if("music".equals(info.getQukuItemType())){
            type = 2;
        }
        else if("ext_mv".equals(info.getQukuItemType())){
            type = 5;
        }
        else if("mv".equals(info.getQukuItemType())){
            type = 126;
        }

        BehaviorLogger.sendLog("CLICK", type, psrc + "->enter->", info.getId(), getItemTitle(info), "");
    }

    /**
     * Prefers the item name and falls back to the feed title, which is the reverse of
     * getVideoTitle. A null item gives the literal text "null".
     */
    private static String getItemTitle(BaseQukuItem info){
        if(info == null)
            return "null";

        String title = TextUtils.isEmpty(info.getName()) ? info.getFeedTitle(): info.getName();
        return title;
    }

    /**
     * Prefers the feed title and falls back to the name; a null item gives an empty string.
     */
    public static String getVideoTitle(BaseQukuItem info){
        if(info == null)
            return "";

        return TextUtils.isEmpty(info.getFeedTitle()) ? info.getName() : info.getFeedTitle();
    }

    /**
     * Logs actionName with a type code chosen by item kind, extending the code set of
     * sendOperationEnterLog with feed_bibi 123, Songlist 1 and feed_show 125; unknown kinds log 0.
     * For psrc "P", operation "share" and title "T" the label is "P->share->T". A null item logs
     * nothing.
     */
    public static void sendOperationClickLog(String actionName,BaseQukuItem info,String psrc, String operationName){
        int type = 0;
        if(info == null)
            return;

        String itemTitle = getItemTitle(info);
        long itemId = info.getId();

        if("feed_pgc".equals(info.getQukuItemType())){
            type = 124;
        }
        else if("music".equals(info.getQukuItemType())){
            type = 2;
        }
        else if("ext_mv".equals(info.getQukuItemType())){
            type = 5;
        }
        else if("mv".equals(info.getQukuItemType())){
            type = 126;
        }
        else if("feed_bibi".equals(info.getQukuItemType())){
            type = 123;
        }
        else if("Songlist".equals(info.getQukuItemType())){
            type = 1;
        }
        else if("feed_show".equals(info.getQukuItemType())){
            type = 125;
        }

        BehaviorLogger.sendLog(actionName, type, psrc + "->" + operationName + "->" + itemTitle, itemId, itemTitle, "");
    }

    /**
     * Returns creator details for the item. Without an attached CreatorInfo it builds a new one
     * from the artist fields (MusicInfo) or the another-name field (other types). With an attached
     * one it fills that object's empty name, non-positive user id and empty image from the same
     * fallbacks, reconciles the follow flags both ways and returns the attached object itself, so
     * callers share and change the item's own instance. A null item gives an empty new
     * CreatorInfo.
     */
    public static CreatorInfo getCreatorInfo(BaseQukuItem info){
        CreatorInfo creatorInfo = new CreatorInfo();
        if (info == null) {
            return creatorInfo;
        }
        int followAuthorStatus = info.getFollowAuthorStatus();
        String smallUrl = info.getSmallImageUrl();

        String authorName = "";
        long authorId = 0;

        if (info instanceof MusicInfo) {
            MusicInfo musicInfo = (MusicInfo) info;
            authorName = ((MusicInfo) info).getArtist();
            authorId = musicInfo.getUserId();
        } else {
            authorName = info.getAnotherName();
        }

        CreatorInfo dataInfo = info.getCreatorInfo();
        if (dataInfo == null) {
            creatorInfo.setName(authorName);
            creatorInfo.setUserId(authorId);
            creatorInfo.setFollowStatus(AttentionHelper.isFollowingStatus(followAuthorStatus) ? 1 : 0);
            creatorInfo.setImageUrl(smallUrl);
        } else {
            boolean followed = dataInfo.isFollowed();
            // Follow state is merged as a logical OR: if either the creator record or the item's
            // follow status says following, both end up marked as following.
            if (!followed && AttentionHelper.isFollowingStatus(followAuthorStatus)) {
                dataInfo.setFollowStatus(1);
            }
            if (followed && !AttentionHelper.isFollowingStatus(followAuthorStatus)) {
                info.setFollowAuthorStatus(1);
            }

            String imageUrl = dataInfo.getImageUrl();
            String name = dataInfo.getName();
            long userId = dataInfo.getUserId();

            if (TextUtils.isEmpty(name)) {
                dataInfo.setName(authorName);
            }

            if (userId <= 0) {
                dataInfo.setUserId(authorId);
            }

            if (TextUtils.isEmpty(imageUrl)) {
                dataInfo.setImageUrl(smallUrl);
            }

            creatorInfo = dataInfo;
        }
        return creatorInfo;
    }

    /**
     * Comment section title by item kind; both MV kinds share one title and unknown kinds, or a
     * null item, give an empty string.
     */
    public static String getCommentTitle(BaseQukuItem item) {
        if (item == null)
            return "";
        String title = "";
        if ("feed_pgc".equals(item.getQukuItemType())) {
            title = "轻松时刻";
        } else if ("music".equals(item.getQukuItemType())) {
            title = "单曲";
        } else if ("ext_mv".equals(item.getQukuItemType())) {
            title = "MV";
        } else if ("mv".equals(item.getQukuItemType())) {
            title = "MV";
        }

        return title;
    }

    /**
     * Delegates to UrlManager.getRcmSimilarUrl with a fixed final argument of 0.
     */
    public static String getBannerUrl(long id, long pid, String type) {
        return UrlManager.getRcmSimilarUrl(id, pid, type, 0);
    }

    /**
     * Appends query parameters to the short-audio share base URL; for id 42 and pid 7 it appends
     * "vid=42&uid=7". Callers pass the current user id as pid.
     */
    private static String geaSAShareUrl(long  id,int pid) {
        StringBuilder url = new StringBuilder(ShareUtils.SHORT_AUDIO_SHARE_URL);
        url.append("vid=").append(id).append("&").append("uid=").append(pid);
        String shareUrl = url.toString();
        return  shareUrl;
    }

    /**
     * The URL is built on the calling thread and the GET runs on the IMMEDIATELY pool, so the call
     * returns at once. The response is only written to the debug file in debuggable builds and
     * otherwise ignored, so failures are silent. A null item sends nothing.
     */
    public static void sendUserFeedbackEvent(String userFeedback,BaseQukuItem feedItem) {
        if(feedItem == null)
            return;

        String sourceType  = feedItem.getSourceType();
        String sourceId = String.valueOf(feedItem.getId());
        String url = UrlManager.getRcmFeedbackUrl(userFeedback,sourceType,sourceId);

        ThreadUtils.execute(ThreadUtils.TaskType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpRequest().get(url);
                if(AppInfo2.debuggable && result != null && result.isSuccess()&& !TextUtils.isEmpty(result.getContent())){
                    AppLogger.logToDebugFile("DiscoverFragment",url + ":::"+ result.getContent());
                }
            }
        });
    }

    /**
     * Opens a two-column grid dialog of feedback actions for the first item of the FeedAdapter. A
     * "play next" button appears only for music items. Exactly one of favourite or unfavourite is
     * added, chosen from the local feed database, and the not-interested button is always added.
     * Nothing is shown when MainActivity is missing or finishing, or when item 0 is not a
     * BaseQukuItem.
     */
    public static void showFeedBackTypeDialog(FeedAdapter info, DiscoverAdapter parent) {
        final Activity activity = MainActivity.getInstance();
        Object tag = info.getItem(0);
        if (activity == null || activity.isFinishing() || tag instanceof BaseQukuItem == false) {
            return;
        }
        final BaseQukuItem newestFeed = (BaseQukuItem) tag;
        int dialogHeaderIndex;
        boolean isLiveDetailsFeed = DiscoverFeedDb.isFavorite(newestFeed);
        if (isLiveDetailsFeed) {
            dialogHeaderIndex = FEED_BACK_TYPE_LIKE_FAVORITES;
        } else {
            dialogHeaderIndex = FEED_BACK_TYPE_LIKE_NO_FAVORITES;
        }

        final KwDialog feedBackTypeDialog = new KwDialog(activity);
        feedBackTypeDialog.setTitleBarVisibility(View.GONE);
        // One listener serves every button; it tells the actions apart by the type code each
        // FeedBackDialogButtonInfo carries.
        FeedBackDialogListener listener = new FeedBackDialogListener(feedBackTypeDialog, info, parent);
        List<FeedBackDialogButtonInfo> buttonLists = new ArrayList<FeedBackDialogButtonInfo>();
        if ("music".equals(newestFeed.getQukuItemType())) { // 单曲可下一首播放
            FeedBackDialogButtonInfo playDownItem = new FeedBackDialogButtonInfo(activity.getResources().getString(R.string.feed_back_play_next), listener,
                    FEED_BACK_TYPE_NEXT);
            buttonLists.add(playDownItem);
        }

        if (dialogHeaderIndex == FEED_BACK_TYPE_LIKE_FAVORITES) { // 已收藏 点击后取消收藏
            FeedBackDialogButtonInfo noFavorite = new FeedBackDialogButtonInfo(activity.getResources().getString(R.string.feed_back_no_favorite), listener,
                    FEED_BACK_TYPE_NO_LIKE, dialogHeaderIndex);
            buttonLists.add(noFavorite);
        } else { // 未收藏 点击后收藏
            FeedBackDialogButtonInfo favorite = new FeedBackDialogButtonInfo(activity.getResources().getString(R.string.feed_back_favorite), listener,
                    FEED_BACK_TYPE_LIKE, dialogHeaderIndex);
            buttonLists.add(favorite);
        }
        FeedBackDialogButtonInfo notinterested = new FeedBackDialogButtonInfo(activity.getResources().getString(R.string.feed_back_unintersted), listener,
                FEED_BACK_TYPE_UNINTERESTED);
        buttonLists.add(notinterested);

        //建立反馈表格
        GridView mGridView = new KwInfinityGridView(activity);
        //不显示selector
        mGridView.setSelector(android.R.color.transparent);
        // With two columns, a music item that is already a favourite fills one full row with
        // "next" and "unfavourite" and puts "not interested" alone on a second row.
        mGridView.setNumColumns(2);
        mGridView.setAdapter(new FeedBackAdapter(activity, buttonLists));

        feedBackTypeDialog.setContentView(mGridView);
        feedBackTypeDialog.setContentPadding(0, 0, 0, 0);
        feedBackTypeDialog.setCancelBtnVisible(true);
        feedBackTypeDialog.setCancelBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                feedBackTypeDialog.dismiss();
            }
        });

        // Shown only after the grid adapter, padding and cancel button are set up, so the dialog
        // opens with its final layout.
        feedBackTypeDialog.forceToWhiteStyle();
        feedBackTypeDialog.show();
    }

    /**
     * Click handler for the feedback buttons. It keeps the dialog, its context and both adapters
     * so that actions can update and remove the item's card.
     */
    private static class FeedBackDialogListener implements View.OnClickListener {
        private KwDialog mDialog;
        private Context mContext;
        private FeedAdapter mAdapter;
        private DiscoverAdapter mParentAdapter;

        public FeedBackDialogListener(KwDialog dliog, FeedAdapter info, DiscoverAdapter parent) {
            this.mAdapter = info;
            this.mDialog = dliog;
            this.mContext = this.mDialog.getContext();
            this.mParentAdapter = parent;
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks once the dialog has closed, so a second tap during dismissal cannot
            // run an action twice.
            if (!mDialog.isShowing())
                return;

            // The dialog is cancelled before the network check, so when offline the user sees the
            // toast and the dialog is already gone.
            mDialog.cancel();
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.showToast("当前网络不可用");
                return;
            }
            // Reads item 0 from the adapter again at click time rather than keeping the item
            // captured when the dialog opened.
            Object tag = mAdapter.getItem(0);
            if (tag instanceof BaseQukuItem) {
                BaseQukuItem info = (BaseQukuItem) tag;
                // Casts the clicked view's tag to Integer and dispatches on it; a null tag would
                // throw on unboxing, and a code with no case does nothing.
                switch ((Integer) v.getTag()) {
                    case FEED_BACK_TYPE_NEXT:
                        feedBackInterCutMusic(info);
                        break;
                    case FEED_BACK_TYPE_LIKE:
                        setFeedFavorites(true, mContext, info, mAdapter, mParentAdapter);
                        break;
                    case FEED_BACK_TYPE_NO_LIKE:
                        setFeedFavorites(false, mContext, info, mAdapter, mParentAdapter);
                        break;
                    case FEED_BACK_TYPE_SHARE:
                        shareFeedBack(mContext, info);
                        break;
                    case FEED_BACK_TYPE_UNINTERESTED:
                        requestHttpUninterestedEvent(info, mAdapter, mParentAdapter);
                        break;
                }
            }
        }
    }

    /**
     * For a music item that is not yet a favourite, favouriting also adds the song to the user's
     * favourites through favoriteMusic; other kinds only show a toast. Unfavouriting only clears
     * the local flag and does not touch the user's song favourites. In both branches the flag is
     * set before requestHttpfavoritedEvent, which reads the flag to choose "like" or "dislike".
     */
    private static void setFeedFavorites(boolean isFavorites, final Context context, final BaseQukuItem info, FeedAdapter adapter, DiscoverAdapter parent) {
        if (isFavorites) {
            if ("music".equals(info.getQukuItemType())) {
                if(info.getFeedFavorite() == false) {
                    favoriteMusic(context,info);
                }
            }else {
                ToastUtils.showToast("点赞成功");
            }
            info.setFeedFavorite(isFavorites);
            DiscoverFeedDb.updateFavorite(info);
        } else {
            info.setFeedFavorite(isFavorites);
            DiscoverFeedDb.updateFavorite(info);
            ToastUtils.showToast("取消点赞");
        }
        requestHttpfavoritedEvent(info);
    }

    private static void requestHttpfavoritedEvent(BaseQukuItem info) {
        sendUserFeedbackEvent(info.getFeedFavorite()? FAVORITES: NO_FAVORITES,info);
    }

    /**
     * Sends the "cancel" feedback, clears the favourite flag, deletes the item from the feed
     * database and removes its card from the parent adapter. The closing toast depends on whether
     * a user is logged in.
     */
    private static void requestHttpUninterestedEvent(BaseQukuItem info, FeedAdapter adapter, DiscoverAdapter parent) {
        sendUserFeedbackEvent(UNINTERESTED,info);
        info.setFeedFavorite(false);
        DiscoverFeedDb.deleteFeed(info);
        parent.removeFeedAdapter(adapter);

        int loginStatus = UserManager.getUserInfoMgr().getLoginStatus();
        if (loginStatus == UserInfo.NOT_LOGIN) {
            ToastUtils.showToast("将减少类似内容推荐，登陆后推荐更准确");
        } else {
            ToastUtils.showToast("将减少类似内容推荐");
        }
    }

    /**
     * Casts to MusicInfo, so it is only reached for music items. Error code -1 or -2 gives a
     * failure toast and any other favourite result gives a success toast. The trailing true and 99
     * are passed through to MineUtility unchanged.
     */
    private static void favoriteMusic(final Context context, BaseQukuItem info) {
        Music music = ((MusicInfo) info).getMusic();
        MineUtility.favoriteMusic(music, new MineUtility.OnFavoriteMusicListener() {
            @Override
            public void onFavoritedEvent(int errorcode) {
                if (-1 == errorcode) {
                    ToastUtils.showToast(context.getResources().getString(R.string.feed_back_favorite_fail));
                } else if (-2 == errorcode) {
                    ToastUtils.showToast(context.getResources().getString(R.string.feed_back_favorite_fail_limited));
                }else {
                    ToastUtils.showToast("将更多推荐类似内容");
                }
            }

            @Override
            public void onUnfavoritedEvent(int errorcode) {
                FeeSettings.StatEvent statEvent = FeeSettings.StatEvent.FAVORITESONG;
                StatLogger2.logEvent(statEvent.toString(), "FAVORITETYPE:FAVORITE");
                if (1 == errorcode) {
                    ToastUtils.showToast(context.getResources().getString(R.string.feed_back_cancle_favorite));
                } else if (-1 == errorcode) {
                    ToastUtils.showToast(context.getResources().getString(R.string.feed_back_favorite_fail));
                } else if (-2 == errorcode) {
                    ToastUtils.showToast(context.getResources().getString(R.string.feed_back_favorite_fail_limited));
                }
            }
        }, true, 99);
    }

    /**
     * Chooses the share path by item kind: music through shareMusic, Songlist with an author name,
     * mv with a fetched picture, feed_bibi with a built message. The ext_mv and feed_pgc branches
     * share nothing. The SHARE click log is sent for every kind.
     */
    private static void shareFeedBack(final Context context, BaseQukuItem info) {
        if ("music".equals(info.getQukuItemType())) {
            MusicInfo musicInfo = (MusicInfo) info;
            if (musicInfo != null)
                ShareUtils.getInstance().shareMusic(musicInfo.getMusic(), true);
        } else if ("Songlist".equals(info.getQukuItemType())) {
            shareFeedBackSongList(context, (SongListInfo) info);
        } else if ("ext_mv".equals(info.getQukuItemType())) {
        } else if ("mv".equals(info.getQukuItemType())) {
            shareFeedBackMV((MvInfo) info);
        } else if ("feed_bibi".equals(info.getQukuItemType())) {
            ShareUtils.getInstance().shareMsgInfo(getFeedBibiShareInfo(info), true, true);
        } else if ("feed_pgc".equals(info.getQukuItemType())) {
            FeedPGCInfo feedPGCInfo = (FeedPGCInfo) info;
        }
        sendOperationClickLog("SHARE",info, DISCOVER_PSRC, "分享");
    }

    /**
     * The id slot of the message holds a share URL built from the item id and the current user id.
     * The content, play-count, bicnt and tlcnt slots all receive the feed title.
     */
    private static ShareMsgInfo getFeedBibiShareInfo(BaseQukuItem info) {
        String title = ShareUtils.SA_TITLE;
        String id = geaSAShareUrl(info.getId(), UserManager.getUserInfoMgr().getCurrentUserId());
        String content = info.getFeedTitle();

        String imageUrl = ShareUtils.SA_IMAGE_URL;
        String playCnt = info.getFeedTitle();
        String bicnt = info.getFeedTitle();
        String tlcnt = info.getFeedTitle();
        return new ShareMsgInfo(title,content, id, imageUrl, playCnt, bicnt, tlcnt);
    }

    /**
     * Without a Music record nothing happens. Otherwise the picture URL is fetched in the
     * background and the share, type 134, is posted through ObserverCenter with the response body
     * as the image URL. A failed or empty response ends the share silently.
     */
    private static void shareFeedBackMV(MvInfo info) {
        final Music music = info.getMusic();
        if (music != null) {
            final long id = music.rid;
            final String title = music.name;
            final String desc = music.artist;
            ThreadUtils.execute(ThreadUtils.TaskType.IMMEDIATELY, new Runnable() {
                @Override
                public void run() {
                    final String url = UrlManager.getPicUrlDefault(id, title, music.artist, music.album);
                    final HttpResult result = new HttpRequest().get(url);
                    if (result == null || !result.isSuccess() || result.getContent() == null)
                        return;

                    ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            String imageUrl = result.getContent();
                            ShareUtils.shareMsgInfo(id, 134, title, desc, imageUrl);
                        }
                    });
                }
            });
        }
    }

    /**
     * The author shown is the logged-in user's nickname, then their user name, then a default
     * string resource when both are empty or no user info exists.
     */
    private static void shareFeedBackSongList(final Context context, SongListInfo info) {
        String author = "";
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        if (userInfo != null) {
            String nickName = userInfo.getNickName();
            if (TextUtils.isEmpty(nickName)) {
                nickName = userInfo.getUserName();
            }
            author = nickName;
        }

        if (TextUtils.isEmpty(author))
            author = context.getResources().getString(R.string.feed_back_default_uname);
        ShareUtils.shareMsgInfo(info.getId(), 124, info.getName(), author, info.getImageUrl());
    }

    /**
     * Calls ActivityHelper.finishActivity on MainActivity first, then queues a music item to play
     * next through MusicChargeManager. Other kinds only get the finishActivity call.
     */
    private static void feedBackInterCutMusic(BaseQukuItem info) {
        ActivityHelper.finishActivity(MainActivity.getInstance());
        if ("music".equals(info.getQukuItemType())) {
            MusicInfo musicInfo = (MusicInfo) info;
            if (musicInfo != null) {
                MusicChargeManager.getInstance().checkInterCutMusic(musicInfo.getMusic(), false);
                ToastUtils.showToast("已添加至下首播放");
            }
        }
    }

    /**
     * An item counts as a media ad when its source type is "media"; null gives false.
     */
    public static boolean isBaseQukuItemMediaAd(BaseQukuItem info) {
        if (null != info && "media".equals(info.getSourceType())) {
            return true;
        }
        return false;
    }

    /**
     * True for "mv" and "music" items, the two kinds whose digests are DIGEST_MV and
     * DIGEST_SINGLE_SONG.
     */
    public static boolean isMv(BaseQukuItem info) {
        String digest = getDigest(info);
        return DIGEST_MV.equals(digest) || DIGEST_SINGLE_SONG.equals(digest);
    }

    /**
     * Media ads take DIGEST_VIDEO_AD before the kind is checked. Otherwise the kind's digest is
     * normalised: a music item gives "15", which becomes "7", and a feed_pgc item keeps "69".
     */
    public static String formateBaseQukuItemDigest(BaseQukuItem info) {
        if (isBaseQukuItemMediaAd(info))
            return DIGEST_VIDEO_AD;
        String digest = getDigest(info);
        return formateBaseQukuItemDigest(digest);
    }

    /**
     * An empty digest or DIGEST_SINGLE_SONG (compared ignoring case) becomes DIGEST_MV; any other
     * value is returned unchanged.
     */
    public static String formateBaseQukuItemDigest(String digest) {
        if (TextUtils.isEmpty(digest) || digest.equalsIgnoreCase(DIGEST_SINGLE_SONG)) {
            digest = DIGEST_MV;
        }
        return digest;
    }

    /**
     * Fills in music.type only when it is empty: no MV quality means "ext_mv", any quality means
     * "mv". An existing type is kept.
     */
    public static void formatMusic(Music music) {
        if (music == null || !TextUtils.isEmpty(music.type))
            return;

        if (TextUtils.isEmpty(music.mvQuality)) {
            music.type = "ext_mv";
        } else {
            music.type = "mv";
        }
    }

    /**
     * Returns a MusicInfo, or an ExtMvInfo for ext_mv records, after formatMusic has fixed the
     * type. The result is always marked enabled, its pay info is cleared and the feed play
     * position is copied, overriding what the per-kind builders set.
     */
    public static MusicInfo formateMusic2BaseQukuItem(Music music) {
        if (music == null) {
            return null;
        }
        formatMusic(music);
        MusicInfo info;
        if ("ext_mv".equals(music.type)) {
            info = formateMusic2ExtMvInfo(music);
        } else {
            info = formateMusic2MusicInfo(music);
        }
        if (info != null) {
            info.setDisable(false);
            info.setMvPayInfo(null);
            info.setFeedPlayPos(music.feedPlayPos);
        }
        return info;
    }

    /**
     * Builds an ExtMvInfo whose digest comes from the record's type; an unknown or empty type is
     * rewritten to ext_mv with DIGEST_EXT_MV. This changes the caller's Music object.
     */
    public static ExtMvInfo formateMusic2ExtMvInfo(Music music) {
        if (music == null) {
            return null;
        }
        ExtMvInfo info = new ExtMvInfo();
        String digest = getDigest(music.type);
        if (TextUtils.isEmpty(digest)) {
            music.type = "ext_mv";
            digest = DIGEST_EXT_MV;
        }
        info.setId(music.rid);
        info.setRid(music.rid);
        info.setDigest(digest);
        info.setName(music.getName());
        info.setFeedTitle(music.getName());
        info.setArtist(music.artist);
        // Only ext_mv records treat an album value starting with "{" as feed JSON. The JSON is
        // moved into the feed JSON field and the album is left blank.
        if (info.getDigest().equals(DIGEST_EXT_MV) && !TextUtils.isEmpty(music.album) && music.album.startsWith("{")) {
            // album 字段以 "{" 开头时存放的是 feed json
            info.setFeedJson(music.album);
            info.setAlbum("");
        } else {
            info.setAlbum(music.album);
        }
        if (!TextUtils.isEmpty(info.getFeedJson())) {
            try {
                // Expects {"data":[{"url":...,"definition":n,"size":n}, ...]}; each entry with a
                // non-empty url is decrypted and added as a playable URL, entries with an empty
                // url are skipped, and a parse error stops the loop and is only logged.
                JSONArray urls = new JSONObject(info.getFeedJson()).optJSONArray("data");
                if (urls != null) {
                    for (int i = 0; i < urls.length(); i++) {
                        JSONObject urlObject = urls.optJSONObject(i);
                        String encryptedUrl = urlObject.optString("url");
                        if (!TextUtils.isEmpty(encryptedUrl)) {
                            String url = UrlCrypto.decrypt(encryptedUrl, "utf-8", "<FEED_URL_KEY>");
                            AppLogger.logToDebugFile("ExtMvUrl", url + "--<---" + encryptedUrl);
                            ExtMvInfo.ExtMvUrl extMvUrl = new ExtMvInfo.ExtMvUrl();
                            extMvUrl.setUrl(url);
                            extMvUrl.setDefinition(urlObject.optInt("definition"));
                            extMvUrl.setSize(urlObject.optLong("size"));
                            info.addExtMvUrl(extMvUrl);
                        }
                    }
                }
            } catch (JSONException e) {
                AppLogger.logToDebugFile(DiscoverUtils.class.getSimpleName(), "formateMusic2ExtMvInfo e = " + e.toString());
            }
        }
        // The remaining fields are copied from the record as is. The original Music is kept on the
        // item through setMusic, so later changes to it show through the item.
        info.addFeedTag(music.feedTag);
        info.setDuration(music.duration);
        info.setQukuItemType(music.type);
        info.setImageUrl(music.imageUrl);
        info.setMvQuality(music.mvQuality);
        info.setListenCnt(music.listenCount);
        info.setHasMv("1");
        info.setDisable(music.disable);
        info.setMusic(music);
        info.setPath(music.filePath);
        info.setMvPayInfo(music.mvPayInfo);
        info.setVid(music.vid);
        info.psrc = music.psrc;
        return info;
    }

    /**
     * Counterpart of formateMusic2ExtMvInfo for ordinary items: an unknown or empty type becomes
     * "mv" with DIGEST_MV, and a CreatorInfo is built from the artist name and artist id.
     */
    public static MusicInfo formateMusic2MusicInfo(Music music) {
        if (music == null) {
            return null;
        }
        String digest = getDigest(music.type);
        if (TextUtils.isEmpty(digest)) {
            music.type = "mv";
            digest = DIGEST_MV;
        }
        MusicInfo info = new MusicInfo();
        info.setId(music.rid);
        info.setRid(music.rid);
        info.setDigest(digest);
        info.setName(music.getName());
        info.setFeedTitle(music.getName());
        info.setArtist(music.artist);
        info.setUserId(music.artistId);
        CreatorInfo creatorInfo = new CreatorInfo();
        creatorInfo.setUserId(music.artistId);
        creatorInfo.setName(music.artist);
        info.setCreatorInfo(creatorInfo);
        // The feed JSON branch here only applies when this method is called directly with an
        // ext_mv record.
        if (info.getDigest().equals(DIGEST_EXT_MV) && !TextUtils.isEmpty(music.album) && music.album.startsWith("{")) {
            // album 字段以 "{" 开头时存放的是 feed json
            info.setFeedJson(music.album);
            info.setAlbum("");
        } else {
            info.setAlbum(music.album);
        }
        info.addFeedTag(music.feedTag);
        info.setDuration(music.duration);
        info.setQukuItemType(music.type);
        info.setImageUrl(music.imageUrl);
        info.setMvQuality(music.mvQuality);
        info.setListenCnt(music.listenCount);
        info.setHasMv("1");
        info.setDisable(music.disable);
        info.setMusic(music);
        info.setMvPayInfo(music.mvPayInfo);
        info.setVid(music.vid);
        info.psrc = music.psrc;
        return info;
    }

    /**
     * Maps the item's kind to its digest code; unknown kinds and a null item give an empty string.
     */
    public static String getDigest(BaseQukuItem info) {
        if (info == null)
            return "";
        String digest = "";
        if ("feed_pgc".equals(info.getQukuItemType())) {
            digest = "69";
        } else if ("music".equals(info.getQukuItemType())) {
            digest = "15";
        } else if ("ext_mv".equals(info.getQukuItemType())) {
            digest = "74";
        } else if ("mv".equals(info.getQukuItemType())) {
            digest = "7";
        }

        return digest;
    }

    /**
     * Also accepts the search-result MV kinds and feed_video_ad, which the item overload does not.
     * Unknown or empty input gives an empty string, which the Music converters use to choose their
     * default type.
     */
    public static String getDigest(String qukuType) {
        if (TextUtils.isEmpty(qukuType)) {
            return "";
        }
        String digest = "";
        switch (qukuType) {
            case "mv":
            case "search_result_bigset_mv":
                digest = "7";
                break;
            case "ext_mv":
            case "search_result_bigset_feed_mv":
                digest = "74";
                break;
            case "feed_pgc":
                digest = "69";
                break;
            case "feed_video_ad":
                digest = DIGEST_VIDEO_AD;
                break;
            case "music":
                digest = "15";
                break;
        }

        return digest;
    }

    /**
     * True only for ext_mv, mv, audiostream and music items; null or any other kind gives false.
     */
    public static boolean isItemCanPlayByVideo(BaseQukuItem info) {
        boolean isCanPlay = false;
        if (info == null)
            return isCanPlay;

        if ("ext_mv".equals(info.getQukuItemType())
                || "mv".equals(info.getQukuItemType())
                || "audiostream".equals(info.getQukuItemType())
                || "music".equals(info.getQukuItemType())) {
            isCanPlay = true;
        }

        return isCanPlay;
    }

    /**
     * Item identity is decided by FilterableList's default matcher, not by equals.
     */
    public static boolean isItemEquals(BaseQukuItem item1, BaseQukuItem item2) {
        return new FilterableList.DefaultItemMatcher().isSame(item1, item2);
    }


    /**
     * Skips null items, positions below 1 and a repeat of the last logged position, so repeated
     * calls for the same exit send one log. Duration and position are divided by 1000 before
     * logging, so 45300 and 180000 become PT:45 and DUR:180.
     */
    public static void sendMvPlayLog(MvInfo playingMV,long playedPosition, long timeLength,int exitType,String fromTag){
        if( playingMV == null ||playedPosition <1 || playedPosition == lastSendPosition)
            return;

        lastSendPosition = playedPosition;
        AppLogger.logToDebugFile("sendPlayMvLog",exitType+ ",played:" +playedPosition+",from:"+ fromTag+ ",name:"+playingMV.getFeedTitle());
        try {
            long currentTime = System.currentTimeMillis();
            DateFormatter.format("yyyyMMdd", currentTime);
            StringBuilder content = new StringBuilder(1024);
            content.append("|SERVER:");
            content.append("|NA:").append(playingMV.getFeedTitle());
            content.append("|AR:");
            content.append("|RID:").append(playingMV.getId());
            content.append("|T:").append("2");
            content.append("|SUBTYPE:FEEDMV");
            content.append("|DELAY:");
            content.append("|BCT:");

            content.append("|DUR:").append(timeLength/ 1000);
            content.append("|PT:").append(playedPosition/ 1000);
            content.append("|PCENT:");

            content.append("|MVQUALITY:");
            content.append("|BR:");
            content.append("|ISSEEK:");
            content.append("|CACHE:mv0");
            content.append("|DOWNLOAD:").append("2");
            content.append("|LSRC:").append(playingMV.getFeedTitle());
            content.append("|PSRC:").append(fromTag);
            content.append("|EXITSRC:").append(exitType);
            // WOPROXY records whether KwFlowManager is proxying at the moment the log is built, as
            // "1" or "0".
            content.append("|WOPROXY:").append(KwFlowManager.getInstance(MainActivity.getInstance()).
                    isProxying()?"1":"0");
            content.append("|ENDTYPE:").append(exitType);
            // Uploaded as a PLAY_MUSIC fee log; any exception while building or uploading is
            // printed and dropped.
            LogUploader.uploadLog(FeeSettings.FeeKind.PLAY_MUSIC.name(), content.toString(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a duration in seconds as mm:ss with zero padding: 125 gives "02:05". Minutes are not
     * split into hours, so 3725 gives "62:05". A null item gives an empty string.
     */
    public static String formatMvDuring(MvInfo info) {
        if (info == null) {
            return "";
        }
        int time = info.getDuration();
        int min = time / 60;
        int second = time % 60;

        String mins = String.valueOf(min);
        String seconds = String.valueOf(second);

        if (min < 10) {
            mins = "0" + min;
        }

        if (second < 10) {
            seconds = "0" + second;
        }
        return mins + ":" + seconds;
    }

    /**
     * Only MusicInfo items carry a disabled flag; every other type counts as enabled.
     */
    public static boolean isVideoDisabled(BaseQukuItem baseInfo) {
        if (baseInfo instanceof MusicInfo) {
            MusicInfo info = (MusicInfo) baseInfo;
            return info.isDisable();
        }
        return false;
    }

    public static boolean isVideoDownloaded(MusicInfo baseInfo) {
        return isVideoDownloaded(baseInfo,null);
    }

    /**
     * Without an MvResource, or for ext_mv items, any downloaded quality counts, checked as a
     * non-negative result from hasQualityDownedFile. Otherwise only the file for the named
     * resource counts. A missing item or Music record gives false.
     */
    public static boolean isVideoDownloaded(MusicInfo baseInfo,MvResource mvResource) {
        if (baseInfo == null)
            return false;

        Music music = baseInfo.getMusic();
        if (music == null)
            return false;
        String qukuType = getDigest(baseInfo.getQukuItemType());
        boolean isDownloaded = false;
        if(mvResource == null || DIGEST_EXT_MV.equals(qukuType)){
            isDownloaded =  UserManager.getMVDownloadMgr().hasQualityDownedFile(music) >= 0? true :false;
        }
        else{
            isDownloaded =  UserManager.getMVDownloadMgr().isDownedMVFile(music,mvResource.name());
        }

        return isDownloaded;
    }

    /**
     * Asks for write-storage permission on MainActivity with request code 1. On grant it rejects a
     * null item or a non-downloadable Music with a toast, then shows the Wi-Fi limit dialog and
     * starts the download only when the user confirms. On denial it shows a toast.
     */
    public static void startDownloadAudioStream(final AudioStreamInfo info,final Context context, final DownloadDelegate callback){
        PermissionUtils.request(MainActivity.getInstance(), 1,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {

                    @Override
                    public void onSuccess(int requestCode) {
                        if(info == null){
                            ToastUtils.showToast("数据为空，无法下载!");
                            return;
                        }

                        final Music music = info.getMusic();
                        if(music.downloadable == false){
                            ToastUtils.showToast(App.getInstance().getResources().getString(R.string.alert_cannot_download_tips));
                            return;
                        }

                        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                            @Override
                            public void onClickConnnet() {
                                downLoadAudioStream(context,info,music,callback);
                            }
                        });
                    }

                    @Override
                    public void onFail(int requestCode, String[] permissions,int[] grantResults) {
                        ToastUtils.showToast(R.string.permission_write_storage_fail);
                    }
        },new ActivityPermissionHost(MainActivity.getInstance()));
    }

    /**
     * Returns -1 without downloading when the target file exists, otherwise the value from
     * DownloadProxy.addTask. The wrapper delegate forwards start, progress and finish to callback
     * when it is non-null and adds its own toasts.
     */
    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public static int downLoadAudioStream(final Context context, AudioStreamInfo info, Music music,final DownloadDelegate callback){
        // The target path embeds the current time, so a new path is built for each call.
        DownloadTask task = music2Task(info,music, DownloadProxy.Quality.Q_AUTO,DownloadState.Paused);
        File file = new File(task.localPath);
        if(file.exists()){
            ToastUtils.showToast("文件已存在相册中 (路径: /DCIM/Camera)");
            return -1;
        }

        return ServiceMgr.getDownloadProxy().addTask(DownloadProxy.DownGroup.AUDIO_STREAM, task.url, task.localPath, DownloadProxy.DownType.FILE, new DownloadDelegate() {
            @Override
            public void DownloadDelegate_Start(int taskid, String path, String url, int group, int proxy,int total, DataSrc from) {
                if (callback != null) {
                    callback.DownloadDelegate_Start(taskid, path, url, group, proxy,total, from);
                }
            }

            @Override
            public void DownloadDelegate_Progress(int taskid, int percent, int state ,float speed) {
                AppLogger.printRaw("downLoadAudioStream","下载进度: " + state);
                if (callback != null) {
                    callback.DownloadDelegate_Progress(taskid, percent, state,speed);
                }
            }

            @Override
            public void DownloadDelegate_Finish(int taskid, ErrorCode errorCode, String finalUrl) {
                if (errorCode == ErrorCode.SUCCESS) {
                    AppLogger.printRaw("downLoadAudioStream","下载下载完成: " + finalUrl);
                    // The album-path hint is shown only when no callback was given.
                    if (callback == null) {
                        ToastUtils.showToast("下载完成\n文件已存在相册中 (路径: /DCIM/Camera)");
                    } else {
                        ToastUtils.showToast("下载完成");
                    }

                    // After a successful download the media scan is posted through ObserverCenter
                    // so the new file appears in the device gallery.
                    ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            updateFile(context,task.localPath);
                        }
                    });
                } else {
                    ToastUtils.showToast("文件下载失败");
                }
                if (callback != null) {
                    callback.DownloadDelegate_Finish(taskid, errorCode, finalUrl);
                }
            }
        });
    }

    /**
     * Sends a media-scanner broadcast for the file; a null context or empty path does nothing.
     */
    public static void updateFile(Context context, String filepath){
        if(context == null || TextUtils.isEmpty(filepath))
            return;

        Intent scanMediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanMediaIntent.setData(Uri.fromFile(new File(filepath)));
        context.sendBroadcast(scanMediaIntent);
    }

    /**
     * Changes the caller's Music by setting its download quality. The task URL is taken from
     * info.getLyric() and the local path from getDownloadFilePath, with progress starting at 0.
     */
    private static DownloadTask music2Task(AudioStreamInfo info, Music music, DownloadProxy.Quality quality, DownloadState state) {
        DownloadTask task = new DownloadTask();
        task.music = music;
        music.downQuality = quality;
        task.state = state;
        task.progress = 0;
        task.quality = quality;

        task.localPath = getDownloadFilePath(music);
        task.url = info.getLyric();

        return task;
    }

    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private static String getDownloadFilePath(Music music) {
        if (music == null) {
            return "";
        }
        String filePath = "";
        if ("audiostream".equals(music.type)) {
            String cameraDir = AppPathProvider.getRootPath() + "/DCIM/Camera/";
            String dcimDir = AppPathProvider.getRootPath() + "/DCIM/";
            String cameraPath = cameraDir + "kw_" + music.rid + System.currentTimeMillis() + ".mp4";
            String dcimPath = dcimDir + "kw_" + music.rid + System.currentTimeMillis() + ".mp4";
            File dir = new File(cameraDir);
            filePath = dir.exists() ? cameraPath : dcimPath;
        } else {
            String fileName = MVCacheDownloadMgrImpl.buildExtMvCacheFileName(music.rid);
            if (!FileUtils.exists(fileName))
                fileName = MVCacheDownloadMgrImpl.buildExtMvDownFileName(music);
            filePath = fileName;
        }
        return filePath;
    }

    /**
     * Changes the follow state in place: MusicInfo items are updated through AttentionHelper, and
     * any attached CreatorInfo gets follow status 1 or 0. A null item does nothing.
     */
    public static void updateCreatorRelation(BaseQukuItem info, boolean isAttention) {
        if(info == null)
            return;

        if (info instanceof MusicInfo) {
            AttentionHelper.updateAuthorFollowStatus((MusicInfo) info, isAttention);
        }
        CreatorInfo creatorInfo = info.getCreatorInfo();

        if (creatorInfo != null) {
            creatorInfo.setFollowStatus(isAttention ? 1 : 0);
        }
    }
}
