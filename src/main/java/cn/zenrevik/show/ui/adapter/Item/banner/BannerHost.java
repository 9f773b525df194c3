package cn.zenrevik.show.ui.adapter.Item.banner;

/**
 * The owner of a banner carousel (a row of a list), which the carousel's pages belong to.
 */
public interface BannerHost {
}
