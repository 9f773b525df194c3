package cn.zenrevik.ui.ring;

/**
 * Plays ring tone previews through one RingPlayer, which pages may watch through getPlayer.
 */
public class RingPlayControlImpl implements IRingPlayControl {

    private RingPlayer player;

    /** The player; the same one for every ring until it is released. */
    public synchronized RingPlayer getPlayer() {
        if (player == null) {
            player = new RingPlayer();
        }
        return player;
    }

    @Override
    public synchronized void playRing(String url, int position) {
        RingPlayer ringPlayer = getPlayer();
        ringPlayer.reset();
        if (url != null) {
            ringPlayer.play(url, position);
        }
    }

    @Override
    public synchronized void pauseRing() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public synchronized void resumeRing() {
        if (player != null) {
            player.resume();
        }
    }
}
