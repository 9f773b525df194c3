/*
 * Runs a local music scan and shows its progress and results. A scan starts from "scan all", which
 * covers every storage path after an SD card check, or from directories picked in
 * SelectDirFragment, which Resume reads from that class's static selectedDirList. The fragment
 * listens to the local manager while its view exists. Progress callbacks update the status text
 * until OnFinished sets isScanComplete. On success it shows the totals and, through
 * addScanedMusics, inserts the found songs into the lists, removes them from the no-scan and
 * delete lists, and updates the playing list. scan() and OnFinished switch which buttons are
 * visible for the scanning and finished states.
 */
package cn.zenrevik.ui.mine.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.SdCardUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.settings.ScanFilterFragment;
import cn.zenrevik.ui.settings.SelectDirFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.StatLogger2;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ILocalMgrObserver;

import java.util.Collection;
import java.util.List;

/**
 * 扫描音乐页面
 */
public class ScanFragment extends MineBaseFragment implements ILocalMgrObserver {

    private static final String TAG = "ScanFragment";
    private static final ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(Color.parseColor("#46b4e6"));
    private View scanRotate;
    private View btnScanBackground;
    private View btnCancelScan;
    private View btnPlay;
    private View btnScanAll;
    /**
     * Passed unchanged to every scan request. Being static, it is shared by all instances.
     */
    public static boolean timeLimit = true;
    /**
     * When this is set and has a name, scanned songs also go into this list besides "local.all".
     */
    public MusicList musicList = null;
    //扫描状态布局
    private View statusLayout;
    //选择文件夹扫描布局
    private LinearLayout llytBottomSelect;
    //扫描标志，已经扫描完成了就不会再有进度信息了
    private boolean isScanComplete = false;
    private TextView tvScanInfo;
    private TextView tvScanPath;
    /**
     * A reused message buffer; every writer clears it with setLength(0) first.
     */
    StringBuilder sb = new StringBuilder();
    private int scanTotal = 0;
    /**
     * Holds the new-song count from the final result, so updateNewAddNum can add later database
     * counts to it. It is 0 until refreshRealAdd runs.
     */
    private int alreadyScanned = 0;
    private static final int CMD_SELECT_FOLDER = 5;
    private static final int CMD_FILTER = 6;

    /**
     * Chooses the target list from musicList's name and falls back to "local.all" when there is
     * none.
     */
    private void addScanedMusics(List<Music> list) {
        String dirName = null;
        //如果操作在musicList界面进行，添加音乐到musicList
        if (musicList != null && !TextUtils.isEmpty(musicList.getName())) {
            dirName = musicList.getName();
        } else {
            //否则添加到本地音乐列表
            dirName = "local.all";
        }
        // The extra insert is skipped when the target is "local.all", so songs are not added to it
        // twice.
        if (!TextUtils.isEmpty(dirName) && !dirName.equals("local.all")) {
            UserManager.getListManager().insertMusic(dirName, list);
        }
        // "local.all" always receives the songs and is then re-sorted with the local manager's
        // current comparator.
        UserManager.getListManager().insertMusic("local.all", list);
        UserManager.getListManager().sortMusic("local.all", UserManager.getLocalManager().getCurrentSortComparator());
        // Found songs are removed from "local.noscan" and "local.delete" only if those lists
        // exist, and the number removed is logged.
        if (UserManager.getListManager().getList("local.noscan") != null) {
            AppLogger.logToDebugFile("Scan", "local.noscan" + "列表删除"
                    + UserManager.getListManager().deleteMusicEx("local.noscan", list)
                    + "首歌曲");
        }
        if (UserManager.getListManager().getList("local.delete") != null) {
            AppLogger.logToDebugFile("Scan", "local.delete" + "列表删除"
                    + UserManager.getListManager().deleteMusicEx("local.delete", list)
                    + "首歌曲");
        }
        UserManager.getLocalManager().updatePlayingList(list);
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        //初始化标题栏view
        KwTitleBar manageHeader = (KwTitleBar) view.findViewById(R.id.mine_header);
        manageHeader.setMainTitle(getResources().getString(R.string.mine_local_scan_music)).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                //返回处理
                FragmentNavigator.getInstance().navigateBack();
            }
        });
        //初始化ImageView
        scanRotate = view.findViewById(R.id.iv_mine_scan_rotate);
        //初始化btns的click事件
        ScanClickListener listener = new ScanClickListener();
        btnScanBackground = view.findViewById(R.id.btn_mine_scan_bgscan);
        btnScanBackground.setOnClickListener(listener);
        btnCancelScan = view.findViewById(R.id.btn_mine_scan_cancel);
        btnCancelScan.setOnClickListener(listener);
        btnPlay = view.findViewById(R.id.btn_mine_scan_play);
        btnPlay.setOnClickListener(listener);
        btnScanAll = view.findViewById(R.id.btn_mine_scan_scanall);
        btnScanAll.setOnClickListener(listener);
        llytBottomSelect = (LinearLayout) view.findViewById(R.id.llyt_bottom_select);
        Button btnChooseFile = (Button) view.findViewById(R.id.btn_scan_choose_file);
        Button btnChooseFilter = (Button) view.findViewById(R.id.btn_scan_choose_filter);
        btnChooseFile.setOnClickListener(listener);
        btnChooseFilter.setOnClickListener(listener);
        //获取信息提示的view
        tvScanInfo = (TextView) view.findViewById(R.id.tv_mine_scan_info);
        //获取路径信息view
        tvScanPath = (TextView) view.findViewById(R.id.tv_mine_scan_path);
        statusLayout = view.findViewById(R.id.layout_scan_status);
    }

    /**
     * 跳转到选择歌曲列表，歌曲列表供实现批量添加歌曲到歌单用
     *
     * @param musics : 用于批量添加的歌曲列表
     */
    private void jumpToSelectNoScanMusic(List<Music> musics) {
        if (musics == null || musics.size() == 0) {
            return;
        }

        MusicListMem musicList = new MusicListMem(ListType.LIST_TEMP);

        musicList.setName("添加到本地歌曲");
        musicList.setShowName("添加到本地歌曲");
        musicList.addAll(musics);
        boolean isAll = false;
        boolean isDel = false;
        boolean isAdd = true;

        JumperUtils.JumpToBatch(musicList, isAll, isDel, isAdd, true, this.musicList);
    }

    /**
     * 刷新扫描进度信息
     *
     * @param pg
     * @param total
     * @param fileScanNum -- 拿到的数据
     */
    private void refreshProgress(int pg, int total, int fileScanNum) {
        // Only fileScanNum is shown. For example, 12 gives "新扫描到12首歌曲".
        sb.setLength(0);
        sb.append("新扫描到").append(fileScanNum).append("首歌曲");
        tvScanInfo.setText(sb.toString());
    }

    /**
     * 刷新最终显示结果
     *
     * @param allScan   : 扫描到的所有歌曲
     * @param fileNum
     * @param newAdd
     * @param fileHide  过滤过的歌曲数
     * @param dbNewAdd
     */
    private void refreshRealAdd(int allScan, int fileNum, int newAdd, int fileHide, int dbNewAdd) {
        // The total excludes filtered songs, and the new count sums the update list and the
        // database additions. For example, allScan 120, fileHide 20, newAdd 8 and dbNewAdd 2 show
        // 100 scanned and 10 new.
        scanTotal = allScan;
        alreadyScanned = newAdd;//用于显示新增
        sb.setLength(0);
        sb.append("扫描完成，共扫描到").append(allScan - fileHide).append("首歌曲，").append("新增")
                .append(dbNewAdd + newAdd).append("首歌曲");
        tvScanInfo.setText(sb.toString());
        tvScanPath.setVisibility(View.GONE);
    }

    /**
     * 扫描后刷新增量
     *
     * @param dbNewAdd
     */
    private void updateNewAddNum(int dbNewAdd) {
        // Adds the incoming database count to the stored new-song count. For example, 3 with
        // alreadyScanned 0 shows "新增3首歌曲".
        int tempAdded = dbNewAdd + alreadyScanned;
        sb.setLength(0);
        sb.append("新增").append(tempAdded).append("首歌曲");
        tvScanInfo.setText(sb.toString());
    }

    /**
     * 扫描
     *
     * @param path
     */
    private void scan(List<String> path) {
        // Swipe-back is disabled for the scan and re-enabled only in the successful OnFinished
        // branch.
        setSwipeBackEnable(false);
        UserManager.getLocalManager().scan(path, timeLimit, musicList, false);
        // Switches to the scanning state: cancel and background are shown, scan-all, play and the
        // folder bar are hidden, and the icon spins at a constant rate.
        btnCancelScan.setVisibility(View.VISIBLE);
        btnScanBackground.setVisibility(View.VISIBLE);
        btnScanAll.setVisibility(View.GONE);
        btnPlay.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        llytBottomSelect.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scan_file_rotate);
        anim.setInterpolator(new LinearInterpolator());
        scanRotate.setVisibility(View.VISIBLE);
        scanRotate.startAnimation(anim);
        ToastUtils.showToast("扫描已开始");
        StatLogger2.sendEvent(FeeSettings.StatEvent.SCANLOCAL.toString(), null);
    }

    /*------------ builtin methods --------------------------*/

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine_scan, container, false);
        initView(rootView);
        // The observer is attached with the view and detached in onDestroyView, because its
        // callbacks write to these views.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_LOCAL, this);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_LOCAL, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed so that nothing else handles it on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void Pause() {
        super.Pause();
    }

    @Override
    public void Resume() {
        super.Resume();
        // SelectDirFragment leaves the chosen directories in a static field. They are scanned once
        // and then cleared, so the next resume does not scan again.
        if (SelectDirFragment.selectedDirList == null) {
        } else {
            List<String> path = SelectDirFragment.selectedDirList;
            scan(path);
            SelectDirFragment.selectedDirList = null;
        }
    }

    protected class ScanClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Cancel stops the local manager before leaving. Background and play leave without
                // calling stop.
                case R.id.btn_mine_scan_cancel:
                    UserManager.getLocalManager().stop();
                    FragmentNavigator.getInstance().navigateBack();
                    break;
                case R.id.btn_mine_scan_bgscan:
                    FragmentNavigator.getInstance().navigateBack();
                    break;
                case R.id.btn_mine_scan_play:
                    FragmentNavigator.getInstance().navigateBack();
                    break;
                case R.id.btn_mine_scan_scanall:
                    // Each of the three storage actions runs only if the SD card check succeeds;
                    // an unavailable card does nothing.
                    SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {

                        @Override
                        public void onSdcardUnavailable(String reason) {
                        }

                        @Override
                        public void onSdcardAvailable() {
                            List<String> sdCardPathList = SdCardUtils.getStoragePaths(App.getInstance().getApplicationContext());
                            scan(sdCardPathList);
                        }
                    });
                    break;
                case R.id.btn_scan_choose_file:
                    SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {

                        @Override
                        public void onSdcardUnavailable(String reason) {
                        }

                        @Override
                        public void onSdcardAvailable() {
                            SelectDirFragment fragment = new SelectDirFragment();
                            // Marks the directory picker as a scan selection; the directories it
                            // picks come back through Resume.
                            fragment.isScan = true;
                            navigateToMainFragment(fragment, SelectDirFragment.class.getName());
                        }
                    });
                    break;
                case R.id.btn_scan_choose_filter:
                    SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {

                        @Override
                        public void onSdcardUnavailable(String reason) {
                        }

                        @Override
                        public void onSdcardAvailable() {
                            navigateToMainFragment(new ScanFilterFragment(), ScanFilterFragment.class.getName());
                        }
                    });
                    break;
            }
        }

    }

    @Override
    public void ILocalMgrObserver_OnProgress(int pg, int total, int filenum,
                                             String path) {
        // Progress that arrives after OnFinished is ignored, so the final result text is not
        // overwritten.
        if (isScanComplete) {
            return;
        }
        // The path "noUpdate" marks a count-only update that goes to updateNewAddNum. Any other
        // path, including an empty one, shows the location and the file count.
        if (TextUtils.isEmpty(path) || !path.equals("noUpdate")) {
            tvScanPath.setText("扫描位置：" + path);
            refreshProgress(pg, total, filenum);
        } else {
            updateNewAddNum(filenum);
        }
    }

    @Override
    public final void ILocalMgrObserver_OnFinished(int result, int allScan,
                                             int allHide, Collection<Music> dbAdd, List<Music> updateList) {
        AppLogger.logToDebugFile(TAG, "扫描结束，结果：" + result);
        // Set for every result, so later progress is dropped even after a cancel.
        isScanComplete = true;
        // Only result 1 takes the completion path; any other value is reported with a "cancelled"
        // toast.
        if (result == 1) {
            btnCancelScan.setVisibility(View.GONE);
            btnScanBackground.setVisibility(View.GONE);
            btnScanAll.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);
            scanRotate.clearAnimation();
            scanRotate.setVisibility(View.GONE);
            setSwipeBackEnable(true);
            int fileNum = 0;
            int newAdd = 0;
            int dbNewAdd = 0;//Collection<Music> 的数量
            // With an empty update list, the finished buttons are shown but the text is not
            // refreshed and nothing is added to any list.
            if (updateList == null || updateList.size() == 0) {
                return;
            }
            if (dbAdd != null && dbAdd.size() != 0) {
                dbNewAdd = dbAdd.size();
            }

            fileNum = allScan;

            newAdd = updateList.size();
            refreshRealAdd(allScan, fileNum, newAdd, allHide, dbNewAdd);

            // The counts are shown before the lists are written.
            addScanedMusics(updateList);
        } else {
            ToastUtils.showToast("取消扫描");
        }
    }

    @Override
    public void ILocalMgrObserver_OnStart() {
    }

    @Override
    public void ILocalMgrObserver_OnListChanged(Collection<Music> addList) {
    }

}
