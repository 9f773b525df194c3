/*
 * Shows one user's picture-flow posts in a list and keeps that list in step with app-wide observer
 * events. onCreate reads the profile owner's id and attaches a picflow observer and a comment
 * observer. getRequestUrl and onBackgroundParser load the first page and push the offset and
 * pageNo counts to the parent PicFlowInfoFragment. onCreateContentView builds the adapter and adds
 * paging only when the server's offset exceeds the loaded items. Adapter clicks open popup menus
 * or dialogs, or send like, delete and report requests, and remember the touched item in the
 * current* fields so later observer callbacks can roll back or clear it. Most paths dereference
 * mFlowInfoFragment, so setFlowInfoFragment has to be called before data arrives.
 */
package cn.zenrevik.ui.picflow;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.picflow.PicFlowInfo;
import cn.zenrevik.base.bean.picflow.PicFlowRoot;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.picflow.PicFlowJsonParser;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.widget.FillReasonDialog;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.nowplay.NowPlayPicFlowMenuUtils;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.picbrower.PicInfo;
import cn.zenrevik.ui.picflow.adapter.PicFlowAdapter;
import cn.zenrevik.ui.utils.JumperUtils;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;
import app.log.AppLogger;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.CommentListener;
import cn.zenrevik.core.observers.adapters.PicFlowObserver;
import app.core.mod.observer.adapter.CommentListenerAdapter;
import app.core.mod.observer.adapter.PicFlowObserverAdapter;
import cn.zenrevik.show.mod.list.ListLoader;
import app.core.ui.online.list.paging.LoadMoreHandle;
import app.core.ui.online.list.paging.PagedRequestCallback;
import app.core.ui.online.list.paging.UrlPager;
import app.user.social.ProfileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's item-click listener and as the drag callback, so all row actions and the
 * first-item query come back here.
 */
public class PicFlowInfoContentFragment extends KSingOnlineFragment<PicFlowRoot> implements IDragCallBack, PicFlowAdapter.OnPicFlowAdapterItemClickListener {
    /**
     * Page size for paging: the offset is split into pages of this size, and each load-more asks
     * for this many. Example: offset 45 gives 45 / 20 = 2 with remainder 5, so 3 pages.
     */
    private static final int PAGE_NUM = 20;

    private ListView lvItems;
    private PicFlowAdapter mPicflowAdapter;

    /**
     * Index the item had before it was deleted, or -1 when no delete is pending; onDeleteError
     * re-inserts currentDelItem at this index.
     */
    private int currentDelPosition = -1;
    //当前删除的条目
    private PicFlowInfo currentDelItem;
    /**
     * List index whose comments are refreshed after a comment is sent, or -1 when none is pending.
     */
    private int currentCommentPosition = -1;
    //当前评论的条目
    private PicFlowInfo currentCommentItem;
    /**
     * Pending like action: 1 while a like is in flight, 0 while an unlike is in flight, -1 when
     * none; onLikeError reads it to undo the optimistic change.
     */
    private int currentLikeOption = -1;
    //点赞
    private PicFlowInfo currentLikeItem;
    /**
     * Index of the item being reported, or -1 when no report is pending.
     */
    private int currentReportPosition = -1;
    //举报
    private PicFlowInfo currentReportItem;
    /**
     * Report-reason dialog; showFillReasonDialog replaces it on each call.
     */
    private FillReasonDialog mFillReasonDialog;
    /**
     * Parent fragment; changeCount(offset, pageNo) sends the updated totals to it, and isUIActive
     * selects the branch in several observer callbacks.
     */
    private PicFlowInfoFragment mFlowInfoFragment;
    // 图贴菜单关闭时恢复窗口透明度
    private PopupWindow.OnDismissListener picFlowMenuItemDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Sets the main window back to full opacity when any picflow popup menu closes.
            WindowManager.LayoutParams wl = MainActivity.getInstance().getWindow().getAttributes();
            wl.alpha = 1.0f;
            MainActivity.getInstance().getWindow().setAttributes(wl);
            // Keeps the delete target when the delete button set openDeleteSecMenu, because the
            // confirmation dialog in deleteItem still needs currentDelItem after the menu closes.
            if (!openDeleteSecMenu) {
                currentDelItem = null;
                currentDelPosition = -1;
            }
            // Same for reporting: the report sub-menu and the reason dialog need currentReportItem
            // after the first-level menu closes.
            if (!openReportSecMenu) {
                currentReportItem = null;
                currentReportPosition = -1;
            }
        }
    };
    /**
     * Flags set by a menu button just before its menu is hidden, so the dismiss listener leaves
     * the target in place. Each show*Menu call resets the matching flag to false.
     */
    private boolean openReportSecMenu = false;
    private boolean openDeleteSecMenu = false;
    /**
     * Created lazily by the first show*Menu call. All its buttons report to
     * picFlowMenuItemClickListener and all its dismissals to picFlowMenuItemDismissListener.
     */
    private NowPlayPicFlowMenuUtils picFlowMenuUtils;
    // 图贴菜单按钮点击事件
    private View.OnClickListener picFlowMenuItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Button ids from both the delete menus and the report menus arrive here. The
            // current*Item fields tell which menu is open.
            switch (v.getId()) { // 图贴菜单按钮
                // 删除图贴menu
                // 1.取消
                case R.id.menu_picflow_cancel:
                    // The cancel id is shared: a pending delete target means the delete menu is
                    // open. Otherwise both report menus are hidden, because either one may be
                    // showing.
                    if (currentDelItem != null) {
                        picFlowMenuUtils.hideDeleteMenu();
                    } else {
                        if (currentReportItem != null) {
                            picFlowMenuUtils.hideReportItemMenu();
                            picFlowMenuUtils.hideReportMenu();
                        }
                    }
                    break;
                // 2:删除按钮
                case R.id.menu_picflow_del_delbtn:
                    // The flag is set before hiding, so the dismiss listener does not clear
                    // currentDelItem before the confirmation dialog uses it.
                    openDeleteSecMenu = true;
                    picFlowMenuUtils.hideDeleteMenu();
                    deleteItem();
                    break;
                // 3:保存到相册按钮
                case R.id.menu_picflow_del_savebtn:
                    // The picture is saved before the menu is hidden, while currentDelItem is
                    // still set. savePicture returns early on null.
                    savePicture(currentDelItem);
                    picFlowMenuUtils.hideDeleteMenu();
                    break;
                // 举报图贴menu
                // 1:举报一级菜单按钮
                case R.id.menu_picflow_reportbtn:
                    // Moves from the first-level report menu to the reason menu while keeping
                    // currentReportItem. showReportItemMenu then resets the flag to false.
                    openReportSecMenu = true;
                    picFlowMenuUtils.hideReportMenu();
                    showReportItemMenu(true);
                    break;
                // 2:保存到相册1级按钮
                case R.id.menu_picflow_report_savebtn:
                    savePicture(currentReportItem);
                    picFlowMenuUtils.hideReportMenu();
                    break;
                // 举报图贴-二级菜单按钮
                case R.id.menu_picflow_report_1:
                    // Reasons "1" and "4" are sent at once. Reasons "2" and "3" open the reason
                    // dialog first. The flag stays true so that hiding the sub-menu does not clear
                    // the target that the request or the dialog reads.
                    if (currentReportItem == null)
                        return;
                    openReportSecMenu = true;
                    reportItemBy("1", false);
                    picFlowMenuUtils.hideReportItemMenu();
                    break;
                case R.id.menu_picflow_report_2:
                    if (currentReportItem == null)
                        return;
                    openReportSecMenu = true;
                    reportItemBy("2", true);
                    picFlowMenuUtils.hideReportItemMenu();
                    break;
                case R.id.menu_picflow_report_3:
                    if (currentReportItem == null)
                        return;
                    openReportSecMenu = true;
                    reportItemBy("3", true);
                    picFlowMenuUtils.hideReportItemMenu();
                    break;
                case R.id.menu_picflow_report_4:
                    if (currentReportItem == null)
                        return;
                    openReportSecMenu = true;
                    reportItemBy("4", false);
                    picFlowMenuUtils.hideReportItemMenu();
                    break;
            }
        }
    };
    /**
     * Id of the user whose posts are listed, read from the fragment arguments. It is compared
     * through ProfileUtils.isSelf to choose between the delete and report actions.
     */
    private int mCurrentUserId;
    /**
     * Shared helper that shows the comment dialog and reports which comment type is currently in
     * use.
     */
    private PicFlowCommentHelper mPicFlowCommentHelper;
    // 评论结果
    private CommentListener commentObserver = new CommentListenerAdapter() {

        @Override
        public void onSendCommentSuccess(String digest, long userId, long targetId, CommentInfo info) {
            // Reacts only when the helper's current comment type is 2, the type this fragment
            // passes to showCommentNoPicDialog, so comments sent from other screens are skipped.
            if (mPicFlowCommentHelper.getCurrentCommentType() == 2) {
                mPicFlowCommentHelper.hideCommentNoPicDialog(true);
                if (currentCommentPosition != -1) {
                    // The row's comments are refreshed after a 500 ms delay.
                    // currentCommentPosition is read when the task runs and is then reset with
                    // currentCommentItem.
                    ObserverCenter.getInstance().runDelayed(500,
                            new ObserverCenter.Task2() {
                                @Override
                                public void call() {
                                    if (mPicflowAdapter != null) {
                                        mPicflowAdapter.refreshItemComment(currentCommentPosition);
                                    }
                                    currentCommentPosition = -1;
                                    currentCommentItem = null;
                                }
                            }
                    );
                }
            }
        }

        @Override
        public void onSendCommentError(String digest, long userId, long targetId, int errorNo, String msg) {
            // On failure the dialog is hidden with false and the server message is shown, but
            // currentComment* are not cleared.
            if (mPicFlowCommentHelper.getCurrentCommentType() == 2) {
                mPicFlowCommentHelper.hideCommentNoPicDialog(false);
                ToastUtils.show(msg);
            }
        }

    };
    //图贴的订阅
    private PicFlowObserver picFlowObserver = new PicFlowObserverAdapter() {

        @Override
        public void onDeleteSuccess(String picflowid) {
            // Events can arrive before the content view exists or after onDestroy has released the
            // adapter, so a null adapter ends the callback.
            if (mPicflowAdapter == null) {
                return;
            }
            PicFlowRoot data = mPicflowAdapter.getPicFlowRoot();
            // When the parent is not active, the deleted post is removed from this list here. When
            // it is active, the confirm button in deleteItem has already removed it, so only the
            // empty-list reload and clearing the pending state remain.
            if (!mFlowInfoFragment.isUIActive()) {
                // The item's likeCount is looked up before removeItemById, because after removal
                // the item can no longer be found. The value is later subtracted from pageNo.
                int offsetGrade = 0;
                List<PicFlowInfo> infos = data.getInfos();
                for (int i = 0; i < infos.size(); i++) { // 查找要删除的图贴
                    PicFlowInfo flowInfo = infos.get(i);
                    if (flowInfo.id.equals(picflowid)) {
                        offsetGrade = flowInfo.likeCount;
                        break;
                    }
                }
                boolean deleteItemFlag = mPicflowAdapter.removeItemById(picflowid);
                if (deleteItemFlag) {
                    // Reloads the whole list after 1 s instead of patching counts when the offset
                    // is 0, or when fewer than 3 items remain while the offset is above 3.
                    // Example: offset 10 with 2 items left causes a reload.
                    if (data.offset == 0 || (data.getInfos().size() < 3 && data.offset > 3)) {
                        ObserverCenter.getInstance().runDelayed(1000,
                                new ObserverCenter.Task2() {
                                    public void call() {
                                        pullToRefresh(false, false);
                                    }
                                });
                        return;
                    }
                    // pageNo drops by the deleted post's likes and is clamped at 0. Example: 30 -
                    // 5 = 25; 3 - 5 gives -2, which becomes 0.
                    data.pageNo = data.pageNo - offsetGrade;
                    if (data.pageNo < 0) {
                        data.pageNo = 0;
                    }
                    mPicflowAdapter.notifyDataSetChanged();
                    mFlowInfoFragment.changeCount(data.offset, data.pageNo);
                }
            } else {
                // An empty list after the dialog-driven delete triggers a full reload after 1 s.
                if (data.getInfos().size() == 0) {
                    ObserverCenter.getInstance().runDelayed(1000,
                            new ObserverCenter.Task2() {
                                public void call() {
                                    pullToRefresh(false, false);
                                }
                            });
                }
                currentDelPosition = -1;
                currentDelItem = null;
            }
        }

        @Override
        public void onDeleteError(int errorNo) {
            // Only a delete that was started from this screen is rolled back, so events are
            // ignored while the parent is inactive.
            if (!mFlowInfoFragment.isUIActive()) {
                return;
            }
            if (mPicflowAdapter == null) {
                return;
            }
            PicFlowRoot data = mPicflowAdapter.getPicFlowRoot();
            if (data != null) {
                List<PicFlowInfo> infos = data.getInfos();
                // 还原
                if (infos != null //
                        && infos.size() >= currentDelPosition//
                        && currentDelPosition >= 0) {

                    infos.add(currentDelPosition, currentDelItem);
                }
                // Undoes the optimistic delete on the totals: offset is incremented and the item's
                // likeCount is added back to pageNo. These run whenever data is non-null.
                data.offset++;
                data.pageNo = data.pageNo + currentDelItem.likeCount;
                mPicflowAdapter.notifyDataSetChanged();
                mFlowInfoFragment.changeCount(data.offset, data.pageNo);
            }

            currentDelPosition = -1;
            currentDelItem = null;

            // Debug builds show the error number; other builds show a generic network message.
            if (AppInfo2.debuggable) {
                ToastUtils.show("删除图贴失败：" + errorNo);
            } else {
                ToastUtils.show("网络不给力、请稍后重试");
            }
        }

        @Override
        public void onAddPublishingItem(PicFlowInfo publishingItem) {
            // Integer.parseInt throws NumberFormatException for a non-numeric userId.
            int userId = Integer.parseInt(publishingItem.userId);
            // Only posts by the user whose list is shown are added here.
            if (userId == mCurrentUserId) {
                // With items already shown, the publishing post goes to the top and offset is
                // incremented so paging and the parent's count include it. With an empty or
                // missing list, the data is reloaded after 1 s instead.
                if (mPicflowAdapter != null && mPicflowAdapter.getCount() != 0) {
                    PicFlowRoot data = mPicflowAdapter.getPicFlowRoot();
                    if (data != null) {
                        List<PicFlowInfo> flows = data.getInfos();
                        if (flows != null) {
                            //将要发布的图贴添加到列表中
                            flows.add(0, publishingItem);
                        }
                        data.offset++;
                        mPicflowAdapter.notifyDataSetChanged();
                        mFlowInfoFragment.changeCount(data.offset, data.pageNo);
                    }
                } else {
                    ObserverCenter.getInstance().runDelayed(1000,
                            new ObserverCenter.Task2() {
                                public void call() {
                                    pullToRefresh(false, false);
                                }
                            });
                }
            }
        }

        // Publish progress, publish failure and music-list events need no action in this list.
        @Override
        public void onUpdatePublishItem(PicFlowInfo updateItem) {
        }

        @Override
        public void onPublishingItemFaild(PicFlowInfo publishingItem, int errorCode) {
        }

        @Override
        public void onPostPicToFlowSuccess(PicFlowInfo info) {
            super.onPostPicToFlowSuccess(info);
        }

        @Override
        public void onPostPicToFlowError(int errorCode) {
            super.onPostPicToFlowError(errorCode);
        }

        @Override
        public void onLoadMusicPicFlowListSuccess(PicFlowRoot info) {

        }

        @Override
        public void onLoadMusicPicFlowListError(int errorCode) {

        }

        @Override
        public void onLikeSuccess(String id, boolean isLike) {
            // When the parent is not active, a like made elsewhere is mirrored onto the matching
            // row. When it is active, the click handler already updated the row optimistically, so
            // only the pending like state is cleared.
            if (mFlowInfoFragment == null) {
                return;
            }
            if (!mFlowInfoFragment.isUIActive()) {
                if (mPicflowAdapter == null || mPicflowAdapter.getCount() == 0) {
                    return;
                }
                PicFlowRoot pRoot = mPicflowAdapter.getPicFlowRoot();
                if (pRoot == null) {
                    return;
                }
                List<PicFlowInfo> mInfos = pRoot.getInfos();
                // The loop only checks that the id is in this list; updateLikeOpt is called with
                // the id itself.
                for (PicFlowInfo mInfo : mInfos) {
                    if (mInfo.id.equals(id)) {
                        mPicflowAdapter.updateLikeOpt(id, isLike);
                        mPicflowAdapter.notifyDataSetChanged();
                        mFlowInfoFragment.changeCount(pRoot.offset, pRoot.pageNo);
                        break;
                    }
                }
            } else {
                currentLikeItem = null;
                currentLikeOption = -1;
            }
        }

        @Override
        public void onLikeError(int errorNo) {
            // Only likes sent while the parent is active are rolled back.
            if (!mFlowInfoFragment.isUIActive()) {
                return;
            }
            if (mPicflowAdapter == null) {
                return;
            }
            PicFlowRoot pRoot = mPicflowAdapter.getPicFlowRoot();
            if (pRoot != null) {

                // Reverses the optimistic change. Option 1 means a like failed, so the row goes
                // back to not liked; option 0 means an unlike failed, so it goes back to liked.
                if (currentLikeOption == 1) {
                    // 喜欢失败
                    mPicflowAdapter.updateLikeOpt(currentLikeItem.id, false);
                } else if (currentLikeOption == 0) {
                    // 取消喜欢失败
                    mPicflowAdapter.updateLikeOpt(currentLikeItem.id, true);
                }
                mFlowInfoFragment.changeCount(pRoot.offset, pRoot.pageNo);
            }
            if (AppInfo2.debuggable) {
                ToastUtils.show("点赞失败：" + errorNo);
            } else {
                ToastUtils.show("网络不给力、请稍后重试");
            }
            currentLikeItem = null;
            currentLikeOption = -1;
        }

        @Override
        public void onReportSuccess(String id) {
            // On success the pending report target is cleared and a thank-you toast is shown.
            // Events while the parent is inactive are ignored.
            if (!mFlowInfoFragment.isUIActive()) {
                return;
            }
            currentReportItem = null;
            currentReportPosition = -1;
            ToastUtils.show("感谢你为图贴的善良美好做出贡献");
        }

        @Override
        public void onReportError(int errorNo) {
            // On failure the pending report target is also cleared. The toast shows the error
            // number only in debug builds.
            if (!mFlowInfoFragment.isUIActive()) {
                return;
            }
            currentReportItem = null;
            currentReportPosition = -1;
            if (AppInfo2.debuggable) {
                ToastUtils.show("举报失败：" + errorNo);
            } else {
                ToastUtils.show("网络不给力、请稍后重试");
            }
        }

        @Override
        public void onLocalAlbumLoaded(List<String> imagePaths) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disEnableKSingDecode();
        // Cache time of 0 minutes; getCacheMinutes later passes the same value to the UrlPager.
        setCacheMinutes(0);
        mPicFlowCommentHelper = PicFlowCommentHelper.getInstance();
        Bundle args = getArguments();
        // Bundle.getInt returns 0 when the key is missing. getArguments must be non-null here.
        mCurrentUserId = args.getInt("cn.zenrevik.player.fragment.picflowinfo.argument.CURRENT_USERID");
        // Observers are attached in onCreate and detached in onDestroy, so their callbacks can run
        // while no adapter exists; that is why they null-check it.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PICFLOW, picFlowObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_COMMENT, commentObserver);
    }

    @Override
    public boolean isFirstItem() {
        return KwFirstItemUtils.isFirstItem(lvItems);
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
        View emptyView = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) emptyView.findViewById(R.id.kw_tip_view);
        tipView.showNewTip(R.drawable.list_empty, R.string.picflow_null, -1, -1, -1, -1);
        return emptyView;
    }

    @Override
    public View onCreateNetUnavailableView(LayoutInflater inflater, ViewGroup container) {
        View emptyView = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) emptyView.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, -1);
        // The top button retries the first load only when the network is available; otherwise it
        // shows a toast and does nothing.
        tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {

            @Override
            public void onTopButtonClick(View v) {
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils.show(getString(R.string.network_no_available));
                    return;
                }
                pullToRefresh(false);
            }

            @Override
            public void onBottomButtonClick(View v) {
            }
        });
        return emptyView;
    }

    @Override
    protected String getRequestUrl() {
        // First-page request: the third and fifth arguments are 0, while the paging URL passes the
        // loaded count and the last publish time in those slots. The viewer id is -1 when nobody
        // is logged in, whereas the paging URL uses 0 in that case.
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        int lov_id = -1;
        if (userInfo != null) {
            lov_id = userInfo.getUid();
        }
        String url = UrlManager.getSameByUidUrl(mCurrentUserId, 1, 0, lov_id, 0L);
        AppLogger.logToDebugFile("PicFlow", "getPicFlowByUserUrl:" + url);
        return url;
    }

    @Override
    protected PicFlowRoot onBackgroundParser(String[] content) throws Exception {
        // Parses only content[0]. A null, missing or empty list sets the parent's counts to 0 and
        // throws EmptyResultException. Otherwise the parent receives the parsed offset and pageNo.
        PicFlowRoot pRoot = PicFlowJsonParser.parserListByMusic(content[0]);
        if (pRoot == null || pRoot.getInfos() == null || pRoot.getInfos().size() == 0) {
            mFlowInfoFragment.changeCount(0, 0);
            throw new KSingBaseFragment.EmptyResultException();
        } else {
            mFlowInfoFragment.changeCount(pRoot.offset, pRoot.pageNo);
        }
        return pRoot;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, PicFlowRoot data) {
        UserManager.getUserMvMgr().checkGuestLikeFlag(data);
        View view = inflater.inflate(R.layout.fragment_picflow_content, container, false);
        lvItems = (ListView) view.findViewById(R.id.online_content_listview_v3);

        mPicflowAdapter = new PicFlowAdapter(getActivity());
        // Rows offer deletion only when the list belongs to the logged-in user.
        mPicflowAdapter.setDeletable(ProfileUtils.isSelf(mCurrentUserId));
        mPicflowAdapter.setPicFlowRoot(data);
        mPicflowAdapter.setItemClickListener(this);
        // Paging is set up only when the server's offset exceeds the items already loaded.
        // Otherwise the list gets a plain scroll listener that loads comments.
        if (data.offset > data.getInfos().size()) {

            // Page count is the ceiling of offset / PAGE_NUM. Example: offset 45 gives 2 full
            // pages plus a remainder of 5, so urlSize becomes 3.
            int urlSize = data.offset / PAGE_NUM;
            int residueAlbumCount = data.offset % PAGE_NUM;
            if (residueAlbumCount != 0) {
                urlSize += 1;
            }
            UrlPager pager = new UrlPager(0, urlSize, getCacheMinutes()) {
                @Override
                public String giveMeRequestUrl(int index) {
                    // Returns null once onDestroy has released the adapter.
                    if (mPicflowAdapter == null) {
                        return null;
                    }
                    PicFlowRoot pRoot = mPicflowAdapter.getPicFlowRoot();
                    int lovNum = 0;
                    long time = 0;
                    // The next page is keyed by the number of items loaded and the publishTime of
                    // the last item. An empty adapter sends 0 and 0.
                    if (mPicflowAdapter.getCount() > 0) {
                        lovNum = pRoot.getInfos().size();
                        PicFlowInfo mInfo = pRoot.getInfos().get(lovNum - 1);
                        time = mInfo.publishTime;
                    }
                    UserInfo currentUserInfo = UserManager.getUserInfoMgr().getUserInfo();
                    int myId = 0;
                    if (currentUserInfo != null) {
                        myId = currentUserInfo.getUid();
                    }
                    String nextUrl = UrlManager.getSameByUidUrl(mCurrentUserId, 1, lovNum, myId, time);
                    AppLogger.logToDebugFile("PicFlow", "getPicFlowByUserNextUrl:" + nextUrl);
                    return nextUrl;
                }
            };

            // ListLoader drives load-more on lvItems through the pager. The extra scroll listener
            // loads comments for the rows on screen.
            ListLoader listLoader = new ListLoader(lvItems, pager, new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // When scrolling stops, comments are requested for the visible rows starting
                    // one row above the first. Example: first visible 5 and last visible 9 give
                    // addItemComments(4, 5).
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (mPicflowAdapter != null) {
                            int first = view.getFirstVisiblePosition();
                            if (first > 0) {
                                first -= 1;
                            }
                            int last = view.getLastVisiblePosition();
                            mPicflowAdapter.addItemComments(first, last - first);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

            listLoader.initLoadMore();

            listLoader.setRequestCallback(new PagedRequestCallback<PicFlowRoot>() {

                @Override
                public PicFlowRoot onBackgroundParser(String content) throws Exception {
                    // Later pages are only parsed. Unlike the first page, they have no empty check
                    // and no changeCount call.
                    return PicFlowJsonParser.parserListByMusic(content);
                }

                @Override
                public void onRequestSuccess(PicFlowRoot data, LoadMoreHandle loader) {
                    if (mPicflowAdapter == null) {
                        return;
                    }
                    mPicflowAdapter.addItems(data);
                    mPicflowAdapter.notifyDataSetChanged();

                    // Load-more stops once the loaded count reaches the offset; otherwise another
                    // PAGE_NUM is requested. Example: offset 45 with 40 loaded gives
                    // setLoadMore(20); with 45 loaded it gives setLoadMore(0).
                    if (mPicflowAdapter.getPicFlowRoot().offset <= mPicflowAdapter.getPicFlowRoot().getInfos().size()) {
                        loader.setLoadMore(0);
                    } else {
                        loader.setLoadMore(PAGE_NUM);
                    }
                }
            });

        } else {
            // Without paging, rows still load their comments when scrolling stops, using the same
            // first-minus-one range.
            lvItems.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (mPicflowAdapter != null) {
                            int first = view.getFirstVisiblePosition();
                            if (first > 0) {
                                first -= 1;
                            }
                            int last = view.getLastVisiblePosition();
                            mPicflowAdapter.addItemComments(first, last - first);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }

        lvItems.setAdapter(mPicflowAdapter);
        return view;
    }

    // 删除图片提示框
    private void deleteItem() {
        // Confirmation dialog for deleting currentDelItem. The target is set by the delete or more
        // button and kept across the menu dismissal by openDeleteSecMenu.
        KwDialog delDialog = new KwDialog(getActivity(), -1);
        delDialog.setTitle("确定删除该图贴吗？");
        delDialog.setMessage("删除后听友们就看不到了T T");
        delDialog.setOkBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPicflowAdapter != null && currentDelItem != null) {
                    // Optimistic delete: the row is removed and pageNo is reduced by the post's
                    // likes (clamped at 0) before the request is sent. currentDelItem is kept so
                    // onDeleteError can re-insert it.
                    boolean deleteItemFlag = mPicflowAdapter.removeItemById(currentDelItem.id);
                    if (deleteItemFlag) {
                        mPicflowAdapter.notifyDataSetChanged();
                        PicFlowRoot data = mPicflowAdapter.getPicFlowRoot();
                        data.pageNo = data.pageNo - currentDelItem.likeCount;
                        if (data.pageNo < 0) {
                            data.pageNo = 0;
                        }
                        mFlowInfoFragment.changeCount(data.offset, data.pageNo);
                    }
                    long beAckId = -1L;
                    // beAckId stays -1 when the post has none. Long.parseLong throws
                    // NumberFormatException for non-numeric text.
                    if (!TextUtils.isEmpty(currentDelItem.beAckId)) {
                        beAckId = Long.parseLong(currentDelItem.beAckId);
                    }
                    // The request uses the logged-in user's id. This local variable hides the
                    // field that holds the listed user's id.
                    int mCurrentUserId = UserManager.getUserInfoMgr().getCurrentUserId();
                    UserManager.getUserMvMgr().requestDelete(mCurrentUserId, currentDelItem.id, beAckId);
                }
                // Leaves currentDelItem set; onDeleteSuccess or onDeleteError clears it.
                openDeleteSecMenu = false;
            }
        });
        delDialog.setCancelBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling clears the pending delete so the delete and more buttons accept a new
                // target.
                openDeleteSecMenu = false;
                currentDelItem = null;
                currentDelPosition = -1;
            }
        });
        // Covers the dialog being cancelled without either button.
        delDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                openDeleteSecMenu = false;
                currentDelItem = null;
                currentDelPosition = -1;
            }
        });
        // Touches outside the dialog do not close it, so only the buttons or a cancel end it.
        delDialog.setCanceledOnTouchOutside(false);
        delDialog.show();
    }

    /**
     * Reasons that need detail open the reason dialog. Others are reported immediately with a null
     * detail. Nothing happens without a pending report target.
     */
    private void reportItemBy(String reason, boolean needInputReason) {
        if (currentReportItem != null) {
            if (needInputReason) {
                showFillReasonDialog(reason);
            } else {
                int currentUserId = UserManager.getUserInfoMgr().getCurrentUserId();
                UserManager.getUserMvMgr().requestReport(currentUserId, currentReportItem.id, reason, null);
            }
        }
    }

    // 保存图片
    private void savePicture(PicFlowInfo item) {
        // Loads the picture at screen size and writes it to the gallery. A null item does nothing.
        if (item == null) {
            return;
        }
        ImageLoader.getInstance().loadBitmap(item.picUrl, DisplayUtils.screenWidth, DisplayUtils.screenHeight, new BitmapLoadListener() {

            @Override
            public void onSuccess(Bitmap bm) {
                // A null bitmap or a detached fragment skips saving and shows no toast.
                if (bm != null && getActivity() != null) {
                    String filePath = DensityUtils.saveBitmapToGallery(getActivity(), bm);
                    if (filePath != null) {
                        String str = "图片已保存到手机相册";
                        ToastUtils.show(str);

                    } else {
                        String str = "图片保存到相册失败！";
                        ToastUtils.show(str);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                String str = "图片保存到相册失败！";
                ToastUtils.show(str);
            }
        });
    }

    /**
     * Showing the reason menu resets openReportSecMenu, so its next dismissal clears the report
     * target unless a reason button sets the flag again.
     */
    private void showReportItemMenu(boolean show) {
        if (picFlowMenuUtils == null) {
            picFlowMenuUtils = new NowPlayPicFlowMenuUtils(this, picFlowMenuItemClickListener, picFlowMenuItemDismissListener, true);
        }
        if (show) {
            openReportSecMenu = false;
            picFlowMenuUtils.showReportItemMenu(MainActivity.getInstance().getMainRootView());
        } else {
            picFlowMenuUtils.hideReportItemMenu();
        }
    }

    /**
     * First-level report menu. The flag reset has the same effect as in showReportItemMenu.
     */
    private void showReportMenu(boolean show) {
        if (picFlowMenuUtils == null) {
            picFlowMenuUtils = new NowPlayPicFlowMenuUtils(this, picFlowMenuItemClickListener, picFlowMenuItemDismissListener, true);
        }
        if (show) {
            openReportSecMenu = false;
            picFlowMenuUtils.showReportMenu(MainActivity.getInstance().getMainRootView());
        } else {
            picFlowMenuUtils.hideReportMenu();
        }
    }

    /**
     * Delete menu. showSaveButton is true from the more button and false from the delete button.
     */
    private void showDeleteMenu(boolean show, boolean showSaveButton) {
        if (picFlowMenuUtils == null) {
            picFlowMenuUtils = new NowPlayPicFlowMenuUtils(this, picFlowMenuItemClickListener, picFlowMenuItemDismissListener, true);
        }
        if (show) {
            openDeleteSecMenu = false;
            picFlowMenuUtils.showDeleteMenu(MainActivity.getInstance().getMainRootView(), showSaveButton);
        } else {
            picFlowMenuUtils.hideDeleteMenu();
        }
    }

    private void showFillReasonDialog(String reason) {
        // Any earlier dialog is cancelled and dropped, so a new dialog is built whose listener
        // captures this call's reason.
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
                public void onOkClick(String inputReason) {
                    int currentUserId = UserManager.getUserInfoMgr().getCurrentUserId();
                    // currentReportItem is read when OK is pressed, not when the dialog was
                    // opened.
                    UserManager.getUserMvMgr().requestReport(currentUserId, currentReportItem.id, reason, inputReason);
                    if (mFillReasonDialog != null) {
                        mFillReasonDialog.hideKeyBoard();
                    }
                }
            });
        }
        mFillReasonDialog.show();
        // The keyboard is raised 300 ms after show, and only if the dialog still exists then.
        ObserverCenter.getInstance().runDelayed(300,
                new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        if (mFillReasonDialog != null) {
                            mFillReasonDialog.showKeyBoard();
                        }
                    }
                }
        );
    }

    @Override
    public void onCommentBtnClickListener(PicFlowInfo item, int position, View v) {
        // Commenting needs a network and a login. A current user id below 1 means nobody is logged
        // in, so the user is sent to the login screen.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络不给力，请稍后重试");
            return;
        }
        int userId = UserManager.getUserInfoMgr().getCurrentUserId();
        if (userId < 1) {
            ToastUtils.show("亲，请先登录再评论图贴噢");
            LoginHelper.jumpToLogin(UserInfo.LOGIN_SRC_COMMENT, null);
            return;
        }
        currentCommentItem = item;
        // While the parent is active, the clicked position is used as-is. Otherwise the item is
        // looked up by id in this adapter and its index in the list is used. An id not found opens
        // no dialog.
        if (mFlowInfoFragment.isUIActive()) {
            currentCommentPosition = position;
            mPicFlowCommentHelper.showCommentNoPicDialog(getActivity(), item, 2, true);
        } else {
            currentCommentItem = mPicflowAdapter.getItemByFlowId(item.id);
            if (currentCommentItem != null) {
                currentCommentPosition = mPicflowAdapter.getPicFlowRoot().getInfos().indexOf(currentCommentItem);
                mPicFlowCommentHelper.showCommentNoPicDialog(getActivity(), item, 2, true);
            }
        }
    }

    @Override
    public void onLikeBtnClickListener(PicFlowInfo item, int position, View v) {
        // The action is recorded from the state before the flip: 0 to unlike, 1 to like. The
        // adapter is then updated optimistically, and onLikeError can undo it.
        currentLikeItem = item;
        if (item.isLiked) {
            currentLikeOption = 0;
        } else {
            currentLikeOption = 1;
        }
        if (mPicflowAdapter != null) {
            mPicflowAdapter.updateLikeOpt(item.id, !item.isLiked);
            PicFlowRoot pRoot = mPicflowAdapter.getPicFlowRoot();
            mFlowInfoFragment.changeCount(pRoot.offset, pRoot.pageNo);
            long beAckId = -1;
            if (!TextUtils.isEmpty(item.beAckId)) {
                beAckId = Long.parseLong(item.beAckId);
            }
            UserManager.getUserMvMgr().requestLike(UserManager.getUserInfoMgr().getCurrentUserId(),
                    beAckId, item.id, item.isLiked);
        }
    }

    @Override
    public void onDelBtnClickListener(PicFlowInfo item, int position, View v) {
        // Only one delete can be pending; clicks are ignored while currentDelItem is set.
        if (currentDelItem != null) {
            return;
        }
        currentDelItem = item;
        currentDelPosition = position;
        if (mPicflowAdapter != null) {
            showDeleteMenu(true, false);
        }
    }

    @Override
    public void onFlowPicClickListener(PicFlowInfo item, int position, View v) {
        // Opens the picture browser with a single-picture list. Items without a picture URL are
        // ignored.
        if (item == null || TextUtils.isEmpty(item.picUrl)) {
            return;
        } else {
            PicInfo p = new PicInfo();
            p.setPicUrl(item.picUrl);
            List<PicInfo> list = new ArrayList<PicInfo>(1);
            list.add(p);
            JumperUtils.JumpToPictureBrowse(list);
        }
    }

    @Override
    public boolean onFlowPicDoubleClickListener(PicFlowInfo item, int position, View v) {
        // Double-tap only likes and never unlikes, so currentLikeOption always becomes 1 below.
        // The method returns true when the post is already liked or a like was sent, and false
        // only when no adapter exists.
        if (item.isLiked) { // 图贴已经被喜欢
            return true;
        }
        currentLikeItem = item;
        if (item.isLiked) {
            currentLikeOption = 0;
        } else {
            currentLikeOption = 1;
        }
        if (mPicflowAdapter != null) {
            mPicflowAdapter.updateLikeOpt(item.id, !item.isLiked);
            PicFlowRoot pRoot = mPicflowAdapter.getPicFlowRoot();
            mFlowInfoFragment.changeCount(pRoot.offset, pRoot.pageNo);
            long beAckId = -1L;
            if (!TextUtils.isEmpty(item.beAckId)) {
                beAckId = Long.parseLong(item.beAckId);
            }
            UserManager.getUserMvMgr().requestLike(UserManager.getUserInfoMgr().getCurrentUserId(),
                    beAckId, item.id, item.isLiked);
            return true;
        }
        return false;
    }

    @Override
    public void onUserIconClickListener(PicFlowInfo item, int position, View v) {

    }

    @Override
    public void onMoreBtnClickListener(PicFlowInfo item, int position, View v) {
        if (mPicflowAdapter != null) {
            if (ProfileUtils.isSelf(mCurrentUserId)) {
                if (currentDelItem == null) {
                    currentDelItem = item;
                    currentDelPosition = position;
                    showDeleteMenu(true, true);
                }
            } else {
                if (currentReportItem == null) {
                    currentReportItem = item;
                    currentReportPosition = position;
                    showReportMenu(true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Detaches both observers, sends sendPicShowNum with 0L for the logged-in user, then
        // releases the adapter. Setting the adapter to null makes pending pager and delayed
        // callbacks stop at their null checks.
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PICFLOW, picFlowObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_COMMENT, commentObserver);
        UserManager.getUserMvMgr().sendPicShowNum(UserManager.getUserInfoMgr().getCurrentUserId(), 0L);
        if (mPicflowAdapter != null) {
            mPicflowAdapter.release();
            mPicflowAdapter = null;
        }
        super.onDestroy();
    }

    /**
     * Sets the parent fragment that receives the count updates and answers isUIActive.
     */
    public void setFlowInfoFragment(PicFlowInfoFragment fragment) {
        mFlowInfoFragment = fragment;
    }
}
