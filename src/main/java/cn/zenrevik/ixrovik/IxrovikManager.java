package cn.zenrevik.ixrovik;

/**
 * Holds the audiobook pages that outlive a single screen: the album page and the sound page
 * (they receive activity results of the live-show host activity) and the page following the
 * audio-live singer lists. Each page registers itself while it is shown and clears itself when
 * it goes away.
 */
public final class IxrovikManager {

    private static final IxrovikManager INSTANCE = new IxrovikManager();

    private IxrovikPlayer player;
    private AlbumPage albumPage;
    private SoundPage soundPage;

    private IxrovikManager() {
    }

    public static IxrovikManager getInstance() {
        return INSTANCE;
    }

    public static IxrovikManager get() {
        return INSTANCE;
    }

    /** The page following the singer lists, or null. */
    public IxrovikPlayer getPlayer() {
        return player;
    }

    public void setPlayer(IxrovikPlayer player) {
        this.player = player;
    }

    /** The album page being shown, or null. */
    public AlbumPage getAlbumPage() {
        return albumPage;
    }

    public void setAlbumPage(AlbumPage page) {
        this.albumPage = page;
    }

    /** The sound page being shown, or null. */
    public SoundPage getSoundPage() {
        return soundPage;
    }

    public void setSoundPage(SoundPage page) {
        this.soundPage = page;
    }
}
