package cn.zenrevik.show.ui.livebase;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.core.manager.LiveManager;

/**
 * The blurred picture of the singer behind a room.
 */
public class LiveBackgroundView {

    private static final int BLUR_RADIUS = 10;
    private static final int BLUR_ITERATIONS = 5;

    private final ViewGroup container;
    private SimpleDraweeView backgroundView;
    private String shownUrl;

    public LiveBackgroundView(ViewGroup container) {
        this.container = container;
        backgroundView = new SimpleDraweeView(container.getContext());
        container.addView(backgroundView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        refresh();
    }

    /** Shows the picture of the singer of the current room. */
    public void refresh() {
        if (backgroundView == null) {
            return;
        }
        RoomInfo room = LiveManager.getRoomMgr().getRoomInfo();
        AnchorInfo anchor = room == null ? null : room.getAnchor();
        String url = anchor == null ? null : anchor.getPic();
        if (TextUtils.isEmpty(url) || url.equals(shownUrl)) {
            return;
        }
        shownUrl = url;
        ImageLoader.loadBlurImage(backgroundView, url, BLUR_RADIUS, BLUR_ITERATIONS);
    }

    public void release() {
        if (backgroundView != null) {
            container.removeView(backgroundView);
            backgroundView = null;
        }
    }
}
