package cn.zenrevik.ui.ring;

/**
 * Plays ring tone previews for the ring pages.
 */
public interface IRingPlayControl {

    /** Plays the ring at url from position ms, replacing the one playing. */
    void playRing(String url, int position);

    void pauseRing();

    void resumeRing();
}
