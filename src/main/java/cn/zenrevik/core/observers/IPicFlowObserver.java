/*
 * Abstract callbacks for loading the picture flow, publishing and posting pictures, reading the
 * local album, and liking, unliking, deleting and reporting items; most actions pair a success
 * callback with an error callback that carries an int code.
 */
package cn.zenrevik.core.observers;

import java.util.List;

import cn.zenrevik.base.bean.picflow.PicFlowInfo;
import cn.zenrevik.base.bean.picflow.PicFlowRoot;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * Picture-flow events, sent on ObserverType.OBSERVER_PICFLOW.
 */
public interface IPicFlowObserver extends ObserverBase {

    void onLoadMusicPicFlowListSuccess(PicFlowRoot root);

    void onLoadMusicPicFlowListError(int errorCode);

    /** A local picture is being published. */
    void onAddPublishingItem(PicFlowInfo info);

    void onUpdatePublishItem(PicFlowInfo info);

    void onPublishingItemFaild(PicFlowInfo info, int errorCode);

    void onPostPicToFlowSuccess(PicFlowInfo info);

    void onPostPicToFlowError(int errorCode);

    /** The paths of the pictures in the local album. */
    void onLocalAlbumLoaded(List<String> paths);

    void onLikeSuccess(String id, boolean like);

    void onLikeError(int errorCode);

    void onUnlikeSuccess(String id);

    void onUnlikeError(int errorCode);

    /**
     * Success callbacks for item actions get only the item id, not its PicFlowInfo.
     */
    void onDeleteSuccess(String id);

    void onDeleteError(int errorCode);

    void onReportSuccess(String id);

    void onReportError(int errorCode);
}
