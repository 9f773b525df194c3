package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ui.nowplay.MvResource;

/**
 * Asks the MV server for the real (signed) url of an MV, for playing it in an outside player.
 */
public final class MVAntistealing {

    /** MV qualities, in the order of {@link MvResource}. */
    public enum Quality {
        LOW,
        NORMAL,
        HD,
        UHD,
        BD;

        /** The quality name the server knows. */
        public String getResourceName() {
            return MvResource.values()[ordinal()].name();
        }
    }

    /** Hears the real url; null when it could not be had. */
    public interface MVAntistealingListener {
        void onMVAntistealingFinished(String realUrl);
    }

    private static final MVAntistealing INSTANCE = new MVAntistealing();

    private MVAntistealing() {
    }

    public static MVAntistealing getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the url of MV rid in quality on a worker thread; the listener hears it on the main
     * thread.
     */
    public void getMVUrl(final MVAntistealingListener listener, final Quality quality, final long rid) {
        final Quality q = quality != null ? quality : Quality.LOW;
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                final String url = parseUrl(HttpRequest.syncGet(UrlManager.getConvertMvUrl(rid, q.getResourceName())));
                if (listener == null) {
                    return;
                }
                ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
                    @Override
                    public void call() {
                        listener.onMVAntistealingFinished(url);
                    }
                });
            }
        });
    }

    /** The value of the "url=" line of the server's "key=value" lines, null when there is none. */
    static String parseUrl(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        String url = null;
        for (String line : response.split("\\r?\\n")) {
            if (line.startsWith("url=")) {
                url = line.substring("url=".length()).trim();
            }
        }
        return TextUtils.isEmpty(url) ? null : url;
    }
}
