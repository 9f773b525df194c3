/*
 * Renders one kind of discover-feed row: a video card with an inline player, uploader avatar and
 * name, a comment counter and a "more" button, for items whose type string is "mv" or "ext_mv".
 * getView recycles rows through a Holder, and Holder.updateData binds an item to it, restarting
 * the player only when a different item object arrives. The player's state callbacks share row
 * state with the parent DiscoverAdapter: which row owns the playing video, pausing audio playback,
 * and sending a play log once per binding. For "ext_mv" items, progress triggers start HTTP
 * requests for a similar song, shown in a lazily inflated panel with a download button, and for
 * similar videos, which are stored in DiscoverFeedDb and inserted into the parent list. Async
 * results are applied only while the holder is still bound to the item they were requested for.
 */
package cn.zenrevik.ui.discover.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.ExtMvInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.listvideoview.jcnew.BaseFeedVideoPlayer;
import cn.zenrevik.base.uilib.listvideoview.jcnew.FeedVideoListItemPlayer;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TraceUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.flow.KwFlowDialogUtils;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.sing.ui.adapter.base.BaseListAdapter;
import cn.zenrevik.sing.ui.adapter.base.ParentAdapter;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.dialog.OnlineDialogUtils;
import cn.zenrevik.ui.discover.parser.DiscoverParser;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import app.database.DiscoverFeedDb;
import app.core.base.image.loader.cache.ImageCacheManager;
import app.core.base.image.option.ImageOptions2;
import app.log.AppLogger;
import app.log.BehaviorLogger;
import app.log.PlayStopLogger;
import app.core.feed.adapter.extra.FeedExtra;
import app.core.mod.manager.UserManager;
import app.vip.charge.ChargeManager;
import app.vip.charge.MusicChargeUtils;
import app.vip.charge.PayTrackLogger;

import java.util.ArrayList;
import java.util.List;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Every use of getParentAdapter() casts it to DiscoverAdapter, so this adapter must be nested
 * under a DiscoverAdapter or those casts throw ClassCastException.
 */
public class FeedRectangleOneAdapter extends BaseListAdapter<BaseQukuItem, FeedExtra> {

    /**
     * Cover image options: the default MV drawable is center-cropped while loading but stretched
     * with FIT_XY when the load fails.
     */
    private final ImageOptions2 blackImgOpt;
    /**
     * Circular avatar options; getView uses them for the uploader icon, not for the similar-song
     * panel.
     */
    private final ImageOptions2 similarImgOpt;
    private LayoutInflater mLayoutInflater;
    /**
     * Loaded once per adapter and attached to the similar-song panel only when that panel is first
     * inflated.
     */
    private Animation slideTopAnim;
    /**
     * Stays 0 until a logged-in user is found; requestSimilarVideo retries the lookup while it is
     * 0 and puts the value into the request URL.
     */
    private int mUid;


    /**
     * The image options and animation are built once here and shared by every row view this
     * adapter recycles.
     */
    protected FeedRectangleOneAdapter(BaseQukuItem data, int position, ParentAdapter<?, FeedExtra> parentAdapter) {
        super(data, position, parentAdapter);
        getLoginedUserid();
        mLayoutInflater = LayoutInflater.from(getContext());
        blackImgOpt = new ImageOptions2.ImageOptionsBuilder()
                .placeholder(R.drawable.feed_default_mv, ScalingUtils.ScaleType.CENTER_CROP)
                .failure(R.drawable.feed_default_mv, ScalingUtils.ScaleType.FIT_XY)
                .build();
        similarImgOpt = new ImageOptions2.ImageOptionsBuilder()
                .placeholder(R.drawable.ksing_sofa_def_user_head, ScalingUtils.ScaleType.CENTER_CROP)
                .failure(R.drawable.ksing_sofa_def_user_head, ScalingUtils.ScaleType.CENTER_CROP)
                .circle()
                .build();
        slideTopAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
    }


    /**
     * Sets mUid only for the online or VIP login status with non-null user info; otherwise the
     * previous value is kept, so it is never reset to 0 once set.
     */
    private void getLoginedUserid() {
        int loginStatus = UserManager.getUserInfoMgr().getLoginStatus();
        if (loginStatus == UserInfo.LOGIN_STATUS_ONLINE || loginStatus == UserInfo.LOGIN_STATUS_VIP){
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (userInfo != null){
                mUid = userInfo.getUid();
            }
        }
    }

    /**
     * New rows inflate the layout, look up child views once and store the Holder as the view tag;
     * recycled rows reuse that Holder, so its curItem survives and updateData can tell a rebind of
     * the same item from a new one. Each bind also passes the item to the parent's
     * addShowStaticLog.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new Holder();
            view = mLayoutInflater.inflate(R.layout.layout_feed_rectangle_one, parent, false);
            holder.rootView = view;
            holder.bottomContainer = view.findViewById(R.id.feed_rectangle_one_bottom);
            holder.userIconView = (SimpleDraweeView) view.findViewById(R.id.feed_rectangle_one_usericon);
            holder.userNameTextView = (TextView) view.findViewById(R.id.feed_rectangle_one_username);
            holder.moreImageView = (ImageView) view.findViewById(R.id.feed_rectangle_one_more);
            holder.commentCntTextView = (TextView) view.findViewById(R.id.feed_rectangle_one_comment_cnt);
            holder.fvPlayerView = (FeedVideoListItemPlayer) view.findViewById(R.id.feed_rectangle_one_video);
            holder.similarStub = (ViewStub) view.findViewById(R.id.similar_music_stub);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        BaseQukuItem item = getItem(position);
        ((DiscoverAdapter) getParentAdapter()).addShowStaticLog(item);
        // The adapter's own psrc is passed in; the Holder itself reads getExtra().psrc again for
        // logging.
        holder.updateData(this, item, getExtra().psrc, position);
        // TextUtils.isEmpty covers both null and "", and setting a resource here also replaces an
        // image left on a recycled view by its previous item.
        if (TextUtils.isEmpty(item.getImageUrl())) {
            holder.fvPlayerView.coverView.setImageResource(R.drawable.feed_default_mv);
        } else {
            ImageCacheManager.getInstance().display(holder.fvPlayerView.coverView, item.getImageUrl(), blackImgOpt);
        }
        // Same rule for the avatar: null or empty URL shows the default head drawable without a
        // load request.
        if (TextUtils.isEmpty(item.getSmallImageUrl())) {
            holder.userIconView.setImageResource(R.drawable.ksing_sofa_def_user_head);
        } else {
            ImageCacheManager.getInstance().display(holder.userIconView, item.getSmallImageUrl(), similarImgOpt);
        }
        return view;
    }

    /**
     * Inner, non-static class, so it reaches the adapter's getExtra, getParentAdapter, mUid,
     * slideTopAnim and getLoginedUserid; one instance lives per row view and carries that row's
     * playback state.
     */
    private class Holder {
        View rootView;
        SimpleDraweeView userIconView;
        TextView userNameTextView;
        ImageView moreImageView;
        FeedVideoListItemPlayer fvPlayerView;
        View bottomContainer;
        TextView commentCntTextView;

        private String curPsrc;
        /**
         * The item currently bound; HTTP callbacks compare against it by reference to drop results
         * for a row that has since been rebound.
         */
        private BaseQukuItem curItem;
        /**
         * Row index handed to the parent as the playing index and compared with it in the comment
         * handler.
         */
        private int curPosition;
        /**
         * Limits the play log to one per binding; cleared by updateData and by state 2, and set by
         * the comment handler before it closes the video so later 8 or 6 callbacks return without
         * logging.
         */
        private boolean isSendPlayLog;
        private String musicUrl;

        /**
         * Inflated on first use by showSimilarMusic; until then stubView and the panel views below
         * are null, which is why updateData checks stubView before touching them.
         */
        ViewStub similarStub;
        private View stubView;
        TextView nameTxtView;
        TextView artistTxtView;
        View spaceTop;
        View spaceBottom;
        ImageView btnDown;
        /**
         * Last similar song shown; the download and add-to-list actions act on this value.
         */
        private MusicInfo curMusicInfo;

        /**
         * Only "mv" and "ext_mv" items change the views; any other type skips both branches but
         * still becomes curItem with the new psrc and position.
         */
        public void updateData(FeedRectangleOneAdapter adapter, BaseQukuItem item, String psrc, int position) {
            // A different item object hides the similar-song panel, resets the player and calls
            // startPlay; the same object, as when the parent list is refreshed, leaves the player
            // alone and only reapplies skin bindings.
            if ("ext_mv".equals(item.getQukuItemType())) {
                //如果不是当前对应的数据，首先停止
                if (item != curItem) {
                    if (stubView != null) {
                        stubView.setVisibility(View.GONE);
                    }
                    // The old player is released before new setup only when its state is 2.
                    if (this.fvPlayerView.state == 2) {
                        this.fvPlayerView.release();
                    }
                    ExtMvInfo mvInfo = (ExtMvInfo) item;
                    // The rid is cleared to -1 and the URL emptied so nothing from the previous
                    // item remains; the play URL for DisplayUtils.VIDEO_SIZE comes from the item
                    // and goes to setUp.
                    this.fvPlayerView.setRid(-1);
                    this.fvPlayerView.setUrl("");
                    this.fvPlayerView.setUp(mvInfo.getPlayUrl(DisplayUtils.VIDEO_SIZE),1, item.getFeedTitle());
                    this.fvPlayerView.startPlay();
                } else {
                    //如果是当前对应的数据，且相似页面重新显示，切换成对应的皮肤
                    if (stubView != null && stubView.getVisibility() == View.VISIBLE) {
                        // Re-registers the visible panel's views with the skin system, using the
                        // same attribute and resource pairs as showSimilarMusic.
                        MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), nameTxtView, "drawableLeft", R.drawable.skin_feed_icon_music);
                        MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), artistTxtView, "textColor", R.color.feed_bottom_artist_txt);
                        MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), nameTxtView, "textColor", R.color.skin_title_color);
                        MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), stubView, "background", R.drawable.bg_mine_list);
                        MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), btnDown, "src", R.drawable.skin_feed_musicdownload);
                        MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), spaceTop, "background", R.color.skin_tab_splite_color);
                        MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), spaceBottom, "background", R.color.skin_tab_splite_color);
                    }
                }

                // A saved pause position above 0 primes the player's resume fields on bind; the
                // state 1 callback copies them again and then clears them on the item.
                if (item.getPos() > 0) {
                    this.fvPlayerView.resumePosition = item.getPos();
                    this.fvPlayerView.resumeExtend = item.getExtend();
                }
                this.fvPlayerView.setChangeListener(onStateChangeListener);
                // A new listener per bind captures the adapter passed into updateData for the
                // feedback dialog.
                moreImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiscoverUtils.showFeedBackTypeDialog(adapter, (DiscoverAdapter) getParentAdapter());
                    }
                });
                this.fvPlayerView.setTitle(item.getFeedTitle());
                this.fvPlayerView.setListenCnt(((ExtMvInfo) item).getListenCnt());
                // Formatted by formatDuring, for example 125 becomes "02:05".
                this.fvPlayerView.setDurtionTime(formatDuring((MvInfo)item));
                userNameTextView.setText(((MvInfo) item).getArtist());
                commentCntTextView.setOnClickListener(commentClickListener);
                // A positive count shows the number, for example 12 shows "12"; 0 or below shows
                // the fixed label "评论" instead.
                long commentCnt = item.getCommentCnt();
                if (commentCnt > 0) {
                    commentCntTextView.setText("" + commentCnt);
                } else {
                    commentCntTextView.setText("评论");
                }
            } else if ("mv".equals(item.getQukuItemType())) {
                if (item != curItem) {
                    if (stubView != null) {
                        stubView.setVisibility(View.GONE);
                    }
                    MvInfo mvInfo = (MvInfo) item;
                    Music music = mvInfo.getMusic();
                    // Unlike "ext_mv", this branch gives the player the song's rid and an empty
                    // URL; mvInfo.getMusic() must be non-null or reading rid throws.
                    this.fvPlayerView.setRid(music.rid);
                    this.fvPlayerView.setUrl("");
                    this.fvPlayerView.setUp("",1, item.getFeedTitle());
                    this.fvPlayerView.startPlay();
                } else {
                    if (stubView != null && stubView.getVisibility() == View.VISIBLE) {
                        MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), nameTxtView, "drawableLeft", R.drawable.skin_feed_icon_music);
                        MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), artistTxtView, "textColor", R.color.feed_bottom_artist_txt);
                        MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), nameTxtView, "textColor", R.color.skin_title_color);
                        MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), stubView, "background", R.drawable.bg_mine_list);
                        MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), btnDown, "src", R.drawable.skin_feed_musicdownload);
                        MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), spaceTop, "background", R.color.skin_tab_splite_color);
                        MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), spaceBottom, "background", R.color.skin_tab_splite_color);
                    }
                }

                this.fvPlayerView.setChangeListener(onStateChangeListener);
                moreImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiscoverUtils.showFeedBackTypeDialog(adapter, (DiscoverAdapter) getParentAdapter());
                    }
                });
                this.fvPlayerView.setTitle(item.getFeedTitle());
                this.fvPlayerView.setListenCnt(((MvInfo) item).getListenCnt());
                this.fvPlayerView.setDurtionTime(formatDuring((MvInfo)item));
                userNameTextView.setText(((MvInfo) item).getArtist());
                commentCntTextView.setOnClickListener(commentClickListener);
                long commentCnt = item.getCommentCnt();
                if (commentCnt > 0) {
                    commentCntTextView.setText("" + commentCnt);
                } else {
                    commentCntTextView.setText("评论");
                }
            }
            // Recorded after either branch so later callbacks and the next updateData compare
            // against this binding, and the play log may be sent once again.
            this.curItem = item;
            curPsrc = psrc;
            curPosition = position;
            isSendPlayLog = false;
        }

        /**
         * One listener per Holder; every callback reads curItem when it fires, so it acts on
         * whichever item the row is bound to at that moment.
         */
        private BaseFeedVideoPlayer.OnStateChangeListener onStateChangeListener = new BaseFeedVideoPlayer.OnStateChangeListener() {
            @Override
            public void OnStateChanged(BaseFeedVideoPlayer view, int state) {
                // State 1 makes this row the parent's single playing video before any pending
                // resume data is applied.
                if (state == 1) {
                    changeVideoViewToShow(true);
                    //如果有恢复时长,第一次加载恢复数据
                    if (curItem.getPos() > 0) {
                        // The stored position is consumed: copied to the player, then cleared on
                        // the item so later state 1 callbacks do not seek again; e.g. a saved
                        // 30000 moves to resumePosition and the item's pos becomes 0.
                        fvPlayerView.resumePosition = curItem.getPos();
                        fvPlayerView.resumeExtend = curItem.getExtend();
                        curItem.setPos(0);
                        curItem.setExtend(null);
                    }
                }
                // State 2 allows a new play log and pauses the audio player if it is playing,
                // writing a stop record before the pause.
                if (state == 2) {
                    isSendPlayLog = false;
                    if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                        PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PAUSE", "PLAY_VIDEO"));
                        UserManager.getPlayControl().pause("NBQH");
                    }
                } else if (state == 8 || state == 6) {
                    // 播放日志只发送一次
                    if (isSendPlayLog) {
                        // States 8 and 6 share one log; after the first of them, the other returns
                        // here until the flag is cleared.
                        return;
                    }
                    isSendPlayLog = true;
                    if ("mv".equals(curItem.getQukuItemType()) || "ext_mv".equals(curItem.getQukuItemType())) {
                        // The source path is the adapter psrc plus the title; with the similar
                        // flag set it is psrc + "相似视频->" + title.
                        String psrc = getExtra().psrc + (curItem.isSimilarFeedMv ? ("相似视频->" + curItem.getFeedTitle()) : curItem.getFeedTitle());
                        // If the player reports no positive position, the item's saved pause
                        // position is logged instead.
                        long currentTime = fvPlayerView.getPlayedPosition() > 0 ? fvPlayerView.getPlayedPosition() : curItem.getPos();
                        DiscoverUtils.sendMvPlayLog((MvInfo) curItem, currentTime, fvPlayerView.getDuration(), state, psrc);
                    }
                }
            }

            // Every non-null trigger for an "ext_mv" item sends a similar-song request; there is
            // no requested flag here as there is for similar videos.
            @Override
            public void onProgressTrigger(String progress) {
                AppLogger.logToDebugFile("SimilarMusic", "onProgressTrigger-->" + progress);
                if (curItem != null && "ext_mv".equals(curItem.getQukuItemType())) {
                    ExtMvInfo mvInfo = (ExtMvInfo) curItem;
                    if (progress != null) {
                        requestSimilarMusic(mvInfo, progress);
                    }
                }
            }

            // Leads to requestSimilarVideo, which does nothing once the item's
            // isSimilarMvRequested is true.
            @Override
            public void onSecondProgressTrigger(String progress) {
                AppLogger.logToDebugFile("SimilarMusic", "onSecondProgressTrigger-->" + progress);
                if (curItem != null && "ext_mv".equals(curItem.getQukuItemType())) {
                    ExtMvInfo mvInfo = (ExtMvInfo) curItem;
                    if (progress != null) {
                        requestSimilarVideo(mvInfo, progress);
                    }
                }
            }

            // The pause data is stored on the item, not the Holder, so it survives recycling and
            // is read back by updateData and the state 1 callback.
            @Override
            public void onSavePauseInfo(int pauseState, String extend) {
                if (curItem != null) {
                    curItem.setPos(pauseState);
                    curItem.setExtend(extend);
                }
            }

            // The logged path is the psrc with "相似视频->" appended for similar items and no title; a
            // null or empty psrc becomes "".
            @Override
            public void onStartBtnClick() {
                if (curItem != null) {
                    StringBuffer psrc = new StringBuffer(TextUtils.isEmpty(getExtra().psrc) ? "" : getExtra().psrc);
                    if (curItem.isSimilarFeedMv) {
                        psrc.append("相似视频->");
                    }
                    DiscoverUtils.sendOperationStatisticsLog(curItem, psrc.toString());
                }
            }

            // Unlike the start-button log, the shared path always ends with the title, with or
            // without the similar-video marker.
            @Override
            public void onShareBtnClick() {
                if (curItem != null) {
                    StringBuffer psrc = new StringBuffer(TextUtils.isEmpty(getExtra().psrc) ? "" : getExtra().psrc);
                    String title = curItem.getFeedTitle();
                    if (curItem.isSimilarFeedMv) {
                        psrc.append("相似视频->");
                        psrc.append(title);
                    } else {
                        psrc.append(title);
                    }
                    DiscoverUtils.doShare(curItem, psrc.toString());
                }
            }

        };

        /**
         * Inserts the list after curItem in the parent, refreshes it and marks the item requested;
         * with no parent or no curItem nothing happens and the flag stays false.
         */
        public void showSimilarVideo(List<BaseQukuItem> list) {
            DiscoverAdapter discoverAdapter = (DiscoverAdapter) getParentAdapter();
            if (discoverAdapter != null && curItem != null) {
                discoverAdapter.insertSimilarMv(curItem, list);
                discoverAdapter.notifyDataSetChanged();
                curItem.isSimilarMvRequested = true;
            }
        }

        /**
         * The parent tracks one playing audio view and one playing video view; this hides and
         * clears the audio view, stops any other row's video, then registers this row's player and
         * position.
         */
        private void changeVideoViewToShow(boolean showFloatView) {
            DiscoverAdapter adapter = (DiscoverAdapter) getParentAdapter();
            if (adapter.getPlayingAudioView() != null) {
                adapter.getPlayingAudioView().setVisibility(View.GONE);
                adapter.setPlayingAudioView(-1, null);
            }
            if (adapter.getPlayingVideoView() != null && adapter.getPlayingVideoView() != this.fvPlayerView) {
                adapter.getPlayingVideoView().stop();
                adapter.setPlayingVideoView(-1, null);
            }
            adapter.setPlayingVideoView(curPosition, this.fvPlayerView);
        }

        /**
         * Only the download button id is handled; other views attached to this listener do
         * nothing.
         */
        private View.OnClickListener similarBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.feed_similar_down) {
                    downSimilarMusic();
                }
            }
        };

        /**
         * The playback time is taken only if this row is the parent's playing index, else -1 is
         * passed; the video is closed before the detail page opens with that time.
         */
        private View.OnClickListener commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curItem != null) {
                    long currTime = -1;
                    DiscoverAdapter adapter = (DiscoverAdapter) getParentAdapter();
                    if (adapter.getPlayingVideoView() != null) {
                        if (curPosition == adapter.getPlayingIndex()) {
                            currTime = adapter.getPlayingVideoView().getCurrentPositionWhenPlaying();
                        }
                        isSendPlayLog = true;
                        adapter.closeVideoView();
                    }
                    JumperUtils.jumpFeedDetailMvFragment(curItem, fvPlayerView.psrc, "", currTime);
                    fvPlayerView.startPlay();
                }
            }
        };

        /**
         * Wraps the similar song in a one-element list with the psrc as source, shows the
         * add-to-playlist dialog, then logs the action; nothing happens without a song or an
         * activity.
         */
        private void addSimilarToList() {
            if (curMusicInfo != null) {
                final Music music = curMusicInfo.getMusic();
                if (music != null && MainActivity.getInstance() != null) {
                    music.psrc = getExtra().psrc;
                    List<Music> tmpMsuis = new ArrayList<>(1);
                    tmpMsuis.add(music);
                    OnlineExtra extra = OnlineExtra.createOnlineExtra(music.rid, "8", OnlineType.LIBRARY_RECOMMEND);
                    extra.setPsrc(getExtra().psrc);
                    OnlineDialogUtils.showAddToPlayListDialog(MainActivity.getInstance(), tmpMsuis, false, extra);
                    if (music != null) {
                        BehaviorLogger.logBehavior("ADDTOLIST", 125, music.psrc + music.name, music.rid, music.name, "");
                    }
                }
            }
        }

        /**
         * Does nothing when no MainActivity instance exists.
         */
        private void showMiniPlayController(boolean visible) {
            MainActivity activity = MainActivity.getInstance();
            if (activity != null) {
                activity.getMainController().setPlayControlPanelVisible(visible);
            }
        }

        /**
         * On a mobile network with no proxy and when the flow dialog check returns false, the
         * download waits for the confirmation dialog; otherwise it starts at once. Either way the
         * log entry follows the download call.
         */
        protected void downloadMusic(final Music music) {
            if (MainActivity.getInstance() == null) {
                return;
            }

            if (NetworkStateUtil.isMobileNetwork() && !KwFlowManager.getInstance(MainActivity.getInstance()).isProxying()
                    && !KwFlowDialogUtils.isShow(App.getInstance(), 5)) {
                UIUtils.showUsingMobileDownloadDialog(MainActivity.getInstance(), true, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MineUtility.downloadMusic(music, false);
                        if (music != null) {
                            BehaviorLogger.logBehavior("DOWNLOAD", 125, music.psrc + "->" + music.name, music.rid, music.name, "");
                        }
                    }
                }, null);
            } else {
                MineUtility.downloadMusic(music, false);
                if (music != null) {
                    BehaviorLogger.logBehavior("DOWNLOAD", 125, music.psrc + "->" + music.name, music.rid, music.name, "");
                }
            }
        }

        /**
         * The psrc plus the song name is set on both the extra and the song before downloading;
         * vipFlag is "1" only when the VIP switch is on and the song is not local.
         */
        private void downSimilarMusic() {
            if (curMusicInfo != null) {
                final Music music = curMusicInfo.getMusic();
                if (music != null && MainActivity.getInstance() != null) {
                    OnlineExtra extra = OnlineExtra.createOnlineExtra(music.rid, "8", OnlineType.LIBRARY_RECOMMEND);
                    extra.setPsrc(getExtra().psrc + music.name);
                    music.psrc = getExtra().psrc + music.name;
                    downloadMusic(music);
                    String vipFlag = MusicChargeUtils.isVipSwitchOn() && !music.isLocal() ? "1" : "0";
                    // The fee dialog is shown only if one is not already showing.
                    if (!ChargeManager.isDialogShowing()) {
                        ChargeManager.showFeeDialog(1, extra.getPsrc(), false);
                    }
                    PayTrackLogger.logMusicPay(music, extra.getPsrc(), "DOWNLOAD_CLICK", "SINGLE_DOWNLOAD", vipFlag);
                }
            }
        }

        /**
         * 时长转换成00:00格式
         * @param item
         * @return
         */
        private String formatDuring(MvInfo item){
            // The duration is split into whole minutes and remaining seconds, each padded to two
            // digits: 125 gives "02:05", 600 gives "10:00", and minutes are not capped, so 6000
            // gives "100:00".
            int mvringTime = item.getDuration();
            int mm = mvringTime / 60;
            int ss = mvringTime % 60;
            String mmStr = String.valueOf(mm);
            if(mm<10){
                mmStr = "0" + mm;
            }
            String ssStr = String.valueOf(ss);
            if(ss<10){
                ssStr = "0" + ss;
            }
            return mmStr + ":" + ssStr;
        }

        /**
         * Sends an async GET for the item's source type and id; a successful result is parsed and
         * shown only while curItem is still the same object, and failures are ignored.
         */
        private void requestSimilarMusic(final ExtMvInfo mvInfo, final String progress) {
            if (mvInfo == null) {
                return;
            }
            String url = UrlManager.getRcmVideoMusicUrl(mvInfo.getSourceType(), mvInfo.getId());
            AppLogger.logToDebugFile("SimilarMusic", "requestSimilarMusic-->" + mvInfo.getFeedTitle());
            HttpRequest request = new HttpRequest();
            request.asyncGet(url, new HttpNotifyListener() {
                @Override
                public void IHttpNotifyStart(HttpRequest httpRequest, int iHttpRequestType, HttpResult httpResult) {

                }

                @Override
                public void IHttpNotifyProgress(HttpRequest httpRequest, int iHttpRequestType, int i1, byte[] bytes, int i2) {

                }

                @Override
                public void IHttpNotifyFinish(HttpRequest httpRequest, HttpResult httpResult) {
                    // The reference check drops a response that arrives after the row was rebound
                    // to another item.
                    if (httpResult != null && httpResult.isSuccess() && curItem == mvInfo) {
                        AppLogger.logToDebugFile("SimilarMusic", "IHttpNotifyFinish-->" + httpResult.getData());
                        MusicInfo musicInfo = DiscoverParser.parserMvSimilarMusic(httpResult.getData());
                        showSimilarMusic(musicInfo);
                    }
                }

                @Override
                public void IHttpNotifyFailed(HttpRequest httpRequest, HttpResult httpResult) {
                }
            });
        }
        /**
         * Returns early for a null item or one whose similar videos were already fetched; the user
         * id is looked up again if still 0 before the URL is built.
         */
        private void requestSimilarVideo(final ExtMvInfo mvInfo, String progress) {
            if (mvInfo == null) {
                return;
            }
            if (curItem != null && curItem.isSimilarMvRequested) {//如果已经请求过就不再请求网络了
                return;
            }
            if(mUid == 0){
                getLoginedUserid();
            }
            String url = UrlManager.getRcmSimilarByTypeUrl(mUid, mvInfo.getSourceType(), mvInfo.getId());
            AppLogger.logToDebugFile("SimilarMusic", "requestSimilarVideo-->" + mvInfo.getFeedTitle() + ",url:" + url);
            HttpRequest request = new HttpRequest();
            request.asyncGet(url, new HttpNotifyListener() {
                @Override
                public void IHttpNotifyStart(HttpRequest httpRequest, int iHttpRequestType, HttpResult httpResult) {

                }

                @Override
                public void IHttpNotifyProgress(HttpRequest httpRequest, int iHttpRequestType, int i1, byte[] bytes, int i2) {

                }

                @Override
                public void IHttpNotifyFinish(HttpRequest httpRequest, HttpResult httpResult) {
                    // The result is only used while this holder is still bound to the item the
                    // request was made for.
                    if (httpResult != null && httpResult.isSuccess() && curItem != null && curItem == mvInfo) {
                        AppLogger.logToDebugFile("SimilarMusic", "requestSimilarVideo.IHttpNotifyFinish-->" + httpResult.getData());
                        List<BaseQukuItem> list = DiscoverParser.parserMvSimilarVideo(httpResult.getData());
                        if (list != null) {
                            // Results are stored under the current item's feedOrderId before being
                            // inserted into the list; a null parse result is neither stored nor
                            // shown.
                            DiscoverFeedDb.insertSimilarFeeds(list, curItem.feedOrderId);
                            showSimilarVideo(list);
                        }
                    }
                }

                @Override
                public void IHttpNotifyFailed(HttpRequest httpRequest, HttpResult httpResult) {
                }
            });
        }

        /**
         * A null result is ignored; the panel is inflated once and reused, skin bindings are
         * registered on every call, then the text is filled in and the panel shown and logged.
         */
        private void showSimilarMusic(MusicInfo musicInfo) {
            if (musicInfo != null) {
                // 显示出歌曲的页面
                AppLogger.logToDebugFile("SimilarMusic", "showSimilarMusic-->" + musicInfo.getName());
                curMusicInfo = musicInfo;
                if (stubView == null) {
                    // ViewStub.inflate can only run once, so the inflated panel and its child
                    // views are cached in these fields.
                    stubView = similarStub.inflate();
                    stubView.setAnimation(slideTopAnim);
                    nameTxtView = (TextView) stubView.findViewById(R.id.feed_similar_name);
                    artistTxtView = (TextView) stubView.findViewById(R.id.feed_similar_artist);
                    spaceTop = stubView.findViewById(R.id.feed_similar_splite_top);
                    spaceBottom = stubView.findViewById(R.id.feed_similar_splite);
                    btnDown = (ImageView) stubView.findViewById(R.id.feed_similar_down);
                    btnDown.setOnClickListener(similarBtnClickListener);
                }
                TraceUtils.beginTrace("--SimarDynamicSkin---");
                MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), nameTxtView, "textColor", R.color.skin_title_color);
                MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), artistTxtView, "textColor", R.color.feed_bottom_artist_txt);
                MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), nameTxtView, "drawableLeft", R.drawable.skin_feed_icon_music);
                MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), spaceTop, "background", R.color.skin_tab_splite_color);
                MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), spaceBottom, "background", R.color.skin_tab_splite_color);
                MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), stubView, "background", R.drawable.bg_mine_list);
                MainActivity.getInstance().dynamicAddView(MainActivity.getInstance(), btnDown, "src", R.drawable.skin_feed_musicdownload);
                TraceUtils.endTrace("--SimarDynamicSkin---");
                nameTxtView.setText(musicInfo.getName());
                // With an album the second line reads artist + "-" + album, for example "A-B"; a
                // null or empty album shows just the artist.
                if (TextUtils.isEmpty(musicInfo.getAlbum())) {
                    artistTxtView.setText(musicInfo.getArtist());
                } else {
                    artistTxtView.setText(musicInfo.getArtist() + "-" + musicInfo.getAlbum());
                }
                stubView.setVisibility(View.VISIBLE);
                BehaviorLogger.logBehavior("SHOW_MUSIC", 125, getExtra().psrc + musicInfo.getName(), musicInfo.getRid(), musicInfo.getName(), "");
            }
        }
    }
}
