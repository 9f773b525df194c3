package cn.zenrevik.ixrovik.media;

import android.os.Binder;

/**
 * The local binder of {@link PlayService}: gives bound clients the service.
 */
public class PlayBinder extends Binder {

    private final PlayService service;

    public PlayBinder(PlayService service) {
        this.service = service;
    }

    public PlayService getService() {
        return service;
    }
}
