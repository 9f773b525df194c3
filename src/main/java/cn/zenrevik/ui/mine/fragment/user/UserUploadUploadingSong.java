/*
 * Lists the songs waiting in the upload queue and lets the user pause or resume one task by
 * tapping its row, pause or start all of them, and delete one or all tasks after a confirmation.
 * The task list is taken from the UGC manager in onCreate and handed to the base class through
 * executeInBackground; onCreateContentView then builds the list and its adapter over that same
 * list. Upload events and network changes arrive through two observers that recompute the batch
 * button and redraw the rows; both are attached in onCreate and detached in onDestroy. The
 * isUploading flag is shared: refreshAllPausedStatus writes it and the batch listener reads it to
 * choose pause or start.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UGCUploadSongTask;
import cn.zenrevik.base.bean.UGCUploadTask;
import cn.zenrevik.mod.ugc.IUGCMgr;
import cn.zenrevik.mod.ugc.UGCUploadState;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import core.app.base.observer.adapter.UploadSongObserverAdapter;
import core.app.base.observer.UploadSongObserver;

import java.util.List;

public class UserUploadUploadingSong extends KSingLocalFragment {
    private ImageView batchImageView;
    private TextView batchTextView; // 暂停/开始 状态
    private TextView clearTextView; // 清空上传队列

    private IUGCMgr ugcMgr; // 上传的管理类
    private List<UGCUploadTask> uploadingTasks; // 正在上传的任务
    /**
     * Only refreshAllPausedStatus writes this flag, so it must be called after every change to
     * task states, or the batch button would act against its label.
     */
    private boolean isUploading = false; // 是否有任务正在上传

    private UserUploadUploadingSongAdapter adapter;

    public static UserUploadUploadingSong getInstance() {
        return new UserUploadUploadingSong();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager has to be fetched before refreshData, which calls it.
        ugcMgr = UserManager.getUGCMgr();
        refreshData(); // 更新数据

        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_UGC_UPLOAD_SONG, uploadObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_APP, networkObserver);
    }

    @Override
    protected Object executeInBackground() throws Exception {
        // A null or empty list is reported as EmptyDataException instead of being returned;
        // otherwise the same list instance becomes the content data.
        if (uploadingTasks != null && !uploadingTasks.isEmpty()) {
            return uploadingTasks;
        } else {
            throw new KSingBaseFragment.EmptyDataException();
        }
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Object o) {
        View view = inflater.inflate(R.layout.online_content_with_header_fragment, parent, false);
        initViews(view);
        ListView lView = (ListView) view.findViewById(R.id.online_content_listview_v3);
        // The adapter holds the same list reference as uploadingTasks, and it attaches btnListener
        // to each row's delete icon.
        adapter = new UserUploadUploadingSongAdapter(uploadingTasks, getActivity(), btnListener);
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
                // The position is checked against the list size before it is used as an index.
                if (position >= 0 && position < uploadingTasks.size()) {
                    UGCUploadTask task = uploadingTasks.get(position);
                    // A task that is Uploading is paused; a task in any other state (Failed,
                    // Paused, Waiting) is started.
                    if (task.state == UGCUploadState.Uploading) {
                        ugcMgr.pausePecifyTask(task);
                    } else {
                        ugcMgr.startPecifyTask(task);
                    }
                    // After 50 ms, isUploading and the batch label are recomputed and every row is
                    // redrawn from its current task.state.
                    ObserverCenter.getInstance().postDelayed(50, new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            refreshAllPausedStatus();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        lView.setAdapter(adapter);
        // This sets the initial label and icon, and it must run after initViews because it only
        // draws when batchTextView is non-null.
        refreshAllPausedStatus();
        return view;
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup parent) {
        View view = OnlineUtils.createTipView(inflater, parent);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.list_empty, R.string.empty_uploading, -1, -1, -1);
        return view;
    }

    /**
     * 存放控件
     */
    private void initViews(View view) {
        // All three views share batchListener, which tells them apart by view id.
        batchImageView = (ImageView) view.findViewById(R.id.uploading_batch_iv);
        batchTextView = (TextView) view.findViewById(R.id.uploading_batch_tv);
        clearTextView = (TextView) view.findViewById(R.id.uploading_clear_list);
        batchImageView.setOnClickListener(batchListener);
        batchTextView.setOnClickListener(batchListener);
        clearTextView.setOnClickListener(batchListener);
    }

    /**
     * 批量开始还有暂停
     */
    private void refreshAllPausedStatus() {
        // The scan stops at the first Uploading task; for example, states [Paused, Uploading,
        // Waiting] set the flag at the second task, and the label becomes "全部停止".
        isUploading = false;
        if (uploadingTasks != null && !uploadingTasks.isEmpty()) {
            for (UGCUploadTask curr : uploadingTasks) {
                if (curr.state == UGCUploadState.Uploading) {
                    isUploading = true;
                    break;
                }
            }
        }
        // Observers can call this before the content view exists; in that case only the flag is
        // updated. batchImageView is set together with batchTextView in initViews.
        if (batchTextView != null) {
            if (isUploading) {
                batchTextView.setText("全部停止");
                batchImageView.setImageResource(R.drawable.download_file_stop_normal);
            } else {
                batchTextView.setText("全部开始");
                batchImageView.setImageResource(R.drawable.uploading_start_all);
            }
        }
    }

    private void refreshData() {
        uploadingTasks = ugcMgr.getUGCUploadingList(0);
    }

    /**
     * This listener handles the delete icon of each row. The adapter tags that icon with the row's
     * task, and the task is deleted only after the dialog is confirmed.
     */
    View.OnClickListener btnListener = new SimpleOnClickListener(200) {

        @Override
        protected void onSimpleClick(View view) {
            UIUtils.showOnlyMessageDialog(getActivity(), "确定删除该上传任务么?\n删除后不可恢复", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UGCUploadTask task = (UGCUploadTask) view.getTag();
                    ugcMgr.deletePecifyTask(task);
                    refreshDataChanged();
                }
            });
        }
    };

    /**
     * The same uploadingTasks reference is passed back to the adapter and the rows are redrawn.
     * When the count is zero, for example after the last task is deleted, the content is swapped
     * for the empty tip view.
     */
    private void refreshDataChanged() {
        if (adapter != null) {
            adapter.reFreshData(uploadingTasks);
            if (adapter.getCount() <= 0) {
                // adapter.getCount() also clears the adapter's cached current row when the list is
                // empty.
                View emptyView = onCreateEmptyView(getInflater(), getContentContainer());
                showContentView(emptyView, OnlineFragmentState.EMPTY);
            }
        }
    }

    View.OnClickListener batchListener = new SimpleOnClickListener() {
        @Override
        protected void onSimpleClick(View v) {
            switch (v.getId()) {
                case R.id.uploading_batch_iv:
                case R.id.uploading_batch_tv:
                    // The label shown matches this flag, so "全部停止" pauses every task and "全部开始"
                    // starts them.
                    if (isUploading) {
                        ugcMgr.pauseAllTasks(0);
                    } else {
                        ugcMgr.startAllTask(0);
                    }
                    refreshAllPausedStatus();
                    refreshDataChanged();
                    break;
                case R.id.uploading_clear_list:
                    // Clearing the whole queue also asks for confirmation first.
                    UIUtils.showOnlyMessageDialog(getActivity(), "确定删除所有上传任务么?\n删除后不可恢复", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ugcMgr.deleteAllTask(0);
                            refreshDataChanged();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Start, fail and finish events recompute the batch button and reload the rows; fail and
     * finish can also switch to the empty view. Progress events touch only the single row that is
     * uploading.
     */
    private UploadSongObserver uploadObserver = new UploadSongObserverAdapter() {
        @Override
        public void IUGCUploadObserver_StartUploadMusic(UGCUploadSongTask task) {
            refreshAllPausedStatus();
            if (adapter != null) {
                adapter.reFreshData(uploadingTasks);
            }
        }

        @Override
        public void StartUploadMusic_FailUploadMusic(UGCUploadSongTask task) { // 一个音乐任务失败触发
            refreshAllPausedStatus();
            refreshDataChanged();
        }

        @Override
        public void StartUploadMusic_OnProgess(UGCUploadSongTask task, int fileID, int totalCount,
                                               float percent, long total, long process) {
            if (adapter != null) {
                // The adapter updates only the row it has cached as currently uploading, with no
                // full redraw.
                adapter.refreshProgress(task, percent, total, process);
            }
        }

        @Override
        public void StartUploadMusic_FinishUploadMusic(UGCUploadSongTask task) {
            refreshAllPausedStatus();
            refreshDataChanged();
        }

    };

    private AppObserver networkObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean bAvailable, boolean bWifi) {
            // When the network is lost, all tasks are paused. When it comes back, nothing is
            // restarted automatically.
            if (!bAvailable) {
                ugcMgr.pauseAllTasks(0);
                refreshAllPausedStatus();
                refreshDataChanged();
            }
        }
    };

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These detach calls mirror the attach calls in onCreate.
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_UGC_UPLOAD_SONG, uploadObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_APP, networkObserver);
    }
}
