/*
 * Shows the download page's two list groups in an expandable list: group 0 holds the active
 * download tasks and group 1 the songs in the finished-download list. onHeaderViewsCreated builds
 * the two group headers, and onViewInflated builds the footer and an adapter fed by initData.
 * Every later change arrives through observers registered in onCreate or through clicks, and ends
 * in resetDataAndNotify, which rebuilds both groups, the footer and the parent's tips. The parent
 * KwDownloadFragment must be handed in through newInstance before the views are inflated;
 * onDestroy clears it, and from then on resets do nothing.
 */
package cn.zenrevik.ui.mine.download;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.menu.DownloadItemMenuController;
import cn.zenrevik.ui.menu.MusicOptionHelper;
import cn.zenrevik.ui.mine.personal.IFillFooterView;
import cn.zenrevik.ui.mine.utils.AdapterUtils;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.personal.MinePersonalModule;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import app.log.BehaviorLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.KwPayObserver;
import app.core.mod.observer.adapter.KwPayObserverAdapter;
import app.core.mod.observer.adapter.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.vip.charge.MusicChargeUtils;
import app.vip.charge.DownloadVipHelper;
import app.vip.charge.PayConstants;

import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as click listener for both headers and the popup menu items, as dismiss listener for that
 * popup, as the callback when the song options menu deletes a song, and as footer filler for
 * MinePersonalModule.
 */
public class KwMusicDownloadFragment extends KwDownloadItemFragment implements View.OnClickListener, PopupWindow.OnDismissListener, DownloadItemMenuController.IMusicListChangedListener, IFillFooterView {

    /**
     * Both headers come from one layout and share child ids (rlMore, rlArrow, ivArrow), so each
     * view is tagged 0 for the downloading header or 1 for the downloaded header, and onClick
     * branches on that tag.
     */
    private View vHeaderDownloadingMore;
    private View vHeaderDownloadedMore;
    private View vHeaderDownloadingArrow;
    private View vHeaderDownloadedArrow;
    private ImageView ivHeaderDownloadingArrow;
    private ImageView ivHeaderDownloadedMore;
    private ImageView ivHeaderDownloadedArrow;
    private TextView tvHeaderDownloading;
    private TextView tvHeaderDownloaded;

    /**
     * Parent page, kept in a plain field set only by newInstance rather than in the arguments
     * Bundle; used for its download and VIP tips and set to null in onDestroy.
     */
    private KwDownloadFragment mDownloadFragment;

    /**
     * Non-null only while the popup is showing: showMenu creates it only when it is null, and
     * onDismiss sets it back to null, so at most one popup exists at a time.
     */
    private PopupWindow menuWindow;

    private TextView textTip;
    /**
     * Built in onViewInflated, so it stays null until the views exist; onStart checks for that
     * before calling it.
     */
    private MinePersonalModule module;
    private ViewGroup localFooter;

    /**
     * Group and child of the song whose options menu was last opened, packed as (group << 8) |
     * child and handed to the menu controller.
     */
    private int mCurrentMusicMenuPosition;
    /**
     * Created lazily on the first options click for a finished song, then reused, with only its
     * song and position updated.
     */
    private MusicOptionHelper mMusicOptionHelper;

    /**
     * The parent reference is assigned straight to the new fragment; onViewInflated and the
     * observers call into it, so a fragment made any other way fails there.
     */
    public static KwMusicDownloadFragment newInstance(KwDownloadFragment target) {
        KwMusicDownloadFragment fragment = new KwMusicDownloadFragment();
        fragment.mDownloadFragment = target;
        return fragment;
    }

    @Override
    protected View onHeaderViewsCreated(LayoutInflater inflater, @Nullable ViewGroup container,
                                        @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the base class places the returned header view
        // itself.
        View headers = inflater.inflate(R.layout.fragment_download_headers, container, false);

        //正在下载
        mDownloadingHeader = headers.findViewById(R.id.mDownloadingHeader);
        // The header and its more and arrow children all get tag 0, so a click on any of them is
        // routed to the downloading group's actions.
        mDownloadingHeader.setTag(0);
        mDownloadingHeader.setOnClickListener(this);

        // Both headers get the same list background; only the spacer visibility differs between
        // them.
        DrawableUtils.setDrawableRes(mDownloadingHeader.findViewById(R.id.vGroupContent), R.drawable.bg_mine_list);

        View vSpaceDown = mDownloadingHeader.findViewById(R.id.vSpace);
        // The top header has no spacer, while the downloaded header shows it (set to VISIBLE just
        // below) to separate the two sections.
        vSpaceDown.setVisibility(View.GONE);

        tvHeaderDownloading = (TextView) mDownloadingHeader.findViewById(R.id.tvTitle);

        vHeaderDownloadingMore = mDownloadingHeader.findViewById(R.id.rlMore);
        vHeaderDownloadingMore.setTag(0);
        vHeaderDownloadingMore.setOnClickListener(this);

        vHeaderDownloadingArrow = mDownloadingHeader.findViewById(R.id.rlArrow);
        vHeaderDownloadingArrow.setTag(0);
        vHeaderDownloadingArrow.setOnClickListener(this);

        ivHeaderDownloadingArrow = (ImageView) mDownloadingHeader.findViewById(R.id.ivArrow);

        //已下载
        mDownloadedHeader = headers.findViewById(R.id.mDownloadedHeader);
        mDownloadedHeader.setTag(1);
        mDownloadedHeader.setOnClickListener(this);
        DrawableUtils.setDrawableRes(mDownloadedHeader.findViewById(R.id.vGroupContent), R.drawable.bg_mine_list);
        View vSpaceUp = mDownloadedHeader.findViewById(R.id.vSpace);
        vSpaceUp.setVisibility(View.VISIBLE);
        tvHeaderDownloaded = (TextView) mDownloadedHeader.findViewById(R.id.tvTitle);

        vHeaderDownloadedMore = mDownloadedHeader.findViewById(R.id.rlMore);
        vHeaderDownloadedMore.setTag(1);
        vHeaderDownloadedMore.setOnClickListener(this);

        // On the downloaded header the "more" slot shows a random-play icon and the arrow slot a
        // batch icon, matching what onClick does for tag 1: play all, or open the batch page.
        ivHeaderDownloadedMore = (ImageView) mDownloadedHeader.findViewById(R.id.ivMore);
        DrawableUtils.setDrawableRes(ivHeaderDownloadedMore, R.drawable.download_action_random);

        vHeaderDownloadedArrow = mDownloadedHeader.findViewById(R.id.rlArrow);
        vHeaderDownloadedArrow.setTag(1);
        vHeaderDownloadedArrow.setOnClickListener(this);

        ivHeaderDownloadedArrow = (ImageView) mDownloadedHeader.findViewById(R.id.ivArrow);
        DrawableUtils.setDrawableRes(ivHeaderDownloadedArrow, R.drawable.download_action_batch);

        return headers;
    }

    @Override
    protected KwDownloadItemAdapter onViewInflated() {
        module = new MinePersonalModule(getActivity(), 2, this);

        //添加底部
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        // Inflated with a null parent and added as a list footer before the adapter is created and
        // returned, so the footer is in place when the list first draws.
        localFooter = (ViewGroup) mInflater.inflate(R.layout.downloaded_foot_tip, null);
        textTip = (TextView) localFooter.findViewById(R.id.downloaded_count_tip);
        module.addFootMineModule(localFooter);
        mExpandableListView.addFooterView(localFooter);

        // initData supplies the two groups in order, so adapter group 0 is the task list and group
        // 1 the finished songs.
        mAdapter = new KwMusicDownloadItemAdapter(getActivity(), initData());

        // Must come after textTip is looked up above, since refreshFooter writes to it.
        refreshFooter();

        // Resets the parent's download tip with no task, which is also what resetDataAndNotify
        // does when no tasks remain.
        mDownloadFragment.refreshAccDownloadTip(null, false);
        return mAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opening this page clears the stored count of newly added downloads and the new-item flag
        // for the top panel.
        ConfigStore.putInt("download", "download_add_count", 0, true);
        ConfigStore.putBoolean("toppanelnew", "top_panel_new", false, true);

        // The three observer fields are initialised before onCreate runs, so they are non-null
        // here; onDestroy unregisters the same four, and the fragment itself receives download
        // events through the base class.
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_DOWNLOAD, this);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_LIST, listObserver);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_KWPAY, kwPayObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs before the parent reference is dropped; it clears the param of every task the
        // download manager still holds.
        cleanDownloadTaskParam();
        // After this, resetDataAndNotify returns without doing anything, so late observer events
        // cannot touch the parent.
        mDownloadFragment = null;
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_DOWNLOAD, this);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_LIST, listObserver);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_KWPAY, kwPayObserver);
    }

    @Override
    public void onClick(View v) {
        // Header and arrow clicks share one branch because the tag, not the id, tells which group
        // they belong to.
        switch (v.getId()) {
            case R.id.mDownloadedHeader:
            case R.id.mDownloadingHeader:
            case R.id.rlArrow:
                // Tag 0 toggles group 0; when expanding, setSelectedGroup scrolls the list to that
                // group, and the arrow icon is switched to match the new state.
                if ((Integer) v.getTag() == 0) {
                    if (mExpandableListView.isGroupExpanded(0)) {
                        mExpandableListView.collapseGroup(0);
                        DrawableUtils.setDrawableRes(ivHeaderDownloadingArrow, R.drawable.download_action_arrow_close);
                    } else {
                        mExpandableListView.expandGroup(0);
                        mExpandableListView.setSelectedGroup(0);
                        DrawableUtils.setDrawableRes(ivHeaderDownloadingArrow, R.drawable.download_action_arrow_open);
                    }

                } else if ((Integer) v.getTag() == 1) {
                    //批量下载
                    MusicList list = UserManager.getMusicListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
                    // Records where the batch page was opened from before jumping to it with the
                    // finished-download list.
                    ActivityHelper.recordBatchFrom(getActivity(), list.getType().getTypeName());
                    JumperUtils.JumpToBatch(list, false, false, false, false, null);
                }
                break;
            case R.id.rlMore:
                // On the downloading header "more" opens the pause/clear popup; on the downloaded
                // header it plays all finished songs.
                if ((Integer) v.getTag() == 0) {
                    showMenu(v);
                } else if ((Integer) v.getTag() == 1) {
                    //播放全部已下载歌曲
                    SdcardUtil.runWithSdcard(new SdcardUtil.SdcardListener() {
                        @Override
                        public void onSdcardAvailable() {
                            MusicList list = UserManager.getMusicListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
                            ActivityHelper.recordPlayAllFrom(getActivity(), list.getType().getTypeName());
                            ActivityHelper.recordPlayFrom(getActivity(), list.getType().getTypeName());
                            List<Music> tempList = list.toList();

                            // Restricted songs are removed from the copy returned by toList; if
                            // none remain, a dialog says nothing can be played and playback is not
                            // started.
                            DownloadVipHelper.removeRestrictedMusic(tempList);

                            if (tempList.isEmpty()) {
                                UIUtils.showNoCanPlayDialog();
                                return;
                            }

                            // No starting song is given, and play mode 3 is passed for the whole
                            // list.
                            TemporaryPlayUtils.playLocalMusic(null, tempList, 3, list.getDefaultLsrc());

                        }

                        @Override
                        public void onSdcardUnavailable(String errMsg) {
                        }
                    });
                }
                break;
            case R.id.tvPauseOrStartAll:
                // menuWindow is non-null only while the popup is open, so these items act only
                // from a showing menu.
                if (menuWindow != null) {
                    // isPauseAll is true when any task is downloading, so that case pauses every
                    // task; otherwise all tasks are started, but only after the Wi-Fi limit dialog
                    // and the download directory check both pass.
                    if (isPauseAll()) {
                        UserManager.getDownloadMgr().pauseAllTasks(false);
                    } else {
                        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                            @Override
                            public void onClickConnnet() {
                                AppPathProvider.checkSdcard(new AppPathProvider.SdcardCallback() {
                                    @Override
                                    public void onSdcardAvailable(boolean isFree, String path) {
                                        UserManager.getDownloadMgr().startAllTasks(true);
                                    }

                                    @Override
                                    public void onSdcardUnavailable(int errCode) {
                                        // Each of the three known error codes shows its own toast;
                                        // any other code shows nothing.
                                        switch (errCode) {
                                            case 11:
                                                ToastUtils.show("下载目录空间不足");
                                                break;
                                            case 12:
                                                ToastUtils.show("下载目录不可用");
                                                break;
                                            case 13:
                                                ToastUtils.show("下载目录不存在");
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        });
                    }
                    // Dismissing calls onDismiss, which restores window opacity and clears
                    // menuWindow.
                    menuWindow.dismiss();
                }
                break;
            case R.id.tvClearAll:
                if (menuWindow != null) {
                    // Deletion happens only when the OK button is pressed; the popup closes right
                    // away whichever button is chosen.
                    KwDialog dialog = new KwDialog(getActivity(), -1);
                    dialog.setOnlyTitle("确定要清空下载任务吗？");
                    dialog.setCancelBtn("取消", null);
                    dialog.setOkBtn("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserManager.getDownloadMgr().deleteAllTasks();
                            ToastUtils.show("清空成功");
                            // The adapter holds a copy of the task list (see initData), so it must
                            // be rebuilt after tasks are deleted.
                            resetDataAndNotify();
                        }
                    });
                    dialog.show();
                    menuWindow.dismiss();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onChildOptClick(int groupPosition, int childPosition, int optType) {
        if (optType == 2) {//删除任务
            if (groupPosition == 0) {
                List<DownloadTask> list = (List<DownloadTask>) mAdapter.getGroup(groupPosition).getDatas();
                // Guards against a position that no longer exists, for example when a task
                // finished and the list shrank before this click arrived.
                if (list == null || list.size() <= childPosition) {
                    return;
                }

                DownloadTask task = list.get(childPosition);

                UserManager.getDownloadMgr().deleteTask(task);

                // Rebuilds both groups because the deleted task is still in the adapter's copy.
                resetDataAndNotify();
            }
        } else if (optType == 1) {//开始或暂停任务
            if (groupPosition == 0) {
                List<DownloadTask> list = (List<DownloadTask>) mAdapter.getGroup(groupPosition).getDatas();
                if (list == null || list.size() <= childPosition) {
                    return;
                }

                final DownloadTask task = list.get(childPosition);

                // Waiting or Downloading pauses the task; Paused, NoFree or Failed restarts it;
                // any other state does nothing.
                switch (task.state) {
                    case Waiting:
                    case Downloading:
                        UserManager.getDownloadMgr().pauseTask(task);
                        break;
                    case Paused:
                    case NoFree:
                    case Failed:
                        // Restarting goes through the same Wi-Fi limit dialog and directory check
                        // as "start all"; task is final so the nested callbacks can use it.
                        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                            @Override
                            public void onClickConnnet() {
                                AppPathProvider.checkSdcard(new AppPathProvider.SdcardCallback() {
                                    @Override
                                    public void onSdcardAvailable(boolean isFree, String path) {
                                        UserManager.getDownloadMgr().startTask(task, true);
                                    }

                                    @Override
                                    public void onSdcardUnavailable(int errCode) {
                                        switch (errCode) {
                                            case 11:
                                                ToastUtils.show("下载目录空间不足");
                                                break;
                                            case 12:
                                                ToastUtils.show("下载目录不可用");
                                                break;
                                            case 13:
                                                ToastUtils.show("下载目录不存在");
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        });
                        break;

                }
            } else if (groupPosition == 1) {
                //播放本地歌曲

                SdcardUtil.runWithSdcard(new SdcardUtil.SdcardListener() {
                    @Override
                    public void onSdcardAvailable() {

                        // The finished list is fetched inside the callback, so the SD card check
                        // passes before any list work is done.
                        MusicList list = UserManager.getMusicListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
                        List<Music> tempList = (List<Music>) mAdapter.getGroup(groupPosition).getDatas();
                        if (tempList == null || tempList.size() <= childPosition) {
                            return;
                        }

                        final Music localMusic = tempList.get(childPosition);
                        // The missing-file dialogs run only when a download proxy exists and
                        // reports no local file for this song; with no proxy, the song goes
                        // straight to the purchase check and playback below.
                        if (ServiceMgr.getDownloadProxy() != null && !ServiceMgr.getDownloadProxy().syncCheckHasLocalFile(localMusic, DownloadProxy.Quality.Q_AUTO)) {

                            // A scanned song has no download to repeat, so its dialog only offers
                            // removal, calling deleteLocalMusic with false where the non-scanned
                            // branch passes true.
                            if (localMusic.isScanned()) {
                                UIUtils.showSimpleDialog("本地文件已不存在，是否移除此歌曲？此歌曲为扫描歌曲", "移除", new UIUtils.SimpleDialogListener() {
                                    @Override
                                    public void onOKClick() {
                                        List<Music> musics = new ArrayList<Music>();
                                        musics.add(localMusic);
                                        UserManager.getLocalMusicMgr().deleteLocalMusic(list, musics, false);
                                        resetDataAndNotify();
                                    }
                                });
                            } else {
                                UIUtils.showSimpleDialog("提示", "本地文件已不存在，是否重新下载？", "重新下载", "移出列表", new UIUtils.SimpleDialogListener() {
                                    @Override
                                    public void onOKClick() {
                                        if (localMusic != null && localMusic.noCopyright) {
                                            UIUtils.showNoCopyrightDialog();
                                        } else {
                                            MineUtility.downloadMusic(localMusic, false);
                                        }
                                    }
                                }, new UIUtils.SimpleDialogListener() {
                                    @Override
                                    public void onOKClick() {
                                        // If the finished list counts as local, the song is
                                        // removed through the local music manager and the groups
                                        // are rebuilt; otherwise ListHelp.deleteRelatedMusic
                                        // removes it and no rebuild happens here.
                                        if (ListHelp.isLocal(list.getType())) {
                                            List<Music> musics = new ArrayList<Music>();
                                            musics.add(localMusic);
                                            UserManager.getLocalMusicMgr().deleteLocalMusic(list, musics, true);
                                            resetDataAndNotify();
                                        } else {
                                            ListHelp.deleteRelatedMusic(localMusic);
                                        }
                                    }
                                });
                            }
                        } else {
                            // The file exists; a song that fails the download-permission check
                            // opens the repay flow instead of playing.
                            if (!DownloadVipHelper.isMusicDownloadable(localMusic)) {
                                DownloadVipHelper.repaySingleSong(localMusic);
                            } else {
                                playMusic(localMusic, list);
                            }
                        }
                    }

                    @Override
                    public void onSdcardUnavailable(String errMsg) {

                    }
                });

            }
        } else if (optType == 3) {
            // 高 8 位之上为分组位置，低 8 位为子项位置
            mCurrentMusicMenuPosition = (groupPosition << 8 | childPosition);
            // Example: group 1, child 5 packs to (1 << 8) | 5 = 261. The value is stored for any
            // group, but a menu opens only for finished songs in group 1.
            if (groupPosition == 1) {
                List<Music> list = (List<Music>) mAdapter.getGroup(groupPosition).getDatas();
                if (list == null || list.size() <= childPosition) {
                    return;
                }
                final Music music = list.get(childPosition);

                // The first call binds a controller to this adapter, the packed position and this
                // fragment as delete listener; later calls only swap in the song and position.
                if (mMusicOptionHelper == null) {
                    DownloadItemMenuController mMusicMenuController = new DownloadItemMenuController(mAdapter, mCurrentMusicMenuPosition, this);
                    mMusicOptionHelper = new MusicOptionHelper(music, mMusicMenuController);
                } else {
                    mMusicOptionHelper.updateMusicMenuController(music, mCurrentMusicMenuPosition);
                }
                mMusicOptionHelper.showMenu(null, false);
            }
        }
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.6 dimming applied in showMenu, and clearing menuWindow lets the next
        // showMenu build a new popup.
        WindowManager.LayoutParams lp = MainActivity.getInstance().getWindow().getAttributes();
        lp.alpha = 1.0f;
        MainActivity.getInstance().getWindow().setAttributes(lp);
        menuWindow = null;
    }

    @Override
    public void onMusicDeleted() {
        // Called after the options menu deletes a song, so the groups and footer are rebuilt.
        resetDataAndNotify();
    }

    @Override
    public void IDownloadObserver_OnProgressChanged(DownloadTask downloadTask) {
        // After the base class handles the progress, the parent's download tip is refreshed with
        // this task and its VIP tips are updated.
        super.IDownloadObserver_OnProgressChanged(downloadTask);
        mDownloadFragment.refreshAccDownloadTip(downloadTask, true);
        mDownloadFragment.refreshVipTips();
    }

    @Override
    public void IDownloadObserver_OnStateChanged(DownloadTask downloadTask) {
        // A finished task moves from group 0 to group 1, so both groups are rebuilt; all other
        // state changes go to the base class.
        if (downloadTask.state == DownloadState.Finished) {
            resetDataAndNotify();
        } else {
            super.IDownloadObserver_OnStateChanged(downloadTask);
        }
    }

    @Override
    public void onGroupChanged(int groupPosition, KwDownloadItemBean itemBean) {
        // The suffix is "(n)" only when the group has items, e.g. 3 tasks give "(3)" after the
        // title; an empty group gets the bare title.
        StringBuilder builder = new StringBuilder();
        if (itemBean.getDatas() != null && itemBean.getDatas().size() > 0) {
            builder.append("(").append(itemBean.getDatas().size()).append(")");
        }
        if (groupPosition == 0) {
            // An empty downloading group keeps the more button's space (INVISIBLE), while an empty
            // downloaded group removes both the more and arrow buttons (GONE).
            vHeaderDownloadingMore.setVisibility(TextUtils.isEmpty(builder.toString()) ? View.INVISIBLE : View.VISIBLE);
            builder.insert(0, "正在下载");
            tvHeaderDownloading.setText(builder.toString());
        } else if (groupPosition == 1) {

            if (!TextUtils.isEmpty(builder.toString())) {
                vHeaderDownloadedMore.setVisibility(View.VISIBLE);
                vHeaderDownloadedArrow.setVisibility(View.VISIBLE);
            } else {
                vHeaderDownloadedMore.setVisibility(View.GONE);
                vHeaderDownloadedArrow.setVisibility(View.GONE);
            }
            builder.insert(0, "已下载");
            tvHeaderDownloaded.setText(builder.toString());
        }
    }

    @Override
    public void onGroupOptClick(int groupPosition, int childPosition, int optType) {
        // Same actions as the header clicks: 1 toggles group 0 and its arrow icon, 4 opens the
        // batch page, 5 plays all finished songs.
        if (optType == 1) {
            if (mExpandableListView.isGroupExpanded(0)) {
                mExpandableListView.collapseGroup(0);

                DrawableUtils.setDrawableRes(ivHeaderDownloadingArrow, R.drawable.download_action_arrow_close);
            } else {
                mExpandableListView.expandGroup(0);
                mExpandableListView.setSelectedGroup(0);

                DrawableUtils.setDrawableRes(ivHeaderDownloadingArrow, R.drawable.download_action_arrow_open);
            }
        } else if (optType == 4) {
            //批量下载
            MusicList list = UserManager.getMusicListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
            ActivityHelper.recordBatchFrom(getActivity(), list.getType().getTypeName());
            JumperUtils.JumpToBatch(list, false, false, false, false, null);
        } else if (optType == 5) {

            MusicList list = UserManager.getMusicListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
            ActivityHelper.recordPlayAllFrom(getActivity(), list.getType().getTypeName());
            ActivityHelper.recordPlayFrom(getActivity(), list.getType().getTypeName());
            // Unlike the header's play-all, this passes the full finished list with play mode 3,
            // with no SD card check and no empty check.
            TemporaryPlayUtils.playLocalMusic(null, list.toList(), 3, list.getDefaultLsrc());
        }
    }

    /**
     * Every play, pause, resume or current-list change redraws the rows; mAdapter is null until
     * onViewInflated runs.
     */
    protected PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_Pause() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Continue() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void IPlayControlObserver_Play() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Any music change reported by the list observer rebuilds both groups, whichever list key it
     * is for.
     */
    private ListObserver listObserver = new ListObserver() {

        @Override
        public void IListObserver_updateMusic(String listKey, List<Music> addMusicList, List<Music> deleteMusicList) {
            resetDataAndNotify();
        }
    };

    /**
     * A successful VIP or song purchase rebuilds the groups so the rows reflect the new purchase
     * state.
     */
    private KwPayObserver kwPayObserver = new KwPayObserverAdapter() {

        @Override
        public void IKwPay_BuyVip_Success(String msg) {
            resetDataAndNotify();
        }

        @Override
        public void IKwPay_BuyMusics_Success(List<Music> list, String subJson, PayConstants.UsageKind kind, boolean showIssueDate) {
            resetDataAndNotify();
        }
    };

    /**
     * Does nothing until both the adapter and the parent exist, and nothing after onDestroy;
     * otherwise it builds fresh group data, refreshes the footer, resets the parent's download tip
     * only when no tasks remain, and always refreshes the VIP tips.
     */
    private void resetDataAndNotify() {
        if (mAdapter != null && mDownloadFragment != null) {
            List<KwDownloadItemBean> datas = initData();
            mAdapter.setDatas(datas);
            mAdapter.notifyDataSetChanged();
            refreshFooter();
            List<DownloadTask> temp = UserManager.getDownloadMgr().getAllTasks();
            if (temp == null || temp.isEmpty()) {
                mDownloadFragment.refreshAccDownloadTip(null, false);
            }
            mDownloadFragment.refreshVipTips();
        }
    }

    private void refreshFooter() {

        // The footer shows the song count and the summed fileSize of the finished list; e.g. two
        // songs of 3,000,000 and 4,000,000 give 7,000,000 for formatSize. An empty or missing list
        // hides it.
        MusicList downloadFinishList = UserManager.getMusicListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);

        if (downloadFinishList == null || downloadFinishList.isEmpty()) {
            textTip.setText("");

            textTip.setVisibility(View.GONE);
        } else {
            int size = downloadFinishList.size();
            int totalSize = 0;
            for (int i = 0; i < size; i++) {
                Music temp = downloadFinishList.get(i);

                totalSize += temp.fileSize;
            }

            textTip.setText(size + "首歌曲 " + AdapterUtils.formatSize(totalSize));
            textTip.setVisibility(View.VISIBLE);
        }
    }

    private void playMusic(Music music, MusicList playList) {
        ActivityHelper.recordPlayFrom(getActivity(), playList.getType().getTypeName());
        // For the listed list types, a song with no file path borrows filePath, fileSize and
        // format from the first equal song in "local.all", so it can play from that file.
        if (TextUtils.isEmpty(music.filePath) && ((playList.getType() == ListType.LIST_DEFAULT)
                || (playList.getType() == ListType.LIST_MY_FAVORITE)
                || (playList.getType() == ListType.LIST_RECENTLY_PLAY)
                || (playList.getType() == ListType.LIST_PC_DEFAULT)
                || (playList.getType() == ListType.LIST_USER_CREATE))) {
            MusicList localMusicList = UserManager.getMusicListMgr().getList("local.all");
            if (localMusicList != null) {
                for (Music localMusic : localMusicList) {
                    if (localMusic.equalsMusic(music)) {
                        music.filePath = localMusic.filePath;
                        music.fileSize = localMusic.fileSize;
                        music.format = localMusic.format;
                        break;
                    }
                }
            }

        }
        String lsrc = playList.getDefaultLsrc();
        // The from label, list source plus "->" plus song name, is used for online playback and
        // for the behaviour log.
        String from = lsrc + "->" + music.name;
        // Without a local or cached file the song plays online with the whole list; otherwise it
        // plays locally in the player's current mode, with restricted songs removed only when the
        // list is the finished-download list.
        if (!MusicChargeUtils.hasLocalOrCacheFile(music)) {
            TemporaryPlayUtils.playOnlineMusic(getActivity(), music, playList.toList(), from, lsrc, null);
        } else {
            List<Music> list = playList.toList();
            if (playList.getType() == ListType.LIST_DOWNLOAD_FINISHED) {
                DownloadVipHelper.removeRestrictedMusic(list);
            }
            TemporaryPlayUtils.playLocalMusic(music, list, UserManager.getPlayerMgr().getPlayMode(), lsrc);

        }
        BehaviorLogger.logBehavior("PLAY", 2, from, music.rid, music.name, "");
        // Only for a local album list does playback also open the play page.
        if (playList.getType() == ListType.LIST_LOCAL_ALBUM) {
            ActivityHelper.openPlayPage(getActivity());
        }
    }

    /**
     * Clears param on every task the download manager holds; runs from onDestroy.
     */
    private void cleanDownloadTaskParam() {
        List<DownloadTask> tempList = UserManager.getDownloadMgr().getAllTasks();
        if (tempList != null && !tempList.isEmpty()) {
            int count = tempList.size();
            for (int i = 0; i < count; i++) {
                DownloadTask temp = tempList.get(i);
                temp.param = null;
            }
        }
    }

    /**
     * Does nothing while a popup is already showing; the first item reads "pause all" or "start
     * all" according to isPauseAll when the popup is built, and the window stays dimmed to 0.6
     * until onDismiss.
     */
    private void showMenu(View v) {
        if (menuWindow == null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View menu = inflater.inflate(R.layout.download_menu, null);

            TextView tvPauseOrStartAll = (TextView) menu.findViewById(R.id.tvPauseOrStartAll);
            tvPauseOrStartAll.setOnClickListener(this);
            if (isPauseAll()) {
                tvPauseOrStartAll.setText("全部暂停");
            } else {
                tvPauseOrStartAll.setText("全部开始");
            }

            TextView tvClearAll = (TextView) menu.findViewById(R.id.tvClearAll);
            tvClearAll.setOnClickListener(this);

            menuWindow = new PopupWindow(menu, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable with a background drawable set, so a tap outside or
            // the back key dismisses the popup and onDismiss runs.
            menuWindow.setFocusable(true);
            menuWindow.setOutsideTouchable(true);
            menuWindow.setOnDismissListener(this);
            WindowManager.LayoutParams lp = MainActivity.getInstance().getWindow().getAttributes();
            lp.alpha = 0.6f;
            MainActivity.getInstance().getWindow().setAttributes(lp);
            menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            menuWindow.setBackgroundDrawable(new BitmapDrawable());
            menuWindow.setAnimationStyle(R.style.KwPopupAnimation);
            // 83 = Gravity.BOTTOM | Gravity.LEFT
            menuWindow.showAtLocation(v, 83, 0, 0);
        }
    }

    /**
     * True as soon as one task is Downloading; tasks that are only Waiting, Paused or Failed do
     * not count, and a null or empty task list gives false.
     */
    private boolean isPauseAll() {
        List<DownloadTask> list = UserManager.getDownloadMgr().getAllTasks();
        if (list == null || list.isEmpty()) {
            return false;
        }
        boolean pauseAll = false;
        for (DownloadTask task : list) {
            if (task.state == DownloadState.Downloading) {
                pauseAll = true;
                break;
            }
        }
        return pauseAll;
    }


    /**
     * Group order is fixed: index 0 is a new ArrayList copy of all download tasks, index 1 the
     * finished list plus its toList; group positions 0 and 1 across the fragment rely on this
     * order.
     */
    private List<KwDownloadItemBean> initData() {
        List<KwDownloadItemBean> datas = new ArrayList<>();
        KwDownloadItemBean downloading = new KwDownloadItemBean<Music>();
        downloading.setType(KwDownloadItemBean.TYPE_DOWNLOADING);

        List<DownloadTask> downloadingTasks = UserManager.getDownloadMgr().getAllTasks();

        downloading.setDatas(new ArrayList<DownloadTask>(downloadingTasks));
        datas.add(downloading);

        KwDownloadItemBean downloaded = new KwDownloadItemBean<Music>();
        downloaded.setType(KwDownloadItemBean.TYPE_DOWNLOADED);

        MusicList downloadFinishList = UserManager.getMusicListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        downloaded.setMusicList(downloadFinishList);
        downloaded.setDatas(downloadFinishList.toList());

        datas.add(downloaded);
        return datas;
    }

    @Override
    public void addNoMsgFootView(View v) {
        //do nothing
    }

    @Override
    public void onStart() {
        // On every start, once the module exists, it is asked to refresh with the same id 2 it was
        // built with.
        super.onStart();
        if (module != null) {
            module.todoRequest(2);
        }
    }

}
