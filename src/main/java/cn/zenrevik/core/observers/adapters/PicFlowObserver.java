/*
 * Gives every IPicFlowObserver callback an empty body; PicFlowObserverBase extends it unchanged,
 * so either can be subclassed to handle just a few events.
 */
package cn.zenrevik.core.observers.adapters;

import java.util.List;

import cn.zenrevik.base.bean.picflow.PicFlowInfo;
import cn.zenrevik.base.bean.picflow.PicFlowRoot;
import cn.zenrevik.core.observers.IPicFlowObserver;

/**
 * Picture-flow events with empty callbacks: an observer overrides only the events it needs.
 */
public class PicFlowObserver implements IPicFlowObserver {

    /**
     * Empty: an observer that does not override it ignores the loaded root.
     */
    @Override
    public void onLoadMusicPicFlowListSuccess(PicFlowRoot root) {
    }

    @Override
    public void onLoadMusicPicFlowListError(int errorCode) {
    }

    @Override
    public void onAddPublishingItem(PicFlowInfo info) {
    }

    @Override
    public void onUpdatePublishItem(PicFlowInfo info) {
    }

    /**
     * Failures arrive here and not in onAddPublishingItem or onUpdatePublishItem, so overriding
     * only those two leaves failed publishes unhandled.
     */
    @Override
    public void onPublishingItemFaild(PicFlowInfo info, int errorCode) {
    }

    @Override
    public void onPostPicToFlowSuccess(PicFlowInfo info) {
    }

    @Override
    public void onPostPicToFlowError(int errorCode) {
    }

    /**
     * Empty, so the list of paths is ignored unless this is overridden.
     */
    @Override
    public void onLocalAlbumLoaded(List<String> paths) {
    }

    /**
     * Likes pass both the id and the like flag, unlike the other item success callbacks, which get
     * only the id.
     */
    @Override
    public void onLikeSuccess(String id, boolean like) {
    }

    @Override
    public void onLikeError(int errorCode) {
    }

    @Override
    public void onUnlikeSuccess(String id) {
    }

    @Override
    public void onUnlikeError(int errorCode) {
    }

    @Override
    public void onDeleteSuccess(String id) {
    }

    @Override
    public void onDeleteError(int errorCode) {
    }

    @Override
    public void onReportSuccess(String id) {
    }

    @Override
    public void onReportError(int errorCode) {
    }
}
