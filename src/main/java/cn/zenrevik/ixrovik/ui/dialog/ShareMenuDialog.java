/*
 * Shows share targets in a horizontal list, with a cancel button below. The provider list is given
 * at construction. The cancel and item-click listeners are read once in onCreate: the cancel
 * listener goes onto the button, and the item listener goes into the adapter built there. Setting
 * either after onCreate has no effect on the shown dialog. A subclass that overrides useBlackTheme
 * switches both the menu layout and the item layout to their dark variants.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.sharenew.ShareProvider;
import cn.zenrevik.ui.sharenew.core.ShareProviderAdapter;
import cn.zenrevik.ui.sharenew.inter.MenuItemOnClickListener;

import java.util.List;

public class ShareMenuDialog extends BaseDialog {

    protected Context mContext;
    private List<ShareProvider> mMenuData;

    protected View mContentView;
    private View.OnClickListener mCancelListener;

    private MenuItemOnClickListener mShareOnItemClickListener;

    public ShareMenuDialog(Context context, List<ShareProvider> menuData) {
        super(context);
        mMenuData = menuData;
    }

    private void setupShareData(List<ShareProvider> data) {
        RecyclerView rv = mContentView.findViewById(R.id.recycler_view);
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layout);
        // Each item gets 20 dp of left inset and 2 dp of right inset, the first item included.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = DensityUtils.dip2px(20.0F);
                outRect.right = DensityUtils.dip2px(2.0F);
            }
        });
        ShareProviderAdapter adapter = new ShareProviderAdapter(data, getShareItemLayoutId());
        // Only the listener set at this point reaches the adapter.
        if (mShareOnItemClickListener != null) {
            adapter.setItemClickListener(mShareOnItemClickListener);
        }
        // An empty provider list hides the list entirely and sets no adapter.
        if (adapter.getItemCount() > 0) {
            rv.setAdapter(adapter);
            rv.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.GONE);
        }
    }

    /**
     * Item layout for each provider, matching the theme chosen for the menu layout.
     */
    @LayoutRes
    public int getShareItemLayoutId() {
        if (useBlackTheme()) {
            return R.layout.horizontal_share_provider_item_black;
        } else {
            return R.layout.horizontal_share_provider_item;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on mContentView having been set by onCreateContentView. If no cancel listener was
        // set, null is passed and the button has no click handler.
        mContentView.findViewById(R.id.tv_cancel).setOnClickListener(mCancelListener);
        setupShareData(mMenuData);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup root) {
        if (useBlackTheme()) {
            // With attachToRoot true, inflate returns the root, so mContentView is the container,
            // and later view lookups search under it.
            mContentView = inflater.inflate(R.layout.horizontal_share_menu_black, root, true);
        } else {
            mContentView = inflater.inflate(R.layout.horizontal_share_menu, root, true);
        }
        return mContentView;
    }

    /**
     * Takes effect only if called before onCreate.
     */
    public void setCancelBtn(View.OnClickListener listener) {
        this.mCancelListener = listener;

    }

    public void setOnItemClickListener(MenuItemOnClickListener listener) {
        mShareOnItemClickListener = listener;
    }

    /**
     * Defaults to the light layouts; override to return true for the dark ones.
     */
    protected boolean useBlackTheme() {
        return false;
    }
}
