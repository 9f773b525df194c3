package cn.zenrevik.ixrovik.ui.widget.banner;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a banner scrolls and when it settles on a page; position is the adapter position,
 * itemCount the number of real items.
 */
public interface BannerScrollListener {

    void onScrolled(RecyclerView parent, int itemCount, int position);

    void onPageSelected(RecyclerView parent, int itemCount, int position);
}
