package cn.zenrevik.show.ui.adapter.Item.banner;

import android.content.Context;
import android.view.View;

import cn.zenrevik.show.adapter.Item.banner.BannerOnClickListener;
import cn.zenrevik.show.base.bean.Banner;
import cn.zenrevik.show.base.bean.banner.BannerInfo;

/**
 * Makes a banner page open its target when tapped (a web page, a room, a rank ...).
 */
public final class BannerHelper {

    private BannerHelper() {
    }

    /**
     * @param index position of the banner in its carousel
     * @param style style of the carousel
     */
    public static void bindClick(BannerInfo info, View view, int index, Context context, int style) {
        if (info == null || view == null) {
            return;
        }
        view.setOnClickListener(new BannerOnClickListener(toBanner(info)));
    }

    /** The banner of the show's banner list that the info stands for. */
    static Banner toBanner(BannerInfo info) {
        Banner banner = new Banner();
        try {
            banner.type = Integer.parseInt(info.type == null ? "" : info.type.trim());
        } catch (NumberFormatException e) {
            banner.type = info.showType;
        }
        banner.addr = info.addr;
        banner.centent = info.title;
        banner.pic = info.pic;
        return banner;
    }
}
