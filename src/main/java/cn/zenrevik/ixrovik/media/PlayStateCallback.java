package cn.zenrevik.ixrovik.media;

import cn.zenrevik.video.KwBaseVideoPlayer;
import cn.zenrevik.video.PlayStateListener;

/**
 * The play-state listener a {@link PlayService} gives its player: each state change is passed on
 * to the listener a bound client set on the service.
 */
public class PlayStateCallback implements PlayStateListener {

    private final PlayService service;

    public PlayStateCallback(PlayService service) {
        this.service = service;
    }

    public void onEvent(int state, KwBaseVideoPlayer player) {
        PlayStateListener client = service != null ? service.clientStateListener : null;
        if (client != null && client != this) {
            client.onEvent(state, player);
        }
    }

    public void onPlayerEvent(int state, KwBaseVideoPlayer player) {
        PlayStateListener client = service != null ? service.clientStateListener : null;
        if (client != null && client != this) {
            client.onPlayerEvent(state, player);
        }
    }
}
