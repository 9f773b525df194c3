/*
 * Drives the listen-calendar screen: it loads the calendar entry through ListenCalendarModel, then
 * its comments, and rebuilds one flat list for the view from the entry and the comment sections.
 * attachView registers observers for comment, login and share events and prepares the calendar
 * player; detachView unregisters them, stops and releases the player, and resumes main playback if
 * it was paused here. Comment events change the CommentRoot in place and trigger a rebuild. This
 * is the same object the model passed in, so later merges in the model see those changes. Audio
 * start pauses main playback first and marks that in isPlayerPaused.
 */
package cn.zenrevik.ui.listencalendar;

import android.text.TextUtils;

import cn.zenrevik.base.log.psrc.PsrcHelper;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.base.log.stats.StatsReporter;
import cn.zenrevik.core.thread.ThreadHelper;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentObserver;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.ixrovik.ui.album.convert.CommentInfoConverter;
import cn.zenrevik.tingshuweb.share.calendar.CalendarShareHelper;
import cn.zenrevik.ui.listencalendar.bean.CalendarItemEntity;
import cn.zenrevik.ui.listencalendar.bean.TitleEntity;
import cn.zenrevik.ui.listencalendar.download.LCDownloadMgr;
import cn.zenrevik.ui.listencalendar.player.LCMediaPlayer;
import cn.zenrevik.ui.listencalendar.player.LCPlayManager;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the presenter and the model's load listener, so all model results come back to the
 * callbacks below.
 */
public class ListenCalendarPresenter implements IContract.ILoadListener, IContract.IPresenter {

    /**
     * True only after this presenter paused main playback; detachView uses it to decide whether to
     * resume that playback.
     */
    private boolean isPlayerPaused = false;
    /**
     * Weak so the presenter does not keep a closed view alive; every view call goes through
     * isViewAttach.
     */
    private WeakReference<IContract.IView> mView;

    private ListenCalendarModel mModel;

    private String mDigest;
    private long mSid;
    private PsrcInfo mPsrcInfo;

    private CalendarItemEntity mCalendarData;
    private CommentRoot mCommentRoot;
    /**
     * Full list handed to the view: the calendar entry first, then the comment section items.
     */
    private List<MultiItemEntity> mList;
    private List<MultiItemEntity> mCommentList;

    /**
     * Index and size of the hot and new comment sections, measured within the comment-only list
     * built by buildMultiItemList, not within mList.
     */
    private int mHotPosition;
    private int mHotCount;
    private int mNewPosition;
    private int mNewCount;

    public ListenCalendarPresenter(PsrcInfo psrcInfo, String digest, long sid) {
        mDigest = digest;
        mSid = sid;
        mPsrcInfo = psrcInfo;
        mModel = new ListenCalendarModel(digest, sid);
        mList = new ArrayList<>();
    }

    /*
     * 分享成功，刷新详情页
     */
    private ShareObserver mShareSuccessObserver = new ShareObserver() {
        @Override
        public void onShareSuccess() {
            // A successful share triggers a full reload of the entry and its comments.
            load();
        }
    };

    /*
     * 用户登录成功，刷新详情页
     */
    private UserInfoObserver mUserInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean b, String s, String s1) {
            // Reloads only when the login succeeded.
            if (b) {
                load();
            }
        }
    };

    /**
     * Applies comment-service events to the shared CommentRoot and redraws the screen; events for
     * other entries are ignored.
     */
    private CommentObserver mCommentObserver = new CommentObserver() {
        @Override
        public void onSendCommentSuccess(String digest, long sid, long parentId, CommentInfo result) {
            if (!isViewAttach())
                return;

            // Only events for the digest and sid this screen was opened with are applied.
            if (mDigest == null || !mDigest.equals(digest) || mSid != sid) {
                return;
            }

            if (result == null) {
                return;
            }

            CommentInfo comment = result;

            // If conversion throws, the unconverted result is used so the new comment still
            // appears.
            try {
                comment = CommentInfoConverter.convert(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A comment sent before any comments loaded starts an empty root.
            if (mCommentRoot == null)
                mCommentRoot = new CommentRoot();

            // A positive parentId marks a reply, which is attached to its parent; only a top-level
            // comment raises the new-comment count, for example from 12 to 13.
            if (parentId > 0) {
                mCommentRoot.addReply(parentId, comment);
                mCommentRoot.updateReply(parentId, comment);

                sendCommentLog(4, parentId);
            } else {
                // 新评论，总数加1
                int count = mCommentRoot.getNewCount() + 1;
                mCommentRoot.setNewCount(count);
                mCommentRoot.addNewComment(comment);

                sendCommentLog(3, -1);
            }

            // Redraws with the entry and the changed root, rebuilding the section positions.
            onDataChanged(mCalendarData, mCommentRoot);
        }

        @Override
        public void onLikeClickSuccess(long id, int type, boolean flag) {
            if (!isViewAttach())
                return;
            if (mCommentRoot != null) {
                mCommentRoot.updateLike(id, flag, type);

                onDataChanged(mCalendarData, mCommentRoot);
            }
            // Logged even when no comments are loaded: type 1 when flag is true, type 2 when
            // false.
            sendCommentLog(flag ? 1 : 2, id);
        }

        @Override
        public void onLikeClickError(long id, int i, String s) {
            if (!isViewAttach())
                return;
            // A failed like redraws unchanged data, so the view returns to the stored like state.
            onDataChanged(mCalendarData, mCommentRoot);
        }

        @Override
        public void onDeleteCommentSuccess(long id, long commentId, String digest, long parentId) {
            if (!isViewAttach())
                return;
            // The first callback argument is matched against this screen's sid.
            if (mDigest == null || !mDigest.equals(digest) || mSid != id) {
                return;
            }

            if (commentId <= 0) {
                return;
            }
            if (mCommentRoot == null) {
                return;
            }
            // Only top-level deletions lower the count; a deleted reply causes only a redraw.
            if (parentId <= 0) {
                int count = mCommentRoot.getNewCount() - 1;
                mCommentRoot.removeComment(commentId);
                mCommentRoot.setNewCount(count);
            }
            onDataChanged(mCalendarData, mCommentRoot);
        }
    };

    @Override
    public void attachView(IContract.IView view) {
        mView = new WeakReference<>(view);
        //注册评论监听
        ThreadHelper.getInstance().attachObserver(cn.zenrevik.core.message.ObserverType.OBSERVER_COMMENT_NEW, mCommentObserver);
        //注册用户登录监听
        ThreadHelper.getInstance().attachObserver(cn.zenrevik.core.message.ObserverType.OBSERVER_USERINFO, mUserInfoObserver);
        //注册分享成功的观察者
        ThreadHelper.getInstance().attachObserver(cn.zenrevik.core.message.ObserverType.OBSERVER_LCSHARE, mShareSuccessObserver);

        // Prepares the calendar player; detachView stops and releases it.
        LCPlayManager.getInstance().init();
    }

    @Override
    public void detachView() {
        //解注册评论监听
        ThreadHelper.getInstance().detachObserver(cn.zenrevik.core.message.ObserverType.OBSERVER_COMMENT_NEW, mCommentObserver);
        //解注册用户登录监听
        ThreadHelper.getInstance().detachObserver(cn.zenrevik.core.message.ObserverType.OBSERVER_USERINFO, mUserInfoObserver);
        //解注册分享成功的观察者
        ThreadHelper.getInstance().detachObserver(cn.zenrevik.core.message.ObserverType.OBSERVER_LCSHARE, mShareSuccessObserver);

        // Stops calendar audio before dropping the data it plays.
        LCPlayManager.getInstance().stop();
        LCPlayManager.getInstance().release();
        mView = null;
        mModel = null;
        mCalendarData = null;
        mCommentList = null;
        // Main playback is resumed only if this presenter paused it and it is still paused.
        if (isPlayerPaused && cn.zenrevik.core.mod.ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PAUSE) {
            cn.zenrevik.core.mod.ModMgr.getPlayControl().continuePlay();
            isPlayerPaused = false;
        }
    }

    @Override
    public void refreshPsrcInfo(PsrcInfo psrcInfo) {
        mPsrcInfo = psrcInfo;
    }

    @Override
    public void share() {
        CalendarShareHelper.share(mPsrcInfo, mCalendarData);
    }

    /**
     * Does nothing until an entry with an audio URL is loaded. It pauses main playback, then
     * starts, pauses or resumes calendar audio according to the player state.
     */
    @Override
    public void playOrPause() {
        if (mCalendarData == null || TextUtils.isEmpty(mCalendarData.getAudioUrl())) {
            return;
        }
        PlayProxy.Status cStatus = cn.zenrevik.core.mod.ModMgr.getPlayControl().getStatus();
        if (cStatus == PlayProxy.Status.PLAYING || cStatus == PlayProxy.Status.BUFFERING) {
            cn.zenrevik.core.mod.ModMgr.getPlayControl().pause("NBQH");
            isPlayerPaused = true;
        }
        // IDLE or COMPLETED starts playback from the path returned by LCDownloadMgr for the audio
        // URL, so a finished clip plays again from the start; other states are left alone.
        LCMediaPlayer.Status status = LCPlayManager.getInstance().getStatus();
        if (status == LCMediaPlayer.Status.IDLE || status == LCMediaPlayer.Status.COMPLETED) {
            LCPlayManager.getInstance().play(LCDownloadMgr.getInstance().getAudioPath(mCalendarData.getAudioUrl()));
        } else if (status == LCMediaPlayer.Status.STARTED) {
            LCPlayManager.getInstance().pause();
        } else if (status == LCMediaPlayer.Status.PAUSED) {
            LCPlayManager.getInstance().resume();
        }
    }

    /**
     * Auto-play after the entry loads; it relies on mCalendarData having just been set by
     * onDataChanged.
     */
    private void initializePlay() {
        if (mCalendarData == null || TextUtils.isEmpty(mCalendarData.getAudioUrl())) {
            return;
        }
        PlayProxy.Status cStatus = cn.zenrevik.core.mod.ModMgr.getPlayControl().getStatus();
        if (cStatus == PlayProxy.Status.PLAYING || cStatus == PlayProxy.Status.BUFFERING) {
            cn.zenrevik.core.mod.ModMgr.getPlayControl().pause("NBQH");
            isPlayerPaused = true;
        }
        LCPlayManager.getInstance().play(LCDownloadMgr.getInstance().getAudioPath(mCalendarData.getAudioUrl()));
    }

    private IContract.IView getView() {
        return mView == null ? null : mView.get();
    }

    /**
     * Both the view reference and the view's own attach flag must hold before any view call.
     */
    private boolean isViewAttach() {
        return getView() != null && getView().isViewAttach();
    }

    /**
     * Shows the loader, then starts the chain: calendar entry, then comments.
     */
    @Override
    public void load() {
        if (isViewAttach()) {
            getView().showLoadingView();
        }
        mModel.loadCalendarData(this);
    }

    @Override
    public void onCalendarInfoLoadSuccess(CalendarItemEntity entity) {
        if (isViewAttach()) {
            getView().dismissLoadingView();
            // The root is reset to null so comments from before the reload are dropped until the
            // new ones arrive.
            onDataChanged(entity, null);
        }
        // When no view is attached, mCalendarData was not updated above, so initializePlay acts on
        // the previously stored entry or returns.
        initializePlay();

        // The model is null after detachView, so a late calendar reply starts no comment request.
        if (mModel != null) {
            mModel.loadCommentData(this);
        }
    }

    @Override
    public void onCalendarInfoLoadFailed() {
        if (isViewAttach()) {
            getView().dismissLoadingView();
            getView().showErrorView();
        }
    }

    /**
     * The loaded root replaces the stored one and is shown with the current entry; a null root
     * clears the comment sections.
     */
    @Override
    public void onCommentLoadSuccess(CommentRoot root) {
        if (isViewAttach()) {
            getView().dismissLoadingView();
            onDataChanged(mCalendarData, root);
        }
    }

    /**
     * Stores both inputs and rebuilds mList from scratch each time. A null calendar keeps the
     * previous mCalendarData but leaves the entry out of the list.
     */
    private void onDataChanged(CalendarItemEntity calendar, CommentRoot commentRoot) {
        mCommentRoot = commentRoot;
        mList = new ArrayList<>();

        if (calendar != null) {
            mCalendarData = calendar;
            mList.add(0, mCalendarData);
        }

        if (commentRoot != null) {
            // Section positions are recomputed on every rebuild.
            mCommentList = buildMultiItemList(mCommentRoot);
            mList.addAll(mCommentList);
        }

        if (isViewAttach()) {
            getView().showContentView(mList);
        }
    }

    /**
     * Builds hot then new sections, each a title item followed by its comments. The last comment
     * of each section is marked to hide its separator.
     */
    private List<MultiItemEntity> buildMultiItemList(CommentRoot root) {
        List<MultiItemEntity> list = new ArrayList<>();

        List<CommentInfo> hotList = root.getHotComments();
        if (hotList != null && !hotList.isEmpty()) {
            TitleEntity title1 = new TitleEntity();
            title1.setTitle("最热评论");
            title1.setCount(root.getHotCount());
            list.add(title1);
            // For example, with 3 hot comments the title sits at 0, mHotPosition is 0 and
            // mHotCount is 3.
            mHotPosition = list.size() - 1;
            list.addAll(hotList);
            mHotCount = hotList.size();
            hotList.get(hotList.size() - 1).setHideSpliter(true);
        }
        List<CommentInfo> lastList = root.getNewComments();
        if (lastList != null && !lastList.isEmpty()) {
            TitleEntity title2 = new TitleEntity();
            title2.setTitle("最新评论");
            title2.setCount(root.getNewCount());
            list.add(title2);
            list.addAll(lastList);
            // With 3 hot comments the new title follows the hot title and 3 comments, giving 0 + 3
            // + 1 = 4; with no hot comments, where both fields are 0, it is at 0.
            mNewPosition = mHotCount == 0 ? mHotPosition : (mHotPosition + mHotCount + 1);
            mNewCount = lastList.size();
            lastList.get(lastList.size() - 1).setHideSpliter(true);
        }
        return list;
    }

    /*
     * 听历评论埋点
     */
    private void sendCommentLog(int type, long passiveId) {
        // Uses source type 83 and a psrc path derived from this screen's sid; it reads
        // mCalendarData's id, so the entry must already be loaded.
        StatsReporter.send(new StatsReporter.StatsEvent("NTS_COMMENT")
                .setPsrc(PsrcHelper.toLogInfo(PsrcHelper.createPsrc(mPsrcInfo, "$calendar_83_" + mSid)).getPsrc())
                .setSourceType(83)
                .addParam("TYPE", type)
                .addParam("PASSIVE_ID", String.valueOf(passiveId))
                .setResourceId(mCalendarData.getId())
                .setSourceName("听历"));
    }

    /**
     * Keeps the calendar entry on screen and shows only the comment-specific error.
     */
    @Override
    public void onCommentLoadFailed() {
        if (isViewAttach()) {
            getView().dismissLoadingView();
            getView().showCommentLoadFailedView();
        }
    }
}
