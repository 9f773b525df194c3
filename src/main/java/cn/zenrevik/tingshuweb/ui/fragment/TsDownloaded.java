/*
 * Shows the list of downloaded audiobooks as a refreshable list, with a storage-usage header at
 * the top. The base fragment drives the lifecycle: onCreate sets the swipe flags, initViews
 * adjusts the empty view, and setupRecyclerView builds the adapter and the header. loadData and
 * onRetry ask the presenter to load, and the presenter pushes results back through showList and
 * updateHeaderText. Row taps and delete-button taps go to the presenter with the row position and
 * its DirBean, and the header's clear-all button asks for confirmation in a dialog before calling
 * presenter.clearAll. The static storageInfo string is shared by every instance, so a newly built
 * header can show the last known figure at once.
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
import cn.zenrevik.ixrovik.bean.DirBean;
import cn.zenrevik.ixrovik.utils.TextFormatter;
import cn.zenrevik.ixrovik.ui.image.CoverLoader;
import cn.zenrevik.tingshuweb.mvp.contract.DownloadContract;
import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;
import cn.zenrevik.tingshuweb.mvp.presenter.DownloadPresenterFactory;
import cn.zenrevik.tingshuweb.util.DownloadTipView;
import cn.zenrevik.tingshuweb.util.DownloadUtils;
import cn.zenrevik.ui.common.KwDialog;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TsDownloaded extends BaseRecycleFragment<DownloadContract.DownloadPresenter, DownloadContract.DownloadListPresenter>
        implements DownloadContract.DownloadView {
    /**
     * 头部显示的存储信息
     */
    public static String storageInfo;
    /**
     * 有声书列表适配器
     */
    private BaseQuickAdapter<DirBean, BaseViewHolder> adapter;

    /**
     * Assigned only in createHeaderView, so it stays null until setupRecyclerView has run;
     * updateHeaderText relies on that null check.
     */
    private TextView headerText;

    /**
     * Passes an empty arguments bundle; this screen needs no input state.
     */
    public static TsDownloaded newInstance() {
        TsDownloaded checkFragmentPrams = new TsDownloaded();
        Bundle args = new Bundle();
        checkFragmentPrams.setArguments(args);
        return checkFragmentPrams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags are fields of the base fragment and are set after super.onCreate: swipe-back
        // support is requested while the swipe-back gesture flag itself stays off.
        bSpecialLayer = false;
        bIsNeedSwipeBack = true; // 支持左右滑动
        mSwipeBackEnable = false;
    }

    @Override
    public boolean isTabChildFragment() {
        return true;
    }

    @Override
    protected void loadData() {
        presenter.load();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container) {
        super.initViews(inflater, container);
        // emptyView is created by the base class's initViews, so super must run first; the
        // download tip view is appended inside it below the title.
        TextView textView = (TextView) findView(emptyView, R.id.empty_title_tv);
        textView.setText("暂无下载内容");
        DownloadTipView downloadTipView = new DownloadTipView(getContext(), "down");
        emptyView.addView(downloadTipView.rootView);
    }

    @Override
    protected void onRetry(View view) {
        presenter.load();
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return DownloadPresenterFactory.create();
    }

    @Override
    public void showList(List<DirBean> list) {
        // Before setupRecyclerView creates the adapter, results from the presenter are dropped
        // rather than causing a crash.
        if (adapter != null) {
            adapter.setNewData(list);
        }
    }

    @Override
    public List<DirBean> getData() {
        // Returns null for both "no adapter yet" and "empty list", so callers only need one null
        // check; for example, an adapter holding 0 books gives null.
        return adapter != null && adapter.getData().size() > 0 ? adapter.getData() : null;
    }

    @Override
    protected BaseQuickAdapter<DirBean, BaseViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_common_recycler;
    }

    @Override
    public void setupRecyclerView(View containerView, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = findView(containerView, R.id.rv_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Binds one downloaded book per row: cover, title, status mark, summary, downloaded
        // chapter count and downloaded size.
        adapter = new BaseQuickAdapter<DirBean, BaseViewHolder>(R.layout.tingshuweb_item_booklist) {
            @Override
            protected void convert(BaseViewHolder helper, DirBean item) {
                //完成列表，不显示列表编辑按钮
                helper.setGone(cn.zenrevik.ixrovik.R.id.item_check, false);
                //展示删除按钮
                helper.setGone(cn.zenrevik.ixrovik.R.id.item_delete, true);
                //展示封面
                SimpleDraweeView coverView = helper.getView(cn.zenrevik.ixrovik.R.id.item_cover_iv);
                CoverLoader.loadCover(item.coverUrl, coverView);
                //展示标题
                helper.setText(cn.zenrevik.ixrovik.R.id.item_title_tv, item.title);
                //展示图标
                int statusIconResId = DownloadUtils.getBookStatusIcon(item.status);
                // getBookStatusIcon returns -1 when the status has no icon; the mark is then
                // hidden (setGone with false), otherwise it is shown with that drawable.
                if (statusIconResId == -1) {
                    helper.setGone(cn.zenrevik.ixrovik.R.id.item_mark_iv, false);
                } else {
                    helper.setGone(cn.zenrevik.ixrovik.R.id.item_mark_iv, true);
                    helper.setImageResource(cn.zenrevik.ixrovik.R.id.item_mark_iv, statusIconResId);
                }
                //展示摘要
                helper.setText(cn.zenrevik.ixrovik.R.id.item_sub_title_tv, item.summary);
                //展示书籍相关标签
                helper.setText(cn.zenrevik.ixrovik.R.id.item_tab1, item.downloadCount + "");
                // Tab 1 shows downloadCount as plain text (12 becomes "12"), and tab 2 shows the
                // size from model.getDownloadedSize formatted by TextFormatter.
                helper.setText(cn.zenrevik.ixrovik.R.id.item_tab2, TextFormatter.format(TsDownloaded.this.model.getDownloadedSize(item)));
                // Registering the delete button as a child click is what routes its taps to the
                // OnItemChildClickListener below, not to the row click.
                helper.addOnClickListener(cn.zenrevik.ixrovik.R.id.item_delete);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // adapter.getItem(position) resolves the tapped DirBean; no shared views are
                // passed for transitions.
                presenter.onItemClick(position, (DirBean) adapter.getItem(position), new View[0]);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_delete: {
                        // Only item_delete is handled; other child ids fall through the switch
                        // with no effect.
                        presenter.onItemDelete(position, (DirBean) adapter.getItem(position));
                        break;
                    }
                }
            }
        });
        // The header is attached before setAdapter, and building it also starts the first storage
        // query through updateHeaderText.
        adapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(adapter);
    }

    public View createHeaderView() {
        // Inflated with a null parent because the adapter attaches it as a header view.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.tingshuweb_header_download, null, false);
        headerText = findView(headerView, R.id.header_text);
        updateHeaderText();
        // This layout is shared: the generic header button is hidden and the second clear-all
        // control is shown and wired instead.
        findView(headerView, R.id.header_btn).setVisibility(View.GONE);
        findView(headerView, R.id.header_clear_all2).setVisibility(View.VISIBLE);
        findView(headerView, R.id.header_clear_all2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // presenter.clearAll runs only from the OK button's listener, so a cancel or
                // dismiss leaves the downloads alone.
                KwDialog dialog = new KwDialog(TsDownloaded.this.getActivity(), -1);
                dialog.setTitle("");
                dialog.setMessage("");
                dialog.setPushType(1);
                dialog.setOkBtn("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.clearAll();
                    }
                });
                dialog.setCancelBtn("", null);
                dialog.show();
            }
        });
        return headerView;
    }

    @Override
    public void updateHeaderText() {
        // Does nothing before the header exists; otherwise it shows the cached text immediately
        // and refreshes it when the callback arrives.
        if (headerText != null) {
            headerText.setText(storageInfo);
            DownloadUtils.loadStorageInfo(new DownloadUtils.DownloadCallback() {
                @Override
                public void onResult(String sdUsage) {
                    // The callback's usage string is joined with DownloadUtils.getStorageText and
                    // stored in the shared static before it is displayed.
                    storageInfo = sdUsage + "" + DownloadUtils.getStorageText();
                    headerText.setText(storageInfo);
                }
            });
        }
    }
}
