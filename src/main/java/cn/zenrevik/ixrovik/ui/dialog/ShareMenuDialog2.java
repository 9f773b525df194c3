/*
 * Shows a dialog with two five-column grids, one of share targets and one of extra menu actions,
 * plus a cancel button. The constructor stores the lists, onCreateContentView inflates the root
 * view, and onCreate then sets the cancel listener and builds both grids. onCreate reads
 * cancelListener and itemClickListener when it runs, so setCancelBtn and setOnItemClickListener
 * only take effect if called before the dialog is created.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.sharenew.ShareProvider;
import cn.zenrevik.ui.sharenew.core.ExShareMenuItem;
import cn.zenrevik.ui.sharenew.core.IShareMenu;
import cn.zenrevik.ui.sharenew.core.ShareProviderAdapter;
import cn.zenrevik.ui.sharenew.inter.MenuItemOnClickListener;

import java.util.List;

/**
 * 共享menu相关的dialog(朋友圈,朋友,分享,复制等操作)
 */
public class ShareMenuDialog2 extends BaseDialog {
    protected Context context;
    protected View rootView;
    /**
     * Set through setCancelBtn and attached to the cancel text in onCreate.
     */
    private View.OnClickListener cancelListener;
    /**
     * Used by both adapters when it has been set before onCreate.
     */
    private MenuItemOnClickListener itemClickListener;
    private List<ShareProvider> shareProviders;
    private List<ExShareMenuItem> menuItems;

    public ShareMenuDialog2(Context context, List<ShareProvider> shareProviders, List<ExShareMenuItem> menuItems, IShareMenu.OnItemClickListener listener) {
        super(context);
        this.shareProviders = shareProviders;
        this.menuItems = menuItems;
    }

    private void setupMenuData(List<ExShareMenuItem> menuItems) {
        RecyclerView recyclerView = rootView.findViewById(R.id.menu_item_discover_opt_recyview);
        // Five columns per row; the menu grid stays visible even when its list is empty.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        ExShareMenuAdapter adapter = new ExShareMenuAdapter(menuItems, getMenuItemLayoutId());
        if (itemClickListener != null) {
            adapter.setItemClickListener(itemClickListener);
        }
        recyclerView.setAdapter(adapter);
    }

    private void setupShareData(List<ShareProvider> shareProviders) {
        RecyclerView recyclerView = rootView.findViewById(R.id.menu_item_discover_share_recyview);
        // The GridLayoutManager is held as its LinearLayoutManager superclass, and vertical
        // orientation stacks the five-column rows downwards.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 5);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        ShareProviderAdapter adapter = new ShareProviderAdapter(shareProviders, getShareItemLayoutId());
        if (itemClickListener != null) {
            adapter.setItemClickListener(itemClickListener);
        }
        // An empty provider list hides the share grid so no blank row is left.
        if (adapter.getItemCount() > 0) {
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void setCancelBtn(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnItemClickListener(MenuItemOnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Both layout getters return the same item layout, and a subclass can override either one to
     * restyle a single grid.
     */
    @LayoutRes
    public int getMenuItemLayoutId() {
        return R.layout.feed_share_provider_item;
    }

    @LayoutRes
    public int getShareItemLayoutId() {
        return R.layout.feed_share_provider_item;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.personal_share_menu, container, true);
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView must already be set by onCreateContentView when super.onCreate returns, because
        // it is used right away here.
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(cancelListener);
        setupShareData(shareProviders);
        setupMenuData(menuItems);
    }
}
