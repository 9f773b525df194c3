/*
 * Play-state listener that also receives coded player events, along with the player concerned.
 */
package cn.zenrevik.video;

public interface PlayerEventListener extends PlayStateListener {

    boolean onPlayerEvent(int code, KwBaseVideoPlayer player);

}
