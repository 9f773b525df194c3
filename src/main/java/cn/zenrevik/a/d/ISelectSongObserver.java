// The song request observer (ISelectSongObserver).
package cn.zenrevik.a.d;

import org.json.JSONObject;

/**
 * State messages of the songs requested in a live room, sent on ObserverType.OBSERVER_SELECT_SONG.
 */
public interface ISelectSongObserver {
    void ISelectSongObserver_onSongStatusMsg(JSONObject msg);
}
