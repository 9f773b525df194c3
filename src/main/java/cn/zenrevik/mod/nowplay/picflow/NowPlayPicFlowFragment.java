/*
 * Shows a feed of picture posts for the currently playing song in a pull-to-refresh list, and lets
 * the user like, comment on, save, report, delete and publish posts. List pages are requested
 * through the pic flow manager, and results arrive asynchronously in mNowPlayPicFlowDataObserver,
 * which is registered in onCreate and removed in onDestroy. isPicFlowLoading allows one list
 * request at a time. mLoadingMusic holds the song of the last request and mLoadedMusic the song
 * whose rows are shown. Publishing runs in order: publish button or type-1 row, then
 * showPublishMenu (which fixes mSendPreMusic), then album, camera or quick album, then
 * showCommentDialog, then upload, then onUploadSuccess.
 */
package cn.zenrevik.mod.nowplay.picflow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observers.adapters.PicFlowObserver;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentObserver;
import cn.zenrevik.core.observers.IPicFlowObserver;
import cn.zenrevik.core.observers.ICommentObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.picflow.PicFlowInfo;
import cn.zenrevik.base.bean.picflow.PicFlowRoot;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.callback.ImageLoadCallback;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.SharedKeys;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.UploadUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.IntentUtils;
import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.nowplay.listener.OnNowPlayPageUIChangeListener;
import cn.zenrevik.mod.picflow.PicFlowUtils;
import cn.zenrevik.mod.startheme.base.LazyLoadFragment;
import cn.zenrevik.sing.ui.widget.FillReasonDialog;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.guide.GuidePopup;
import cn.zenrevik.ui.nowplay.NowPlayPicFlowMenuUtils;
import cn.zenrevik.ui.picflow.PicFlowCommentHelper;
import cn.zenrevik.ui.picflow.adapter.NowPlayPicFlowAdapter;
import cn.zenrevik.ui.picflow.widget.SendView;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UploadImageUtil;

import java.io.File;
import java.util.List;
import java.util.Random;

public class NowPlayPicFlowFragment extends LazyLoadFragment {

    /**
     * One request code serves both album and camera intents. onActivityResult tells them apart
     * only by whether the returned Intent carries a data Uri, and falls back to mPicTmpFile when
     * it does not.
     */
    private static final int GET_LOCALPIC = 201;

    /**
     * Empty-state hints for network songs. picFlowEmptyViewChanged picks one with a random index
     * reduced modulo the array length, so an entry that appears twice is shown twice as often.
     */
    private static final String[] EMPTY_HINTS = {
            "听着这首歌，你在想着谁?",
            "拍下你眼前的风景，期待ing...",
            "此时此刻，听音乐的你在做什么呢？",
            "我在北京天气晴，你那里呢？",
            "我就乖乖地等着你发图秀恩爱",
            "拍下你头顶的天空，让我跟你一起仰望",
            "你正在走的路是什么样子的捏？",
            "图贴是表白神地，一般人我不告诉他",
            "给我看看你窗外的风景，宝宝很期待",
            "斗图就等你来拉开帷幕啦，来一发吼",
            "给宝宝发一打壁纸，么么哒",
            "边听边拍，晒出你的日常来",
            "听音乐的此刻，你在做什么呢？",
            "你在哪个城市？发图让我猜猜",
            "晒图，是一个人的狂欢",
            "拍下你听这首歌时看到的人",
            "晒出你手机里的第一张照片，嘿嘿",
            "今天，你卖萌了吗？",
            "我就静静地等着你们这些美的人晒照",
            "发个图给宝宝舔屏呗",
            "为你的爱豆来一发美图呗",
            "我赌一包辣条你的自拍照很好看",
            "表白爱豆？无图无真相",
            "少年，走心发图卖萌，就等你了",
            "你不发张图，别人怎么会知道你这么美",
            "发张照片让我看看你这种善良又美好的人",
            "美图发出来，实力霸屏看你了",
            "为你的爱豆来一发美图呗",
            "你爱豆的地盘，你不发图承包了？",
            "表白爱豆？无图无真相"
    };
    /**
     * Lives inside the comment dialog and stays null until showCommentDialog first builds it, so
     * hideCommentDialog and the send path depend on that dialog existing.
     */
    private SendView mSvSend;
    private View mRootView;
    private PullToRefreshListView mListView;
    private NowPlayPicFlowAdapter mPicflowAdapter;
    /**
     * Set when a like request goes out and cleared by onLikeSuccess or onLikeError. This keeps at
     * most one like request in flight, and likes stay blocked until one of those callbacks
     * arrives.
     */
    private boolean isLikeOpting;
    /**
     * True while the double-click guide popup is on screen; the popup's dismiss listener clears
     * it.
     */
    private boolean isShowGuide;
    /**
     * The row whose overflow button was tapped last. Delete, report, save and ad-unlike all act on
     * this item, so it must be set before any of those menus opens.
     */
    private PicFlowInfo mMoreSelItem;
    private ImageView mPublishIV;
    private TextView mEmptyTV;
    private LinearLayout mTitleLayout;
    private TextView mListCountTV;
    /**
     * Y of the first MOVE event in the current gesture. A value below 1 means not yet recorded,
     * and it resets to 0 on UP or CANCEL.
     */
    private float mDownY;
    /**
     * Scaled touch slop from ViewConfiguration. It is the minimum vertical travel before the
     * recorded scroll direction flips.
     */
    private float mSlop;
    /**
     * Becomes true after the finger travels up by more than the slop, and false after it travels
     * down by more than the slop.
     */
    private boolean isScrollDown;
    private OnNowPlayPageUIChangeListener mListener;
    private FillReasonDialog mFillReasonDialog;
    /**
     * Song whose posts the adapter currently shows. It is set only when a load succeeds, and its
     * picFlowUnlocked flag drives the publish and like behaviour.
     */
    private Music mLoadedMusic;
    /**
     * Song of the most recent list request. It becomes mLoadedMusic only when the success callback
     * arrives.
     */
    private Music mLoadingMusic;
    private NowPlayPicFlowMenuUtils mMenuUtils;
    /**
     * Set only by pull-to-refresh, so the "new posts" and "no more" toasts appear only for loads
     * the user started. It is reset after every response.
     */
    private boolean userManualRefresh;
    /**
     * Offset of the last page request: 0 for a first page, or the adapter count for a next page.
     * Error handling uses 0 to decide whether to show the empty view.
     */
    private int startIndex;
    /**
     * Camera output file name created in openCameraForSelect. It is read back when the camera
     * result carries no data Uri.
     */
    private String mPicTmpFile;
    private UploadImageUtil mUploadImageUtil;
    private Dialog mCommentDialog;
    private TextView mDlgMusicInfoTV;
    /**
     * True when publishing started from a type-1 row and false when it started from the publish
     * button. When true, showCommentDialog pre-fills the first row's topic.
     */
    private boolean isFromKuwoTop;
    /**
     * Adapter position of the row being commented on, or -1 when there is none. The comment button
     * sets it and onSendCommentSuccess consumes it.
     */
    private int mCurrentCommentPosition = -1;
    /**
     * Blocks further calls to loadPicFlowList and loadNextPicFlowList until the success or error
     * callback clears it.
     */
    private boolean isPicFlowLoading;
    /**
     * When true, taps on a picture are ignored.
     */
    private boolean isBigPictureLoading;
    /**
     * How many more times the double-click guide may appear. It is read from ConfigStore with a
     * default of 1, then decremented and written back each time the guide shows.
     */
    private int mDoubleClickHint;
    /**
     * Song captured when the publish menu opens. The post targets this song even if playback moves
     * on. It is cleared after a publish succeeds or fails, or after an upload error.
     */
    private Music mSendPreMusic;
    private Random mRandom;

    public static NowPlayPicFlowFragment newInstance() {
        return new NowPlayPicFlowFragment();
    }

    /**
     * Handles every bottom menu button. Each action hides only the menu it belongs to, while
     * cancel hides all five because the listener cannot tell which one is open.
     */
    private View.OnClickListener mMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu_picflow_cancel:
                    mMenuUtils.hideAdMenu();
                    mMenuUtils.hidePublishMenu();
                    mMenuUtils.hideDeleteMenu();
                    mMenuUtils.hideReportMenu();
                    mMenuUtils.hideReportItemMenu();
                    break;
                case R.id.menu_picflow_adunlike:
                    unlikeAdItem();
                    mMenuUtils.hideAdMenu();
                    break;
                case R.id.menu_picflow_publish_album:
                    openAlbumForSelect();
                    mMenuUtils.hidePublishMenu();
                    break;
                case R.id.menu_picflow_publish_carem:
                    openCameraForSelect();
                    mMenuUtils.hidePublishMenu();
                    break;
                // Report codes "2" and "3" open the reason dialog first; codes "1" and "4" are
                // sent at once with a null reason.
                case R.id.menu_picflow_report_1:
                    reportItemBy("1", false);
                    mMenuUtils.hideReportItemMenu();
                    break;
                case R.id.menu_picflow_report_2:
                    reportItemBy("2", true);
                    mMenuUtils.hideReportItemMenu();
                    break;
                case R.id.menu_picflow_report_4:
                    reportItemBy("4", false);
                    mMenuUtils.hideReportItemMenu();
                    break;
                case R.id.menu_picflow_report_3:
                    reportItemBy("3", true);
                    mMenuUtils.hideReportItemMenu();
                    break;
                case R.id.menu_picflow_del_delbtn:
                    deleteSelfItem();
                    mMenuUtils.hideDeleteMenu();
                    break;
                // Saving is offered from both the report menu and the delete menu, and each path
                // closes its own menu.
                case R.id.menu_picflow_report_savebtn:
                    if (mMoreSelItem != null) {
                        savePicture(mMoreSelItem);
                    }
                    mMenuUtils.hideReportMenu();
                    break;
                case R.id.menu_picflow_del_savebtn:
                    if (mMoreSelItem != null) {
                        savePicture(mMoreSelItem);
                    }
                    mMenuUtils.hideDeleteMenu();
                    break;
                case R.id.menu_picflow_reportbtn:
                    showReportItemMenu(true);
                    mMenuUtils.hideReportMenu();
                    break;
            }

        }
    };
    /**
     * Pull-to-refresh handler. refreshType 1 asks for posts newer than the top row, and 2 pages
     * older posts. Every early exit must call onRefreshComplete, or the spinner keeps turning.
     */
    private PullToRefreshBase.SimpleOnRefreshListener mRefreshListener = new PullToRefreshBase.SimpleOnRefreshListener() {
        @Override
        public void onRefresh(int refreshType) {
            Music nowPlayingMusic = AppCoreManager.getPlayControl().getNowPlayingMusic();
            if (nowPlayingMusic == null) {
                ToastUtils.showToast("当前无歌曲播放！");
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
                return;
            }
            // Only a network song with available, unrestricted network reaches the load path.
            // Every other case falls through to the local-song message below.
            if (!nowPlayingMusic.isLocalFile() && NetworkStateUtil.isAvailable() && !NetworkStateUtil.isNetworkRestricted()) {
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils.showToast("网络不给力，请稍后重试");
                    if (mListView != null) {
                        mListView.onRefreshComplete();
                    }
                    return;
                }
                userManualRefresh = true;
                switch (refreshType) {
                    case 1:
                        //获取最新的一个
                        Music musicSnayPlay = AppCoreManager.getPlayControl().getNowPlayingMusic();
                        if (mPicflowAdapter != null) {
                            // The top row's publish time serves as an anchor, so only newer posts
                            // are requested. The response comes back with pageSize 0 and is
                            // inserted above the current rows.
                            loadPicFlowList(false, mPicflowAdapter.getTopItemPublishTime(), musicSnayPlay);
                        }
                        break;
                    case 2:
                        loadNextPicFlowList();
                        break;
                }
                return;
            }
            ToastUtils.showToast("本地歌曲无图贴内容！");
            // Clearing mLoadedMusic means a later onViewPageSelected no longer treats this song as
            // loaded, unless it is still mLoadingMusic.
            if (mPicflowAdapter != null && mPicflowAdapter.getCount() > 0) {
                mPicflowAdapter.clearItmes();
                picFlowEmptyViewChanged();
                mLoadedMusic = null;
            }
            if (mListView != null) {
                mListView.onRefreshComplete();
            }
        }
    };
    /**
     * Reacts only when the helper's current comment type is 1, which is the type
     * onCommentBtnClickListener passes. Comments sent from other screens therefore leave this list
     * alone.
     */
    private ICommentObserver mCommentObserver = new CommentObserver() {
        @Override
        public void onSendCommentSuccess(String siteSource, long userId, long uniqueId, CommentInfo comment) {
            if (PicFlowCommentHelper.getInstance().getCurrentCommentType() != 1 ||
                    mCurrentCommentPosition == -1) {
                return;
            }

            PicFlowCommentHelper.getInstance().hideCommentNoPicDialog(true);

            // The row's comments refresh 500 ms later, using mCurrentCommentPosition as it stands
            // at that moment. The position is then reset to -1, so a later success without a new
            // tap does nothing.
            ObserverManager.getInstance().postDelayed(500, new ObserverManager.ObserverTask() {
                @Override
                public void call() {
                    if (mPicflowAdapter != null) {
                        mPicflowAdapter.refreshItemComment(mCurrentCommentPosition);
                    }
                    mCurrentCommentPosition = -1;
                }
            });

        }

        @Override
        public void onSendCommentError(String siteSource, long userId, long uniqueId, int errorCode, String errorMsg) {
            if (PicFlowCommentHelper.getInstance().getCurrentCommentType() != 1) {
                return;
            }
            PicFlowCommentHelper.getInstance().hideCommentNoPicDialog(false);
            ToastUtils.showToast(errorMsg);

        }
    };
    /**
     * Receives the result of every pic flow manager request this fragment makes. Several handlers
     * touch views, so they assume the view hierarchy exists.
     */
    private IPicFlowObserver mNowPlayPicFlowDataObserver = new PicFlowObserver() {
        @Override
        public void onLoadMusicPicFlowListSuccess(PicFlowRoot picRoot) {
            // The requested song counts as loaded only once data arrives. The server's hasMore
            // flag is stored as picFlowUnlocked, which later decides how publishing and likes
            // behave.
            mLoadedMusic = mLoadingMusic;
            if (mLoadedMusic != null) {
                mLoadedMusic.picFlowUnlocked = picRoot.hasMore;
            }
            //显示列表数据
            isPicFlowLoading = false;
            mEmptyTV.setVisibility(View.INVISIBLE);
            changePublishBtnLoading(false);
            if (mPicflowAdapter != null) {
                // pageSize 0 with no root yet means a first load, and the root is set wholesale.
                // pageSize 0 with an existing root is a pull-down, and newer posts go on top. A
                // pageSize above 0 is a next page, which is appended.
                if (picRoot.pageSize == 0 && mPicflowAdapter.getItemRoot() == null) {
                    mPicflowAdapter.setItemRoot(picRoot);
                    if (picRoot.getInfos().size() > 0) {
                        showDoubleClickGuide();
                    }
                } else {
                    if (picRoot.getInfos().size() > 0) {
                        if (picRoot.pageSize == 0) {
                            mPicflowAdapter.insertItems(picRoot);
                        } else {
                            mPicflowAdapter.addItems(picRoot);
                            // 加载更多的数据，向上滚动
                            ObserverManager.getInstance().post(new ObserverManager.ObserverTask() {
                                @Override
                                public void call() {
                                    if (mListView != null) {
                                        mListView.getRefreshableView().scrollBy(0,
                                                DensityUtils.dipToPx(100));
                                    }
                                }
                            });
                        }
                    }
                }
                updateTitleItemCount();
                mPicflowAdapter.notifyDataSetChanged();
                picFlowEmptyViewChanged();
                // Toasts appear only for manual loads of a song that has posts. Example: a pull-up
                // that returns 0 items with pageSize 10 shows "no more". A pull-down that returns
                // 3 items with pageSize 0 shows the new-batch toast.
                if (userManualRefresh && picRoot.total > 0) {
                    if (picRoot.pageSize > 0 && picRoot.getInfos().size() == 0) {
                        ToastUtils.showToast("没有更多啦");
                    } else if (picRoot.pageSize == 0) {
                        if (picRoot.getInfos().size() > 0) {
                            ToastUtils.showToast("新一波图贴已赶到现场");
                        } else {
                            ToastUtils.showToast("没有更多啦");
                        }
                    }
                }
            }
            userManualRefresh = false;
            if (mListView != null) {
                mListView.onRefreshComplete();
            }
        }

        @Override
        public void onLoadMusicPicFlowListError(int errorCode) {
            if (SharedKeys.DEBUG) {
                ToastUtils.showToast("onLoadMusicPicFlowListError：" + errorCode);
            }
            isPicFlowLoading = false;
            userManualRefresh = false;
            mEmptyTV.setVisibility(View.INVISIBLE);
            mListView.onRefreshComplete();
            // Only a failed first page switches to the empty view; a failed next page keeps the
            // rows already shown.
            if (startIndex == 0) {
                picFlowEmptyViewChanged();
            }
            // Only error codes 204 and 209 show a user-facing toast; the rest are silent outside
            // debug builds.
            if (errorCode == 204 || errorCode == 209) {
                ToastUtils.showToast("网络不给力，图贴获取失败");
            }
        }

        @Override
        public void onAddPublishingItem(PicFlowInfo info) {
            // If the song changed between opening the publish menu and this callback, the list is
            // cleared and reloaded for the song the post went to, instead of inserting the item.
            if (mSendPreMusic != null && mLoadedMusic != null && mSendPreMusic.rid != mLoadedMusic.rid) {
                if (mPicflowAdapter != null) {
                    mPicflowAdapter.clearItmes();
                }
                Logger.debug("PicFlow", "onAddPublishingItem-->loadPicFlowFistList");
                loadPicFlowList(false, 0, mSendPreMusic);
                mSendPreMusic = null;
                return;
            }
            if (mPicflowAdapter != null && mListView != null) {
                // On a locked song the new item is not inserted, and the first page loads only if
                // the list is empty. On an unlocked song the item goes on top and the list jumps
                // to it.
                if (mLoadedMusic != null && !mLoadedMusic.picFlowUnlocked) {
                    if (mPicflowAdapter.getCount() <= 0) {
                        loadPicFlowList(false, 0, mLoadedMusic);
                    }
                    ToastUtils.showToast("发布成功！图贴解锁后才能显示噢");
                } else {
                    ToastUtils.showToast("发布成功！只有优质图贴才能显示噢");
                    mPicflowAdapter.addPublishingItem(info);
                    picFlowEmptyViewChanged();
                    updateTitleItemCount();
                    mListView.getRefreshableView().setSelection(0);
                }
            }
            changePublishBtnLoading(false);
            mSendPreMusic = null;
        }

        @Override
        public void onPublishingItemFaild(PicFlowInfo info, int errorCode) {
            mSendPreMusic = null;
            if (mPicflowAdapter == null) {
                return;
            }
            // Error code 103 gets its own toast; every other code gets the generic server message.
            if (errorCode == 103) {
                ToastUtils.showToast("发的太快啦！请歇会儿再发哦");
            } else {
                ToastUtils.showToast("服务器打盹了，请稍后重试");
            }
            changePublishBtnLoading(false);

            // The send path forced the publish button visible. When there is still no row on a
            // first page, the button and title are hidden again to match the empty state.
            if (startIndex == 0 && mPicflowAdapter.getCount() == 0) {
                mPublishIV.setVisibility(View.INVISIBLE);
                mTitleLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onLocalAlbumLoaded(List<String> localAlbumPaths) {
            if (mMenuUtils != null) {
                mMenuUtils.addQuickAlbumList(localAlbumPaths, localPicClickListener);
            }
        }

        @Override
        public void onLikeSuccess(String flowID, boolean like) {
            isLikeOpting = false;
            if (mPicflowAdapter != null) {
                PicFlowInfo info = mPicflowAdapter.getItemByFlowId(flowID);
                // When a like leaves the adapter's stored likeCount at 99 or more on a locked
                // song, the whole first page reloads instead of one row updating. Example: stored
                // count 99 and liked, so loadPicFlowList runs. Stored count 40, so only
                // updateLikeOpt runs.
                if (like && info != null && info.likeCount >= 99 && !mLoadedMusic.picFlowUnlocked) {
                    // Like count reached 99: the pic flow gets unlocked.
                    // Request data again.
                    loadPicFlowList(false, 0, mLoadedMusic);
                    ToastUtils.showToast("棒棒哒！你已成功解锁该歌曲图贴");
                } else {
                    mPicflowAdapter.updateLikeOpt(flowID, like);
                }
            }
        }

        @Override
        public void onLikeError(int errorCode) {
            isLikeOpting = false;
        }

        @Override
        public void onUnlikeSuccess(String flowID) {
            // The adapter removes the ad row by id. The empty view refreshes only when this
            // removal leaves the list empty.
            if (mPicflowAdapter != null && mPicflowAdapter.removeItemById(flowID)) {
                mPicflowAdapter.notifyDataSetChanged();
                updateTitleItemCount();
                if (mPicflowAdapter.getCount() == 0) {
                    picFlowEmptyViewChanged();
                }
            }
        }

        @Override
        public void onUnlikeError(int errorCode) {
            if (SharedKeys.DEBUG) {
                ToastUtils.showToast("删除广告失败：" + errorCode);
            } else {
                ToastUtils.showToast("网络不给力、请稍后重试");
            }
        }

        @Override
        public void onDeleteSuccess(String flowID) {
            // Same flow as unlike: the deleted row is removed by id, the title count refreshes,
            // and the empty view appears once nothing is left.
            if (mPicflowAdapter != null && mPicflowAdapter.removeItemById(flowID)) {
                mPicflowAdapter.notifyDataSetChanged();
                updateTitleItemCount();
                if (mPicflowAdapter.getCount() == 0) {
                    picFlowEmptyViewChanged();
                }
            }
        }

        @Override
        public void onDeleteError(int errorCode) {
            if (SharedKeys.DEBUG) {
                ToastUtils.showToast("删除图贴失败：" + errorCode);
            } else {
                ToastUtils.showToast("网络不给力、请稍后重试");
            }
        }

        @Override
        public void onReportSuccess(String flowID) {
            ToastUtils.showToast("感谢你为图贴的善良美好做出贡献");
        }

        @Override
        public void onReportError(int errorCode) {
            if (SharedKeys.DEBUG) {
                ToastUtils.showToast("举报失败：" + errorCode);
            } else {
                ToastUtils.showToast("网络不给力、请稍后重试");
            }
        }
    };

    private View.OnClickListener localPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenuUtils.hidePublishMenu();
            // Each quick album thumbnail carries its file path as the view tag; an empty tag is
            // ignored.
            String path = (String) v.getTag();
            if (!TextUtils.isEmpty(path)) {
                showCommentDialog(path);
            }
        }
    };
    private NowPlayPicFlowAdapter.OnPicFlowAdapterItemClickListener mPicFlowItemClickListener = new NowPlayPicFlowAdapter.OnPicFlowAdapterItemClickListener() {
        @Override
        public void onUserIconClickListener(PicFlowInfo info, int position, View view) {
            // The current fragment closes before the jump. userId is a string parsed to int, so a
            // non-numeric id only logs and skips the jump, and the statistics below are still
            // sent.
            FragmentControl.getInstance().closeFragment();
            try {
                JumperUtils.jumpToPicFlowInfoDetail(getActivity(), Integer.parseInt(info.userId), info.userName, info.userPic);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            AppCoreManager.getPicFlowMgr().sendClickStatic("headpic", info.id);
            StatisticsUtils.recordUserIconClick(getActivity(), info.userName);
        }

        @Override
        public boolean onFlowPicDoubleClickListener(PicFlowInfo info, int position, View view) {
            // The return value tells the adapter whether the double-tap was accepted. An
            // already-liked row returns true without a request, so a double-tap never unlikes.
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.showToast("网络不给力，请稍后重试");
                return false;
            }
            if (info != null && info.isLiked) {
                return true;
            }
            if (mLoadedMusic == null) {
                return false;
            }
            if (isLikeOpting) {
                return false;
            }
            //请求赞接口
            isLikeOpting = true;
            // Sends the rid of the loaded song, not the playing one, because the rows belong to
            // mLoadedMusic.
            AppCoreManager.getPicFlowMgr().requestLike(AppCoreManager.getUserInfoMgr().getCurrentUserId(), mLoadedMusic.rid, info.id, !info.isLiked);
            return true;
        }

        @Override
        public void onCommentBtnClickListener(PicFlowInfo info, int position, View view) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.showToast("网络不给力，请稍后重试");
                return;
            }
            if (AppCoreManager.getUserInfoMgr().getCurrentUserId() < 1) {
                ToastUtils.showToast("亲，请先登录再评论图贴噢");
                JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE_PICFLOW);
                return;
            }
            mCurrentCommentPosition = position;
            PicFlowCommentHelper.getInstance().showCommentNoPicDialog(getActivity(), info, 1, false);
        }

        @Override
        public void onLikeBtnClickListener(PicFlowInfo info, int position, View view) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.showToast("网络不给力，请稍后重试");
                return;
            }
            if (mLoadedMusic == null) {
                return;
            }
            if (isLikeOpting) {
                return;
            }
            //请求赞接口
            isLikeOpting = true;
            AppCoreManager.getPicFlowMgr().requestLike(AppCoreManager.getUserInfoMgr().getCurrentUserId(), mLoadedMusic.rid, info.id, !info.isLiked);
        }

        @Override
        public void onDelBtnClickListener(PicFlowInfo info, int position, View view) {
        }

        @Override
        public void onDownloadClickListener(PicFlowInfo info, int position, View view) {
            PicFlowUtils.dealAdClick(getActivity(), info);
        }

        @Override
        public void onFlowPicClickListener(PicFlowInfo info, int position, View view) {
            // Type 1 rows are a publish entry and repeat the publish button's checks. Every other
            // type goes to ad handling.
            if (isBigPictureLoading) {
                return;
            }
            if (info.type == 1) {
                Music nowPlayingMusic = AppCoreManager.getPlayControl().getNowPlayingMusic();
                if (nowPlayingMusic == null) {
                    ToastUtils.showToast("当前无歌曲播放！");
                    return;
                }
                if (nowPlayingMusic.rid < 1) {
                    ToastUtils.showToast("本地歌曲无法发布图贴噢！");
                    return;
                }
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils.showToast("网络不给力，请稍后重试");
                    return;
                }
                if (AppCoreManager.getUserInfoMgr().getCurrentUserId() < 1) {
                    ToastUtils.showToast("亲，请先登录再发布图贴噢");
                    JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE_PICFLOW);
                    return;
                }
                // Marks the publish as started from this row, so the comment dialog pre-fills the
                // first row's topic.
                isFromKuwoTop = true;
                showPublishMenu(true);
                StatisticsUtils.recordPublishClick(getActivity());
                AppCoreManager.getPicFlowMgr().sendClickStatic("announcement", info.id);
            } else {
                boolean isDeal = PicFlowUtils.dealAdClick(getActivity(), info);
                if (isDeal && info.adClickType != 0) {
                    return;
                }
            }
        }

        @Override
        public void onMoreBtnClickListener(PicFlowInfo info, int position, View view) {
            // Closable type-2 rows get the ad menu. Rows whose userId string equals the current
            // user id get the delete menu. Everything else gets the report menu.
            mMoreSelItem = info;
            int myUserId = AppCoreManager.getUserInfoMgr().getCurrentUserId();
            if (info.type == 2 && info.adClosable) {
                showAdMenu(true);
            } else if (info.userId.equals("" + myUserId)) {
                showDeleteMenu(true);
            } else {
                showReportMenu(true);
            }
            AppCoreManager.getPicFlowMgr().sendClickStatic("downbutton", info.id);
        }
    };

    /**
     * While loading, the button plays a frame animation and has no click listener, so a second
     * publish cannot start. Stopping the load restores publishBtnClickListener and the static
     * icon.
     */
    private void changePublishBtnLoading(boolean isLoading) {
        if (mPublishIV == null) {
            return;
        }
        if (isLoading) {
            mPublishIV.setOnClickListener(null);
            mPublishIV.setImageDrawable(null);
            mPublishIV.setBackgroundResource(R.drawable.anim_picflow_upbtn);
            // The cast works only while anim_picflow_upbtn is an animation-list drawable.
            AnimationDrawable anim = (AnimationDrawable) mPublishIV.getBackground();
            anim.start();
        } else {
            mPublishIV.setOnClickListener(publishBtnClickListener);
            mPublishIV.setBackgroundResource(R.drawable.xml_circle_bg);
            mPublishIV.setImageResource(R.drawable.lyric_edit);
        }
    }

    /**
     * The confirm handler reads mMoreSelItem and mLoadedMusic when OK is tapped, not when the
     * dialog opens. The row is removed later in onDeleteSuccess.
     */
    private void deleteSelfItem() {
        if (getActivity() == null) {
            return;
        }
        KwDialog mDialog = new KwDialog(getActivity(), -1);
        mDialog.setTitle("确定删除该图贴吗？");
        mDialog.setMessage("删除后听友们就看不到了T T");
        mDialog.setOkBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMoreSelItem == null || mLoadedMusic == null) {
                    return;
                }
                int myUserId = AppCoreManager.getUserInfoMgr().getCurrentUserId();
                AppCoreManager.getPicFlowMgr().requestDelete(myUserId, mMoreSelItem.id, mLoadedMusic.rid);
            }
        });
        mDialog.setCancelBtn("取消", null);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void hideCommentDialog() {
        mSvSend.hideSoftInput();
        mCommentDialog.dismiss();
    }

    /**
     * Called from onCreateView. It wires the list, the count header, the adapter and the scroll
     * and touch listeners, in that order.
     */
    private void initWidget(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.Nowplay_picflow_lvlist);
        mListView.setOnRefreshListener(mRefreshListener);
        mPublishIV = (ImageView) view.findViewById(R.id.Nowplay_publishbtn);
        mEmptyTV = (TextView) view.findViewById(R.id.Nowplay_picflow_empty);
        // The count header sits inside a LinearLayout, so picFlowEmptyViewChanged can toggle the
        // whole header. It is added before setAdapter.
        View countHeader = LayoutInflater.from(getContext()).inflate(R.layout.nowplay_picflow_title_header, null);
        mListCountTV = (TextView) countHeader.findViewById(R.id.picflow_title_count);
        mTitleLayout = new LinearLayout(getContext());
        mTitleLayout.setOrientation(LinearLayout.VERTICAL);
        mTitleLayout.addView(countHeader);
        mTitleLayout.setVisibility(View.INVISIBLE);
        mListView.getRefreshableView().addHeaderView(mTitleLayout);
        mPicflowAdapter = new NowPlayPicFlowAdapter(getActivity());
        mPicflowAdapter.setItemClickListener(mPicFlowItemClickListener);
        mListView.setAdapter(mPicflowAdapter);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mSlop = configuration.getScaledTouchSlop();

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, the adapter loads comments for the visible range. The
                // first position steps back by one when above 0, and the last does not. Example:
                // visible positions 3 to 6 give addItemComments(2, 4).
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int firstVisibleItem = view.getFirstVisiblePosition();
                    if (firstVisibleItem > 0) {
                        firstVisibleItem--;
                    }
                    int lastVisibleItem = view.getLastVisiblePosition();

                    mPicflowAdapter.addItemComments(firstVisibleItem, lastVisibleItem - firstVisibleItem);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Only records scroll direction, and always returns false so the list still receives the
        // events. Fewer than two normal rows skip tracking entirely.
        mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //至少有两个普通条目时才记录滑动方向
                if (mPicflowAdapter == null || mPicflowAdapter.getNormalItemCount() < 2) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // DOWN is ignored, so the first MOVE records the start point. Any start
                        // below y 1 counts as unset and is recorded again.
                        if (mDownY < 1) {
                            mDownY = event.getY();
                            return false;
                        }

                        float distanceY = event.getY() - mDownY;

                        // Distance is measured from the gesture start, not from the last event.
                        // Example: slop 24 px, finger 30 px below start gives isScrollDown false;
                        // 30 px above start gives true.
                        if (distanceY > 0 && distanceY > mSlop && isScrollDown) {
                            isScrollDown = false;
                        } else if (distanceY < 0 && distanceY < -mSlop && !isScrollDown) {
                            isScrollDown = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mDownY = 0;
                        break;
                }
                return false;
            }
        });
    }

    private void loadNextPicFlowList() {
        // A next page starts at offset equal to the adapter count and is anchored by the last
        // row's publish time. Without a loaded network song, only the spinner stops.
        if (!AppCoreManager.getPicFlowMgr().isServerOpenPicFlow()) {
            return;
        }
        if (isPicFlowLoading || mPicflowAdapter == null) {
            return;
        }
        startIndex = mPicflowAdapter.getCount();
        int myUserId = AppCoreManager.getUserInfoMgr().getCurrentUserId();
        if (mLoadedMusic != null && mLoadedMusic.rid > 0) {
            AppCoreManager.getPicFlowMgr().requestPicFlowByMusic(mLoadedMusic, 3, startIndex,
                    myUserId, mPicflowAdapter.getLastItemPublishTime(), true);
            isPicFlowLoading = true;
        } else if (mListView != null) {
            mListView.onRefreshComplete();
        }
    }

    /**
     * 请求加载指定歌曲的图贴列表
     */
    private void loadPicFlowList(boolean clearList, long publishTime, Music music) {
        // Nothing is sent while the server has pic flow off or a load is running. In those cases
        // onRefreshComplete is not called here, so a spinner started by pull-to-refresh is left to
        // other code to stop.
        if (!AppCoreManager.getPicFlowMgr().isServerOpenPicFlow()) {
            Logger.debug("PicFlow", "loadPicFlowFistList-->isServerOpenPicFlow");
            return;
        }
        if (isPicFlowLoading) {
            Logger.debug("PicFlow", "loadPicFlowFistList-->isPicFlowLoading");
            return;
        }
        if (music != null) {
            int myUserId = AppCoreManager.getUserInfoMgr().getCurrentUserId();
            Logger.debug("SwitchMode", "loadPicFlowFistList--music.name->" + music.name);
            mLoadingMusic = music;
            // Example: rid 100 is loaded and a call arrives for rid 200 with top time T. The show
            // count for 100 is sent, the rows are cleared and publishTime becomes 0, so a full
            // first page is fetched. T belongs to the old song's rows.
            if (mLoadedMusic != null && mLoadingMusic.rid != mLoadedMusic.rid) {
                AppCoreManager.getPicFlowMgr().sendPicShowNum(AppCoreManager.getUserInfoMgr().getCurrentUserId(), mLoadedMusic.rid);
                if (mPicflowAdapter != null && mPicflowAdapter.getCount() > 0) {
                    mPicflowAdapter.clearItmes();
                }
                publishTime = 0;
            }
            // A rid of 0 or below cannot be requested, so only the empty view is updated.
            // clearList scrolls to the top and does not clear anything.
            if (mLoadingMusic.rid > 0) {
                startIndex = 0;
                Logger.debug("PicFlow", "loadPicFlowFistList-->requestPicFlowByMusic");
                AppCoreManager.getPicFlowMgr().requestPicFlowByMusic(mLoadingMusic, 3,
                        startIndex, myUserId, publishTime, true);
                // The loading text appears only for first-page loads; a refresh keeps the existing
                // rows visible.
                if (publishTime == 0) {
                    mEmptyTV.setText("图贴获取中...");
                    mEmptyTV.setVisibility(View.VISIBLE);
                }
                isPicFlowLoading = true;
            } else {
                picFlowEmptyViewChanged();
            }
            if (clearList) {
                scrollToTop();
            }
        } else {
            Logger.debug("PicFlow", "loadPicFlowFistList-->playingMusic is null");
            mListView.onRefreshComplete();
            picFlowEmptyViewChanged();
        }
    }

    private void openAlbumForSelect() {
        Intent intent = IntentUtils.getAlbumIntent(getActivity());
        if (intent != null) {
            // Marks picture selection as in progress before launching. onActivityResult clears the
            // flag after any result.
            SharedKeys.setPictureSelecting(getActivity(), true);
            startActivityForResult(intent, GET_LOCALPIC);
        }
    }

    private void openCameraForSelect() {
        // The name is 9 random characters plus the current milliseconds plus ".jpg". It is kept so
        // onActivityResult can build a file Uri if the camera returns no data.
        String iconRandom = RandomUtils.getRandomString(9) + String.valueOf(System.currentTimeMillis()) + ".jpg";
        mPicTmpFile = iconRandom;
        Intent intent = IntentUtils.getCameraIntent(getActivity(), mPicTmpFile);
        if (intent != null) {
            SharedKeys.setPictureSelecting(getActivity(), true);
            startActivityForResult(intent, GET_LOCALPIC);
        }
    }

    /**
     * Needs a selected row. Codes that need details open the reason dialog; the rest report at
     * once with no text.
     */
    private void reportItemBy(String type, boolean needInfo) {
        if (mMoreSelItem != null) {
            if (needInfo) {
                showFillReasonDialog(type);
            } else {
                int myUserId = AppCoreManager.getUserInfoMgr().getCurrentUserId();
                AppCoreManager.getPicFlowMgr().requestReport(myUserId, mMoreSelItem.id, type, null);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name. The bitmap loads asynchronously at screen
     * size, but the save statistic is sent at once, whether or not the save later succeeds.
     */
    private void savePicture(PicFlowInfo mMoreSelItem) {
        if (mMoreSelItem == null || TextUtils.isEmpty(mMoreSelItem.picUrl)) {
            return;
        }
        ImageLoader.getInstance().loadImage(mMoreSelItem.picUrl, ScreenUtils.screenWidth,
                ScreenUtils.screenHeight, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bt) {
                        if (bt != null && getActivity() != null) {
                            if (DensityUtils.saveBitmapToAlbum(getActivity(), bt)) {
                                ToastUtils.showToast("图片已保存到手机相册");
                            } else {
                                ToastUtils.showToast("图片保存到相册失败！");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.showToast("图片保存到相册失败！");
                    }
                });
        AppCoreManager.getPicFlowMgr().sendSavePictureStatic(mMoreSelItem.id);
    }

    /**
     * Every show*Menu method builds the shared menu helper on first use with
     * mMenuItemClickListener, so whichever menu opens first creates it.
     */
    private void showAdMenu(boolean isShow) {
        if (mMenuUtils == null) {
            mMenuUtils = new NowPlayPicFlowMenuUtils(this, mMenuItemClickListener);
        }
        if (isShow) {
            mMenuUtils.showAdMenu(mRootView);
        } else {
            mMenuUtils.hideAdMenu();
        }
    }

    /**
     * The dialog is built once and reused. The first call sets the image in the build branch, and
     * the keyboard opens in onShow. Later calls set the image and open the keyboard directly, and
     * onShow still runs on every show.
     */
    private void showCommentDialog(String filePath) {
        if (mCommentDialog == null) {
            mCommentDialog = new Dialog(getActivity(), R.style.ksing_dialog);
            mCommentDialog.getWindow().setGravity(Gravity.BOTTOM);
            mCommentDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = mCommentDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mCommentDialog.getWindow().setAttributes(lp);
            mCommentDialog.setContentView(R.layout.picflow_comment);
            mDlgMusicInfoTV = (TextView) mCommentDialog.findViewById(R.id.tvmusicinfo);
            mSvSend = (SendView) mCommentDialog.findViewById(R.id.svSend);
            mSvSend.setImagePath(filePath);
            mSvSend.setOnUpdateListener(new SendView.OnUpdateListener() {
                @Override
                public String onUpdateImage(String filePath) {
                    hideCommentDialog();
                    showPublishMenu(true);
                    return filePath;
                }

                @Override
                public String onUpdateContent(String content) {
                    return content;
                }

            });
            mSvSend.setOnSendListener(new SendView.OnSendListener() {
                @Override
                public void onSend(final String imagePath, BitmapFactory.Options options, final String content) {
                    // Missing network only warns. WifiLimitHelper then decides whether
                    // onClickConnnet runs and starts the upload.
                    if (!FileUtils.isFileExist(imagePath)) {
                        ToastUtils.showToast("请先选择图片");
                        return;
                    }
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.showToast("当前无可用网络");
                    }
                    WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                        @Override
                        public void onClickConnnet() {
                            if (mUploadImageUtil == null) {
                                mUploadImageUtil = new UploadImageUtil(uploadImageListener);
                            }
                            // mSendPreMusic comes from showPublishMenu and is null after an
                            // earlier publish finished or failed, so this path asks the user to
                            // play a song.
                            if (mSendPreMusic == null) {
                                ToastUtils.showToast("当前无正在播放歌曲");
                            } else {
                                changePublishBtnLoading(true);
                                if (mPublishIV != null && mPublishIV.getVisibility() != View.VISIBLE) {
                                    mPublishIV.setVisibility(View.VISIBLE);
                                }
                                // The photo uploads with 720 and 1280 as size arguments, and a
                                // local placeholder item is built at once. The server publish uses
                                // the uploaded URL in onUploadSuccess.
                                mUploadImageUtil.uploadPhoto(UploadUtils.getUploadUrl(), imagePath, 720, 1280);

                                AppCoreManager.getPicFlowMgr().buildLocalPublishItem(AppCoreManager.getUserInfoMgr().getUserInfo(), imagePath, content);
                                hideCommentDialog();
                            }
                        }
                    });
                }
            });
            mCommentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (mSvSend == null) {
                        return;
                    }
                    if (mSendPreMusic != null) {
                        mDlgMusicInfoTV.setText("发布到：" + mSendPreMusic.getDisplayName());
                    }
                    mSvSend.showSoftInput();
                }
            });
        } else {
            mSvSend.setImagePath(filePath);
            if (mSendPreMusic != null) {
                mDlgMusicInfoTV.setText("发布到：" + mSendPreMusic.getDisplayName());
            }
            mSvSend.showSoftInput();
        }

        // When publishing from a type-1 row, the first row's topic is wrapped in hashes, so topic
        // "abc" becomes "#abc#". Any other entry clears the text, so a stale topic is not reused.
        if (isFromKuwoTop && mPicflowAdapter != null && mPicflowAdapter.getCount() > 0) {
            PicFlowInfo info = mPicflowAdapter.getItemRoot().getInfos().get(0);
            if (mSvSend != null && !TextUtils.isEmpty(info.topic)) {
                mSvSend.setSendContent("#" + info.topic + "#");
            }
        } else {
            mSvSend.setSendContent("");
        }
        mCommentDialog.show();
    }

    private void showDeleteMenu(boolean isShow) {
        if (mMenuUtils == null) {
            mMenuUtils = new NowPlayPicFlowMenuUtils(this, mMenuItemClickListener);
        }
        if (isShow) {
            mMenuUtils.showDeleteMenu(mRootView, true);
        } else {
            mMenuUtils.hideDeleteMenu();
        }
    }

    /**
     * Any earlier dialog is cancelled and dropped, so the new listener captures the current report
     * type. The null check that follows is therefore always true.
     */
    private void showFillReasonDialog(final String type) {
        if (mFillReasonDialog != null) {
            mFillReasonDialog.cancel();
            mFillReasonDialog = null;
        }
        if (mFillReasonDialog == null) {
            mFillReasonDialog = new FillReasonDialog(getActivity());
            mFillReasonDialog.setDlgTitle("举报说明");
            mFillReasonDialog.setEditHint("详细说明（选填）");
            mFillReasonDialog.setListener(new FillReasonDialog.OnOkClickListener() {
                @Override
                public void onOkClick(String text) {
                    int myUserId = AppCoreManager.getUserInfoMgr().getCurrentUserId();
                    // Reads mMoreSelItem when OK is tapped, so it reports whichever row was
                    // selected last.
                    AppCoreManager.getPicFlowMgr().requestReport(myUserId, mMoreSelItem.id, type, text);
                    if (mFillReasonDialog != null) {
                        mFillReasonDialog.hideKeyBoard();
                    }
                }
            });
        }
        mFillReasonDialog.show();
        // The keyboard opens 300 ms after show, giving the dialog window time to appear first.
        ObserverManager.getInstance().postDelayed(300, new ObserverManager.ObserverTask() {
            @Override
            public void call() {
                if (mFillReasonDialog != null) {
                    mFillReasonDialog.showKeyBoard();
                }
            }
        });
    }

    private void showPublishMenu(boolean isShow) {
        if (mMenuUtils == null) {
            mMenuUtils = new NowPlayPicFlowMenuUtils(this, mMenuItemClickListener);
        }
        if (isShow) {
            // Opening the menu also starts the local album scan, whose result arrives in
            // onLocalAlbumLoaded, and it fixes the song the post will go to.
            AppCoreManager.getPicFlowMgr().requestLocalAlbumList(getActivity());
            mSendPreMusic = AppCoreManager.getPlayControl().getNowPlayingMusic();
            mMenuUtils.showPublishMenu(mRootView);
        } else {
            mMenuUtils.hidePublishMenu();
        }
    }

    private void showReportItemMenu(boolean isShow) {
        if (mMenuUtils == null) {
            mMenuUtils = new NowPlayPicFlowMenuUtils(this, mMenuItemClickListener);
        }
        if (isShow) {
            mMenuUtils.showReportItemMenu(mRootView);
        } else {
            mMenuUtils.hideReportItemMenu();
        }
    }

    private void showReportMenu(boolean isShow) {
        if (mMenuUtils == null) {
            mMenuUtils = new NowPlayPicFlowMenuUtils(this, mMenuItemClickListener);
        }
        if (isShow) {
            mMenuUtils.showReportMenu(mRootView);
        } else {
            mMenuUtils.hideReportMenu();
        }
    }

    private void unlikeAdItem() {
        if (mMoreSelItem != null) {
            int myUserId = AppCoreManager.getUserInfoMgr().getCurrentUserId();
            AppCoreManager.getPicFlowMgr().requestUnlike(myUserId, mMoreSelItem.id);
        }
    }

    private void updateTitleItemCount() {
        // Shows the adapter's total count, which can be larger than the number of rows loaded so
        // far.
        if (mListCountTV != null && mPicflowAdapter != null) {
            mListCountTV.setText(mPicflowAdapter.getTotalCount() + " 条图贴");
        }
    }

    public void hidePlayBottomPanelAnim(int dy) {
        // Sets the margin to 50 dp minus dy/3 with integer division. Example: 50 dp equal to 150
        // px and dy 90 give a bottom margin of 120 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPublishIV.getLayoutParams();
        layoutParams.bottomMargin = DensityUtils.dipToPx(getActivity(), 50) - dy / 3;
        mPublishIV.setLayoutParams(layoutParams);
    }

    @Override
    public boolean isTabChildFragment() {
        return true;
    }

    @Override
    public void lazyLoadData() {
        // First load when the lazy fragment becomes visible, always for the song playing at that
        // moment.
        loadPicFlowList(false, 0, AppCoreManager.getPlayControl().getNowPlayingMusic());
    }

    public void loadLocalPictureForPublish(Uri localUri) {
        if (localUri == null) {
            ToastUtils.showToast("未能获取到图片！");
            return;
        }

        // The Uri is converted to a file path and the sender opens with it. A path that does not
        // exist is caught only at send time by FileUtils.isFileExist.
        String path = IntentUtils.getPathFromUri(getActivity(), localUri);
        showCommentDialog(path);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only successful results for GET_LOCALPIC. When the data Uri is missing, the
        // camera file name becomes the Uri; with no camera file either, nothing opens.
        if (resultCode == Activity.RESULT_OK && requestCode == GET_LOCALPIC) {
            Uri localUri;
            if (data != null && data.getData() != null) {
                localUri = data.getData();
            } else {
                if (mPicTmpFile == null) {
                    return;
                }
                localUri = Uri.fromFile(new File(mPicTmpFile));
            }
            loadLocalPictureForPublish(localUri);
        }
        // Posted for every result, including cancel, so the picture-selecting flag set before
        // launch is always cleared.
        ObserverManager.getInstance().post(new ObserverManager.ObserverTask() {
            @Override
            public void call() {
                SharedKeys.setPictureSelecting(getActivity(), false);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bSpecialLayer = false;
        mDoubleClickHint = ConfigStore.getInt("nowplay", "doublepicflowhint", 1);
        mRandom = new Random(EMPTY_HINTS.length);
        // Both observers are registered here and removed in onDestroy, so callbacks can arrive
        // before onCreateView or after the view is gone.
        ObserverManager.getInstance().addObserver(ObserverIds.OBSERVER_COMMENT, mCommentObserver);
        ObserverManager.getInstance().addObserver(ObserverIds.OBSERVER_PICFLOW, mNowPlayPicFlowDataObserver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nowplay_picflow_header, container, false);
        mRootView = view;
        initWidget(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().removeObserver(ObserverIds.OBSERVER_COMMENT, mCommentObserver);
        ObserverManager.getInstance().removeObserver(ObserverIds.OBSERVER_PICFLOW, mNowPlayPicFlowDataObserver);
        // Reports the show count for the last loaded song, the same report loadPicFlowList sends
        // when the song changes.
        if (mLoadedMusic != null) {
            AppCoreManager.getPicFlowMgr().sendPicShowNum(AppCoreManager.getUserInfoMgr().getCurrentUserId(), mLoadedMusic.rid);
        }
    }

    public void onViewPageScrolled(float alpha) {
        if (mRootView != null) {
            // The pager's alpha is applied to the whole root view, fading the page during swipes.
            mRootView.setAlpha(alpha);
        }
    }

    public void onViewPageSelected() {
        Music nowPlayingMusic = AppCoreManager.getPlayControl().getNowPlayingMusic();
        //当前已经加载，或者正在加载，都不再加载，防止重复加载
        if (mLoadedMusic != nowPlayingMusic &&
                mLoadingMusic != nowPlayingMusic) {
            loadPicFlowList(true, 0, nowPlayingMusic);
        }
    }

    public void picFlowEmptyViewChanged() {
        if (mEmptyTV == null || mTitleLayout == null || mPicflowAdapter == null) {
            return;
        }
        // The empty state has three texts: no song playing, a local song or unusable network, or a
        // random hint that opens the publish flow when tapped. The publish button hides there and
        // comes back once rows exist.
        if (mPicflowAdapter.getCount() == 0) {
            // Example: nextInt returns -47, so index becomes 47, and 47 % 30 selects entry 17 of
            // the 30 hints.
            int index = mRandom.nextInt();
            if (index < 0) {
                index = -index;
            }
            index = index % EMPTY_HINTS.length;
            mEmptyTV.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.INVISIBLE);
            mPublishIV.setVisibility(View.INVISIBLE);
            Music nowPlayingMusic = AppCoreManager.getPlayControl().getNowPlayingMusic();
            if (nowPlayingMusic == null) {
                mEmptyTV.setText("好音质 用声海");
                mEmptyTV.setCompoundDrawables(null, null, null, null);
                mEmptyTV.setOnClickListener(null);
            } else if (nowPlayingMusic.isLocalFile() || !NetworkStateUtil.isAvailable() || NetworkStateUtil.isNetworkRestricted()) {
                mEmptyTV.setText("本地歌曲木有图贴噢");
                mEmptyTV.setCompoundDrawables(null, null, null, null);
                mEmptyTV.setOnClickListener(null);
            } else {
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.picflow_empty_hint);
                mEmptyTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                mEmptyTV.setText(EMPTY_HINTS[index]);
                mEmptyTV.setOnClickListener(publishBtnClickListener);
            }
        } else {
            mEmptyTV.setVisibility(View.INVISIBLE);
            mPublishIV.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener publishBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order: a song is playing, its rid is at least 1, network is available,
            // and the user is logged in. The first failure shows its toast and stops.
            Music nowPlayingMusic = AppCoreManager.getPlayControl().getNowPlayingMusic();
            if (nowPlayingMusic == null) {
                ToastUtils.showToast("当前无歌曲播放！");
                return;
            }
            if (nowPlayingMusic.rid < 1) {
                ToastUtils.showToast("本地歌曲无法发布图贴噢！");
                return;
            }
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.showToast("网络不给力，请稍后重试");
                return;
            }
            if (AppCoreManager.getUserInfoMgr().getCurrentUserId() < 1) {
                ToastUtils.showToast("亲，请先登录再发布图贴噢");
                JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE_PICFLOW);
                return;
            }
            // Marks the publish as started from the button, so the comment dialog starts with
            // empty text.
            isFromKuwoTop = false;
            showPublishMenu(true);
        }
    };

    public void scrollToTop() {
        if (mListView != null) {
            mListView.scrollToTop();
        }
    }

    public void setOnNowPlayPageUIChangeListener(OnNowPlayPageUIChangeListener l) {
        mListener = l;
    }

    protected void showDoubleClickGuide() {
        // Appears at most mDoubleClickHint times across launches, since the decremented count is
        // saved in ConfigStore, and never twice at once.
        if (mDoubleClickHint <= 0 || isShowGuide) {
            return;
        }
        if (mRootView == null) {
            return;
        }
        isShowGuide = true;
        mDoubleClickHint--;
        ConfigStore.setInt("nowplay", "doublepicflowhint", mDoubleClickHint, false);
        GuidePopup guidePop = GuidePopup.getInstance();
        int[] screenPos = guidePop.measurePop(getActivity(), false, R.drawable.picflow_double_hint);
        // The popup is centred horizontally and placed by a negative y offset of root height minus
        // 250 dp. Example: root 1600 px, 250 dp equal to 750 px, screen 1080 px and popup 480 px
        // give x 300 and y -850.
        int yOffSet = mRootView.getMeasuredHeight() - DensityUtils.dipToPx(250);
        int xOffSet = (ScreenUtils.screenWidth - screenPos[0]) / 2;
        guidePop.showMenu(getActivity(), false, R.drawable.picflow_double_hint, mRootView, xOffSet, -yOffSet);
        guidePop.setOnPopupDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowGuide = false;
            }
        });
    }

    public void showPlayBottomPanelAnim(int dy) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPublishIV.getLayoutParams();
        // Subtracts dy/3 from the current margin and clamps it at a 50 dp minimum. Example: margin
        // 150 px and dy 90 give 120, which clamps back to 150; dy -60 gives 170.
        layoutParams.bottomMargin -= dy / 3;
        if (layoutParams.bottomMargin < DensityUtils.dipToPx(getActivity(), 50)) {
            layoutParams.bottomMargin = DensityUtils.dipToPx(getActivity(), 50);
        }
        mPublishIV.setLayoutParams(layoutParams);
    }

    private UploadImageUtil.UploadImageSuccessListener uploadImageListener = new UploadImageUtil.UploadImageSuccessListener() {
        @Override
        public void onUploadError(int errCode) {
            ToastUtils.showToast("网络不给力，请稍后重试：" + errCode);
            mSendPreMusic = null;
            changePublishBtnLoading(false);
            AppCoreManager.getPicFlowMgr().removePublishItem();
        }

        @Override
        public void onUploadSuccess(String fileUrl, String content, String thumbUrl) {
            // Clears the sender text so the next publish starts empty, then hands the uploaded URL
            // and text to the manager for the captured song's rid.
            if (mSvSend != null) {
                mSvSend.setSendContent("");
            }
            if (mSendPreMusic != null) {
                AppCoreManager.getPicFlowMgr().UpdateLocalPublishItem(mSendPreMusic.rid, AppCoreManager.getUserInfoMgr().getCurrentUserId(), fileUrl, content);
            }
        }

    };
}
