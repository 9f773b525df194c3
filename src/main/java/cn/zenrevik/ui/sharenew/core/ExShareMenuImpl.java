/*
 * Builds and shows a KwDialog with two horizontal rows, one of share providers and one of extra
 * action items, each backed by its own RecyclerView adapter. show() inflates the layout, fills
 * both rows and routes every outcome to a single IShareMenu.OnItemClickListener. The
 * isCancelWhenDis flag ties clicks to the dismiss callback. An item click clears the flag before
 * dismissing, so the listener gets onItemClick and then onDismiss. The cancel button and any other
 * dismissal leave the flag set, which yields onCancel. show() reads the title and title-bar
 * settings, so set them before calling it.
 */
package cn.zenrevik.ui.sharenew.core;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.sharenew.ShareProvider;

import java.util.List;

public class ExShareMenuImpl implements IShareMenu {
    private Context mContext;
    private List<ShareProvider> mMenuData;
    private List<ExShareMenuItem> mExMenuItems;
    private OnItemClickListener mListener;
    private String mTitle;
    /**
     * Defaults to showing the title bar; when it is false, show() calls setNoTitleBar instead of
     * building a title.
     */
    private boolean isTitleBar = true;
    /**
     * Stays true until an item click clears it, and the dismiss listener reads it to choose
     * between onCancel and onDismiss. show() resets it, so a reused instance starts each showing
     * as a cancel.
     */
    private boolean isCancelWhenDis = true;

    /**
     * An empty menuData hides the share row; a null exMenuData is counted as zero items by the
     * extra-item adapter.
     */
    public ExShareMenuImpl(Context context, @NonNull List<ShareProvider> menuData, List<ExShareMenuItem> exMenuData) {
        this.mContext = context;
        this.mMenuData = menuData;
        this.mExMenuItems = exMenuData;
    }

    public boolean isTitleBar() {
        return this.isTitleBar;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Attaches the extra-item row with a horizontal LinearLayoutManager (orientation 0). Its
     * adapter's clicks close the dialog and forward item.type as the item id. Unlike the share
     * row, this row is never hidden here when it has no items.
     */
    private void setupExMenuItem(final KwDialog dialog, View rootView, List<ExShareMenuItem> exShareMenu) {
        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.menu_item_discover_opt_recyview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext, 0, false));
        ExShareMenuAdapter adapter = new ExShareMenuAdapter(exShareMenu);
        adapter.setItemClickListener(new ExShareMenuAdapter.OnItemClickListener() {
            public void onItemClick(ExShareMenuItem item, int position) {
                // Cleared before dismiss() so that the dismiss listener reports onDismiss rather
                // than onCancel.
                ExShareMenuImpl.this.isCancelWhenDis = false;
                dialog.dismiss();
                if (ExShareMenuImpl.this.mListener != null) {
                    ExShareMenuImpl.this.mListener.onItemClick(item.type);
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses the same wiring as the extra row but for ShareProvider entries, and a click forwards
     * provider.type.
     */
    private void setupShareData(final KwDialog dialog, View rootView, List<ShareProvider> data) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext, 0, false);
        RecyclerView shareRecyclerView = (RecyclerView)rootView.findViewById(R.id.menu_item_discover_share_recyview);
        shareRecyclerView.setLayoutManager(layoutManager);
        ShareProviderAdapter shareProviderAdapter = new ShareProviderAdapter(data);
        shareProviderAdapter.setItemClickListener(new ShareProviderAdapter.OnItemClickListener() {
            public void onItemClick(ShareProvider provider, int position) {
                ExShareMenuImpl.this.isCancelWhenDis = false;
                dialog.dismiss();
                if (ExShareMenuImpl.this.mListener != null) {
                    ExShareMenuImpl.this.mListener.onItemClick(provider.type);
                }

            }
        });
        // Example: an empty menuData gives getItemCount() 0, so no adapter is set and the
        // RecyclerView becomes GONE (8). With one or more providers it gets the adapter and
        // becomes VISIBLE (0).
        if (shareProviderAdapter.getItemCount() > 0) {
            shareRecyclerView.setAdapter(shareProviderAdapter);
            shareRecyclerView.setVisibility(0);
        } else {
            shareRecyclerView.setVisibility(8);
        }

    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setTitleBar(boolean show) {
        this.isTitleBar = show;
    }

    /**
     * Each call builds a new dialog, and earlier dialogs are not tracked. With the title bar on, a
     * null or empty mTitle falls back to the music_share_chooser_title string resource.
     */
    public void show() {
        // Reset so that any dismissal not caused by an item click counts as a cancel.
        this.isCancelWhenDis = true;
        final KwDialog dialog = new KwDialog(this.mContext);
        if (this.isTitleBar) {
            if (TextUtils.isEmpty(this.mTitle)) {
                dialog.setTitle(R.string.music_share_chooser_title);
            } else {
                dialog.setTitle(this.mTitle);
            }

            dialog.setTitleGravity(3);
            dialog.setTitleDividerVisible();
            dialog.setTitleBarVisibility(0);
        } else {
            dialog.setNoTitleBar();
        }

        // Inflated without a parent because setContentView below attaches it to the dialog.
        View rootView = LayoutInflater.from(this.mContext).inflate(R.layout.item_more_menu_discover, (ViewGroup)null);
        // Both rows receive the same dialog, so a click in either row closes it.
        this.setupShareData(dialog, rootView, this.mMenuData);
        this.setupExMenuItem(dialog, rootView, this.mExMenuItems);
        dialog.setContentView(rootView);
        dialog.setContentPadding(0, 0, 0, 0);
        dialog.setCancelable(true);
        dialog.setCancelBtnVisible(true);
        // Sets the flag explicitly, so a tap on the cancel button reaches the listener as onCancel
        // through the dismiss listener.
        dialog.setCancelBtn("", new View.OnClickListener() {
            public void onClick(View v) {
                ExShareMenuImpl.this.isCancelWhenDis = true;
                dialog.dismiss();
            }
        });
        // All outcomes other than onItemClick are reported from here. Nothing is reported when no
        // listener has been set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (ExShareMenuImpl.this.mListener != null) {
                    if (ExShareMenuImpl.this.isCancelWhenDis) {
                        ExShareMenuImpl.this.mListener.onCancel();
                    } else {
                        ExShareMenuImpl.this.mListener.onDismiss();
                    }
                }

            }
        });
        dialog.show();
    }

    /**
     * Adapter for the share-provider row. It keeps the list it is given and counts a null list as
     * zero items.
     */
    private static class ShareProviderAdapter extends RecyclerView.Adapter<ShareProviderAdapter.ViewHolder> {
        private List<ShareProvider> mItems;
        private ShareProviderAdapter.OnItemClickListener mItemClickListener;

        public ShareProviderAdapter(List<ShareProvider> items) {
            this.mItems = items;
        }

        public List<ShareProvider> getItems() {
            return this.mItems;
        }

        public void setItems(List<ShareProvider> items) {
            this.mItems = items;
        }

        public void setItemClickListener(ShareProviderAdapter.OnItemClickListener itemClickListener) {
            this.mItemClickListener = itemClickListener;
        }

        public int getItemCount() {
            return this.mItems == null ? 0 : this.mItems.size();
        }

        /**
         * Binds the icon and name from the ShareProvider and tags the row view with it. A position
         * past the list end or a null entry leaves the holder's earlier content in place.
         */
        public void onBindViewHolder(ShareProviderAdapter.ViewHolder holder, final int position) {
            if (this.mItems != null && position < this.mItems.size()) {
                ShareProvider item = this.mItems.get(position);
                if (null != item) {
                    holder.icon.setImageResource(item.icon);
                    holder.name.setText(item.name);
                    // Smaller text on low-density screens
                    if (DisplayUtils.densityDpi < 160) {
                        holder.name.setTextSize(2, 13.0F);
                    }

                    // The click handler looks up the list again at the bound position, so it
                    // reports the entry held there at the moment of the tap.
                    holder.itemView.setTag(item);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (ShareProviderAdapter.this.mItemClickListener != null) {
                                ShareProviderAdapter.this.mItemClickListener.onItemClick(ShareProviderAdapter.this.mItems.get(position), position);
                            }

                        }
                    });
                }
            }
        }

        /**
         * Inflates feed_share_provider_item with no parent; the ViewHolder finds its icon and name
         * views once.
         */
        public ShareProviderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(cn.zenrevik.ixrovik.R.layout.feed_share_provider_item, null);
            return new ShareProviderAdapter.ViewHolder(rootView);
        }

        public interface OnItemClickListener {
            void onItemClick(ShareProvider provider, int position);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView name;

            public ViewHolder(View itemView) {
                super(itemView);
                this.icon = (ImageView)itemView.findViewById(androidx.media.R.id.icon);
                this.name = (TextView)itemView.findViewById(cn.zenrevik.ixrovik.R.id.name);
            }
        }
    }

    /**
     * Adapter for the extra-item row. Like the share adapter, it counts a null list as zero items.
     */
    private static class ExShareMenuAdapter extends RecyclerView.Adapter<ExShareMenuAdapter.ViewHolder> {
        private List<ExShareMenuItem> mItems;
        private ExShareMenuAdapter.OnItemClickListener mItemClickListener;

        public ExShareMenuAdapter(List<ExShareMenuItem> items) {
            this.mItems = items;
        }

        public int getItemCount() {
            return this.mItems == null ? 0 : this.mItems.size();
        }

        public void setItemClickListener(ExShareMenuAdapter.OnItemClickListener itemClickListener) {
            this.mItemClickListener = itemClickListener;
        }

        /**
         * Loads the icon drawable from item.iconResId through MainActivity's resources and uses
         * item.name as the label.
         */
        public void onBindViewHolder(ExShareMenuAdapter.ViewHolder holder, final int position) {
            if (this.mItems != null && position < this.mItems.size()) {
                final ExShareMenuItem item = this.mItems.get(position);
                holder.iv_icon.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(item.iconResId));
                holder.tv_content.setText(item.name);
                // Smaller text on low-density screens
                if (DisplayUtils.densityDpi < 160) {
                    holder.tv_content.setTextSize(2, 13.0F);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (ExShareMenuAdapter.this.mItemClickListener != null) {
                            ExShareMenuAdapter.this.mItemClickListener.onItemClick(ExShareMenuAdapter.this.mItems.get(position), position);
                        }

                    }
                });
            }
        }

        public ExShareMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(cn.zenrevik.ixrovik.R.layout.feedback_grid_item_layout, null);
            return new ExShareMenuAdapter.ViewHolder(rootView);
        }

        public interface OnItemClickListener {
            void onItemClick(ExShareMenuItem item, int position);
        }

        /**
         * Holds the icon and text views of one feedback_grid_item_layout row, found once when the
         * row is inflated.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_icon;
            TextView tv_content;

            public ViewHolder(View itemView) {
                super(itemView);
                this.iv_icon = (ImageView)itemView.findViewById(cn.zenrevik.ixrovik.R.id.iv_icon);
                this.tv_content = (TextView)itemView.findViewById(cn.zenrevik.ixrovik.R.id.tv_content);
            }

            public Context getContext() {
                return this.itemView.getContext();
            }
        }
    }
}
