/*
 * Shows the downloaded book directories as a list under a header that reports storage usage and
 * offers a clear-all button. initViews builds the adapter and header, and the presenter pushes
 * data back through setBookList. Row taps and delete taps go to the presenter with the position
 * and the DirBean. The public static storageInfo is also read and written by TsDownloadingFrg, so
 * either header can show the last known usage text at once while a fresh value is fetched
 * asynchronously.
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
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ixrovik.util.FormatUtils;
import cn.zenrevik.tingshuweb.mvp.contract.DownloadedContract;
import cn.zenrevik.tingshuweb.mvp.presenter.DownloadedPresenter;
import cn.zenrevik.tingshuweb.mvp.contract.downloaded.DownloadedView;
import cn.zenrevik.tingshuweb.mvp.presenter.DownloadedPresenterFactory;
import cn.zenrevik.tingshuweb.mvp.presenter.FragmentPresenter;
import cn.zenrevik.tingshuweb.util.DownloadTipView;
import cn.zenrevik.tingshuweb.util.StorageUtils;
import cn.zenrevik.ui.common.KwDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * @Description: 已下载
 */

public class TsDownloadedFrg extends BaseRecycleFragment<DownloadedPresenter,DownloadedView> implements DownloadedContract {

    /**
     * Null until initViews runs, so every method that touches it checks for null first.
     */
    private BaseQuickAdapter<DirBean,BaseViewHolder> adapter;
    /**
     * Assigned in createHeaderView; until then refreshStorageInfo does nothing.
     */
    private TextView headerText;

    /**
     * Attaches an empty Bundle so getArguments() is non-null even though no arguments are stored.
     */
    public static TsDownloadedFrg newInstance() {
        TsDownloadedFrg fragment = new TsDownloadedFrg();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        // Delegates loading to the presenter, which reports results back through setBookList.
        presenter.loadData();
    }

    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // The super call creates mContainer, so the empty-state text and the tip view can only be
        // set up after it.
        super.createContentView(inflater, container);
        TextView emptyTv = (TextView) findView(mContainer, R.id.empty_title_tv);
        emptyTv.setText("暂无下载内容");
        // The "down" tip view is appended to the container after the inflated content.
        DownloadTipView tip = new DownloadTipView(getContext(),"down");
        mContainer.addView(tip.view);
    }

    @Override
    protected void onRetry(View v) {
        presenter.loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_common_recycler;
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return DownloadedPresenterFactory.create();
    }

    @Override
    public void setBookList(List<DirBean> beans){
        // A list delivered before initViews has built the adapter is dropped, not queued.
        if(adapter != null){
            adapter.setNewData(beans);
        }
    }


    @Override
    public List<DirBean> getBookList() {
        // Returns null rather than an empty list when nothing is shown, so callers must handle
        // null.
        if(adapter != null && adapter.getData().size() > 0){
            return adapter.getData();
        }
        return null;
    }

    @Override
    protected BaseQuickAdapter<DirBean, BaseViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        RecyclerView rvList = (RecyclerView) findView(view,R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        // Rows use the shared book-list layout; convert delegates each row to bindItem.
        adapter = new BaseQuickAdapter<DirBean, BaseViewHolder>(R.layout.tingshuweb_item_booklist) {

            @Override
            protected void convert(BaseViewHolder helper, DirBean item) {
                bindItem(helper,item);
            }

            protected void bindItem(BaseViewHolder helper, final DirBean dirBean) {
                SimpleDraweeView coverView = (SimpleDraweeView) helper.getView(R.id.item_cover_iv);
                // In this adapter library, setGone(id, false) hides the view and true shows it, so
                // the check box is hidden and the delete button is shown.
                helper.setGone(R.id.item_check, false);
                helper.setGone(R.id.item_delete, true);

                ImageLoader.load(dirBean.coverUrl, coverView);
                helper.setText(R.id.item_title_tv, dirBean.name);
                helper.setText(R.id.item_sub_title_tv, dirBean.subTitle);
                // The item count gets a suffix, for example 12 becomes "12个节目".
                helper.setText(R.id.item_tab1, dirBean.count + "个节目");
                // The directory's byte size is turned into readable text by FormatUtils.
                helper.setText(R.id.item_tab2, FormatUtils.formatSize(downloadHelper.getDirSize(dirBean)));
                // Registers the delete button for child clicks, without which onItemChildClick
                // would never fire for it.
                helper.addOnClickListener(R.id.item_delete);
            }
        };

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                presenter.onItemClick(position,(DirBean)adapter.getItem(position));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete button is registered, but the id check keeps other child views
                // from triggering a delete.
                if(view.getId() == R.id.item_delete){
                    presenter.onItemDelete(position,(DirBean)adapter.getItem(position));
                }
            }
        });
        // The header is attached before the adapter is set on the RecyclerView.
        adapter.addHeaderView(createHeaderView());
        rvList.setAdapter(adapter);
    }

    public View createHeaderView(){
        // Inflated with no parent because the adapter adds it to its own header layout.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.tingshuweb_header_download,null,false);
        headerText = (TextView) findView(headerView,R.id.header_text);
        // Runs only after headerText is assigned, since refreshStorageInfo does nothing while
        // headerText is null.
        refreshStorageInfo();
        // The shared header layout is switched to its downloaded variant: header_btn hidden and
        // header_clear_all2 shown, the reverse of TsDownloadingFrg.
        findView(headerView,R.id.header_btn).setVisibility(View.GONE);
        findView(headerView,R.id.header_clear_all2).setVisibility(View.VISIBLE);
        findView(headerView,R.id.header_clear_all2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; clearAll runs only from the OK button, and the
                // cancel button has no listener.
                KwDialog dialog = new KwDialog(getActivity(), -1);
                dialog.setTitle("提示");
                dialog.setMessage("是否清空？");

                dialog.setPushType(1);
                dialog.setOkBtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
    public static String storageInfo;
    @Override
    public void refreshStorageInfo(){
        if(headerText != null){
            // Shows the cached text right away, and the callback below replaces it once new
            // figures arrive.
            headerText.setText(storageInfo);
            StorageUtils.requestStorageInfo(new StorageUtils.StorageInfoListener() {
                @Override
                public void onStorageInfo(String info) {
                    // Combines used space and available space; for example, info "1.2GB" gives
                    // "已占用1.2GB/可用空间" followed by the available-space text.
                    storageInfo = "已占用"+info+"/可用空间"+StorageUtils.getAvailableSpace();
                    headerText.setText(storageInfo);
                }
            });
        }
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    protected boolean needLazyLoad() {
        // Returning true makes this page use the base fragment's lazy-load path.
        return true;
    }
}
