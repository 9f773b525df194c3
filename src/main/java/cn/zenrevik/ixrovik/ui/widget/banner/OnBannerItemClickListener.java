package cn.zenrevik.ixrovik.ui.widget.banner;

/**
 * Told which item of the banner list was tapped.
 */
public interface OnBannerItemClickListener {

    void onItemClick(int position);
}
