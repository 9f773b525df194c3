package app.core.mod.observer.adapter;

import app.core.message.observer.CollectorsObserver;

/**
 * The collectors of a song list were loaded; empty callback.
 */
public class CollectorsListObserver implements CollectorsObserver {

    @Override
    public void getCollectorsListSuccess(String data) {
    }
}
