package cn.zenrevik.ixrovik.service;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.ixrovik.App;
import cn.zenrevik.ixrovik.media.PlayService;

/**
 * Starts the play service of the older audiobook app.
 */
public final class KwService {

    private KwService() {
    }

    public static void start() {
        Context context = App.getContext();
        try {
            context.startService(new Intent(context, PlayService.class));
        } catch (RuntimeException e) {
            // not allowed while the app is in the background
        }
    }
}
