package cn.zenrevik.ui.mine.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.SdCardUtils;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.mod.list.CloudMgrImpl;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.dialog.OnlineDialogUtils;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;
import cn.zenrevik.ui.utils.LoginJumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ILocalMgrObserver;
import app.vip.charge.PayTrackLogger;
import app.vip.charge.MusicChargeManager;

import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class BatchFragment extends MineBaseFragment implements SimpleMusicAdapter.OnSelectCountChangedListener {

    public static final String Tag = "BatchFragment";

    /**
     * These flags are copied into the adapter in onCreateView and read by initView, so they only
     * take effect when set before the view is created.
     */
    public boolean showOrder = false;
    public boolean showTrend = false;
    public boolean isQuKu = false;
    // 是否为扫描歌曲
    public boolean isScan = false;
    // 是否为批量下载
    public boolean isBatchDownload = false;

    private View view;
    /**
     * Each action has a clickable container, a label and a background view; setBtnStateValid and
     * setBtnStateInvalid only change the backgrounds.
     */
    private RelativeLayout addtoBtn, downloadBtn, deleteBtn, playBtn, scanAddBtn, scanAbandonBtn;
    private TextView addtoTv, downloadTv, deleteTv, playTv, scanAddTv, scanAbandonTv;
    private View addtoBg, downloadBg, deleteBg, playBg, scanAddBg, scanAbandonBg;
    private TextView tvSelectInfo;
    private CheckBox mCheckAllTv;

    /**
     * Target list for songs kept after a scan; when null or unnamed, addDeletedMusics adds them
     * only to local.all.
     */
    public MusicList scanList = null;

    /**
     * Set when onCreateView builds the content, so the next Resume takes the else branch and just
     * clears the flag instead of refreshing the adapter.
     */
    private boolean isInit = false;

    @Override
    public void Resume() {
        super.Resume();
        // On later resumes the adapter is refreshed to pick up changes made while away; the else
        // branch also runs when the adapter is null, which only resets the flag.
        if (!isInit && musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        } else {
            isInit = false;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_mine_batch, container, false);
        // The adapter is set up before the null check below, so it is configured even when no list
        // has been supplied.
        this.musicAdapter.setSelectionMode(true);
        this.musicAdapter.setOnSelectCountChangedListener(this);

        musicAdapter.isQuKu = isQuKu;
        musicAdapter.isBatch = true;
        musicAdapter.showOrder = showOrder;
        musicAdapter.showTrend = showTrend;
        // Batch download starts with every row checked, which the initial counts below rely on.
        musicAdapter.isChecked = isBatchDownload;

        // Without a list the bare layout is returned with no buttons wired; the button helpers
        // check addtoTv and return early in that case.
        if (musicList == null) {
            return view;
        }
        isInit = true;
        initView(this.view);
        initMusicData();

        // The initial state matches the adapter: in batch download with 12 songs all are selected
        // and the text reads 已选12/12首歌曲; otherwise it reads 已选0/12首歌曲 and the buttons are greyed.
        if (isBatchDownload) {
            setBtnStateValid();
            updateSelectText(musicAdapter.getCount(), musicAdapter.getCount());

        } else {
            setBtnStateInvalid();
            updateSelectText(musicAdapter.getCount(), 0);
        }
        return this.view;
    }

    private void initView(View v) {
        KwTitleBar mineHeader = (KwTitleBar) v.findViewById(R.id.mine_header);
        // 设置当前列表的名字
        mineHeader.setMainTitle(musicList.getShowName()).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                UIUtils.slideOut(getSwipeBackLayout());
            }
        });
        // One listener instance serves all six action buttons and tells them apart by view id.
        BatchClickListener batchListener = new BatchClickListener();
        addtoBtn = (RelativeLayout) v.findViewById(R.id.btn_mine_batch_addto);
        addtoTv = (TextView) v.findViewById(R.id.tv_mine_batch_addto);
        addtoBg = v.findViewById(R.id.bg_mine_batch_addto);
        addtoBtn.setOnClickListener(batchListener); // 添加至

        downloadBtn = (RelativeLayout) v.findViewById(R.id.btn_mine_batch_download);
        downloadBg = v.findViewById(R.id.bg_mine_batch_download);
        downloadTv = (TextView) v.findViewById(R.id.tv_mine_batch_download);
        downloadBtn.setOnClickListener(batchListener); // 下载

        deleteBtn = (RelativeLayout) v.findViewById(R.id.btn_mine_batch_delete);
        deleteBg = v.findViewById(R.id.bg_mine_batch_delete);
        deleteTv = (TextView) v.findViewById(R.id.tv_mine_batch_delete);
        deleteBtn.setOnClickListener(batchListener); // 删除

        playBtn = (RelativeLayout) v.findViewById(R.id.btn_mine_batch_play);
        playBg = v.findViewById(R.id.bg_mine_batch_play);
        playTv = (TextView) v.findViewById(R.id.tv_mine_batch_play);
        playBtn.setOnClickListener(batchListener); // 播放

        scanAddBtn = (RelativeLayout) v.findViewById(R.id.btn_scan_add);
        scanAddBg = v.findViewById(R.id.bg_scan_add);
        scanAddTv = (TextView) v.findViewById(R.id.tv_scan_add);
        scanAddBtn.setOnClickListener(batchListener); // 添加

        scanAbandonBtn = (RelativeLayout) v.findViewById(R.id.btn_scan_abandon);
        scanAbandonBg = v.findViewById(R.id.bg_scan_abandon);
        scanAbandonTv = (TextView) v.findViewById(R.id.tv_scan_abandon);
        scanAbandonBtn.setOnClickListener(batchListener); // 舍弃

        mCheckAllTv = (CheckBox) v.findViewById(R.id.cb_check_all);// 全选
        // Starts checked in batch download mode to match the rows the adapter has already checked.
        mCheckAllTv.setChecked(this.isBatchDownload);
        mCheckAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick fires the box has already toggled, so isChecked gives the
                // new state; selecting all or none updates the buttons and text here directly.
                CheckBox checkBox = (CheckBox) v;
                musicAdapter.selectAll(checkBox.isChecked());
                if (checkBox.isChecked()) {
                    setBtnStateValid();
                    updateSelectText(musicAdapter.getCount(), musicAdapter.getCount());
                } else {
                    setBtnStateInvalid();
                    updateSelectText(musicAdapter.getCount(), 0);
                }
            }
        });
        tvSelectInfo = (TextView) v.findViewById(R.id.tv_mine_batch_info);
        musicListView = (ListView) v.findViewById(R.id.listview_music);
        musicListView.setAdapter(musicAdapter);

        // Visibility is set in three passes: library versus own list, then scan, then batch
        // download; each later pass hides what it doesn't use, so the last matching flag decides.
        if (isQuKu) {
            deleteBtn.setVisibility(View.GONE);
            playBtn.setVisibility(View.VISIBLE);
        } else {
            if (ListHelp.isDownloadOrLocal(musicList))
                downloadBtn.setVisibility(View.GONE); // 为下载/本地音乐是隐藏下载按钮
            deleteBtn.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.GONE);
        }
        if (isScan) { // 扫描时的显示
            scanAbandonBtn.setVisibility(View.VISIBLE);
            scanAddBtn.setVisibility(View.VISIBLE);

            addtoBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.GONE);
            playBtn.setVisibility(View.GONE);
            // The info row is made visible here only in scan mode.
            v.findViewById(R.id.llyt_mine_batch_info).setVisibility(View.VISIBLE);
        }
        if (isBatchDownload) { // 批量下载
            scanAbandonBtn.setVisibility(View.GONE);
            scanAddBtn.setVisibility(View.GONE);
            addtoBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            playBtn.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.VISIBLE);
        }
    }

    protected class BatchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            List<Music> selectList = musicAdapter.getSelectMusic();
            if (selectList.size() == 0) {
                ToastUtils.show("请选择歌曲");
                return;
            }
            int id = v.getId();
            if (id == R.id.btn_mine_batch_delete) {
                // 删除歌曲不进行版权判断
            } else {
                // Songs flagged noCopyright are dropped; with 5 selected and 2 flagged, the action
                // applies to the remaining 3.
                selectList = filterNoCopyList(selectList);
                if (selectList.size() == 0) {//全部都无版权的话弹无版权的dialog
                    UIUtils.showNoCopyrightDialog();
                    return;
                }
            }
            switch (v.getId()) {
                case R.id.btn_mine_batch_download: // 下载
                    if (selectList.size() == 0) {
                        ToastUtils.show("请选择歌曲");
                        return;
                    }
                    // Downloading with check-all on needs an online login; otherwise the user is
                    // sent to login with a message and nothing is queued.
                    if (mCheckAllTv != null && mCheckAllTv.isChecked()) {
                        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_ONLINE) {
                            LoginJumperUtils.jumpToLoginWithToast(25,
                                    R.string.login_to_download, null);
                            return;
                        }
                    }
                    // On mobile data without a flow proxy the download waits for the user to
                    // confirm in the dialog; the list is held in a final local so the callback can
                    // capture it.
                    if (NetworkStateUtil.isMobileNetwork() && !KwFlowManager.getInstance(getActivity()).isProxying()) {
                        final List<Music> downloadList = selectList;
                        UIUtils.showUsingMobileDownloadDialog(MainActivity.getInstance(), false, false,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        MusicChargeManager.getInstance().downloadMusics(downloadList, -1);
                                    }
                                }, null);
                    } else {
                        MusicChargeManager.getInstance().downloadMusics(selectList, -1);
                    }
                    // Logged with the first remaining song's source tag, which exists because the
                    // list was checked non-empty; the log is sent right after the dialog is shown,
                    // before any confirmation.
                    PayTrackLogger.sendLog(null, selectList.get(0).sourceTag, "DOWNLOAD_CLICK", "BATCH_DOWNLOAD", "");
                    break;
                case R.id.btn_mine_batch_addto: // 添加至列表
                    if (selectList.size() == 0) {
                        ToastUtils.show("请选择歌曲");
                        return;
                    }
                    // The dialog needs a live activity; a missing or finishing one cancels the
                    // action without a message.
                    Activity activity = MainActivity.getInstance();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    OnlineDialogUtils.showAddToPlayListDialog(activity, selectList, true);
                    break;
                case R.id.btn_mine_batch_delete: // 删除所选
                    if (selectList.size() == 0) {
                        ToastUtils.show("请选择歌曲");
                        return;
                    }
                    deleteMusics(selectList);
                    break;
                case R.id.btn_mine_batch_play: // 播放所选
                    if (selectList.size() == 0) {
                        ToastUtils.show("请选择歌曲");
                        return;
                    }
                    // Playback is refused with a message when the SD card is unavailable.
                    if (!SdCardUtils.isSdCardAvailable()) {
                        ToastUtils.show(getActivity().getString(R.string.alert_no_sdcard));
                        return;
                    }
                    MusicChargeManager.getInstance().playMusics(selectList);
                    break;
                case R.id.btn_scan_abandon: // 舍弃所扫到的歌曲
                    // Discard ignores the selection and moves every song of the shown list into
                    // the no-scan list.
                    List<Music> abandonList = musicList.toList();
                    abandonMusics(abandonList);
                    ToastUtils.show("已舍弃" + abandonList.size() + "首歌曲");
                    UIUtils.slideOut(getSwipeBackLayout());
                    break;
                case R.id.btn_scan_add: // 添加所扫描到的歌曲
                    if (selectList == null || selectList.size() == 0) {
                        ToastUtils.show("请选择歌曲");
                        return;
                    }
                    // Selected songs are added to the library and unselected ones go to the
                    // no-scan list, so each scanned song ends up in one of the two.
                    addDeletedMusics(selectList);
                    List<Music> cancelList = musicAdapter.getUnSelectMusic();
                    abandonMusics(cancelList);
                    ToastUtils.show("已添加" + selectList.size() + "首歌曲");
                    final List<Music> finalAddList = selectList;
                    // Local observers get a progress event carrying the added count, tagged
                    // noUpdate.
                    ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_LOCAL,
                            new ObserverCenter.ObserverCallback<ILocalMgrObserver>() {
                                @Override
                                public void call() {
                                    ob.ILocalMgrObserver_OnProgress(0, 0,
                                            finalAddList.size(), "noUpdate");
                                }
                            });
                    UIUtils.slideOut(getSwipeBackLayout());
                    break;
            }
        }

    }

    /**
     * 获取到无版权过滤后的list
     */
    private List<Music> filterNoCopyList(List<Music> selectList) {
        // Builds a new list in input order; the input list is left unchanged.
        List<Music> list = new ArrayList<Music>();
        for (Music music : selectList) {
            if (!music.noCopyright) {
                list.add(music);
            }
        }
        return list;
    }

    /**
     * 设置删除、添加置灰
     */
    private void setBtnStateInvalid() {
        // Returns early when the fragment has no activity or initView has not run, since the
        // background views are only assigned there.
        if (getActivity() == null || addtoTv == null)
            return;
        addtoBg.setEnabled(false);
        downloadBg.setEnabled(false);
        // Besides being disabled, the delete button also switches to a disabled skin drawable; the
        // others only change their enabled state.
        DrawableUtils.setSkinBackground(deleteBg, R.drawable.skin_button_red_stroke_1dp_disabled);
        deleteBg.setEnabled(false);
        playBg.setEnabled(false);
        scanAddBg.setEnabled(false);
        scanAbandonBg.setEnabled(false);
    }

    /**
     * 设置按钮为可触发状态
     */
    private void setBtnStateValid() {
        if (getActivity() == null || addtoTv == null)
            return;
        addtoBg.setEnabled(true);
        downloadBg.setEnabled(true);
        // Restores the normal delete skin.
        DrawableUtils.setSkinBackground(deleteBg, R.drawable.skin_button_red_stroke_1dp);
        deleteBg.setEnabled(true);
        playBg.setEnabled(true);
        scanAddBg.setEnabled(true);
        scanAbandonBg.setEnabled(true);
    }

    private void updateSelectText(int count, int selectCount) {
        // Formats as selected over total, e.g. 3 of 10 gives 已选3/10首歌曲.
        this.tvSelectInfo.setText("已选" + selectCount + "/" + count + "首歌曲");
    }

    @Override
    public void OnMusicSelectCountChanged(int selectCount, int unSelectCount) {
        if (unSelectCount == 0) {
            mCheckAllTv.setChecked(true);
        } else {
            mCheckAllTv.setChecked(false);
        }

        if (selectCount == 0) {
            setBtnStateInvalid();
        } else {
            setBtnStateValid();
        }
        updateSelectText(musicAdapter.getCount(), selectCount);
    }

    /**
     * 删除音乐
     */
    private void deleteMusics(final List<Music> musics) {
        // Name and type are captured now for use in the confirm callback.
        final String listName = musicList.getName();
        final ListType type = musicList.getType();
        boolean isDownload = ListHelp.isDownloadOrLocal(type);
        LayoutInflater inflater = (LayoutInflater) MainActivity.getInstance().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout deleteView = (LinearLayout) inflater.inflate(R.layout.dialog_delete_check, null);
        final CheckBox cb = (CheckBox) deleteView.findViewById(R.id.cb_music_delete);
        final View tx = deleteView.findViewById(R.id.cb_music_delete_text);

        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(R.string.alert_delete_confirm);
        // For downloaded or local lists the dialog shows a delete-file checkbox, pre-checked;
        // other lists get a dialog without content.
        if (isDownload) {
            cb.setVisibility(View.VISIBLE);
            tx.setVisibility(View.VISIBLE);
            cb.setChecked(true);
            dialog.setContentView(deleteView);
        } else {
            dialog.setNoContentView();
        }
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing every song from the default list stores a cleared flag in config, keyed
                // by the app uid when logged out or by the user uid when logged in.
                if (type == ListType.LIST_DEFAULT && musicList.toList().size() == musics.size()) {
                    if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NONE) {
                        ConfigStore.setBoolValue("", "unloginclear" + AppInfo2.getAppUid(), true, false);
                    } else {
                        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                        if (userInfo != null) {
                            ConfigStore
                                    .setBoolValue("", "loginclear" + userInfo.getUid(), true, false);
                        }
                    }
                }
                // The checkbox decides whether downloaded files are removed; its state is read
                // even when it was hidden.
                boolean isDelFile = cb.isChecked();
                // Local and downloaded lists go through the local manager; other lists are edited
                // by name and, when online, synced to the cloud.
                if (ListHelp.isDownloadOrLocal(type)) {
                    UserManager.getLocalMgr().deleteLocalMusic(musicList, musics, isDelFile);
                } else {
                    UserManager.getListMgr().deleteMusic(listName, musics);
                    if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_ONLINE) {
                        CloudMgrImpl.getInstance().synchronize();
                    }
                }
                if (isDelFile) {
                    if (ServiceMgr.getDownloadProxy() != null) {
                        ServiceMgr.getDownloadProxy().deleteDownloadMusic(musics);
                    }
                }
                // In every case the songs are also passed to deleteWifiDownMusic for this list,
                // then the fragment navigates back.
                UserManager.getLocalMgr().deleteWifiDownMusic(musicList, musics);
                ToastUtils.show("删除成功");
                FragmentNavigator.getInstance().back();
            }

        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Adds songs to the local.noscan list, creating that list first if it is absent; a null or
     * empty input does nothing.
     */
    private void abandonMusics(List<Music> musics) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        MusicList list = UserManager.getListMgr().getList("local.noscan");
        if (list == null) {
            UserManager.getListMgr().insertList(ListType.LIST_NO_SCAN, "local.noscan");
        }
        UserManager.getListMgr().insertMusic("local.noscan", musics);
    }

    /**
     * Adds kept scan songs to local.all, and to the scan target list too, resorting local.all with
     * the local manager's current comparator; then removes them from the noscan and delete lists
     * when those exist and updates the playing list.
     */
    private void addDeletedMusics(List<Music> musics) {
        String name = "local.all";
        if (scanList != null && !TextUtils.isEmpty(scanList.getName())) {
            name = scanList.getName();
        }
        // The name check keeps local.all from receiving the songs twice.
        if (!TextUtils.isEmpty(name) && !name.equals("local.all")) {
            UserManager.getListMgr().insertMusic(name, musics);
        }
        UserManager.getListMgr().insertMusic("local.all", musics);
        UserManager.getListMgr().sortMusic("local.all", UserManager.getLocalMgr().getCurrentSortComparator());
        if (UserManager.getListMgr().getList("local.noscan") != null) {
            int count = UserManager.getListMgr().deleteMusicEx("local.noscan", musics);
            AppLogger.logToDebugFile("Scan", "local.noscan列表删除" + count + "首歌曲");
        }
        if (UserManager.getListMgr().getList("local.delete") != null) {
            int count = UserManager.getListMgr().deleteMusicEx("local.delete", musics);
            AppLogger.logToDebugFile("Scan", "local.delete列表删除" + count + "首歌曲");
        }
        UserManager.getLocalMgr().updatePlayingList(musics);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed so no menu opens while in batch mode.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 先隐藏掉menu
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
