package cn.zenrevik.mod.playcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import cn.zenrevik.player.App;

/**
 * Tells whether earphones are plugged in, and pauses the audiobook player service it is
 * registered by when they are pulled out.
 */
public class HeadsetReceiver extends BroadcastReceiver {
    /** The player service's pause command. */
    public static final String ACTION_PAUSE = "kw.ixrovik.pause";

    private final Context owner;
    private boolean plugged;

    public HeadsetReceiver(Context owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        boolean nowPlugged = intent.getIntExtra("state", 0) == 1;
        if (plugged && !nowPlugged) {
            owner.sendBroadcast(new Intent(ACTION_PAUSE).setPackage(owner.getPackageName()));
        }
        plugged = nowPlugged;
    }

    /** Wired or bluetooth earphones are connected. */
    @SuppressWarnings("deprecation")
    public static boolean isHeadsetOn() {
        App app = App.getInstance();
        if (app == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) app.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn());
    }
}
