/*
 * Shows the user's CD album downloads in a two-column grid with a header holding the count, a
 * start-all or pause-all toggle and a manage toggle, or an empty view whose button leads to the CD
 * page. The fragment registers as a download observer in onCreate and detaches in onDestroy,
 * forwarding progress and state events to DownloadCDAdapter and recomputing the toggle from task
 * states. The adapter calls back here for taps (pause, resume, retry or open a finished album),
 * long presses that enter manage mode, and deletions that update the count. The task list is a
 * reversed copy of the download manager's tasks, shared with the adapter.
 */
package cn.zenrevik.ui.cdmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.CDAlbumTask;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.extra.JumpUtilsV3;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;

import app.log.AppLogger;
import app.log.FeeSettings;
import app.user.social.SocialUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observers.IDownloadObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadCDFragment extends BaseFragment implements IDownloadObserver, DownloadCDAdapter.CallBack, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private List<CDAlbumTask> mTaskList;
    private DownloadCDAdapter mAdapter;
    private TextView mStartOrStopAll;
    private TextView mManager;
    /**
     * Manage mode; mirrored into the adapter with setIsManager followed by notifyDataSetChanged.
     */
    private boolean mIsManager;
    private TextView mTvCDNumView;
    private View mEmptyView;
    private View mHeaderView;
    /**
     * True when some task is Downloading or Waiting, so the toggle means pause all; set by
     * refreshStartOrStopButton and by the toggle itself.
     */
    private boolean mIsStop;

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.checkWithCode(FeeSettings.FeeKind.HIFI_LOG.name(), "TYPE:ENTER_HIFI_COLLECT_PAGE", 0);
        // Attached before the view exists, so observer callbacks can arrive while view fields and
        // the adapter are still null; hence the null checks further down.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_DOWNLOAD_CD, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_cd_fragment, null, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.gv_download_cd);
        mStartOrStopAll = (TextView) view.findViewById(R.id.tv_manage_all);
        mManager = (TextView) view.findViewById(R.id.tv_manager);
        Button button = (Button) (mEmptyView = view.findViewById(R.id.ll_download_cd_empty)).findViewById(R.id.bt_go_hifi);
        mEmptyView = view.findViewById(R.id.ll_download_cd_empty);
        mHeaderView = view.findViewById(R.id.rl_header);
        mTvCDNumView = (TextView) view.findViewById(R.id.tv_CD_num);

        mStartOrStopAll.setOnClickListener(this);
        mManager.setOnClickListener(this);
        button.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(15));

        mTvCDNumView.setText(String.format(getString(R.string.download_CD_num), UserManager.getDownloadCDMgr().getTaskCount()));
        // Copied so the adapter's removals leave the manager's own list alone, then reversed so
        // the grid shows the manager's order backwards.
        mTaskList = new ArrayList<>(UserManager.getDownloadCDMgr().getAllTasks());
        Collections.reverse(mTaskList);
        mAdapter = new DownloadCDAdapter(getActivity(), mTaskList);
        mAdapter.setOnItemClickLitener(this);
        mRecyclerView.setAdapter(mAdapter);

        // The header stays visible by default; only an empty manager switches to the empty view.
        if (UserManager.getDownloadCDMgr().getTaskCount() == 0) {
            mHeaderView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }

        refreshStartOrStopButton();

        return view;
    }

    /**
     * Derives toggle visibility and mIsStop from the manager's current tasks: hidden when all are
     * Finished, pause all when any is Downloading or Waiting, otherwise start all. Example: tasks
     * Paused then Downloading gives finished false, the loop breaks at Downloading, mIsStop true,
     * label pause all.
     */
    private void refreshStartOrStopButton() {
        // Null until onCreateView runs, though observer events may already call this.
        if (mStartOrStopAll == null) {
            return;
        }
        // With no tasks the loop never runs: finished stays true, the toggle hides and mIsStop
        // keeps its previous value.
        boolean finished = true;
        for (CDAlbumTask task : UserManager.getDownloadCDMgr().getAllTasks()) {
            if (task.state != DownloadState.Finished)
                finished = false;
            // Breaking early cannot leave finished wrong, because a Downloading or Waiting task
            // has already set it false.
            if (task.state == DownloadState.Downloading || task.state == DownloadState.Waiting) {
                mIsStop = true;
                break;
            } else {
                mIsStop = false;
            }
        }
        if (finished) {
            mStartOrStopAll.setVisibility(View.GONE);
        } else {
            mStartOrStopAll.setVisibility(View.VISIBLE);
            if (mIsStop) {
                mStartOrStopAll.setText("全部暂停");
            } else {
                mStartOrStopAll.setText("全部开始");
            }
        }
    }

    @Override
    public void onDataSetChanged() {
        // After the last deletion the empty view replaces the header; otherwise only the count
        // text changes.
        if (UserManager.getDownloadCDMgr().getTaskCount() == 0) {
            mIsManager = false;
            mManager.setText("完成");
            mHeaderView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else
            mTvCDNumView.setText(String.format(getString(R.string.download_CD_num), UserManager.getDownloadCDMgr().getTaskCount()));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Tasks outlive this fragment in the manager; clearing holder stops progress events from
        // writing into this fragment's destroyed views.
        for (CDAlbumTask task : mTaskList) {
            task.holder = null;
        }

        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_DOWNLOAD_CD, this);
    }

    @Override
    public void onItemClick(View view, int pos) {
        // pos indexes mTaskList, the same list the adapter binds from, so positions match even
        // after deletions.
        final CDAlbumTask albumTask = mTaskList.get(pos);
        if (albumTask.state == DownloadState.Downloading || albumTask.state == DownloadState.Waiting) {
            UserManager.getDownloadCDMgr().pauseTask(albumTask);
            refreshStartOrStopButton();
        } else if (albumTask.state == DownloadState.Paused) {
            // When checkNetForDownload returns false the task starts at once; when it returns true
            // starting is left to the listener, which starts it only after the network check's
            // connect callback.
            if (!DownloadCDManager.getInstance().checkNetForDownload(albumTask.getAlbum(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        SocialUtils.checkNetworkThenRun(getActivity(), new OnClickConnectListener() {
                            @Override
                            public void onClickConnect() {
                                UserManager.getDownloadCDMgr().startTask(albumTask);
                            }
                        });

                }
            })) {
                UserManager.getDownloadCDMgr().startTask(albumTask);
            }
            // Recomputed right after the request; observer state callbacks recompute it again as
            // the task actually changes state.
            refreshStartOrStopButton();
        } else if (albumTask.state == DownloadState.Failed) {
            refreshStartOrStopButton();
            if (!DownloadCDManager.getInstance().checkNetForDownload(albumTask.getAlbum(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialUtils.checkNetworkThenRun(getActivity(), new OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            UserManager.getDownloadCDMgr().startTask(albumTask);
                        }
                    });
                }
            })) {
                UserManager.getDownloadCDMgr().startTask(albumTask);
            }
            refreshStartOrStopButton();
        } else if (albumTask.state == DownloadState.Finished) {
            JumpUtilsV3.jumpToLocalCDDetailFragment(albumTask.getAlbum());
        } else {
            // Any other state is only logged.
            AppLogger.logInfo("lxh", "state::" + albumTask.state);
        }
    }

    @Override
    public void onLongClick() {
        // A long press only enters manage mode; leaving it needs the manage button.
        if (mIsManager) {
            return;
        }
        mIsManager = true;
        mStartOrStopAll.setVisibility(View.GONE);
        mManager.setText("完成");
        mAdapter.setIsManager(mIsManager);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_manage_all:
                // mIsStop true means something is running, so this press pauses everything;
                // otherwise starting waits for the storage check, and nothing happens if storage
                // is unavailable.
                if (mIsStop) {
                    mIsStop = false;
                    UserManager.getDownloadCDMgr().pauseAllTasks(false);
                    mStartOrStopAll.setText("全部开始");
                } else {
                    SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
                        @Override
                        public void onSdcardAvailable() {
                            mIsStop = true;
                            UserManager.getDownloadCDMgr().startAllTasks(true);
                            mStartOrStopAll.setText("全部暂停");
                        }

                        @Override
                        public void onSdcardUnavailable(String s) {

                        }
                    });

                }
                break;
            case R.id.tv_manager:
                // Toggles manage mode; the start/pause toggle is hidden while managing and
                // recomputed from task states on leaving.
                mIsManager = !mIsManager;
                if (mIsManager) {
                    mStartOrStopAll.setVisibility(View.GONE);
                    mManager.setText("完成");
                } else {
                    refreshStartOrStopButton();
                    mManager.setText("管理");
                }
                mAdapter.setIsManager(mIsManager);
                mAdapter.notifyDataSetChanged();
                break;

            case  R.id.bt_go_hifi:
                // Empty-view button: once the network check passes, closes all open fragments and
                // opens the CD page.
                SocialUtils.checkNetworkThenRun(getActivity(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        FragmentNavigator navigator = FragmentNavigator.getInstance();
                        navigator.closeAll();
                        JumperUtils.JumpToCDFragment(UrlManager.cdPageUrl,"HiFi音乐");
                    }
                });
                break;
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        // Refreshes the notification through the main activity each time this fragment resumes.
        NotificationUtils2.refresh(MainActivity.getInstance());
    }

    @Override
    public void IDownloadObserver_OnListChanged(int sate) {
        // List changes, such as the adapter's deletion broadcast, recompute the toggle; the
        // adapter's own handler does nothing.
        refreshStartOrStopButton();
        if (mAdapter != null) {
            mAdapter.IDownloadObserver_OnListChanged(sate);
        }
    }

    @Override
    public void IDownloadObserver_OnProgressChanged(CDAlbumTask task) {
        // Guarded because events can arrive before onCreateView builds the adapter.
        if (mAdapter != null) {
            mAdapter.IDownloadObserver_OnProgressChanged(task);
        }
    }

    @Override
    public void IDownloadObserver_OnStateChanged(CDAlbumTask task) {
        // State changes both recompute the toggle and rebind the task's cell.
        refreshStartOrStopButton();
        if (mAdapter != null) {
            mAdapter.IDownloadObserver_OnStateChanged(task);
        }
    }
}
