/*
 * Shows the list of in-progress download tasks and hands every user action to a DownloadContract
 * presenter, which pushes task data, per-row state and header text back through the View methods.
 * onViewCreated binds the views first, then creates and attaches the presenter once with a new
 * DownloadTaskModel, and asks it to refresh. Resume and onDestroy pass the lifecycle on to that
 * same presenter. The adapter's data list is the shared state: setTasks replaces it, getTasks
 * exposes it to the presenter, and updateEmptyState uses its size to switch between the list and
 * an empty view with a recommendation ad.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.tingshuweb.ui.adapter.DownloadingListAdapter;
import cn.zenrevik.ui.fragment.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.mine.ixrovik.presenter.DownloadTaskPresenter;
import app.core.audio.mvp.model.DownloadTaskModel;
import cn.zenrevik.tingshuweb.mvp.contract.DownloadContract;
import app.core.audio.ui.RecommendAdView;

import java.util.ArrayList;
import java.util.List;

public class DownloadingListFrg extends BaseFragment implements DownloadContract.View, View.OnClickListener {
    /**
     * Stores the caller's source on the new instance. onCreate later replaces it with the result
     * of PsrcUtils.withSource, so the ad view built in initViews receives that derived value.
     */
    public static DownloadingListFrg newInstance(PsrcInfo psrc) {
        DownloadingListFrg f = new DownloadingListFrg();
        f.source = psrc;
        return f;
    }

    private DownloadContract.Presenter presenter;
    private View lineH;
    private TextView pauseAllIcon;
    private TextView sizeText;
    private TextView pauseAllText;
    private View controlViewBg;
    private View lineV;
    private DownloadingListAdapter adapter;
    private View emptyView;
    private RecommendAdView adView;
    public PsrcInfo source;

    /**
     * Fills the view fields that the View callbacks read. setTasks, getTasks, notifyDataChanged
     * and setSizeText check for null and work before this has run; updateEmptyState and
     * notifyTaskChanged assume it already has.
     */
    private void initViews(View contentView) {
        contentView.findViewById(R.id.back).setOnClickListener(this);
        controlViewBg = contentView.findViewById(R.id.control_view_bg);
        lineH = contentView.findViewById(R.id.line_h);
        lineV = contentView.findViewById(R.id.line_v);
        sizeText = contentView.findViewById(R.id.size);

        // This one local is reused for the left control (toggle pause for all) and the right
        // control (clear queue), and both are routed through onClick.
        View controlContainer = contentView.findViewById(R.id.left_control);
        controlContainer.setOnClickListener(this);
        pauseAllIcon = contentView.findViewById(R.id.pause_all_iv);
        pauseAllText = contentView.findViewById(R.id.pause_all_tv);

        controlContainer = contentView.findViewById(R.id.right_control);
        controlContainer.setOnClickListener(this);
        contentView.findViewById(R.id.go_to_index).setOnClickListener(this);

        emptyView = contentView.findViewById(R.id.empty_view);
        emptyDesText = contentView.findViewById(R.id.empty_des);
        emptyDesText.setText(App.getInstance().getResources().getString(R.string.download_no_task_des));

        FrameLayout adContainer = contentView.findViewById(R.id.bottom_recommend_container);
        adView = new RecommendAdView(getContext(), "down", R.layout.tingshuweb_ad_view_recent, source);
        adContainer.addView(adView.view);

        // The adapter starts with no data; rows arrive later when the presenter calls setTasks.
        adapter = new DownloadingListAdapter(null);

        RecyclerView rv = contentView.findViewById(R.id.downloaded_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

        recyclerView = rv;

        // A row tap passes that row's DownloadBean and its position to the presenter, which
        // decides what to do with the task.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                presenter.onTaskAction(DownloadingListFrg.this.adapter.getItem(position), position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Of the child views, only the delete icon is handled; other child clicks fall
                // through and are ignored.
                switch (view.getId()) {
                    case R.id.delete_icon:
                        presenter.deleteTask(DownloadingListFrg.this.adapter.getItem(position), position);
                        break;
                }
            }
        });

    }

    private RecyclerView recyclerView;
    private TextView emptyDesText;

    @Override
    public void updateEmptyState() {
        boolean isEmpty = adapter.getData().size() == 0;
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        controlViewBg.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        lineH.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        lineV.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        if (isEmpty) {
            adView.refresh();
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public boolean isActive() {
        // Reports the bActive flag from the base class to the presenter.
        return bActive;
    }

    @Override
    public List<DownloadBean> getTasks() {
        if (adapter != null) {
            return adapter.getData();
        }
        return new ArrayList<>();
    }

    @Override
    public void setTasks(List<DownloadBean> tasks) {
        // After the data is replaced, updateEmptyState runs so the empty view and the ad match the
        // new task count.
        if (adapter != null) {
            adapter.setNewData(tasks);
            updateEmptyState();
        }
    }

    @Override
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyTaskChanged(int index, String stateText) {
        // The state text is passed to notifyItemChanged as a payload, so the adapter can update
        // just that row rather than rebinding it fully.
        adapter.notifyItemChanged(index, stateText);
    }

    @Override
    public boolean isNeedSwipeBack() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                presenter.close();
                break;
            case R.id.go_to_index:
                presenter.openDownloadSettings();
                break;
            case R.id.left_control:
                presenter.togglePause();
                break;
            case R.id.right_control:
                presenter.clearQueue();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = PsrcUtils.withSource(source, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.downloading_list_layout, null);
    }

    @Override
    public void onDestroy() {
        // Lets the presenter release its resources before the base class tears the fragment down.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The presenter is created only once per fragment object. If the view is created again,
        // the existing presenter is kept and only refreshed against the new views.
        if (presenter == null) {
            presenter = new DownloadTaskPresenter();
            presenter.attach(new DownloadTaskModel(), this);
        }
        presenter.refresh();
    }

    @Override
    public void setPauseAllState(boolean isPause) {
        if (isPause) {
            pauseAllIcon.setText(R.string.download_down_all_icon);
            pauseAllText.setText("");
        } else {
            pauseAllIcon.setText(R.string.download_pause_all_icon);
            pauseAllText.setText("");
        }
    }

    @Override
    public void setSizeText(String size) {
        if (sizeText != null) {
            sizeText.setText(size);
        }
    }
}
