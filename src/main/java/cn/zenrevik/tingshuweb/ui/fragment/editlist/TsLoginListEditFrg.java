/*
 * Shows the accounts saved on this device in edit mode, with a delete button on each row and a
 * title button that clears them all. onCreateView builds the title bar, the adapter and the list,
 * then calls initViews, which sets the page's title and row clicks and returns the presenter. The
 * presenter talks back through the EditListContract.ListViewImpl callbacks (setData, showEmpty,
 * refresh, showToast), which all go to the adapter and the empty view. Subclasses can change the
 * page by overriding initViews, onTitleRightClick and bindRow; the presenter is released in
 * onDestroyView.
 */
package cn.zenrevik.tingshuweb.ui.fragment.editlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.main.tingshu.mvp.contract.EditListContract;
import app.main.tingshu.mvp.contract.LoginListContract.BasePresenter;
import app.main.tingshu.mvp.contract.LoginListContract.ListModel;
import app.mine.ixrovik.presenter.HistoryListPresenter2;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.bean.LoginInfoBean;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * Editing the accounts saved on this device: delete one, or clear them all. TsLoginListFrg
 * shows the same list through its own title, rows and presenter.
 */
public class TsLoginListEditFrg extends BaseFragment implements EditListContract.ListViewImpl {

    /**
     * Set from initViews' return value; null until onCreateView reaches that point, which is why
     * the click handlers and onDestroyView check it.
     */
    protected BasePresenter<ListModel, LoginInfoBean> presenter;
    protected BaseQuickAdapter<LoginInfoBean, BaseViewHolder> adapter;
    /**
     * Shown by showEmpty and hidden by setData; stays null until onCreateView runs, so both
     * callbacks check for it.
     */
    private TextView emptyView;

    public static TsLoginListEditFrg newInstance() {
        TsLoginListEditFrg fragment = new TsLoginListEditFrg();
        // The Bundle is empty; the fragment reads nothing from its arguments.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tingshuweb_login_list, container, false);
        KwTitleBar titleBar = root.findViewById(R.id.rv_title_container);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        close();
                    }
                })
                .setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        // The title bar's listeners are set before initViews assigns the
                        // presenter, so a tap in that gap is ignored rather than dereferencing
                        // null.
                        if (presenter != null) {
                            onTitleRightClick();
                        }
                    }
                });
        emptyView = root.findViewById(R.id.empty_title_tv);
        RecyclerView list = root.findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter must exist before initViews runs, because initViews registers its item-child
        // listener on it; swapping the order would throw a NullPointerException there.
        adapter = new BaseQuickAdapter<LoginInfoBean, BaseViewHolder>(R.layout.tingshuweb_item_login_account) {
            @Override
            protected void convert(BaseViewHolder helper, LoginInfoBean item) {
                // The nickname wins when it is non-null and non-empty; otherwise the user name
                // shows, e.g. nickName "" with userName "abc" shows "abc".
                helper.setText(R.id.item_title_tv, !TextUtils.isEmpty(item.nickName) ? item.nickName : item.userName);
                bindRow(helper, item);
            }
        };
        // A subclass that overrides initViews supplies its own presenter and clicks here.
        presenter = initViews(root, titleBar);
        list.setAdapter(adapter);
        // The view is attached only after the adapter is set on the list, so a callback such as
        // setData or showEmpty coming from the presenter finds a ready adapter.
        presenter.attachView(this);
        return root;
    }

    /** Sets the title, the header and the row clicks; returns the page's presenter. */
    protected BasePresenter<ListModel, LoginInfoBean> initViews(View root, KwTitleBar titleBar) {
        // The title reads "Edit accounts", and the right text button reads "Clear", which calls
        // onTitleRightClick.
        titleBar.setMainTitle("编辑账号").setRightTextBtn("清空");
        // The login header in the shared layout is hidden in edit mode.
        root.findViewById(R.id.header_login).setVisibility(View.GONE);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                // Only the delete child is handled. It reaches this listener because bindRow
                // registers it with addOnClickListener.
                if (view.getId() == R.id.item_delete && presenter != null) {
                    presenter.delete(adapter.getItem(position));
                }
            }
        });
        // The row clicks above read the presenter field, which is set once this value is returned
        // to onCreateView.
        return HistoryListPresenter2.create();
    }

    /** The title bar's right button. */
    protected void onTitleRightClick() {
        // Called only when the presenter is non-null; the guard is in the right-click listener.
        presenter.clear();
    }

    /** Fills a row below its title. */
    protected void bindRow(BaseViewHolder helper, LoginInfoBean item) {
        // An empty string replaces null so that a recycled row never keeps the previous account's
        // subtitle.
        helper.setText(R.id.item_sub_title_tv, item.recentName != null ? item.recentName : "");
        helper.setVisible(R.id.item_delete, true);
        // Without this registration, taps on the delete button never reach the item-child listener
        // set in initViews.
        helper.addOnClickListener(R.id.item_delete);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is null when the view was never created.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void showEmpty() {
        if (adapter != null) {
            // An empty list is passed rather than null, so getData keeps returning a list.
            adapter.setNewData(new ArrayList<LoginInfoBean>());
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void refresh(int position) {
        if (adapter != null) {
            // position is an index into the data, while notifyItemChanged takes an adapter
            // position, so the header count is added; with one header, data item 2 is adapter item
            // 3.
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void setData(List<LoginInfoBean> data) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.setNewData(data);
        }
    }

    @Override
    public List<LoginInfoBean> getData() {
        // When there is no adapter, a new empty list is returned, so callers never get null;
        // changes to that list are not kept.
        return adapter != null ? adapter.getData() : new ArrayList<LoginInfoBean>();
    }
}
