/*
 * Shows the chapters that are still downloading in a list, with a header that holds storage text,
 * a pause-all control and a clear-all control. DownloadingPresenter.getInstance() supplies the
 * rows through setItems. Row taps, delete taps, pause-all and a confirmed clear-all are all passed
 * back to that same presenter. initRecyclerView must run before anything shows, because it creates
 * the adapter and the header views; until then setItems does nothing and getItems returns null.
 * The storage text is kept in the static TsDownloaded.storageInfo, so this screen and TsDownloaded
 * share the last known value.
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
import cn.zenrevik.ixrovik.bean.ChapterItem;
import cn.zenrevik.ixrovik.utils.TextFormatter;
import cn.zenrevik.tingshuweb.mvp.contract.DownloadingContract;
import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;
import cn.zenrevik.tingshuweb.mvp.presenter.DownloadingPresenter;
import cn.zenrevik.tingshuweb.util.DownloadTipView;
import cn.zenrevik.tingshuweb.util.DownloadUtils;
import cn.zenrevik.ui.common.KwDialog;


import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class TsDownloading extends BaseRecycleFragment<DownloadingContract.Presenter, DownloadingContract.Model>
        implements DownloadingContract.View {
    /**
     * Stays null until initRecyclerView runs, which is why setItems and getItems check it first.
     */
    private BaseQuickAdapter<ChapterItem, BaseViewHolder> adapter;
    /**
     * Both header views are assigned in createHeaderView and are null before that;
     * updatePauseAllState and updateHeaderText skip their work while they are null.
     */
    private TextView pauseAllView;
    private TextView headerTextView;

    public static TsDownloading newInstance() {
        TsDownloading fragment = new TsDownloading();
        // Attaches an empty Bundle so getArguments() returns a non-null value even though no
        // arguments are needed.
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
            this.adapter.setNewData(list);
        }
    }

    @Override
    public List<ChapterItem> getItems() {
        // Returns null instead of an empty list, both when there is no adapter and when it has
        // zero rows, so callers have to check for null.
        return (this.adapter == null || this.adapter.getData().size() <= 0) ? null : this.adapter.getData();
    }

    @Override
    public void updatePauseAllState(boolean isPauseAll) {
        if (this.pauseAllView != null) {
            this.pauseAllView.setText(isPauseAll ? "" : "");
        }
    }

    @Override
    protected void refreshData() {
        // Refresh and retry only ask the presenter to load again; the new rows come back through
        // setItems.
        this.presenter.loadData();
    }

    @Override
    protected void setupEmptyView(LayoutInflater inflater, @Nullable ViewGroup parent) {
        // The super call has to run first because it creates emptyLayout, which the next two lines
        // fill in.
        super.setupEmptyView(inflater, parent);
        ((TextView) findView(this.emptyLayout, R.id.empty_title_tv)).setText("暂无下载内容");
        this.emptyLayout.addView(new DownloadTipView(getContext(), "down").rootView);
    }

    @Override
    protected void onRetryClick(View v) {
        this.presenter.loadData();
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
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
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.adapter = new BaseQuickAdapter<ChapterItem, BaseViewHolder>(R.layout.tingshuweb_item_downlist) {
            @Override
            protected void convert(BaseViewHolder helper, ChapterItem item) {
                // Stays 0 if the state matches none of the cases below.
                int i = 0;
                helper.setText(R.id.item_title_tv,
                        item.title);
                helper.setText(R.id.item_sub_title_tv,
                        item.subTitle);
                // Hides tab2 before each bind because view holders are recycled; without this a
                // reused row could keep a previous item's size text.
                helper.setGone(R.id.item_tab2, false);
                if (item.totalSize != 0) {
                    // A positive size shows the size text and the percentage (progress 40 shows
                    // "40%"), a negative size blanks tab1, and a zero size shows "0%".
                    if (item.totalSize > 0) {
                        helper.setGone(R.id.item_tab2, true);
                        helper.setText(R.id.item_tab2,
                                TextFormatter.formatSize(item.totalSize, item.progress));
                        helper.setText(R.id.item_tab1,
                                item.progress + "%");
                    } else {
                        helper.setText(R.id.item_tab1,
                                "");
                    }
                } else {
                    helper.setText(R.id.item_tab1,
                            "0%");
                }
                // Several states share one icon: deleted and paused rows use the pause icon, and
                // preparing, downloading and completed rows all use the downloading icon.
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
                helper.setImageResource(R.id.item_mark_iv, i);
                helper.setProgress(R.id.download_progress, item.progress);
                // Registers the delete view as a child-click target; otherwise the child click
                // listener below never receives its taps.
                helper.addOnClickListener(R.id.item_delete);
            }
        };
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes an empty View array as the last argument.
                TsDownloading.this.presenter.onItemClick(position, (ChapterItem) adapter.getItem(position), new View[0]);
            }
        });
        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_delete) {
                    TsDownloading.this.presenter.deleteItem(position, (ChapterItem) adapter.getItem(position));
                }
            }
        });
        // The header is added before the adapter is attached. Calling initRecyclerView again
        // builds a new header and replaces the stored header views.
        this.adapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(this.adapter);
    }

    public View createHeaderView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tingshuweb_header_download, null, false);
        this.headerTextView = (TextView) findView(view, R.id.header_text);
        // Called only after headerTextView is assigned, so the null check inside updateHeaderText
        // passes and the cached storage text shows at once.
        updateHeaderText();
        this.pauseAllView = (TextView) findView(view, R.id.header_pause_all);
        this.pauseAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TsDownloading.this.presenter.pauseAll();
            }
        });
        // Shows header_btn, hides header_clear_all2, and wires clear-all to header_clear_all.
        findView(view, R.id.header_btn).setVisibility(View.VISIBLE);
        findView(view, R.id.header_clear_all2).setVisibility(View.GONE);
        findView(view, R.id.header_clear_all).setOnClickListener(new View.OnClickListener() {

            // Tapping clear-all only opens a dialog; presenter.clearAll() runs only from this
            // listener, which is attached to the dialog's OK button.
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
                // No listener is passed for cancel, so cancelling does not reach the presenter.
                dialog.setCancelBtn("", null);
                dialog.show();
            }
        });
        return view;
    }

    @Override
    public void updateHeaderText() {
        if (this.headerTextView != null) {
            // Shows the cached shared value right away. The async result then rebuilds the static
            // string and writes it into the view, so TsDownloaded sees the new value as well.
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
        // The presenter comes from a singleton accessor, so every instance of this fragment talks
        // to the same presenter.
        return DownloadingPresenter.getInstance();
    }
}
