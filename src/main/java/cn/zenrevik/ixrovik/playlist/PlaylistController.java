package cn.zenrevik.ixrovik.playlist;

/**
 * What every observer of the audiobook lists (ObserverType.OBSERVER_PLAYLIST) accepts: the lists
 * must be refreshed for a reason code (128: the free-data flow state changed, so playability and
 * download offers may differ).
 */
public interface PlaylistController {

    void onChanged(int reason);

    void update(int reason);
}
