/*
 * Overrides every IListObserver method with an empty default. Because this is an interface, even a
 * class that already extends another class can implement it and pick only the play-list events it
 * handles.
 */
package app.core.mod.observer.adapter;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import core.app.mod.observer.IListObserver;

/**
 * Play-list events with empty callbacks: an observer overrides only the events it needs.
 */
public interface ListObserver extends IListObserver {

    @Override
    default void IListObserver_startLoad() {
    }

    @Override
    default void IListObserver_loadComplete() {
    }

    @Override
    default void IListObserver_initComplete() {
    }

    @Override
    default void IListObserver_insertList(String listName) {
    }

    @Override
    default void IListObserver_insertOverflow(String listName) {
    }

    @Override
    default void IListObserver_deleteList(String listName) {
    }

    /**
     * Both the old and the new name are given, so an observer that keys its state by list name can
     * move its entry to the new key.
     */
    @Override
    default void IListObserver_changeName(String oldName, String newName) {
    }

    /**
     * The added and removed songs of one update arrive together in a single call.
     */
    @Override
    default void IListObserver_updateMusic(String listName, List<Music> added, List<Music> removed) {
    }

    /**
     * open is the new state of the wifi download flag for listName.
     */
    @Override
    default void IListObserver_OnWifiDownFlagChanged(String listName, boolean open) {
    }

    @Override
    default void IListObserver_OnWifiDownStateChanged(String listName, int state, Music music, int errorCode) {
    }

    @Override
    default void IListObserver_OnWifiDownSuccess(String listName, Music music) {
    }

    /**
     * offline is the new offline download state; unlike the other wifi callbacks, it names no
     * list.
     */
    @Override
    default void IListObserver_OnOfflineDownStateChanged(boolean offline) {
    }
}
