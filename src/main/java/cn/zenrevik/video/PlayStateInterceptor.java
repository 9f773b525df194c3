package cn.zenrevik.video;

/**
 * A player listener that may also take an event over: the player skips its own handling of an
 * event for which {@link #intercept} returns true.
 */
public interface PlayStateInterceptor extends PlayStateListener {

    boolean intercept(int what, KwBaseVideoPlayer player);
}
