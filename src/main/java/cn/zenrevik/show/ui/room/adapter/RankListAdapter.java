package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;

import java.util.List;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.utils.ImageLoader;

/**
 * The active rank of singers: place, singer and coins received; the full-screen version shows
 * no places.
 */
public class RankListAdapter extends FansListAdapter {

    private final boolean fullScreen;

    public RankListAdapter(List<AnchorInfo> items, Context context, ImageLoader imageLoader) {
        this(items, context, imageLoader, false);
    }

    public RankListAdapter(List<AnchorInfo> items, Context context, ImageLoader imageLoader, boolean fullScreen) {
        super(items, context, imageLoader);
        this.fullScreen = fullScreen;
    }

    @Override
    protected boolean showsPlace() {
        return !fullScreen;
    }
}
