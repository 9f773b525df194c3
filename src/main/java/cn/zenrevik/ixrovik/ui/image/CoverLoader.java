package cn.zenrevik.ixrovik.ui.image;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

/**
 * Shows book covers, with the cover placeholder while loading or when there is none.
 */
public final class CoverLoader {

    private CoverLoader() {
    }

    public static void loadCover(String url, SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        ImageLoader.loadCover(url, view);
    }

    public static void load(String url, SimpleDraweeView view) {
        loadCover(url, view);
    }
}
