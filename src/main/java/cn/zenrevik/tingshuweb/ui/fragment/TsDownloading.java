package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ChapterItem;
import cn.zenrevik.ixrovik.utils.TextFormatter;
import cn.zenrevik.tingshuweb.mvp.contract.DownloadingContract;
import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;
import cn.zenrevik.tingshuweb.mvp.presenter.DownloadingPresenter;
import cn.zenrevik.tingshuweb.util.DownloadTipView;
import cn.zenrevik.tingshuweb.util.DownloadUtils;
import cn.zenrevik.ui.common.KwDialog;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;

import java.util.List;

public class TsDownloading extends BaseRecycleFragment<DownloadingContract.Presenter, DownloadingContract.Model>
        implements DownloadingContract.View {
    private c_2<ChapterItem, e_2> adapter;
    private TextView pauseAllView;
    private TextView headerTextView;

    public static TsDownloading newInstance() {
        TsDownloading fragment = new TsDownloading();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bSpecialLayer = false;
        this.bIsNeedSwipeBack = true;
        this.mSwipeBackEnable = false;
    }

    @Override
    public boolean isTabChildFragment() {
        return true;
    }

    @Override
    public void setItems(List<ChapterItem> list) {
        if (this.adapter != null) {
            this.adapter.a(list);
        }
    }

    @Override
    public List<ChapterItem> getItems() {
        return (this.adapter == null || this.adapter.q().size() <= 0) ? null : this.adapter.q();
    }

    @Override
    public void updatePauseAllState(boolean isPauseAll) {
        if (this.pauseAllView != null) {
            this.pauseAllView.setText(isPauseAll ? "" : "");
        }
    }

    @Override
    protected void refreshData() {
        this.presenter.loadData();
    }

    @Override
    protected void setupEmptyView(LayoutInflater inflater, @Nullable ViewGroup parent) {
        super.setupEmptyView(inflater, parent);
        ((TextView) findView(this.emptyLayout, R.id.empty_title_tv)).setText("暂无下载内容");
        this.emptyLayout.addView(new DownloadTipView(getContext(), "down").rootView);
    }

    @Override
    protected void onRetryClick(View v) {
        this.presenter.loadData();
    }

    @Override
    protected c_2 getAdapter() {
        return this.adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_common_recycler;
    }

    @Override
    public void initRecyclerView(View v, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) findView(v, R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.getItemAnimator().a(false);
        this.adapter = new c_2<ChapterItem, e_2>(R.layout.tingshuweb_item_downlist) {
            @Override
            protected void a(e_2 helper, ChapterItem item) {
                int i = 0;
                helper.a(R.id.item_title_tv,
                        item.title);
                helper.a(R.id.item_sub_title_tv,
                        item.subTitle);
                helper.a(R.id.item_tab2, false);
                if (item.totalSize != 0) {
                    if (item.totalSize > 0) {
                        helper.a(R.id.item_tab2, true);
                        helper.a(R.id.item_tab2,
                                TextFormatter.formatSize(item.totalSize, item.progress));
                        helper.a(R.id.item_tab1,
                                item.progress + "%");
                    } else {
                        helper.a(R.id.item_tab1,
                                "");
                    }
                } else {
                    helper.a(R.id.item_tab1,
                            "0%");
                }
                switch (item.state) {
                    case FAILED:
                        i = R.drawable.ixrovik_download_failed;
                        break;
                    case DELET:
                    case PAUSE:
                        i = R.drawable.tingshuweb_download_pause;
                        break;
                    case WAITING:
                        i = R.drawable.tingshuweb_download_wait;
                        break;
                    case PREPARING:
                    case DOWNLODING:
                    case COMPLETED:
                        i = R.drawable.tingshuweb_downloading;
                        break;
                }
                helper.b(R.id.item_mark_iv, i);
                helper.f(R.id.download_progress, item.progress);
                helper.b(R.id.item_delete);
            }
        };
        this.adapter.a(new c_2.d() {
            @Override
            public void a(c_2 adapter, View view, int position) {
                ((DownloadingContract.Presenter) TsDownloading.this.presenter).onItemClick(position, (ChapterItem) adapter.j(position), new View[0]);
            }
        });
        this.adapter.a(new c_2.b_2() {
            @Override
            public void a(c_2 adapter, View view, int position) {
                if (view.getId() == R.id.item_delete) {
                    ((DownloadingContract.Presenter) TsDownloading.this.presenter).deleteItem(position, (ChapterItem) adapter.j(position));
                }
            }
        });
        this.adapter.b(createHeaderView());
        recyclerView.setAdapter(this.adapter);
    }

    public View createHeaderView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tingshuweb_header_download, null, false);
        this.headerTextView = (TextView) findView(view, R.id.header_text);
        updateHeaderText();
        this.pauseAllView = (TextView) findView(view, R.id.header_pause_all);
        this.pauseAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TsDownloading.this.presenter.pauseAll();
            }
        });
        findView(view, R.id.header_btn).setVisibility(View.VISIBLE);
        findView(view, R.id.header_clear_all2).setVisibility(View.GONE);
        findView(view, R.id.header_clear_all).setOnClickListener(new View.OnClickListener() {

            class ClearAllConfirmListener implements View.OnClickListener {
                ClearAllConfirmListener() {
                }

                @Override
                public void onClick(View v) {
                    TsDownloading.this.presenter.clearAll();
                }
            }

            @Override
            public void onClick(View v) {
                KwDialog dialog = new KwDialog(TsDownloading.this.getActivity(), -1);
                dialog.setTitle("");
                dialog.setMessage("");
                dialog.setPushType(1);
                dialog.setOkBtn("", new ClearAllConfirmListener());
                dialog.setCancelBtn("", null);
                dialog.show();
            }
        });
        return view;
    }

    @Override
    public void updateHeaderText() {
        if (this.headerTextView != null) {
            this.headerTextView.setText(TsDownloaded.storageInfo);
            DownloadUtils.loadStorageInfo(new DownloadUtils.DownloadCallback() {
                @Override
                public void onResult(String info) {
                    TsDownloaded.storageInfo = "" + info + "" + DownloadUtils.getStorageText();
                    TsDownloading.this.headerTextView.setText(TsDownloaded.storageInfo);
                }
            });
        }
    }

    @Override
    @NonNull
    public BasePresenter createPresenter() {
        return DownloadingPresenter.getInstance();
    }
}
