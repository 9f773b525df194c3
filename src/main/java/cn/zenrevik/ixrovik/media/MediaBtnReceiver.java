package cn.zenrevik.ixrovik.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import app.core.mod.manager.UserManager;
import cn.zenrevik.service.PlayProxy;

/**
 * The headset and media buttons of the older audiobook app: a button plays, pauses or skips; an
 * unplugged headset pauses.
 */
public class MediaBtnReceiver extends BroadcastReceiver {

    private static volatile boolean registered;

    /** Notes whether the receiver is registered with the context. */
    public static void setRegistered(Context context, boolean isRegistered) {
        registered = isRegistered;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            if (intent.getIntExtra("state", 1) == 0
                    && UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                UserManager.getPlayControl().pause("headset");
            }
            return;
        }
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        handleMediaKey(event.getKeyCode(), "mediabutton");
    }

    /** Plays or pauses, or skips, for a media key (reason: who paused); false for another key. */
    public static boolean handleMediaKey(int keyCode, String reason) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                    UserManager.getPlayControl().pause(reason);
                } else {
                    UserManager.getPlayControl().ixrovikContinuePlay();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                UserManager.getPlayControl().ixrovikPlayNext();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                UserManager.getPlayControl().ixrovikPlayPre();
                return true;
            default:
                return false;
        }
    }
}
