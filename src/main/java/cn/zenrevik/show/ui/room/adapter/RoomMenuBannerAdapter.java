/*
 * Shows at most one banner in a menu section titled "活动"; tapping it opens the banner's address in
 * a web page with the banner text as title.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.view.View;

import cn.zenrevik.show.base.bean.Banner;
import cn.zenrevik.show.ui.utils.XCJumperUtils;

/**
 * The banner of the room menu; a tap opens the banner's page.
 */
public class RoomMenuBannerAdapter {

    private final RoomMenuSection section;

    public RoomMenuBannerAdapter(View menuView) {
        section = new RoomMenuSection(menuView, "活动");
    }

    public void setBannerData(final Banner banner) {
        // Old cells go first so a new banner replaces the old one; null leaves the section empty.
        section.items.removeAllViews();
        if (banner == null) {
            return;
        }
        section.addItem(banner.pic, banner.centent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XCJumperUtils.jumpToShowWebFragment(banner.addr, banner.centent, false);
            }
        });
    }
}
