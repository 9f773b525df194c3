package app.core.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The collectors list of a song list arrived (ObserverType.OBSERVER_COLLECTORSLIST).
 */
public interface ObserverPayload extends ObserverBase {

    /**
     * @param data the response body
     */
    void getCollectorsListSuccess(String data);
}
