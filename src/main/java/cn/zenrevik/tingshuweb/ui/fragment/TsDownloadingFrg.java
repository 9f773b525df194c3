/*
 * Shows the active download tasks, each with its progress and a state icon, under a header with a
 * pause-or-start-all toggle, a clear-all button and storage usage. The presenter pushes tasks
 * through setTaskList and the toggle label through setPauseAllState. Taps on rows, on delete, on
 * the toggle and on the confirmed clear-all all go back to the presenter. The storage text lives
 * in TsDownloadedFrg.storageInfo, so both download pages show and update the same cached value.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.util.FormatUtils;
import cn.zenrevik.tingshuweb.mvp.contract.DownloadingContract;
import cn.zenrevik.tingshuweb.mvp.presenter.DownloadingPresenter;
import cn.zenrevik.tingshuweb.mvp.contract.downloading.DownloadingView;
import cn.zenrevik.tingshuweb.mvp.presenter.DownloadingPresenterFactory;
import cn.zenrevik.tingshuweb.mvp.presenter.FragmentPresenter;
import cn.zenrevik.tingshuweb.util.DownloadTipView;
import cn.zenrevik.tingshuweb.util.StorageUtils;
import cn.zenrevik.ui.common.KwDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @Description: 正在下载
 */

public class TsDownloadingFrg extends BaseRecycleFragment<DownloadingPresenter,DownloadingView> implements DownloadingContract {

    /**
     * Null until initViews; setTaskList and getTaskList check for null first.
     */
    private BaseQuickAdapter<DownloadTask, BaseViewHolder> adapter;
    /**
     * Assigned in createHeaderView; setPauseAllState does nothing before that.
     */
    private TextView pauseAllView;
    private TextView headerText;

    public static TsDownloadingFrg newInstance() {
        TsDownloadingFrg fragment = new TsDownloadingFrg();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setTaskList(List<DownloadTask> tasks) {
        if(adapter != null){
            adapter.setNewData(tasks);
        }
    }

    @Override
    public List<DownloadTask> getTaskList() {
        // Returns null instead of an empty list when there are no tasks.
        if(adapter != null && adapter.getData().size() > 0){
            return adapter.getData();
        }
        return null;
    }

    @Override
    public void setPauseAllState(boolean allPause) {
        if(pauseAllView != null){
            // true sets the label to "全部暂停" and false sets it to "全部开始".
            pauseAllView.setText(allPause ? "全部暂停":"全部开始");
        }
    }


    @Override
    protected void loadData() {
        presenter.loadData();
    }

    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // mContainer exists only after the super call, so the empty text and the tip view are
        // added after it.
        super.createContentView(inflater, container);
        TextView emptyTv = (TextView) findView(mContainer,R.id.empty_title_tv);
        emptyTv.setText("暂无下载内容");
        DownloadTipView tip = new DownloadTipView(getContext(),"down");
        mContainer.addView(tip.view);
    }

    @Override
    protected void onRetry(android.view.View v) {
        presenter.loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_common_recycler;
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return DownloadingPresenterFactory.create();
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void initViews(android.view.View view, @Nullable Bundle savedInstanceState) {
        RecyclerView rvList = (RecyclerView) findView(view,R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        // Download rows use their own layout, which has a progress bar and a state icon.
        adapter = new BaseQuickAdapter<DownloadTask, BaseViewHolder>(R.layout.tingshuweb_item_downlist) {
            @Override
            protected void convert(BaseViewHolder helper, DownloadTask item) {
                bindItem(helper,item);
            }


            protected void bindItem(BaseViewHolder helper, final DownloadTask task) {
                helper.setText(R.id.item_title_tv, task.title);
                helper.setText(R.id.item_sub_title_tv, task.subTitle);
                // 下载进度
                helper.setGone(R.id.item_tab2, false);
                // totalSize selects one of three cases: 0 shows "0%"; a negative value shows
                // "未知大小"; a positive value shows size progress in tab2 and the percentage, for
                // example progress 40 gives "40%".
                if (task.totalSize != 0) {
                    if (task.totalSize > 0) {
                        // tab2 was hidden just above, so it becomes visible only when the total
                        // size is known and positive.
                        helper.setGone(R.id.item_tab2, true);
                        helper.setText(R.id.item_tab2, FormatUtils.formatSizeProgress(task.totalSize,task.progress));
                        helper.setText(R.id.item_tab1, task.progress + "%");
                    }else{
                        helper.setText(R.id.item_tab1, "未知大小");
                    }
                }else{
                    helper.setText(R.id.item_tab1, "0%");
                }

                //当前下载状态
                int resid = 0;
                // resid stays 0 for any state not listed in this switch.
                switch (task.state){
                    // Preparing, downloading and completed all share the downloading icon.
                    case PREPARING:
                    case DOWNLODING:
                    case COMPLETED:
                        resid = R.drawable.tingshuweb_downloading;
                        break;
                    // Paused and deleted tasks share the pause icon.
                    case PAUSE:
                    case DELET:
                        resid = R.drawable.tingshuweb_download_pause;
                        break;
                    case WAITING:
                        resid = R.drawable.tingshuweb_download_wait;
                        break;
                    case FAILED:
                        resid = R.drawable.ixrovik_download_failed;
                        break;
                }
                helper.setImageResource(R.id.item_mark_iv, resid);
                // The progress value that feeds the percentage text also drives the progress bar.
                helper.setProgress(R.id.download_progress, task.progress);
                // Registers the delete button for child clicks so onItemChildClick receives it.
                helper.addOnClickListener(R.id.item_delete);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                presenter.onItemClick(position,(DownloadTask)adapter.getItem(position));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                // Only a tap on the delete button removes a task, and it passes the task found at
                // that position.
                if(view.getId() == R.id.item_delete){
                    presenter.onItemDelete(position,(DownloadTask)adapter.getItem(position));
                }
            }
        });
        // The header is added before setAdapter, matching TsDownloadedFrg.
        adapter.addHeaderView(createHeaderView());
        rvList.setAdapter(adapter);
    }

    public android.view.View createHeaderView(){
        android.view.View headerView = LayoutInflater.from(getContext()).inflate(R.layout.tingshuweb_header_download,null,false);
        headerText = (TextView) findView(headerView,R.id.header_text);
        // headerText was assigned on the line before, so this refresh actually runs.
        refreshStorageInfo();
        // Presenter calls to setPauseAllState before this assignment have no effect.
        pauseAllView = (TextView) findView(headerView,R.id.header_pause_all);
        pauseAllView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                presenter.pauseAll();
            }
        });
        // The downloading variant of the shared header shows header_btn and hides
        // header_clear_all2; clear-all here is wired to header_clear_all.
        findView(headerView,R.id.header_btn).setVisibility(android.view.View.VISIBLE);
        findView(headerView,R.id.header_clear_all2).setVisibility(android.view.View.GONE);
        findView(headerView,R.id.header_clear_all).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // A confirmation dialog guards clearAll; cancel has no listener and only
                // dismisses.
                KwDialog dialog = new KwDialog(getActivity(), -1);
                dialog.setTitle("提示");
                dialog.setMessage("是否清空？");

                dialog.setPushType(1);
                dialog.setOkBtn("确定", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        presenter.clearAll();
                    }
                });
                dialog.setCancelBtn("取消",null);
                dialog.show();
            }
        });
        return headerView;
    }

    /**
     * 刷新存储信息
     */
    @Override
    public void refreshStorageInfo(){
        if(headerText != null){
            // Reads and writes the static field owned by TsDownloadedFrg, so a refresh on either
            // page also updates the text the other page shows first.
            headerText.setText(TsDownloadedFrg.storageInfo);
            StorageUtils.requestStorageInfo(new StorageUtils.StorageInfoListener() {
                @Override
                public void onStorageInfo(String info) {
                    // Builds the same "已占用…/可用空间…" text as TsDownloadedFrg from the used-space
                    // string and the available space.
                    TsDownloadedFrg.storageInfo = "已占用"+info+"/可用空间"+StorageUtils.getAvailableSpace();
                    headerText.setText(TsDownloadedFrg.storageInfo);
                }
            });
        }
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public boolean isNeedSwipeBack() {
        // Turns off swipe-back for this page.
        return false;
    }
}
