/*
 * Shows the album upload tasks as a list with batch start/stop, per-row delete and clear-all
 * controls, passing 1 to every list-wide manager call. onCreate loads the task list from the UGC
 * manager and registers an upload observer and a network observer, and onDestroy removes both.
 * onCreateContentView builds the list, its adapter and the batch header. After that, clicks and
 * observer callbacks change task state through the manager, call refreshAllPausedStatus to
 * recompute the header, and call refreshDataChanged to rebind rows or swap in the empty tip.
 * Progress callbacks skip both and update the adapter's tracked row directly.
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

import cn.zenrevik.base.bean.UGCUploadAlbumTask;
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
import app.core.mod.observer.adapter.UGCUploadObserver;
import app.core.mod.observer.IUGCUploadObserver;

import java.util.List;

public class UserUploadUploadingAlbum extends KSingLocalFragment {

    public static UserUploadUploadingAlbum getInstance() {
        return new UserUploadUploadingAlbum();
    }

    /**
     * 是否需要换肤
     */
    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    private IUGCMgr ugcMgr;
    private List<UGCUploadTask> uploadingTasks;
    private UserUploadUploadingAlbumAdapter adapter;

    private TextView batchTextView;
    private ImageView batchImageView;
    private boolean isUploading = false;

    /**
     * Throws EmptyException instead of returning data when the list loaded in onCreate is null or
     * empty; otherwise it hands that same list on as the content data.
     */
    @Override
    protected Object executeInBackground() throws Exception {
        if (uploadingTasks == null || uploadingTasks.isEmpty()) {
            throw new KSingBaseFragment.EmptyException();
        }
        return uploadingTasks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must be set before refreshData, which reads through it. The list is loaded
        // once here, and later refreshes reuse this same reference.
        ugcMgr = UserManager.getUgcMgr();
        refreshData();
        // Both observers are registered before any view exists, so callbacks may arrive early;
        // that is why they null-check the adapter and the header views.
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_UGC_UPLOAD_ALBUM, uploadObserver);
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_APP, networkObserver);
    }

    /**
     * Handles each row's delete icon. The adapter stores the row's task as the icon's tag, and the
     * tag is read only after the user confirms the dialog.
     */
    View.OnClickListener btnListener = new SimpleOnClickListener(200L) {

        @Override
        protected void onSimpleClick(View v) {
            //删除某个任务
            UIUtils.showOnlyMessageDialog(getActivity(), "确定删除该上传任务么?\n删除后不可恢复", new View.OnClickListener() {

                @Override
                public void onClick(View dialogView) {
                    UGCUploadTask task = (UGCUploadTask) v.getTag();
                    ugcMgr.deletePecifyTask(task);
                    refreshDataChanged();
                }
            });
        }
    };

    /**
     * Shared by the batch icon, the batch label and the clear-list button, and dispatches on the
     * view id.
     */
    View.OnClickListener batchListener = new SimpleOnClickListener() {

        @Override
        protected void onSimpleClick(View v) {
            switch (v.getId()) {
                case R.id.uploading_batch_iv:
                case R.id.uploading_batch_tv: {
                    // isUploading records whether any task was Uploading at the last
                    // refreshAllPausedStatus, so one click stops everything while something runs
                    // and starts everything otherwise.
                    if (isUploading) {
                        ugcMgr.pauseAllTasks(1);
                    } else {
                        ugcMgr.startAllTask(1);
                    }
                    // The header is recomputed from the task states right after the manager call,
                    // and then the rows are rebound.
                    refreshAllPausedStatus();
                    refreshDataChanged();
                    break;
                }
                case R.id.uploading_clear_list: {
                    // 清空上传列表
                    UIUtils.showOnlyMessageDialog(getActivity(),
                            "确定删除所有上传任务么?\n删除后不可恢复",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Deletes every task in the list; if the adapter then counts
                                    // zero rows, refreshDataChanged shows the empty tip.
                                    ugcMgr.deleteAllTask(1);
                                    refreshDataChanged();
                                }

                            });
                }
            }
        }

    };
    /**
     * Fail and finish recompute the header, rebind the rows and may switch to the empty tip. Start
     * recomputes the header and rebinds the rows without the empty check.
     */
    private IUGCUploadObserver uploadObserver = new UGCUploadObserver() {
        @Override
        public void StartUploadAlbum_FailUploadAlbum(UGCUploadAlbumTask task) {
            refreshAllPausedStatus();
            refreshDataChanged();
        }

        @Override
        public void StartUploadAlbum_FinishUploadAlbum(UGCUploadAlbumTask task) {
            refreshAllPausedStatus();
            refreshDataChanged();
        }

        @Override
        public void StartUploadAlbum_OnProgess(UGCUploadAlbumTask task, int currentRequest, int totalRequest, float percent, long currentSize, long totalSize) {
            // Progress goes straight to the adapter, which updates only its tracked uploading row
            // and does not rebind the list.
            if (adapter != null) {
                adapter.refreshProgess(task, percent, currentRequest, totalRequest);
            }
        }

        @Override
        public void IUGCUploadObserver_StartUploadAlbum(UGCUploadAlbumTask task) {

            refreshAllPausedStatus();

            if (adapter != null) {
                adapter.reFreshData(uploadingTasks);
            }
        }
    };

    private AppObserver networkObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifi) {
            // When the connection is lost, every task is paused and the UI refreshed. Reconnecting
            // restarts nothing here.
            if (!isConnected) {
                ugcMgr.pauseAllTasks(1);
                refreshAllPausedStatus();
                refreshDataChanged();
            }
        }
    };

    /**
     * Sets isUploading when at least one task is Uploading. For example, states Waiting,
     * Uploading, Paused give true, so the header reads 全部停止 with the stop icon. A null or empty
     * list gives false and 全部开始.
     */
    private void refreshAllPausedStatus() {

        isUploading = false;

        if (uploadingTasks != null && !uploadingTasks.isEmpty()) {
            for (UGCUploadTask t : uploadingTasks) {
                if (t.state == UGCUploadState.Uploading) {
                    isUploading = true;
                    break;
                }
            }
        }

        // The header views are null until initViews runs, so earlier calls only update the flag.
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

    private void initViews(View view) {
        batchImageView = (ImageView) view.findViewById(R.id.uploading_batch_iv);
        batchTextView = (TextView) view.findViewById(R.id.uploading_batch_tv);
        View listTip = view.findViewById(R.id.list_tip);
        listTip.setVisibility(View.VISIBLE);

        TextView clearListBtn = (TextView) view.findViewById(R.id.uploading_clear_list);

        batchImageView.setOnClickListener(batchListener);
        batchTextView.setOnClickListener(batchListener);
        clearListBtn.setOnClickListener(batchListener);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Object data) {
        View view = inflater.inflate(
                R.layout.online_content_with_header_fragment, container, false);
        initViews(view);

        ListView listView = (ListView) view.findViewById(R.id.online_content_listview_v3);
        // The adapter gets the fragment's own list reference, and refreshDataChanged passes that
        // same reference back.
        adapter = new UserUploadUploadingAlbumAdapter(uploadingTasks, getActivity(), btnListener);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Ignores positions outside the task list, since the position indexes
                // uploadingTasks directly.
                if (position < 0 || position >= uploadingTasks.size())
                    return;

                UGCUploadTask task = uploadingTasks.get(position);

                // A tap toggles that task: an Uploading task is paused and a task in any other
                // state is started.
                if (task.state == UGCUploadState.Uploading) {
                    ugcMgr.pausePecifyTask(task);
                } else {
                    ugcMgr.startPecifyTask(task);
                }

                // The refresh is posted through ObserverCenter with a delay of 50 instead of
                // running inline, so it reads task states after the pause or start call has been
                // issued.
                ObserverCenter.getInstance().postDelayed(50, new ObserverCenter.Runner() {
                    @Override
                    public void call() {
                        refreshAllPausedStatus();
                        //refresh list...
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // Sets the header label and icon now that the views exist, because earlier calls skipped
        // them.
        refreshAllPausedStatus();
        return view;
    }

    private void refreshData() {
        // Passes 1, the same value the batch pause, start and delete calls use.
        uploadingTasks = ugcMgr.getUGCUploadingList(1);
    }

    /**
     * Rebinds the rows from uploadingTasks. If the adapter then reports zero rows, the content is
     * replaced by the empty tip in the EMPTY state. Before onCreateContentView the adapter is null
     * and nothing happens.
     */
    private void refreshDataChanged() {
        if (adapter != null) {
            adapter.reFreshData(uploadingTasks);
            if (adapter.getCount() <= 0) {
                View view = onCreateEmptyView(getInflater(), getContentContainer());
                showContentView(view, OnlineFragmentState.EMPTY);
            }
        }
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
        View view = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);

        // Shows the empty-list image with the empty_uploading string.
        tipView.showTip(R.drawable.list_empty, R.string.empty_uploading, -1, -1, -1);

        return view;
    }

    @Override
    public void onDestroy() {
        // Removes the two observers added in onCreate, so callbacks stop reaching this fragment
        // once it is destroyed.
        super.onDestroy();
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_UGC_UPLOAD_ALBUM, uploadObserver);
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_APP, networkObserver);
    }
}
