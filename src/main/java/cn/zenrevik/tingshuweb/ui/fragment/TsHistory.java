/*
 * Shows the play history as a list with a login header and implements the view side of the history
 * contract. loadData and refreshData ask the presenter to load, while showHistory, setEmptyVisible
 * and clearHistory are the contract's view methods. The same header layout is inflated twice: once
 * as the list header and once above the empty state in contentLayout. Login status decides whether
 * those headers or the empty icon and title are visible. Title bar edits, item clicks and header
 * login taps are forwarded to the presenter, and the adapter and views are dropped in onDestroy.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.tingshuweb.data.recent.RecentCallback;
import cn.zenrevik.ixrovik.history.RecentManager;
import cn.zenrevik.tingshuweb.mvp.contract.HistoryContract;
import cn.zenrevik.tingshuweb.mvp.presenter.HistoryPresenter;
import cn.zenrevik.tingshuweb.mvp.presenter.HistoryPresenterImpl;
import cn.zenrevik.ixrovik.manager.PageReporter;
import cn.zenrevik.tingshuweb.ui.adapter.HistoryAdapter;
import cn.zenrevik.tingshuweb.view.HistoryLayout;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TsHistory extends BaseRecycleFragment<HistoryContract.Presenter, HistoryContract.Model> implements HistoryContract.View {
    private static final String TAG = "TsHistory";
    private BaseQuickAdapter<RecentBean, BaseViewHolder> adapter;
    private View listHeaderView;
    private KwTitleBar titleBar;
    private View emptyHeaderView;

    /**
     * Created as a main-page fragment with an empty arguments bundle.
     */
    public static TsHistory newInstance() {
        TsHistory fragment = new TsHistory();
        fragment.setFragType(FragmentControl.FragType.Main_Main_Flag);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public HistoryPresenter createPresenter() {
        return HistoryPresenterImpl.create();
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Visibility values 0 and 8 are View.VISIBLE and View.GONE. When logged out, the empty
        // icon and title show and the header's history_line is hidden; when logged in it is the
        // reverse.
        super.onCreateContent(inflater, container);
        View emptyHeader = this.getEmptyHeaderView();
        this.contentLayout.addView(emptyHeader);
        boolean loggedOut = AppCoreManager.getUserManager().getLoginStatus() == UserInfo.LOGGED_OUT;
        this.findView(this.contentLayout, R.id.empty_icon_iv).setVisibility(loggedOut ? 0 : 8);
        this.findView(this.contentLayout, R.id.empty_title_tv).setVisibility(loggedOut ? 0 : 8);
        this.findView(emptyHeader, R.id.history_line).setVisibility(loggedOut ? 8 : 0);
        TextView emptyTitle = (TextView) this.findView(this.contentLayout, R.id.empty_title_tv);
        ImageView emptyIcon = (ImageView) this.findView(this.contentLayout, R.id.empty_icon_iv);
        emptyTitle.setText("嗷！您还没有听过任何节目呢～");
        emptyIcon.setImageResource(R.drawable.tingshuweb_history_empty);

        // The history layout is added to contentLayout after the empty header.
        HistoryLayout historyLayout = new HistoryLayout(this.getContext(), "history");
        this.contentLayout.addView(historyLayout.rootView);
    }

    @Override
    protected void loadData(View view) {
        this.presenter.loadData();
    }

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        // Reserves bottom padding equal to the play control panel height.
        view.setPadding(0, 0, 0, this.getResources().getDimensionPixelOffset(R.dimen.playcontrol_panel_height));
        this.titleBar = (KwTitleBar) this.findView(view, R.id.rv_title_container);
        // setupTitleBar here always returns true; an override returning false hides the bar
        // instead.
        if (this.setupTitleBar(this.titleBar)) {
            this.titleBar.setVisibility(View.VISIBLE);
        } else {
            this.titleBar.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = (RecyclerView) findView(view, R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.adapter = new HistoryAdapter();
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each item click passes the tapped position, its bean and an empty view array to
                // the presenter.
                TsHistory.this.presenter.onItemClick(position, (RecentBean) adapter.getItem(position), new View[0]);
            }
        });
        this.adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returns true, so the long press is consumed and no item click follows it.
                TsHistory.this.presenter.onItemLongClick(position, (RecentBean) adapter.getItem(position));
                return true;
            }
        });
        // The header is built lazily by getListHeaderView and added before the adapter is
        // attached.
        this.adapter.addHeaderView(this.getListHeaderView());
        recyclerView.setAdapter(adapter);
    }

    /**
     * true shows both headers and hides the empty icon and title, and false does the opposite. A
     * header not yet inflated is skipped, and the empty icon and title are only touched when the
     * empty header exists.
     */
    @Override
    public void setEmptyVisible(boolean visible) {
        if (this.listHeaderView != null) {
            this.listHeaderView.setVisibility(visible ? 0 : 8);
        }

        if (this.emptyHeaderView != null) {
            this.emptyHeaderView.setVisibility(visible ? 0 : 8);
            this.findView(this.contentLayout, R.id.empty_icon_iv).setVisibility(!visible ? 0 : 8);
            this.findView(this.contentLayout, R.id.empty_title_tv).setVisibility(!visible ? 0 : 8);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_common_recycler;
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    protected void reportPageView() {
        super.reportPageView();
        PageReporter.report("听书首页->我的", 16L);
    }

    protected boolean setupTitleBar(KwTitleBar bar) {
        // The right button toggles the presenter's edit mode.
        bar.setMainTitle("播放记录").setRightTextBtn("编辑").setRightTextBtnSize(2, 14).setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                TsHistory.this.presenter.toggleEdit();
            }
        });
        if (bar.getComplete() != null) {
            // Style 0 is Typeface.NORMAL, so the complete button text is not bold.
            bar.getComplete().setTypeface(Typeface.defaultFromStyle(0));
        }

        return true;
    }

    @Override
    public void clearHistory() {
        // A null callback is passed, so nothing here is notified when clearing ends.
        RecentManager.getInstance().clearRecent((RecentCallback) null);
    }

    /**
     * Hides the complete button and ties the headers to login: logged in shows them, otherwise the
     * empty icon and title show.
     */
    @Override
    public void refreshLoginState() {
        super.refreshLoginState();
        if (this.titleBar != null) {
            this.titleBar.setCompleteVisibility(false);
        }

        boolean loggedIn = AppCoreManager.getUserManager().getLoginStatus() == UserInfo.LOGGED_IN;
        this.setEmptyVisible(loggedIn);
    }

    /**
     * Inflated once and cached. It is visible only if the user is logged in when it is created,
     * and its login button forwards to the presenter.
     */
    public View getListHeaderView() {
        if (this.listHeaderView == null) {
            this.listHeaderView = LayoutInflater.from(this.getContext()).inflate(R.layout.tingshuweb_header_history, (ViewGroup) null, false);
            this.findView(this.listHeaderView, R.id.header_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TsHistory.this.presenter.login();
                }
            });
            boolean showHeader = AppCoreManager.getUserManager().getLoginStatus() == UserInfo.LOGGED_IN;
            this.listHeaderView.setVisibility(showHeader ? 0 : 8);
        }

        return this.listHeaderView;
    }

    /**
     * A second header instance for contentLayout, needed because an Android view can have only one
     * parent, so the list header cannot be reused there.
     */
    public View getEmptyHeaderView() {
        if (this.emptyHeaderView == null) {
            this.emptyHeaderView = LayoutInflater.from(this.getContext()).inflate(R.layout.tingshuweb_header_history, (ViewGroup) null, false);
            this.findView(this.emptyHeaderView, R.id.header_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TsHistory.this.presenter.login();
                }
            });
            boolean showHeader = AppCoreManager.getUserManager().getLoginStatus() == UserInfo.LOGGED_IN;
            this.emptyHeaderView.setVisibility(showHeader ? 0 : 8);
        }

        return this.emptyHeaderView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bSpecialLayer = false;
        this.bIsNeedSwipeBack = true;
        this.mSwipeBackEnable = false;
    }

    @Override
    public void showHistory(List<RecentBean> list) {
        // initViews sets titleBar before the adapter, and onDestroy clears both, so a non-null
        // adapter means titleBar can be used here.
        if (adapter != null) {
            // The complete button shows only for a non-empty list.
            this.titleBar.setCompleteVisibility(list != null && list.size() > 0);
            List<RecentBean> oldData = adapter.getData();
            // The old size is read before setNewData replaces the data. Header visibility is
            // recomputed only when the list was empty before, as with 0 then 5 items, but not 3
            // then 0.
            int oldSize = oldData == null ? 0 : oldData.size();
            adapter.setNewData(list);
            if (oldSize == 0) {
                this.setEmptyVisible(AppCoreManager.getUserManager().getLoginStatus() == UserInfo.LOGGED_IN);
            }
        }
    }

    @Override
    protected void refreshData() {
        this.presenter.loadData();
    }

    @Override
    public void onDestroy() {
        // Dropping these references makes later showHistory or setEmptyVisible calls do nothing,
        // since both check for null.
        super.onDestroy();
        this.adapter = null;
        this.titleBar = null;
        this.listHeaderView = null;
        this.emptyHeaderView = null;
    }
}
