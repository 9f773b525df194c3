package cn.zenrevik.ui.ring;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays a ring tone preview from its url with the platform media player.
 */
public class RingPlayControlImpl implements IRingPlayControl {

    private MediaPlayer player;
    private boolean prepared;

    @Override
    public synchronized void playRing(String url, int position) {
        stopRing();
        if (url == null) {
            return;
        }
        final int start = Math.max(0, position);
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(url);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    synchronized (RingPlayControlImpl.this) {
                        if (p != player) {
                            return;
                        }
                        prepared = true;
                        if (start > 0) {
                            p.seekTo(start);
                        }
                        p.start();
                    }
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            stopRing();
        }
    }

    @Override
    public synchronized void pauseRing() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public synchronized void resumeRing() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    private void stopRing() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
