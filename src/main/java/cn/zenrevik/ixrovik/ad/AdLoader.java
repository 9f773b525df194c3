package cn.zenrevik.ixrovik.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Loads and shows a splash ad of one ad network. No ad network serves this app, so every load
 * ends without an ad and the callback hears so.
 */
public final class AdLoader {

    private final AdType type;

    private AdLoader(AdType type) {
        this.type = type;
    }

    public static AdLoader create(AdType type) {
        return new AdLoader(type);
    }

    /** Asks the network for an ad. */
    public AdLoader load() {
        return this;
    }

    /** Loads an ad of the given id into the container; with no ad the container is hidden. */
    public void loadAd(Context context, ViewGroup container, int adId) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /** Shows the loaded ad in the container; the callback hears that there was none. */
    public void show(Activity activity, ViewGroup container, final AdCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailed("no ad of " + type);
            }
        });
    }
}
