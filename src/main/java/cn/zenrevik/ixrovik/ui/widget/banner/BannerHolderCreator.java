package cn.zenrevik.ixrovik.ui.widget.banner;

import android.view.ViewGroup;

/**
 * Builds the holders of a banner's pages.
 */
public interface BannerHolderCreator {

    BannerHolder onCreateViewHolder(ViewGroup parent, int viewType);

    /** View type of the item at the real position. */
    int getViewType(int position);
}
